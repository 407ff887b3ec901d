/*
 * Pairs a camera's hotspot name with its ID and implements Parcelable so both can be written to a
 * Parcel and read back.
 */
package com.landalia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 热点模式下搜索到的摄像头
 */
public class CameraBean implements Parcelable {
    /** 摄像头发出的热点名称 */
    private String ssid;
    /** 摄像头ID（热点名称去掉前缀） */
    private String cameraId;

    public CameraBean() {
    }

    protected CameraBean(Parcel in) {
        // Reads in the same order writeToParcel writes, so adding a field means changing both
        // methods.
        ssid = in.readString();
        cameraId = in.readString();
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(cameraId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field, which a
     * Parcelable needs in order to be read back.
     */
    public static final Creator<CameraBean> CREATOR = new Creator<CameraBean>() {
        @Override
        public CameraBean createFromParcel(Parcel in) {
            return new CameraBean(in);
        }

        @Override
        public CameraBean[] newArray(int size) {
            return new CameraBean[size];
        }
    };
}
