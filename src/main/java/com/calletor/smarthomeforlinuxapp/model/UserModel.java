/*
 * Holds one gateway user for display: ids, names, an authority string, device and address strings,
 * an online value, a lock value and a picture URL. Every field has a getter and a setter except
 * ip, which is only written; lastLoginIP can be both read and written.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A user of the gateway, as the user list shows it.
 */
public class UserModel implements Serializable {

    /**
     * ID and uid are separate int ids, both 0 on a new object until they are set.
     */
    private int ID;
    private int uid;
    private String name;
    private String nickName;
    /**
     * auth is a string, not a number or enum, so any test on it is a string comparison.
     */
    private String auth;
    private String device;
    /**
     * ip has no getter, so the address set here cannot be read through this class; lastLoginIP is
     * a separate field with its own accessors.
     */
    private String ip;
    /**
     * isOnline and lock are ints rather than booleans, and this class gives no meaning to their
     * values; both are 0 on a new object.
     */
    private int isOnline;
    private String lastLoginDevice;
    private String lastLoginIP;
    private int lock;
    private String picUrl;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getLastLoginDevice() {
        return lastLoginDevice;
    }

    public void setLastLoginDevice(String lastLoginDevice) {
        this.lastLoginDevice = lastLoginDevice;
    }

    public String getLastLoginIP() {
        return lastLoginIP;
    }

    public void setLastLoginIP(String lastLoginIP) {
        this.lastLoginIP = lastLoginIP;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
