/*
 * Outcome codes for device data, with learning success split into a plain variant and variants
 * tagged 315 and 433.
 */
package com.calvirio.sdk.model;

/**
 * 设备返回数据的状态（学习、发送、保存）
 */
public enum DeviceDataStatus {
    DATA_SEND_OK,
    DATA_LEARNING_SUCCESS,
    DATA_LEARNING_SUCCESS_315,
    DATA_LEARNING_SUCCESS_433,
    DATA_LEARNING_FAILED,
    DATA_SAVE_SUCCESS
}
