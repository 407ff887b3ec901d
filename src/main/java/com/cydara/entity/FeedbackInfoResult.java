package com.cydara.entity;

/**
 * FeedbackInfoResult 接口的应答
 */
public class FeedbackInfoResult extends HttpResult {
}
