package com.cydara.entity;

/**
 * VasPermissionResult（接口数据）
 */
public class VasPermissionResult {
}
