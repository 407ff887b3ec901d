package com.cydara.entity;

/**
 * WXSubscribePostReq（接口数据）
 */
public class WXSubscribePostReq {
}
