package com.cydara.entity;

/**
 * WXSubscribeAccessToken（接口数据）
 */
public class WXSubscribeAccessToken {
}
