package com.cydara.entity;

/**
 * GetSharedDeviceInfoResult 接口的应答
 */
public class GetSharedDeviceInfoResult extends HttpResult {
}
