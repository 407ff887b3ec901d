/*
 * Gson maps the JSON keys status and msg onto code and message through @SerializedName, and the
 * setters just assign.
 */
package com.norratra.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * SDK 的通用应答：网关与 SDK 的应答都是 {"status":..,"msg":..}
 */
public class SdkResponse {
    /** 状态码，1 为成功 */
    @SerializedName("status")
    public int code;

    /** 提示信息 */
    @SerializedName("msg")
    public String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
