package com.calletor.smarthomeforlinuxapp.model.tuya;

/**
 * One key of a DIY remote while it is being learnt: the key's name on the remote (name, e.g.
 * "sola_power"), its shown name (keyName) and the learnt infrared code.
 */
public class DiyInfraredInfoBean {
    private String name;
    private String keyName;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
