package com.cydara.entity;

/**
 * WeChatInfo（接口数据）
 */
public class WeChatInfo {
}
