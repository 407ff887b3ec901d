package com.cydara.entity;

/**
 * LockDeviceBindMasterResult 接口的应答
 */
public class LockDeviceBindMasterResult extends HttpResult {
}
