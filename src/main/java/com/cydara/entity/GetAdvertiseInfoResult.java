package com.cydara.entity;

/**
 * GetAdvertiseInfoResult 接口的应答
 */
public class GetAdvertiseInfoResult extends HttpResult {
}
