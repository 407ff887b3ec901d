/*
 * TEMP holds 15 whole degrees in rising order, so index i stands for 16 + i degrees; index 10 is
 * "26".
 */
package com.calvirio.sdk.model;

/**
 * 旧版（V1）空调遥控器的标准键：模式键 = "a" + 模式 + 温度（自动、送风、除湿不带温度）
 */
public class AirV1Constants {
    public static String[] POWER = new String[]{"off", "on"};

    /** 前两个模式（制冷、制热）带温度段 */
    public static String[] MODE = new String[]{"r", "h", "a", "w", "d"};

    public static String[] TEMP = new String[]{"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"};
}
