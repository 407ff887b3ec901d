package com.calletor.smarthomeforlinuxapp.model.wifivoice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A scene offered to a Wi-Fi voice panel, read with Gson from a getSightListV3 row (ID, Name, devId).
 */
public class SceneBean implements Serializable {

    @SerializedName("ID")
    private int id;
    private String devId;
    @SerializedName("Name")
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
