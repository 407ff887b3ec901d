/*
 * Carries one electrical device entry parsed by Gson, whose @SerializedName keys map capitalized
 * JSON names onto the fields, and exposes it to a multi-type list adapter through MultiItemEntity.
 * Every value, including bind and status, is kept as an unparsed String.
 */
package com.calletor.smarthomeforlinuxapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class TripleMultiBean implements MultiItemEntity {


    @SerializedName("ElectricName")
    private String electricName;
    @SerializedName("ElectricIcon")
    private String electricIcon;
    @SerializedName("ZWavePort")
    private String zWavePort;

    @SerializedName("IsBind")
    private String isBind;
    @SerializedName("Status")
    private String status;
    private String index;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Always returns 1, so every instance falls into the same adapter view type.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public String getElectricIcon() {
        return electricIcon;
    }

    public void setElectricIcon(String electricIcon) {
        this.electricIcon = electricIcon;
    }

    public String getZwavePort() {
        return zWavePort;
    }

    public void setZwavePort(String zWavePort) {
        this.zWavePort = zWavePort;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
