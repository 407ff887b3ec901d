package com.calletor.smarthomeforlinuxapp.db;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A remote control matched for a Wi-Fi infrared device (a row of the local database): the
 * device's mac and pid, and the remote control as JSON.
 */
public class WifiInfrared2DB extends DataSupport implements Serializable {

    private String mac;
    private String pid;
    private String remoteControl;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRemoteControl() {
        return remoteControl;
    }

    public void setRemoteControl(String remoteControl) {
        this.remoteControl = remoteControl;
    }
}
