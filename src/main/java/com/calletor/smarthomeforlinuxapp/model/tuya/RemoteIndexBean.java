/*
 * Parcelable wrapper for a single remoteIndex string, so the value can be passed between Android
 * components; the parcel holds only that string.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteIndexBean implements Parcelable {
    private String remoteIndex;

    /**
     * Reads the string in the same position that writeToParcel writes it. Any new field must be
     * written and read in the same order in both places.
     */
    protected RemoteIndexBean(Parcel in) {
        remoteIndex = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<RemoteIndexBean> CREATOR = new Creator<RemoteIndexBean>() {
        @Override
        public RemoteIndexBean createFromParcel(Parcel in) {
            return new RemoteIndexBean(in);
        }

        @Override
        public RemoteIndexBean[] newArray(int size) {
            return new RemoteIndexBean[size];
        }
    };

    public RemoteIndexBean() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRemoteIndex() {
        return remoteIndex;
    }

    public void setRemoteIndex(String remoteIndex) {
        this.remoteIndex = remoteIndex;
    }
}
