package com.cydara.entity;

/**
 * GetVisitorInformationResult 接口的应答
 */
public class GetVisitorInformationResult extends HttpResult {
}
