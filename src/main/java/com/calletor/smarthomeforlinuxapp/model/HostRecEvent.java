package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * An event kind of the gateway records.
 */
public class HostRecEvent implements Serializable {

    private Object event;
    private String cmd;

    public Object getEvent() {
        return event;
    }

    public void setEvent(Object event) {
        this.event = event;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
