package com.cydara.entity;

/**
 * DevOfflinePushSetResult 接口的应答
 */
public class DevOfflinePushSetResult extends HttpResult {
}
