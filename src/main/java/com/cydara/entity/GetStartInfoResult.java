package com.cydara.entity;

/**
 * GetStartInfoResult 接口的应答
 */
public class GetStartInfoResult extends HttpResult {
}
