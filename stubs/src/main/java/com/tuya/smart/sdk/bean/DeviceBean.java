// A stand-in for the Tuya cloud SDK's DeviceBean, written for this project: a device that the Tuya
// cloud knows.
package com.tuya.smart.sdk.bean;

public class DeviceBean {

    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
