/*
 * Maps a device-type string to the list-row layout that shows it and to the control screen that
 * opens for it, and builds the query strings for WiFi power on and off commands. Each lookup is a
 * chain of string tests in which the first match wins. The two maps are separate, so a type can
 * have a row layout but no screen. One type, "commonCurtain", also reads the shared static
 * currentElectric, so a caller must set that field before asking for its layout.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.content.Intent;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.eleactivity.Aircond;
import com.calletor.smarthomeforlinuxapp.eleactivity.Aircond2g;
import com.calletor.smarthomeforlinuxapp.eleactivity.Airdetector;
import com.calletor.smarthomeforlinuxapp.eleactivity.Alarm;
import com.calletor.smarthomeforlinuxapp.eleactivity.AutoWindow;
import com.calletor.smarthomeforlinuxapp.eleactivity.AutoWindow1g;
import com.calletor.smarthomeforlinuxapp.eleactivity.Autodoor;
import com.calletor.smarthomeforlinuxapp.eleactivity.BRCIH611Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Cagelifter;
import com.calletor.smarthomeforlinuxapp.eleactivity.CookerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Curtain1gActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Curtain2g;
import com.calletor.smarthomeforlinuxapp.eleactivity.DAIKIN_AC;
import com.calletor.smarthomeforlinuxapp.eleactivity.DVD;
import com.calletor.smarthomeforlinuxapp.eleactivity.DaikinPPanelActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.DcabinetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Dimmer;
import com.calletor.smarthomeforlinuxapp.eleactivity.Doorlock;
import com.calletor.smarthomeforlinuxapp.eleactivity.FTSmartSocket;
import com.calletor.smarthomeforlinuxapp.eleactivity.Fan;
import com.calletor.smarthomeforlinuxapp.eleactivity.Faucet;
import com.calletor.smarthomeforlinuxapp.eleactivity.Genaircond;
import com.calletor.smarthomeforlinuxapp.eleactivity.GroupControlActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.GroupcontrollerWithouttravelActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Hanger;
import com.calletor.smarthomeforlinuxapp.eleactivity.HealthRecordActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.IACC;
import com.calletor.smarthomeforlinuxapp.eleactivity.IRController;
import com.calletor.smarthomeforlinuxapp.eleactivity.InductionCookerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.JTBAlarm;
import com.calletor.smarthomeforlinuxapp.eleactivity.Lockgate;
import com.calletor.smarthomeforlinuxapp.eleactivity.MicrowaveOvenActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Projector;
import com.calletor.smarthomeforlinuxapp.eleactivity.RangeHoodActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Remote;
import com.calletor.smarthomeforlinuxapp.eleactivity.RollerShutter;
import com.calletor.smarthomeforlinuxapp.eleactivity.RollershutterWXC;
import com.calletor.smarthomeforlinuxapp.eleactivity.ScenarioPanel;
import com.calletor.smarthomeforlinuxapp.eleactivity.SolaVoicerReceiver;
import com.calletor.smarthomeforlinuxapp.eleactivity.TV;
import com.calletor.smarthomeforlinuxapp.eleactivity.VrvActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.VrvControlActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.WaterHeaterActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiAircond;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiController;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiDVD;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiFan;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiProjector;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiTV;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiTopBOX;
import com.calletor.smarthomeforlinuxapp.eleactivity.ZXT110;
import com.calletor.smarthomeforlinuxapp.eleactivity.Zwave315;
import com.calletor.smarthomeforlinuxapp.eleactivity.Zxt300;
import com.calletor.smarthomeforlinuxapp.model.Electric;

/**
 * 设备类型路由 - 根据设备类型返回对应的Intent或布局ID
 */
public class DeviceRouter {

    /** 当前电器上下文（用于 commonCurtain 特殊处理） */
    public static Electric currentElectric;

    // ========== 设备类型 → 布局ID 映射 ==========

    /**
     * 根据设备类型返回对应的布局 Resource ID
     *
     * @param type 设备类型字符串
     * @return 布局资源ID
     */
    public static int getLayoutForType(String type) {
        int layoutId;

        // Branches are tried from top to bottom and the first match wins. For example,
        // "SLMWA-S002F" gets the seekbar layout here and never reaches later tests. type must not
        // be null: the literal.equals tests are null-safe, but the first type.equals call in this
        // chain throws NullPointerException.
        if ("autowindow".equals(type) || "rollershutter".equals(type)
                || "curtain2g".equals(type) || "hanger".equals(type)
                || "eleTurndoor".equals(type) || "rollershutter10".equals(type)
                || "lockgate".equals(type) || type.equals("strongelemachine")
                || "DoubleControlDimmer1".equals(type) || "SLMWA-S002F".equals(type)
                || type.equals("SolaVoicerReceiver")) {
            layoutId = R.layout.adapter_roomlist_control_seekbar;
        } else if (type.equals("dvd") || type.equals("tv") || type.equals("projector")
                || type.equals("fan") || type.equals("wifiDVB") || type.equals("wifiTV")
                || type.equals("wifiDVD") || type.equals("BRCIH611")
                || "wifiFan".equals(type)) {
            // Types with a power-button row. "wifiDVB", "wifiTV", "wifiDVD" and "wifiFan" share
            // this layout with their non-WiFi counterparts.
            layoutId = R.layout.adapter_roomlist_control_power;
        } else if ("inductioncooker".equals(type) || "e-cooker".equals(type)
                || "microwaveoven".equals(type) || "rangehood".equals(type)
                || "faucet".equals(type) || "cooker".equals(type)
                || "waterheater".equals(type) || "dcabinet".equals(type)
                || "alarm".equals(type) || "JTB100806".equals(type)
                || type.equals("aircond2g") || type.equals("aircond")
                || type.equals("Genaircond") || type.equals("ZXT110")
                || type.equals("zxt110") || type.equals("smartLock")
                || type.equals("smartlock") || "dirtCollector".equals(type)
                || "wifiAir".equals(type) || "wifiProjector".equals(type)
                || type.equals("unknown") || "DAIKINPPANEL".equals(type.toUpperCase())
                || "remote".equals(type.toLowerCase()) || "VRVAircond".equals(type)
                || "WateringDevice".equals(type) || "PetFeeder".equals(type)
                || "FishFeeder".equals(type) || "FT145k19".equals(type)
                || "86TypeSocket".equals(type)) {
            // The largest on/off group. "DAIKINPPANEL" is compared after toUpperCase and "remote"
            // after toLowerCase, so "DaikinPPanel" or "Remote" also land here. All other names
            // must match exactly, and "unknown" is listed on purpose.
            layoutId = R.layout.adapter_roomlist_control_onoff;
        } else if ("commonCurtain".equals(type)) {
            // 特殊处理：根据 isRoute 标识决定布局，无当前电器时用基础布局
            layoutId = R.layout.adapter_roomlist_control_base;
            // currentElectric is the shared static field. If no caller has set it, the base layout
            // from the line above stays in place.
            if (currentElectric != null) {
                // An isRoute of exactly 1 gives the seekbar row. Any other value, including 0,
                // gives the open/stop/close row.
                if (currentElectric.getIsRoute() == 1) {
                    layoutId = R.layout.adapter_roomlist_control_seekbar;
                } else {
                    layoutId = R.layout.adapter_roomlist_control_onstopoff;
                }
            }
        } else if (!"standardswitchpanel".equals(type) && !"watervalve".equals(type)) {
            // Reached only when type is neither "standardswitchpanel" nor "watervalve". Those two
            // fall through to the focus on/off layout in the final else.
            if ("autodoor".equals(type) || "doorlock".equals(type)) {
                layoutId = R.layout.adapter_roomlist_control_on;
            } else if (type.contains("multidimmer") || type.contains("sightpanel")
                    || "SLLTC-201F".equals(type) || "SLLTC-301F".equals(type)
                    || "SLLTC-401F".equals(type)) {
                // Uses contains, not equals, so any type holding the substring matches, for
                // example "multidimmer2" or "sightpanel6". The three SLLTC models need an exact
                // match.
                layoutId = R.layout.adapter_roomlist_control_slltcele;
            } else if ("multilamp".equals(type) || "multilamp2".equals(type)
                    || "multilamp3".equals(type) || "multilamp4".equals(type)
                    || "DoublePanel".equals(type) || "DoublePanel2".equals(type)
                    || "DoublePanel3".equals(type) || "TriplePanel3".equals(type)) {
                layoutId = R.layout.adapter_electric_multilamp;
            } else if ("switchSocket".equals(type)) {
                layoutId = R.layout.adapter_roomlist_control_switch;
            } else if ("curtain".equals(type) || "weakelemachine".equals(type)
                    || "strongelemachine1".equals(type) || "cagelifter".equals(type)
                    || "rollershutterWXC".equals(type) || "SLMWA-W001F".equals(type)
                    || type.equals("window1g")) {
                // Open/stop/close row for curtains and shutters without a position slider. This is
                // the same layout a "commonCurtain" gets when its isRoute is not 1.
                layoutId = R.layout.adapter_roomlist_control_onstopoff;
            } else if ("add_ele".equals(type)) {
                // "add_ele" is not a device. It selects the layout of the add-a-device entry in
                // the list.
                layoutId = R.layout.adapter_electric_add;
            } else {
                // Default for every type not named above, for example "airdetector" or "zwave315".
                // These still may have a control screen in createDeviceIntent.
                layoutId = R.layout.adapter_roomlist_control_base;
            }
        } else {
            layoutId = R.layout.adapter_roomlist_control_onoff_focus;
        }
        // layoutId is assigned on every path before this point, so a resource id is always
        // returned and never a sentinel.
        return layoutId;
    }

    // ========== 设备类型 → Intent 映射 ==========

    /**
     * 根据设备类型创建对应的控制页面 Intent
     *
     * @param activity 上下文
     * @param type     设备类型字符串
     * @return 对应的 Intent，如果无匹配返回 null
     */
    public static Intent createDeviceIntent(Activity activity, String type) {
        // Stays null when no branch matches, so a caller must check the result before starting an
        // activity.
        Intent intent = null;
        // Tested in order and the first match wins. A null type throws NullPointerException here.
        if (type.equals("microwaveoven")) {
            intent = new Intent(activity, MicrowaveOvenActivity.class);
        } else if (type.equals("airdetector")) {
            intent = new Intent(activity, Airdetector.class);
        } else if (type.equals("e-cooker")) {
            intent = new Intent(activity, CookerActivity.class);
        } else if (type.equals("dcabinet")) {
            intent = new Intent(activity, DcabinetActivity.class);
        } else if (type.equals("rangehood")) {
            intent = new Intent(activity, RangeHoodActivity.class);
        } else if (type.equals("waterheater")) {
            intent = new Intent(activity, WaterHeaterActivity.class);
        } else if (type.equals("inductioncooker")) {
            intent = new Intent(activity, InductionCookerActivity.class);
        } else if (type.equals("rollershutter")) {
            intent = new Intent(activity, RollerShutter.class);
        } else if (type.equals("rollershutterWXC")) {
            intent = new Intent(activity, RollershutterWXC.class);
        } else if (type.equals("autowindow")) {
            intent = new Intent(activity, AutoWindow.class);
        } else if (type.equals("curtain2g")) {
            intent = new Intent(activity, Curtain2g.class);
        } else if (type.equals("curtain")) {
            intent = new Intent(activity, Curtain1gActivity.class);
        } else if (type.equals("DAIKIN_AC")) {
            intent = new Intent(activity, DAIKIN_AC.class);
        } else if (type.toUpperCase().equals("DAIKINPPANEL")) {
            intent = new Intent(activity, DaikinPPanelActivity.class);
        } else if (type.equals("aircond")) {
            intent = new Intent(activity, Aircond.class);
        } else if (type.equals("Genaircond")) {
            intent = new Intent(activity, Genaircond.class);
        } else if (type.toLowerCase().equals("remote")) {
            // Matched after toLowerCase, so "Remote" and "REMOTE" open the same screen.
            intent = new Intent(activity, Remote.class);
        } else if (type.equals("aircond2g")) {
            intent = new Intent(activity, Aircond2g.class);
        } else if (type.equals("tv")) {
            intent = new Intent(activity, TV.class);
        } else if (type.equals("dvd")) {
            intent = new Intent(activity, DVD.class);
        } else if (type.equals("BRCIH611")) {
            intent = new Intent(activity, BRCIH611Activity.class);
        } else if (type.equals("projector")) {
            intent = new Intent(activity, Projector.class);
        } else if (type.equals("fan")) {
            intent = new Intent(activity, Fan.class);
        } else if (type.equals("autodoor")) {
            intent = new Intent(activity, Autodoor.class);
        } else if (type.equals("doorlock")) {
            intent = new Intent(activity, Doorlock.class);
        } else if (type.equals("faucet")) {
            intent = new Intent(activity, Faucet.class);
        } else if (type.equals("lockgate")) {
            intent = new Intent(activity, Lockgate.class);
        } else if (type.equals("eleTurndoor")) {
            // "eleTurndoor" shares the Lockgate screen with "lockgate".
            intent = new Intent(activity, Lockgate.class);
        } else if (type.equals("sightpanel") || type.equals("sightpanel2")
                || type.equals("sightpanel3") || type.equals("sightpanel4")
                || type.equals("sightpanel6")) {
            // Only these five exact names open ScenarioPanel. A name such as "sightpanel5" gets
            // the SLLTC row layout through contains, but no intent here.
            intent = new Intent(activity, ScenarioPanel.class);
        } else if (type.equals("ztx300") || type.equals("zxt300")) {
            // Both spellings, "ztx300" and "zxt300", open Zxt300.
            intent = new Intent(activity, Zxt300.class);
        } else if (type.equals("JTB300505")) {
            intent = new Intent(activity, VrvActivity.class);
        } else if (type.equals("VRVAircond")) {
            intent = new Intent(activity, VrvControlActivity.class);
        } else if (type.toLowerCase().equals("ircontroller")) {
            // Compared after toLowerCase, as is the next branch, so any casing of these two types
            // matches.
            intent = new Intent(activity, IRController.class);
        } else if (type.toLowerCase().equals("solavoicerreceiver")) {
            intent = new Intent(activity, SolaVoicerReceiver.class);
        } else if (type.equals("iacc") || type.equals("IACC")) {
            // Only all-lowercase and all-uppercase spellings match. "Iacc" falls through to null.
            intent = new Intent(activity, IACC.class);
        } else if (type.equals("zwave315")) {
            intent = new Intent(activity, Zwave315.class);
        } else if (type.equals("health")) {
            intent = new Intent(activity, HealthRecordActivity.class);
        } else if (type.equals("hanger")) {
            intent = new Intent(activity, Hanger.class);
        } else if (type.equals("cagelifter")) {
            intent = new Intent(activity, Cagelifter.class);
        } else if (type.equals("alarm")) {
            intent = new Intent(activity, Alarm.class);
        } else if (type.equals("JTB100806")) {
            intent = new Intent(activity, JTBAlarm.class);
        } else if (type.equals("window1g")) {
            intent = new Intent(activity, AutoWindow1g.class);
        } else if (type.equals("ZXT110") || type.equals("zxt110")) {
            intent = new Intent(activity, ZXT110.class);
        } else if (type.equals("wifiAir")) {
            intent = new Intent(activity, WifiAircond.class);
        } else if (type.equals("wifiProjector")) {
            intent = new Intent(activity, WifiProjector.class);
        } else if (type.equals("wifiDVD")) {
            intent = new Intent(activity, WifiDVD.class);
        } else if (type.equals("wifiTV")) {
            intent = new Intent(activity, WifiTV.class);
        } else if (type.equals("wifiFan")) {
            intent = new Intent(activity, WifiFan.class);
        } else if (type.equals("wifiDVB")) {
            intent = new Intent(activity, WifiTopBOX.class);
        } else if (type.equals("wifiController")) {
            intent = new Intent(activity, WifiController.class);
        } else if (type.equals("FT145k19")) {
            intent = new Intent(activity, FTSmartSocket.class);
        } else if (type.equals("SLMWA-S002F")) {
            intent = new Intent(activity, GroupControlActivity.class);
        } else if (type.equals("SLMWA-W001F")) {
            intent = new Intent(activity, GroupcontrollerWithouttravelActivity.class);
        } else if (type.contains("multidimmer")) {
            // A substring test placed last, so every exact match above is tried first. For
            // example, "multidimmer3" reaches this point and opens Dimmer.
            intent = new Intent(activity, Dimmer.class);
        }
        // null for types that have only a row layout, such as "commonCurtain", "multilamp" or
        // "switchSocket".
        return intent;
    }

    // ========== WiFi 控制 URL 构建 ==========

    /**
     * 构建WiFi设备电源开启URL参数
     *
     * @param type 设备类型（未使用）
     * @param eid  电器ID
     * @param mac  devId 参数值
     * @return URL 查询字符串
     */
    public static String buildPowerOnUrl(String type, int eid, String mac) {
        // type is ignored, and eid and mac are put into the string as given. For example, eid 5
        // and mac "AB12" give "wifiBtnPower?eid=5&onoff=1&devId=AB12".
        return "wifiBtnPower?eid=" + eid + "&onoff=1&devId=" + mac;
    }

    /**
     * 构建WiFi设备电源关闭URL参数
     */
    public static String buildPowerOffUrl(String type, int eid, String mac) {
        // Differs from the power-on string only in onoff=0.
        return "wifiBtnPower?eid=" + eid + "&onoff=0&devId=" + mac;
    }

    /**
     * 构建WiFi设备电源开启URL参数
     */
    public static String buildPowerOnUrlAlt(String type, int eid, String mac) {
        // Produces exactly the same string as buildPowerOnUrl for the same arguments.
        return "wifiBtnPower?eid=" + eid + "&onoff=1&devId=" + mac;
    }

    // ========== 标准设备列表 ==========

    /**
     * 类型不属于 inductioncooker/e-cooker/microwaveoven/rangehood/
     * waterheater/dcabinet 时返回 true
     */
    public static boolean isStandardDevice(String type) {
        // Only these six kitchen and bathroom types return false. A null type returns true because
        // each literal.equals(null) is false.
        return !"inductioncooker".equals(type) && !"e-cooker".equals(type)
                && !"microwaveoven".equals(type) && !"rangehood".equals(type)
                && !"waterheater".equals(type) && !"dcabinet".equals(type);
    }
}
