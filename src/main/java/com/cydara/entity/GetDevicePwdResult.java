package com.cydara.entity;

/**
 * GetDevicePwdResult 接口的应答
 */
public class GetDevicePwdResult extends HttpResult {
}
