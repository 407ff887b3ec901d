package com.cydara.entity;

/**
 * MallUrlResult 接口的应答
 */
public class MallUrlResult extends HttpResult {
}
