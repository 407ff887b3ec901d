package com.landalia.global;

/**
 * 摄像头模块的当前账户信息
 */
public class GlobalConfig {
    /** 当前P2P账户ID，添加摄像头时作为联系人的所有者 */
    public static String accountId;
    /** 当前查看告警记录的用户ID */
    public static String currentUserId;
    /** 已登录的P2P用户ID */
    public static String userId;
}
