package com.calletor.smarthomeforlinuxapp.model.wifivoice;

import java.io.Serializable;

/**
 * A scene offered to a Wi-Fi voice panel.
 */
public class SceneBean implements Serializable {

    private int id;
    private String devId;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
