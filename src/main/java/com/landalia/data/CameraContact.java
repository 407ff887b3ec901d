/*
 * Extends Contact with a camera's details as sent by the host, its latest snapshot and the image
 * to show when there is none. The host LAN address is fixed at construction and decides isAtHome;
 * the other fields are set one by one after creation. Its own name and password are separate from
 * the inherited contactName and contactPassword, so setting one leaves the other unchanged.
 */
package com.landalia.data;

import android.graphics.Bitmap;

/**
 * 主机下发的摄像头（网络摄像头与主机管理的 P2P 摄像头）
 */
public class CameraContact extends Contact {
    /** 登录主机时的局域网地址，不为空说明手机与摄像头在同一个家庭网络中 */
    private final String hostIp;
    private int id;
    private String name;
    private String pid;
    private String homeAddress;
    private String publicAddress;
    private String account;
    private String password;
    private int reversal;
    private int authority;
    /** 最近取到的截图，取不到时为 null */
    private transient Bitmap snapshot;
    /** 没有截图时显示的图片 */
    private int imageResource;
    /** 附加信息（主机返回的摄像头 JSON） */
    public String extraInfo;

    /**
     * hostIp is final, so the answer from isAtHome cannot change for this object.
     */
    public CameraContact(String hostIp) {
        this.hostIp = hostIp;
    }

    /** 向主机申请控制摄像头时使用的摄像头ID */
    public int getCameraInfo() {
        // Returns the same id as getId.
        return id;
    }

    public boolean isAtHome() {
        // False for both a null and an empty address.
        return hostIp != null && hostIp.length() > 0;
    }

    /** 摄像头型号即主机记录的 Pid */
    public String getModel() {
        // Never returns null: a missing pid gives an empty string.
        return pid == null ? "" : pid;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    /** 还没有取到截图 */
    public boolean isDefaultImage() {
        // snapshot is transient because Bitmap is not Serializable. After a Contact is serialized
        // and read back it is null, and this returns true.
        return snapshot == null;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getPublicAddress() {
        return publicAddress;
    }

    public void setPublicAddress(String publicAddress) {
        this.publicAddress = publicAddress;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getReversal() {
        return reversal;
    }

    public void setReversal(int reversal) {
        this.reversal = reversal;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setDevId(String devId) {
        // Writes the devId field inherited from Contact, which AlarmRecordDao.saveContact stores.
        this.devId = devId;
    }

    @Override
    public String toString() {
        // Leaves out the password, hostIp and the snapshot.
        return "CameraContact{id=" + id + ", name=" + name + ", pid=" + pid + ", homeAddress=" + homeAddress
                + ", publicAddress=" + publicAddress + ", account=" + account + ", devId=" + devId + "}";
    }
}
