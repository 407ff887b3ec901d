package com.cydara.entity;

/**
 * AccountInfoResult 接口的应答
 */
public class AccountInfoResult extends HttpResult {
}
