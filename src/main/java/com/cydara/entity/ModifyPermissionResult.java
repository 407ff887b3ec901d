package com.cydara.entity;

/**
 * ModifyPermissionResult 接口的应答
 */
public class ModifyPermissionResult extends HttpResult {
}
