/*
 * Holds one voice assistant record: name, config text, numeric id, device id, creation time and
 * server name. Every field but create_time has a getter and a setter.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A voice assistant bound to the gateway.
 */
public class XiaoBai implements Serializable {

    private String name;
    /**
     * config is kept as a single string and is not parsed here.
     */
    private String config;
    private int id;
    private String devId;
    /**
     * create_time is a string with a setter only, so it is written but never read back through
     * this class.
     */
    private String create_time;
    private String serverName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
