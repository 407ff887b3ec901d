/*
 * Holds four values together in one object: a room id, an Electric, a DeviceType and a
 * MatchRemoteControlResult. The constructor sets all four at once, and each field has a plain
 * getter and setter, so any code holding the object can replace a value afterwards.
 */
package com.calletor.smarthomeforlinuxapp.model;

import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.MatchRemoteControlResult;

public class MatchRemoteControlResultEvent {

    private int roomId;

    private Electric electric;

    private DeviceType deviceType;

    private MatchRemoteControlResult matchRemoteControlResult;

    /**
     * Stores each reference as given, with no null checks, so a null argument is kept and its
     * getter then returns null.
     */
    public MatchRemoteControlResultEvent(int roomId, Electric electric, DeviceType deviceType, MatchRemoteControlResult matchRemoteControlResult) {
        this.roomId = roomId;
        this.electric = electric;
        this.deviceType = deviceType;
        this.matchRemoteControlResult = matchRemoteControlResult;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public Electric getElectric() {
        return electric;
    }

    public void setElectric(Electric electric) {
        this.electric = electric;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public MatchRemoteControlResult getMatchRemoteControlResult() {
        return matchRemoteControlResult;
    }

    public void setMatchRemoteControlResult(MatchRemoteControlResult matchRemoteControlResult) {
        this.matchRemoteControlResult = matchRemoteControlResult;
    }


}
