/*
 * A Serializable pair of an event name and its command string, with plain getters and setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * An event kind of the gateway records.
 */
public class HostRecEvent implements Serializable {

    private String event;
    private String cmd;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
