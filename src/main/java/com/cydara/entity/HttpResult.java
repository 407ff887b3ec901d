/*
 * Base for cloud responses, and subclasses add their own fields beside the shared error_code
 * string.
 */
package com.cydara.entity;

/**
 * 云端接口应答的公共部分：error_code 为 "0" 表示成功
 */
public class HttpResult {
    private String error_code;

    public String getError_code() {
        return error_code;
    }
}
