package com.calletor.smarthomeforlinuxapp.model;

/**
 * 用户登录状态信息
 */

public class UserStatus {
    /**
     * 用户未登录
     */
    public final static int OnNotLogged = 0;
    /**
     * 在线
     */
    public final static int OnLine = 1;
    /**
     * 发现离线状态
     */
    public final static int OffLine = 2;
}
