package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A voice assistant bound to the gateway.
 */
public class XiaoBai implements Serializable {

    private Object name;
    private Object config;
    private Object id;
    private Object devId;
    private String create_time;
    private String serverName;

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getDevId() {
        return devId;
    }

    public void setDevId(Object devId) {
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
