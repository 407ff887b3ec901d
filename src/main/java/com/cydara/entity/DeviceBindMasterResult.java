package com.cydara.entity;

/**
 * DeviceBindMasterResult 接口的应答
 */
public class DeviceBindMasterResult extends HttpResult {
}
