/*
 * AirV3Command.setCurrStatus reads these: airSwitch 0 means off, and currMode and temp are clamped
 * list indexes.
 */
package com.calvirio.sdk.model;

import java.io.Serializable;

/**
 * 保存的空调状态：各段在按键列表中的下标
 */
public class Air implements Serializable {
    private int airSwitch;
    private int currMode;
    private int temp;

    public int getAirSwitch() {
        return airSwitch;
    }

    public int getCurrMode() {
        return currMode;
    }

    public int getTemp() {
        return temp;
    }
}
