package com.cydara.entity;

/**
 * DeviceBindedStatusResult 接口的应答
 */
public class DeviceBindedStatusResult extends HttpResult {
}
