/*
 * Stand-in for the Gizwits Wi-Fi SDK (the host SDK can't be had here): plain in-memory behaviour that
 * lets the app's code run; no cloud, no real device.
 */
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Wi-Fi device known to the SDK. Listener callbacks run on the main thread.
 */
public class GizWifiDevice implements Parcelable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The app's handles of each device (by MAC address) that it set a listener on (parcelled copies too): where the device reports. */
    private static final Map<String, Set<GizWifiDevice>> LISTENED = new HashMap<String, Set<GizWifiDevice>>();

    private String macAddress = "";
    private String did = "";
    private String productKey = "";
    private GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOffline;
    private boolean subscribed;
    private transient GizWifiDeviceListener listener;
    private transient ConcurrentHashMap<String, Object> lastWritten;

    protected GizWifiDevice() {
    }

    GizWifiDevice(String macAddress, String did, String productKey) {
        this.macAddress = macAddress;
        this.did = did;
        this.productKey = productKey;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDid() {
        return did;
    }

    public String getProductKey() {
        return productKey;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return netStatus;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
        synchronized (LISTENED) {
            if (!LISTENED.containsKey(macAddress)) {
                LISTENED.put(macAddress, Collections.newSetFromMap(new WeakHashMap<GizWifiDevice, Boolean>()));
            }
            LISTENED.get(macAddress).add(this);
        }
    }

    /** The device of this MAC address takes a key of a remote (its code, hex) at its infrared receiver. */
    static void receiveInfrared(String macAddress, String code) {
        List<GizWifiDevice> handles;
        synchronized (LISTENED) {
            handles = LISTENED.containsKey(macAddress) ? new ArrayList<GizWifiDevice>(LISTENED.get(macAddress)) : new ArrayList<GizWifiDevice>();
        }
        for (GizWifiDevice d : handles) {
            d.receiveInfrared(code);
        }
    }

    public void setSubscribe(boolean subscribed) {
        setSubscribe(null, subscribed);
    }

    /**
     * Subscribing makes the device controllable; the result comes to didSetSubscribe.
     */
    public void setSubscribe(String productSecret, final boolean subscribed) {
        this.subscribed = subscribed;
        netStatus = subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
        final GizWifiDeviceListener l = listener;
        if (l != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, subscribed);
                }
            });
        }
    }

    /**
     * Sends data points to the device. The stand-in keeps the last data sent; the device answers only what
     * its infrared receiver takes (receiveInfrared).
     */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        lastWritten = data;
    }

    /**
     * The device's infrared receiver takes a key of a remote (its code, hex): the device reports the signal
     * as learned data ("binary": 0x59 0x4B 0x14, two bytes, the signal, 0x4E), as one in learning mode does.
     */
    private void receiveInfrared(String code) {
        byte[] data = new byte[code.length() / 2 + 6];
        data[0] = 0x59;
        data[1] = 0x4B;
        data[2] = 0x14;
        for (int i = 0; i < code.length() / 2; i++) {
            data[5 + i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
        }
        data[data.length - 1] = 0x4E;
        final ConcurrentHashMap<String, Object> learned = new ConcurrentHashMap<String, Object>();
        learned.put("binary", data);
        final GizWifiDeviceListener l = listener;
        if (l != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    l.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, learned, 0);
                }
            });
        }
    }

    protected GizWifiDevice(Parcel in) {
        macAddress = in.readString();
        did = in.readString();
        productKey = in.readString();
        netStatus = GizWifiDeviceNetStatus.values()[in.readInt()];
        subscribed = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(did);
        dest.writeString(productKey);
        dest.writeInt(netStatus.ordinal());
        dest.writeInt(subscribed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        @Override
        public GizWifiDevice createFromParcel(Parcel in) {
            return new GizWifiDevice(in);
        }

        @Override
        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}
