package com.cydara.entity;

/**
 * OptionDeviceResult 接口的应答
 */
public class OptionDeviceResult extends HttpResult {
}
