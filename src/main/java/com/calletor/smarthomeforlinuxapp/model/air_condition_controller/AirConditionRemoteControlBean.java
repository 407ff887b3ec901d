/*
 * Represents one infrared device entry that can be passed between Android components as a
 * Parcelable and marked in a selection list through ISelect. writeToParcel flattens the selection
 * flag and nine string fields in a fixed order, and the Parcel constructor, reached via CREATOR,
 * reads them back in that same order. A field added to the class is lost across a parcel unless
 * both methods handle it at matching positions.
 */
package com.calletor.smarthomeforlinuxapp.model.air_condition_controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.calletor.smarthomeforlinuxapp.model.wifivoice.ISelect;

/**
@describe 红外设备列表bean
 */
public class AirConditionRemoteControlBean  implements Parcelable, ISelect {

    // 是否选择
    private boolean selected;
    public AirConditionRemoteControlBean(){

    }
    /**
     * Must read in exactly the order writeToParcel writes: one byte for selected, then electricId
     * through devId; swapping two reads would silently put, say, the name into the type field.
     */
    protected AirConditionRemoteControlBean(Parcel in) {
        // The flag travels as a byte, so 1 restores true and 0 restores false.
        selected = in.readByte() != 0;
        electricId = in.readString();
        electricName = in.readString();
        electricType = in.readString();
        electricIcon = in.readString();
        masterDeviceId = in.readString();
        outAddress = in.readString();
        innerAddress = in.readString();
        familyId = in.readString();
        devId = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<AirConditionRemoteControlBean> CREATOR = new Creator<AirConditionRemoteControlBean>() {
        @Override
        public AirConditionRemoteControlBean createFromParcel(Parcel in) {
            return new AirConditionRemoteControlBean(in);
        }

        @Override
        public AirConditionRemoteControlBean[] newArray(int size) {
            return new AirConditionRemoteControlBean[size];
        }
    };

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * These fields are declared after the constructors, which Java allows; each has a getter and
     * setter and is also carried in the parcel.
     */
    private String electricId;
    private String electricName;
    private String electricType;
    private String electricIcon;
    private String masterDeviceId;
    private String outAddress;
    private String innerAddress;
    private String familyId;
    private String devId;

    public String getElectricId() {
        return electricId;
    }

    public void setElectricId(String electricId) {
        this.electricId = electricId;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public String getElectricIcon() {
        return electricIcon;
    }

    public void setElectricIcon(String electricIcon) {
        this.electricIcon = electricIcon;
    }

    public String getMasterDeviceId() {
        return masterDeviceId;
    }

    public void setMasterDeviceId(String masterDeviceId) {
        this.masterDeviceId = masterDeviceId;
    }

    public String getOutAddress() {
        return outAddress;
    }

    public void setOutAddress(String outAddress) {
        this.outAddress = outAddress;
    }

    public String getInnerAddress() {
        return innerAddress;
    }

    public void setInnerAddress(String innerAddress) {
        this.innerAddress = innerAddress;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Strings are written with writeString, which also accepts null, so unset fields round-trip as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(electricId);
        dest.writeString(electricName);
        dest.writeString(electricType);
        dest.writeString(electricIcon);
        dest.writeString(masterDeviceId);
        dest.writeString(outAddress);
        dest.writeString(innerAddress);
        dest.writeString(familyId);
        dest.writeString(devId);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
