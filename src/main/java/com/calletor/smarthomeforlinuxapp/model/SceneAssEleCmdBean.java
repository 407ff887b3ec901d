package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * The command a scene sends to one port of a multi-port device.
 */
public class SceneAssEleCmdBean implements Serializable {

    private String portName;
    private int portNum;
    private ValueBean value;

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /** The value sent to the port (for SLMWA-W001F: 0 on, 255 off). */
    public static class ValueBean implements Serializable {

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
