package com.landalia.data;

/**
 * 告警记录
 */
public class AlarmRecord {
    public int id;
    /** 产生告警的设备ID */
    public String deviceId;
    /** 告警类型，1 为防区告警 */
    public int alarmType;
    /** 告警时间（毫秒） */
    public long alarmTime;
    /** 防区组（从1开始） */
    public int group;
    /** 防区通道（从0开始） */
    public int item;
    /** 记录所属用户 */
    public String activeUser;
    /** 防区名称，显示时填入 */
    public String areaName;
}
