/*
 * Carries one learnt power code between screens as a Parcelable, using the same write-then-read
 * scheme as DiyAirConditionerOtherBean but with only a name, key name, code and the delete flag.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The learnt power-on or power-off code of a DIY air conditioner, handed from the first learning
 * step to the second. delete marks a code the user removed again.
 */
public class DiyAirConditionerPowerBean implements Parcelable {
    private String name;
    private String keyName;
    private String code;
    private boolean delete;

    public DiyAirConditionerPowerBean() {
    }

    /**
     * Must read name, keyName, code and then the delete byte, matching writeToParcel; changing the
     * order on one side alone makes each string land in the wrong field.
     */
    protected DiyAirConditionerPowerBean(Parcel in) {
        name = in.readString();
        keyName = in.readString();
        code = in.readString();
        delete = in.readByte() != 0;
    }

    /**
     * Android uses this static field to rebuild instances from a parcel; newArray only allocates
     * an empty array.
     */
    public static final Creator<DiyAirConditionerPowerBean> CREATOR = new Creator<DiyAirConditionerPowerBean>() {
        @Override
        public DiyAirConditionerPowerBean createFromParcel(Parcel in) {
            return new DiyAirConditionerPowerBean(in);
        }

        @Override
        public DiyAirConditionerPowerBean[] newArray(int size) {
            return new DiyAirConditionerPowerBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(keyName);
        dest.writeString(code);
        // The boolean goes out as byte 1 or 0, and the constructor turns any nonzero byte back
        // into true.
        dest.writeByte((byte) (delete ? 1 : 0));
    }

    @Override
    public int describeContents() {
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
