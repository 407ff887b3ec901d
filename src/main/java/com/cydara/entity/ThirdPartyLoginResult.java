package com.cydara.entity;

/**
 * ThirdPartyLoginResult 接口的应答
 */
public class ThirdPartyLoginResult extends HttpResult {
}
