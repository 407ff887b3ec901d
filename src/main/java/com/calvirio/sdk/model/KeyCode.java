/*
 * One remote-control button, with the Gson annotations mapping its fields to the JSON keys src and
 * short.
 */
package com.calvirio.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 遥控器的一个按键：加密的红外码、用于比较的短码、按键名称
 */
public class KeyCode implements Serializable {
    @SerializedName("src")
    private String srcCode;
    @SerializedName("short")
    private String shortCode;
    /**
     * Has no annotation, so Gson reads it from the key kn, which matches the field name.
     */
    private String kn;

    public String getSrcCode() {
        return srcCode;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getKn() {
        return kn;
    }
}
