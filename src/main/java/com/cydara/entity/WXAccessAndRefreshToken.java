package com.cydara.entity;

/**
 * WXAccessAndRefreshToken（接口数据）
 */
public class WXAccessAndRefreshToken {
}
