/*
 * Carries the device-type list, and the field name rs matches the response key.
 */
package com.calvirio.sdk.model;

import java.util.List;

/**
 * 设备类型列表：{"rs":[...]}
 */
public class DeviceTypeResult extends BaseResult {
    private List<DeviceType> rs;

    public List<DeviceType> getRs() {
        return rs;
    }
}
