package com.cydara.entity;

/**
 * LoadDeviceResult 接口的应答
 */
public class LoadDeviceResult extends HttpResult {
}
