package com.cydara.entity;

/**
 * SupportAIResult 接口的应答
 */
public class SupportAIResult extends HttpResult {
}
