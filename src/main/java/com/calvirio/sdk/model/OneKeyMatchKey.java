/*
 * The field keeps the response's snake_case key name, so no annotation is needed to map it.
 */
package com.calvirio.sdk.model;

/**
 * 一键匹配尚未确定遥控器时，下一个要学习比对的键：{"next_cmp_key":"..."}
 */
public class OneKeyMatchKey extends BaseResult {
    private String next_cmp_key;

    public String getNext_cmp_key() {
        return next_cmp_key;
    }
}
