package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Activity;
import android.content.Intent;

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

/**
 * Maps the type of a remote bound to a Wi-Fi infrared hub (as DeviceTypeUtil.getDeviceTypeByCode
 * names it) to its remote screen, which loads the remote's keys from the infrared code library.
 * Types without a screen ("wifiCamera", "wifiWaterHeater", "wifiDIY") give null. A null type throws.
 */
public class DeviceIconMapper {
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
}
