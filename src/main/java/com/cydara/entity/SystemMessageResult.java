package com.cydara.entity;

/**
 * SystemMessageResult 接口的应答
 */
public class SystemMessageResult extends HttpResult {
}
