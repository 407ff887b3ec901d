/*
 * Carries one learnt air-conditioner code between screens as a Parcelable: writeToParcel flattens
 * the seven fields and the Parcel constructor reads them back, which CREATOR calls when Android
 * rebuilds the object. The no-argument constructor and the setters build a fresh entry while
 * learning, and the delete flag travels along with the code.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One learnt code of a DIY air conditioner for a mode, wind speed and temperature (e.g. cold,
 * wind 1, 26 degrees), handed from the first learning step to the second. delete marks a code
 * the user removed again.
 */
public class DiyAirConditionerOtherBean implements Parcelable {
    private String name;
    private String keyName;
    private String modeName;
    private String windName;
    private String tempName;
    private String code;
    private boolean delete;

    public DiyAirConditionerOtherBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so adding, dropping or moving a field on one side alone shifts every later value into
     * the wrong field.
     */
    protected DiyAirConditionerOtherBean(Parcel in) {
        name = in.readString();
        keyName = in.readString();
        modeName = in.readString();
        windName = in.readString();
        tempName = in.readString();
        code = in.readString();
        // A boolean travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        delete = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<DiyAirConditionerOtherBean> CREATOR = new Creator<DiyAirConditionerOtherBean>() {
        @Override
        public DiyAirConditionerOtherBean createFromParcel(Parcel in) {
            return new DiyAirConditionerOtherBean(in);
        }

        @Override
        public DiyAirConditionerOtherBean[] newArray(int size) {
            return new DiyAirConditionerOtherBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(keyName);
        dest.writeString(modeName);
        dest.writeString(windName);
        dest.writeString(tempName);
        dest.writeString(code);
        dest.writeByte((byte) (delete ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are set.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getWindName() {
        return windName;
    }

    public void setWindName(String windName) {
        this.windName = windName;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
