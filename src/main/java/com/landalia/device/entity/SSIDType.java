package com.landalia.device.entity;

/**
 * Wi-Fi 加密方式
 */
public enum SSIDType {
    NONE,
    WEP,
    PSK
}
