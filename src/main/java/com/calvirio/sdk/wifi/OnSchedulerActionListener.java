package com.calvirio.sdk.wifi;

/**
 * 定时计划操作的监听
 */
public interface OnSchedulerActionListener {
}
