package com.cydara.entity;

/**
 * 增值服务接口的应答
 *
 * @param <T> 应答数据的类型
 */
public class VasBaseResult<T> extends HttpResult {
}
