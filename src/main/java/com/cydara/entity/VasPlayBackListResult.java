package com.cydara.entity;

/**
 * VasPlayBackListResult（接口数据）
 */
public class VasPlayBackListResult {
}
