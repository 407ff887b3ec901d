package com.cydara.entity;

/**
 * GetCountryCodeListResult 接口的应答
 */
public class GetCountryCodeListResult extends HttpResult {
}
