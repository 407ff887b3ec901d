package com.calvirio.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 待匹配的遥控器：编号、品牌名、型号、设备类型、压缩方式与按键表（键名 -> 按键）
 */
public class MatchRemoteControl implements java.io.Serializable {
    private String rid;
    private String name;
    private String rmodel;
    @SerializedName("t_id")
    private int tId;
    private int zip;
    @SerializedName("rc_command")
    private HashMap<String, KeyCode> rcCommand;

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getRmodel() {
        return rmodel;
    }

    public int gettId() {
        return tId;
    }

    public int getZip() {
        return zip;
    }

    public HashMap<String, KeyCode> getRcCommand() {
        return rcCommand;
    }
}
