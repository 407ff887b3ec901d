package com.cydara.entity;

/**
 * DeviceVersionUpdateInfoResult 接口的应答
 */
public class DeviceVersionUpdateInfoResult extends HttpResult {
}
