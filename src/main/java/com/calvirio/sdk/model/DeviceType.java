/*
 * A device type, held as a numeric id and a name, that Android can pass between components as a
 * Parcel.
 */
package com.calvirio.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 遥控设备类型（如 7 空调）
 */
public class DeviceType implements Parcelable {
    private int tid;
    private String name;

    public int getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads tid then name, the same order writeToParcel writes them, so changing one order without
     * the other corrupts the object.
     */
    protected DeviceType(Parcel in) {
        tid = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by the Parcelable contract, and Android uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
        @Override
        public DeviceType createFromParcel(Parcel in) {
            return new DeviceType(in);
        }

        @Override
        public DeviceType[] newArray(int size) {
            return new DeviceType[size];
        }
    };
}
