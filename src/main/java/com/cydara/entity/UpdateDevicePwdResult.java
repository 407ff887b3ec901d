package com.cydara.entity;

/**
 * UpdateDevicePwdResult 接口的应答
 */
public class UpdateDevicePwdResult extends HttpResult {
}
