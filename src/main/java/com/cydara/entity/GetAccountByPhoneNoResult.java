package com.cydara.entity;

/**
 * GetAccountByPhoneNoResult 接口的应答
 */
public class GetAccountByPhoneNoResult extends HttpResult {
}
