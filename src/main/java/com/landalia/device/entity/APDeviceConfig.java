/*
 * Holds the Wi-Fi and device credentials for hotspot provisioning; every field except deviceID is
 * fixed at construction. APManager reads the Wi-Fi name and password, deviceID and device password
 * to build its message, and apSsid is kept but not sent.
 */
package com.landalia.device.entity;

/**
 * 热点模式配网时发给摄像头的信息
 */
public class APDeviceConfig {
    private final String wifiName;
    private final String wifiPassword;
    private final String apSsid;
    private final String devicePassword;
    private String deviceID;

    public APDeviceConfig(String wifiName, String wifiPassword, String apSsid, String devicePassword) {
        this.wifiName = wifiName;
        this.wifiPassword = wifiPassword;
        this.apSsid = apSsid;
        this.devicePassword = devicePassword;
    }

    /**
     * Set this before APManager.send, which reads it when it builds the message.
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public String getApSsid() {
        return apSsid;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
