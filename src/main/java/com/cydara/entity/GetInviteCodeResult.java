package com.cydara.entity;

/**
 * GetInviteCodeResult 接口的应答
 */
public class GetInviteCodeResult extends HttpResult {
}
