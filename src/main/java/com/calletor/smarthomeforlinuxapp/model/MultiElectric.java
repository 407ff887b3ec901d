/*
 * Holds one device entry with name, port, status, id and level, and can be passed between Android
 * components either as a Parcelable or by Java serialization. The two paths carry different data:
 * serialization writes all five fields, while the Parcel path writes and then reads back only
 * name, port and status in that order. ElectricID and Level have getters but no setters in this
 * class.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The accessor names differ from the fields. getEleName reads ElectricName, getElePort reads
 * ZWavePort, getEleStatus reads Status, getEleId reads ElectricID and getEleLevel reads Level.
 */
public class MultiElectric implements Parcelable,Serializable {
    private String ElectricName;
    private int ZWavePort;
    private int Status;
    /**
     * After a Parcel round trip this is 0 and Level is null, because writeToParcel writes neither
     * field.
     */
    private int ElectricID;
    private String Level;

    public int getEleId() {
        return ElectricID;
    }

    public String getEleLevel() {
        return Level;
    }

    public String getEleName() {
        return ElectricName;
    }

    public void setEleName(String eleName) {
        ElectricName = eleName;
    }

    public int getElePort() {
        return ZWavePort;
    }

    public void setElePort(int elePort) {
        ZWavePort = elePort;
    }

    public int getEleStatus() {
        return Status;
    }

    public void setEleStatus(int eleStatus) {
        Status = eleStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a string, then two ints. createFromParcel must read the same types in the same order;
     * a field added here without a matching read would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ElectricName);
        dest.writeInt(this.ZWavePort);
        dest.writeInt(this.Status);
    }

    public MultiElectric() {
    }

    /**
     * Builds the result through the no-argument constructor and setters, so it returns a plain
     * MultiElectric even when a subclass such as LinkPanelBean was written.
     */
    public static final Parcelable.Creator<MultiElectric> CREATOR = new Parcelable.Creator<MultiElectric>() {
        @Override
        public MultiElectric createFromParcel(Parcel source) {
            MultiElectric multiElectric = new MultiElectric();
            multiElectric.setEleName(source.readString());
            multiElectric.setElePort(source.readInt());
            multiElectric.setEleStatus(source.readInt());
            return multiElectric;
        }

        @Override
        public MultiElectric[] newArray(int size) {
            return new MultiElectric[size];
        }
    };

    /**
     * Prints only name, port and status, the same three fields the Parcel carries.
     */
    @Override
    public String toString() {
        return "MultiElectric{" +
                "ElectricName='" + ElectricName + '\'' +
                ", ZWavePort=" + ZWavePort +
                ", Status=" + Status +
                '}';
    }
}
