package com.cydara.entity;

/**
 * GetGuestListResult 接口的应答
 */
public class GetGuestListResult extends HttpResult {
}
