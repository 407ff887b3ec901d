/*
 * Carries a brand's name, numeric id and sort initial, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the three fields and the Parcel constructor
 * reads them back, while CREATOR is what the platform uses to rebuild single instances and arrays.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A remote control brand and the initial it is sorted under.
 */
public class RemoteControlBrandBean implements Parcelable {

    private String name;
    private int bid;
    private String letters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public RemoteControlBrandBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, int, string. Changing the order, or
     * adding a field on one side only, garbles every value read after it.
     */
    protected RemoteControlBrandBean(Parcel in) {
        name = in.readString();
        bid = in.readInt();
        letters = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(bid);
        dest.writeString(letters);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing but plain values is written, and no file descriptors.
        return 0;
    }

    public static final Creator<RemoteControlBrandBean> CREATOR = new Creator<RemoteControlBrandBean>() {
        @Override
        public RemoteControlBrandBean createFromParcel(Parcel in) {
            return new RemoteControlBrandBean(in);
        }

        @Override
        public RemoteControlBrandBean[] newArray(int size) {
            return new RemoteControlBrandBean[size];
        }
    };
}
