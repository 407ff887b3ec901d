/*
 * Serializable record of one camera contact as held by CameraManager. AlarmRecordDao.saveContact
 * stores only the ID, name, password, type, owner, state and devId. The online states, cameraJson
 * and the defence flag live only in memory and return to their defaults when contacts are
 * reloaded.
 */
package com.landalia.data;

import java.io.Serializable;

/**
 * 摄像头联系人
 */
public class Contact implements Serializable {
    public String contactId;
    public String contactName;
    public String contactPassword;
    /** 设备类型，1008 为主机下的旧版摄像头 */
    public int contactType;
    public String ownerId;
    public int contactState;
    /** P2P 在线状态 */
    public int onLineState;
    /** 局域网 UDP 在线状态 */
    public int udpOnLineState;
    public String devId;
    /** 主机返回的摄像头 JSON */
    public String cameraJson;
    /** 正在查询布防状态 */
    public boolean isDefenceRequested;

    @Override
    public String toString() {
        return "Contact{contactId=" + contactId + ", contactName=" + contactName + ", contactType=" + contactType
                + ", ownerId=" + ownerId + ", onLineState=" + onLineState + ", devId=" + devId + "}";
    }
}
