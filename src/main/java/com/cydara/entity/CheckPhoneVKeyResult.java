package com.cydara.entity;

/**
 * CheckPhoneVKeyResult 接口的应答
 */
public class CheckPhoneVKeyResult extends HttpResult {
}
