package com.cydara.entity;

/**
 * VasPlaybackableResult（接口数据）
 */
public class VasPlaybackableResult {
}
