package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.RemoteListActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.RemoteControlListActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.AirCondActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.AirPurifierActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.DvdActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.FanActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.LightActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.ProjectorActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.SetTopBoxActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.SoundActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.SweeperActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.TvActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.TvBoxActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.io.Serializable;

/**
 * The remotes that a Wi-Fi infrared hub sends the codes of, by the infrared code library's remote
 * types (tid: 1 set-top box, 2 TV, 3 DVD, 5 projector, 6 fan, 7 air conditioner, 8 light, 10 TV box,
 * 12 sweeper, 13 sound, 15 air purifier): the type a matched remote is kept as, its icon, and the
 * remote screen of a kept type, which loads the remote's keys from the code library. A type of the
 * library that is none of these has no name (null), the no-picture icon and no screen.
 */
public class DeviceIconMapper {
    public static String getEleType(int tid) {
        switch (tid) {
            case 1:
                return "wifiDVB";
            case 2:
                return "wifiTV";
            case 3:
                return "wifiDVD";
            case 5:
                return "wifiProjector";
            case 6:
                return "wifiFan";
            case 7:
                return "wifiAir";
            case 8:
                return "wifiBulb";
            case 10:
                return "wifiTvBox";
            case 12:
                return "wifiSweeper";
            case 13:
                return "wifiSound";
            case 15:
                return "wifiAirCleaner";
            default:
                return null;
        }
    }

    /** The icon that the hub's list shows for a remote of this type. */
    public static int getIconRes(int tid) {
        String type = getEleType(tid);
        return type == null ? R.drawable.not_img : IconResolver.getIconByFileName(type + ".png");
    }

    public static Intent getDeviceIntent(Activity activity, String str) {
        switch (str) {
            case "wifiDVB":
                return new Intent(activity, SetTopBoxActivity.class);
            case "wifiTV":
                return new Intent(activity, TvActivity.class);
            case "wifiTvBox":
                return new Intent(activity, TvBoxActivity.class);
            case "wifiDVD":
                return new Intent(activity, DvdActivity.class);
            case "wifiAir":
                return new Intent(activity, AirCondActivity.class);
            case "wifiProjector":
                return new Intent(activity, ProjectorActivity.class);
            case "wifiSound":
                return new Intent(activity, SoundActivity.class);
            case "wifiFan":
                return new Intent(activity, FanActivity.class);
            case "wifiBulb":
                return new Intent(activity, LightActivity.class);
            case "wifiAirCleaner":
                return new Intent(activity, AirPurifierActivity.class);
            case "wifiSweeper":
                return new Intent(activity, SweeperActivity.class);
            default:
                return null;
        }
    }

    /**
     * The screen that a room opens for its Wi-Fi row (ZWaveType 4) of this type: the Wi-Fi infrared
     * hub (SLCIO-040F) its list of remotes, the Tuya infrared controller (SLCIO) its list of remotes
     * (as the home opens it), a remote the screen of its type: the hub's (getDeviceIntent) or the
     * Tuya one (DIY remotes); null for a type with no screen. The room then hands on its row
     * (clickItem), which the lists and the remote screens read.
     */
    public static Intent getIntent(Activity activity, String str) {
        if ("SLCIO-040F".equals(str)) {
            return new Intent(activity, RemoteControlListActivity.class);
        }
        if ("SLCIO".equals(str)) {
            return new Intent(activity, RemoteListActivity.class);
        }
        Intent intent = getDeviceIntent(activity, str);
        Intent tuyaIntent = DeviceTypeUtil.createDeviceIntent(activity, str);
        return intent == null ? tuyaIntent : tuyaIntent == null ? intent : new RoomRowIntent(intent, tuyaIntent);
    }

    /**
     * The screen of a type that both the hub and the Tuya controller keep remotes of (TV, air
     * conditioner, fan): the hub's, unless the row that the room hands on (clickItem) is the Tuya
     * controller's remote, which holds the controller's user name and no MAC (a hub's remote holds
     * the hub's MAC, as the home's rows tell them apart); that one opens the Tuya screen.
     */
    private static class RoomRowIntent extends Intent {
        private final ComponentName tuyaScreen;

        RoomRowIntent(Intent intent, Intent tuyaIntent) {
            super(intent);
            tuyaScreen = tuyaIntent.getComponent();
        }

        @Override
        public Intent putExtra(String name, Serializable value) {
            if ("clickItem".equals(name) && value instanceof Electric && TextUtils.isEmpty(((Electric) value).getMac())
                    && !TextUtils.isEmpty(((Electric) value).getUserName())) {
                setComponent(tuyaScreen);
            }
            return super.putExtra(name, value);
        }
    }
}
