/*
 * Maps numeric device codes and type names to type names, remote-control screens, list row layouts
 * and icons. Codes "1" to "13" become type names through getDeviceTypeByCode, and those names
 * drive createDeviceIntent, the layout pickers and getTypeIcon. getTypeIconByCode goes straight
 * from code to icon. All methods are static and keep no state. Each one matches exact strings, so
 * any difference in case or spacing falls to its default branch.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Activity;
import android.content.Intent;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaAirConditionerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaDiyActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaDiyAirConditionerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaDiyFanActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaDiyTvActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaFanActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaTvActivity;

public class DeviceTypeUtil {
    /**
     * Turns a numeric code into its type name. Any code outside "1" to "13", such as "0" or "14",
     * gives "wifiTV", so later lookups treat an unknown code as "wifiTV". A null code throws
     * NullPointerException, as any switch on a null String does.
     */
    public static String getDeviceTypeByCode(String str) {
        switch (str) {
            case "1":
                return "wifiDVB";
            case "2":
                return "wifiTV";
            case "3":
                return "wifiTvBox";
            case "4":
                return "wifiDVD";
            case "5":
                return "wifiAir";
            case "6":
                return "wifiProjector";
            case "7":
                return "wifiSound";
            case "8":
                return "wifiFan";
            case "9":
                return "wifiCamera";
            case "10":
                return "wifiBulb";
            case "11":
                return "wifiAirCleaner";
            case "12":
                return "wifiWaterHeater";
            case "13":
                return "wifiDIY";
            default:
                return "wifiTV";
        }
    }

    /**
     * Builds an Intent for the control screen of a type name, with the given activity as the
     * launching context. Only the seven listed names have a screen. Any other name, such as
     * "wifiDVB", gives null, so callers must check before starting it. The three DIY variant names
     * are never produced by getDeviceTypeByCode, which yields only "wifiDIY".
     */
    public static Intent createDeviceIntent(Activity activity, String str) {
        switch (str) {
            case "wifiTV":
                return new Intent(activity, TuyaTvActivity.class);
            case "wifiAir":
                return new Intent(activity, TuyaAirConditionerActivity.class);
            case "wifiFan":
                return new Intent(activity, TuyaFanActivity.class);
            case "wifiDIY":
                return new Intent(activity, TuyaDiyActivity.class);
            case "wifiDIYFan":
                return new Intent(activity, TuyaDiyFanActivity.class);
            case "wifiDIYTV":
                return new Intent(activity, TuyaDiyTvActivity.class);
            case "wifiDIYAir":
                return new Intent(activity, TuyaDiyAirConditionerActivity.class);
            default:
                return null;
        }
    }

    public static boolean isSlcio040F(String str) {
        return "SLCIO-040F".equals(str);
    }

    /**
     * Same names as the first group in getRoomListLayout, plus "wifiAir". Each check calls equals
     * on the literal, so null gives false.
     */
    public static boolean isSupportedPowerType(String str) {
        return "wifiDVB".equals(str) || "wifiTV".equals(str) || "wifiDVD".equals(str) || "wifiProjector".equals(str) || "wifiFan".equals(str) || "wifiAir".equals(str) || "wifiBulb".equals(str) || "wifiTvBox".equals(str) || "wifiSweeper".equals(str) || "wifiSound".equals(str) || "wifiAirCleaner".equals(str);
    }

    public static boolean isSlcioType(String str) {
        return "SLCIO".equals(str);
    }

    /**
     * True for every name getDeviceTypeByCode can return and for any name containing "wifiDIY",
     * such as "wifiDIYFan". A null argument fails each equals check and then throws at contains.
     */
    public static boolean isRemoteType(String str) {
        return "wifiDVB".equals(str) || "wifiTV".equals(str) || "wifiTvBox".equals(str) || "wifiDVD".equals(str) || "wifiAir".equals(str) || "wifiProjector".equals(str) || "wifiSound".equals(str) || "wifiFan".equals(str) || "wifiCamera".equals(str) || "wifiBulb".equals(str) || "wifiAirCleaner".equals(str) || "wifiWaterHeater".equals(str) || str.contains("wifiDIY");
    }

    /**
     * Checks in order: the power-row group, then "wifiAir" alone for the on/off row, then the
     * "SLCIO-040F" model, and otherwise the base control row. For example, "wifiCamera" and
     * "wifiDIY" both reach the base row.
     */
    public static int getRoomListLayout(String str) {
        return ("wifiDVB".equals(str) || "wifiTV".equals(str) || "wifiDVD".equals(str) || "wifiProjector".equals(str) || "wifiFan".equals(str) || "wifiBulb".equals(str) || "wifiTvBox".equals(str) || "wifiSweeper".equals(str) || "wifiSound".equals(str) || "wifiAirCleaner".equals(str)) ? R.layout.adapter_roomlist_2_wifi_infrared_power : "wifiAir".equals(str) ? R.layout.adapter_roomlist_2_wifi_infrared_on_off : "SLCIO-040F".equals(str) ? R.layout.adapter_roomlist_2_wifi_infrared : R.layout.adapter_roomlist_control_base;
    }

    /**
     * The first six names get the power row, the next six the on/off row, and anything else, such
     * as "wifiDIY", the base row. The split differs from getRoomListLayout: "wifiFan" uses the
     * on/off row here but the power row there.
     */
    public static int getTuyaLayout(String str) {
        return ("wifiTV".equals(str) || "wifiDVB".equals(str) || "wifiTvBox".equals(str) || "wifiCamera".equals(str) || "wifiAirCleaner".equals(str) || "wifiWaterHeater".equals(str)) ? R.layout.adapter_tuya_wifi_power : ("wifiAir".equals(str) || "wifiFan".equals(str) || "wifiProjector".equals(str) || "wifiBulb".equals(str) || "wifiSound".equals(str) || "wifiDVD".equals(str)) ? R.layout.adapter_tuya_wifi_on_off : R.layout.adapter_roomlist_control_base;
    }

    /**
     * Uses the same "1" to "13" numbering as getDeviceTypeByCode, but an unknown code gives the
     * not_img placeholder instead of the "wifiTV" entry. Code "13" gives a different drawable from
     * the one getTypeIcon returns for "wifiDIY".
     */
    public static int getTypeIconByCode(String str) {
        switch (str) {
            case "1":
                return R.drawable.ic_tuya_set_top_box;
            case "2":
                return R.drawable.ic_tuya_tv;
            case "3":
                return R.drawable.ic_tuya_tv_box;
            case "4":
                return R.drawable.ic_tuya_dvd;
            case "5":
                return R.drawable.ic_tuya_air;
            case "6":
                return R.drawable.ic_tuya_projector;
            case "7":
                return R.drawable.ic_tuya_sound;
            case "8":
                return R.drawable.ic_tuya_fan;
            case "9":
                return R.drawable.ic_tuya_camera;
            case "10":
                return R.drawable.ic_tuya_bulb;
            case "11":
                return R.drawable.ic_tuya_purifier;
            case "12":
                return R.drawable.ic_tuya_geyser;
            case "13":
                return R.drawable.ic_tuya_diy;
            default:
                return R.drawable.not_img;
        }
    }

    /**
     * Each DIY variant shares the icon of its plain counterpart, while plain "wifiDIY" has its
     * own. Unlisted names give not_img, and null throws NullPointerException.
     */
    public static int getTypeIcon(String str) {
        switch (str) {
            case "wifiAir":
            case "wifiDIYAir":
                return R.drawable.ic_tuya_air;
            case "wifiAirCleaner":
                return R.drawable.ic_tuya_purifier;
            case "wifiBulb":
                return R.drawable.ic_tuya_bulb;
            case "wifiCamera":
                return R.drawable.ic_tuya_camera;
            case "wifiDIY":
                return R.drawable.ic_tuya_diy_ele;
            case "wifiDVB":
                return R.drawable.ic_tuya_set_top_box;
            case "wifiDVD":
                return R.drawable.ic_tuya_dvd;
            case "wifiFan":
            case "wifiDIYFan":
                return R.drawable.ic_tuya_fan;
            case "wifiProjector":
                return R.drawable.ic_tuya_projector;
            case "wifiSound":
                return R.drawable.ic_tuya_sound;
            case "wifiTV":
            case "wifiDIYTV":
                return R.drawable.ic_tuya_tv;
            case "wifiTvBox":
                return R.drawable.ic_tuya_tv_box;
            case "wifiWaterHeater":
                return R.drawable.ic_tuya_geyser;
            default:
                return R.drawable.not_img;
        }
    }
}
