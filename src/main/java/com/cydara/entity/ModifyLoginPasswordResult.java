package com.cydara.entity;

/**
 * ModifyLoginPasswordResult 接口的应答
 */
public class ModifyLoginPasswordResult extends HttpResult {
}
