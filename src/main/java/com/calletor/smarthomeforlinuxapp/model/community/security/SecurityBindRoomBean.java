/*
 * Serializable data holder for a room bound to a security host, carrying the host device id, a
 * tenant structures string, an integer alarm state and a structure name. Each accessor only stores
 * or returns its field, with no checks.
 */
package com.calletor.smarthomeforlinuxapp.model.community.security;

import java.io.Serializable;

public class SecurityBindRoomBean implements Serializable {

    private String host_devid;
    private String tenant_structures;
    /**
     * As a primitive int, this reads 0 until setAlarm_state is called, so "never set" and a state
     * of 0 look the same.
     */
    private int    alarm_state;
    private String structure_name;

    public String getHost_devid() {
        return host_devid;
    }

    public void setHost_devid(String host_devid) {
        this.host_devid = host_devid;
    }

    public String getTenant_structures() {
        return tenant_structures;
    }

    public void setTenant_structures(String tenant_structures) {
        this.tenant_structures = tenant_structures;
    }

    public int getAlarm_state() {
        return alarm_state;
    }

    public void setAlarm_state(int alarm_state) {
        this.alarm_state = alarm_state;
    }

    public String getStructure_name() {
        return structure_name;
    }

    public void setStructure_name(String structure_name) {
        this.structure_name = structure_name;
    }
}
