/*
 * A Serializable holder for the creation time, version and a checked flag of one backup, with
 * plain getters and setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A backup of the gateway database.
 */
public class DbBackUp implements Serializable {

    /**
     * Kept as text; nothing here parses or checks the time.
     */
    private String createTime;
    private boolean checked;
    private String version;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
