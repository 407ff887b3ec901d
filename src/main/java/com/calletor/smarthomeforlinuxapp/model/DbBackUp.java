package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A backup of the gateway database.
 */
public class DbBackUp implements Serializable {

    private Object createTime;
    private boolean checked;
    private Object version;

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }
}
