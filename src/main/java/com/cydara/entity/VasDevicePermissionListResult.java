package com.cydara.entity;

/**
 * VasDevicePermissionListResult（接口数据）
 */
public class VasDevicePermissionListResult {
}
