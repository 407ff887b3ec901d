package com.cydara.entity;

/**
 * AppUpdateResult 接口的应答
 */
public class AppUpdateResult extends HttpResult {
}
