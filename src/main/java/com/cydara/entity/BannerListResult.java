package com.cydara.entity;

/**
 * BannerListResult 接口的应答
 */
public class BannerListResult extends HttpResult {
}
