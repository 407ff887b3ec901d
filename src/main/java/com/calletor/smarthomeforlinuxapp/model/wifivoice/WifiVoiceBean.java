/*
 * Mutable data holder describing one voice-controllable item: its device identity, where it sits
 * (room, interface, port), its mode, and an optional scene with its own device id and name.
 * Accessors only store and return fields; nothing is checked or derived.
 */
package com.calletor.smarthomeforlinuxapp.model.wifivoice;

public class WifiVoiceBean {

    private String eName;
    /**
     * bit, nid and port are primitive ints and default to 0, so an unset value cannot be told
     * apart from a real 0.
     */
    private int bit;
    private String eid;
    private String devId;
    /**
     * Independent of devId: neither setter fills the other, so callers must set each one they
     * need.
     */
    private String devIdForSight;
    private String type;
    private int nid;
    private String modeName;
    private String roomName;
    private String iFace;
    private int port;
    private String icon;
    private String sid;
    private String sightName;//视景名称

    public String getAuthorized() {
        return authorized;
    }

    public void setAuthorized(String authorized) {
        this.authorized = authorized;
    }

    /**
     * Placing this field after its accessors makes no difference in Java; it behaves like the
     * other fields.
     */
    private String authorized;

    public WifiVoiceBean()  {

    }


    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public int getBit() {
        return bit;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDevIdForSight() {
        return devIdForSight;
    }

    public void setDevIdForSight(String devIdForSight) {
        this.devIdForSight = devIdForSight;
    }

    public String getSightName() {
        return sightName;
    }

    public void setSightName(String sightName) {
        this.sightName = sightName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getiFace() {
        return iFace;
    }

    public void setiFace(String iFace) {
        this.iFace = iFace;
    }
}
