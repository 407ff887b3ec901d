package com.cydara.entity;

/**
 * SupportVasResult 接口的应答
 */
public class SupportVasResult extends HttpResult {
}
