package com.calvirio.sdk.model;

/**
 * 设备定时计划
 */
public class SchedulerModel {
}
