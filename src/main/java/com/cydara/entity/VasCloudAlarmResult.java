package com.cydara.entity;

/**
 * VasCloudAlarmResult（接口数据）
 */
public class VasCloudAlarmResult {
}
