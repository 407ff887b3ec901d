/*
 * A mutable key and name pair for full-key matching, and unlike the response models it has setters
 * so callers fill it themselves.
 */
package com.calvirio.sdk.model;

/**
 * 全键匹配时列出的按键：键名与按键名称
 */
public class MatchModel {
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
