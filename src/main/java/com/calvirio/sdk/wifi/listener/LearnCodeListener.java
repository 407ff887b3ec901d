/*
 * A single callback for code-learning results that pairs a DeviceDataStatus with the data string.
 */
package com.calvirio.sdk.wifi.listener;

import com.calvirio.sdk.model.DeviceDataStatus;

/**
 * 学码结果：状态与学到的码（已加密）
 */
public interface LearnCodeListener {
    void didReceiveData(DeviceDataStatus status, String data);
}
