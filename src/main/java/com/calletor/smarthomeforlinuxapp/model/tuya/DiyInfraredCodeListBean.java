package com.calletor.smarthomeforlinuxapp.model.tuya;

/**
 * One learnt code of a DIY remote as the cloud lists it (id, code, key_name, name, remote_id),
 * with selected for the screens that let the user pick keys.
 */
public class DiyInfraredCodeListBean {
    private long id;
    private String code;
    private String keyName;
    private String name;
    private String remoteId;
    private boolean selected;

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
