package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.eleactivity.WifiController;
import com.calletor.smarthomeforlinuxapp.eleactivity.WifiTV;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.AddWifiInfrared2Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.BrandSelectionActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.RemoteControlAirCondMatchActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.RemoteControlListActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.RemoteControlMatchActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.TypeSelectionActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.WifiInfrared2ConfigNetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.WifiInfrared2ConfiguringActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.AirCondActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.SetTopBoxActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui.TvActivity;

import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 13: Wi-Fi infrared: the hub's remotes, matching one through the infrared code library, control. */
@RunWith(RobolectricTestRunner.class)
public class WifiInfraredTest {

    static final String MAC = "AA:BB:CC:00:00:51";
    static final String DEVICES = "["
            + "{'ElectricID':51,'RoomID':1,'ElectricName':'Wi-Fi infrared','ElectricIcon':'wifi_infrared','ElectricType':'SLCIO-040F','ZWaveType':'4','Mac':'" + MAC + "','NodeId':0,'Order':1,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':52,'RoomID':1,'ElectricName':'Wi-Fi controller','ElectricIcon':'wifi_controller','ElectricType':'wifiController','NodeId':0,'Order':2,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':53,'RoomID':2,'ElectricName':'Bedroom TV','ElectricIcon':'tv','ElectricType':'wifiTV','ControlEid':52,'NodeId':0,'Order':1,'IsFailed':0,'Status':0,'authority':1}"
            + "]";

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        System.setProperty("standin.gizwitsDevice", MAC);   // the run's Wi-Fi infrared device, known to the Gizwits cloud
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), AirConditionersTest.home(DEVICES));
    }

    @After
    public void stopHosts() {
        hosts.close();
        System.clearProperty("standin.gizwitsDevice");
    }

    /** The code library's infrared code of a key of one of its remotes (as IrLibraryStandIn makes it). */
    static String code(String remote, String key) {
        StringBuilder hex = new StringBuilder();
        for (byte b : (remote + ":" + key).getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private boolean hasDevice(String name) {
        for (com.google.gson.JsonElement e : hosts.gateway.getHome().electrics(1)) {
            if (name.equals(e.getAsJsonObject().get("ElectricName").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The last command that the gateway holds for its remote of this name. */
    private String sent(String name) {
        for (com.google.gson.JsonElement e : hosts.gateway.getHome().electrics(-1)) {
            if (name.equals(e.getAsJsonObject().get("ElectricName").getAsString()) && e.getAsJsonObject().has("Command")) {
                return e.getAsJsonObject().get("Command").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aTvRemoteIsMatchedOneByOneThroughTheCodeLibraryAndSwitchedOn() throws Exception {
        ActivityController<RemoteControlListActivity> list = AirConditionersTest.opened(hosts, "Wi-Fi infrared", RemoteControlListActivity.class);
        RemoteControlListActivity remotes = list.get();
        LocalLoginTest.tapWhereDrawn(remotes.findViewById(R.id.add_more));   // the title bar's add key, at the screen's top
        TypeSelectionActivity types = LocalLoginTest.next(remotes, TypeSelectionActivity.class);
        RecyclerView typeRows = types.findViewById(R.id.rcl_type);   // each of the code library's types with its own icon
        Hosts.await(() -> typeRows.getChildCount() == 11);
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            icons.add(Shadows.shadowOf(((ImageView) typeRows.getChildAt(i).findViewById(R.id.img_remote_control_type)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.set_top_box, R.drawable.tv, R.drawable.dvd, R.drawable.projector, R.drawable.fan, R.drawable.wifi_air,
                R.drawable.bulb, R.drawable.tv_box, R.drawable.sweeper, R.drawable.sound, R.drawable.air_purifier), icons);
        BrandSelectionActivity brands = TuyaRemotesTest.tapRow(types, typeRows, "TV", BrandSelectionActivity.class);
        RemoteControlMatchActivity match = TuyaRemotesTest.tapRow(brands, brands.findViewById(R.id.rcl_brand), "Screenco", RemoteControlMatchActivity.class);

        View next = Hosts.await(() -> match.findViewById(R.id.img_btn_up_btn).isEnabled() ? match.findViewById(R.id.img_btn_up_btn) : null);
        next.performClick();   // the first of the brand's TV remotes sends its power key through the hub
        Hosts.await(() -> code("2101", "power").equals(AirConditionersTest.held(hosts, 51, "Command")));
        match.findViewById(R.id.btn_finish).performClick();
        Hosts.await(() -> match.isFinishing());

        list.pause().resume();   // back on the hub's list: the matched remote, switched on by the power key its row shows
        RecyclerView rows = remotes.findViewById(R.id.rcl_remote_control_list);
        View power = Hosts.await(() -> rows.getChildCount() > 0 ? rows.getChildAt(0).findViewById(R.id.img_control_power) : null);
        assertEquals("Screenco TVSC-40", LocalLoginTest.texts(rows.getChildAt(0), new ArrayList<>()).get(0));
        assertTrue(power.isShown());
        LocalLoginTest.tapWhereDrawn(power);
        Hosts.await(() -> code("2101", "power").equals(sent("Screenco TVSC-40")));

        rows.getChildAt(0).performClick();   // the remote's own screen, with the code library's keys
        TvActivity tv = LocalLoginTest.next(remotes, TvActivity.class);
        int[] tvKeys = {R.id.tv_power, R.id.img_mute, R.id.img_ch_add, R.id.img_ch_reduce, R.id.img_vol_add, R.id.img_vol_reduce, R.id.img_menu, R.id.img_ok, R.id.img_seven};
        String[] tvCodes = {"power", "mute", "ch+", "ch-", "vol+", "vol-", "menu", "ok", "7"};
        for (int i = 0; i < tvKeys.length; i++) {   // each key of the remote, tapped where the screen draws it (scrolled to)
            LocalLoginTest.tapWhereDrawn(tv.findViewById(tvKeys[i]));
            String key = tvCodes[i];
            Hosts.await(() -> code("2101", key).equals(sent("Screenco TVSC-40")));
        }

        // a TV of the gateway's Wi-Fi controller: its screen's keys go to the gateway by name
        WifiController controller = AirConditionersTest.openDevice(hosts, "Wi-Fi controller", WifiController.class);
        LocalLoginTest.tapItem(controller.findViewById(R.id.lv), "Bedroom TV");
        LocalLoginTest.next(controller, WifiTV.class).findViewById(R.id.btn_vol_up).performClick();
        Hosts.await(() -> "vol_up".equals(AirConditionersTest.held(hosts, 53, "Command")));
    }

    @Test
    public void theMatchOffersFinishOnlyForATriedRemoteAndANewDeviceIsConfigured() throws Exception {
        ActivityController<RemoteControlListActivity> list = AirConditionersTest.opened(hosts, "Wi-Fi infrared", RemoteControlListActivity.class);
        RemoteControlListActivity remotes = list.get();
        remotes.findViewById(R.id.add_more).performClick();
        TypeSelectionActivity types = LocalLoginTest.next(remotes, TypeSelectionActivity.class);
        BrandSelectionActivity brands = TuyaRemotesTest.tapRow(types, types.findViewById(R.id.rcl_type), "Set-top box", BrandSelectionActivity.class);
        RemoteControlMatchActivity match = TuyaRemotesTest.tapRow(brands, brands.findViewById(R.id.rcl_brand), "Boxmaker", RemoteControlMatchActivity.class);
        Hosts.await(() -> match.findViewById(R.id.img_btn_up_btn).isEnabled());
        assertFalse(match.findViewById(R.id.btn_finish).isShown());   // no remote tried yet: nothing to keep

        // the one-key match: the device learns the power key of the set-top box's own remote, pressed at it, and
        // the code library names that remote, which the hub then has
        ((android.support.v4.view.ViewPager) match.findViewById(R.id.view_pager)).setCurrentItem(1);
        Hosts.await(() -> true);
        // turned back to the list first, the device learns no more: a key pressed at it then is not matched
        ((android.support.v4.view.ViewPager) match.findViewById(R.id.view_pager)).setCurrentItem(0);
        Hosts.await(() -> true);
        GizWifiSDK.sharedInstance().pressRemoteKey(MAC, code("1101", "power"));
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Hosts.await(() -> true);
        }
        assertFalse(match.isFinishing() || hasDevice("Boxmaker boxBX-1"));
        ((android.support.v4.view.ViewPager) match.findViewById(R.id.view_pager)).setCurrentItem(1);
        Hosts.await(() -> true);
        GizWifiSDK.sharedInstance().pressRemoteKey(MAC, code("1101", "power"));
        Hosts.await(match::isFinishing);
        Hosts.await(() -> hasDevice("Boxmaker boxBX-1"));

        // an air conditioner's one-key match offers the remotes whose On sends what was learned, to try and keep
        remotes.findViewById(R.id.add_more).performClick();
        TypeSelectionActivity acTypes = LocalLoginTest.next(remotes, TypeSelectionActivity.class);
        BrandSelectionActivity acBrands = TuyaRemotesTest.tapRow(acTypes, acTypes.findViewById(R.id.rcl_type), "Air conditioner", BrandSelectionActivity.class);
        RemoteControlMatchActivity acMatch = TuyaRemotesTest.tapRow(acBrands, acBrands.findViewById(R.id.rcl_brand), "Coolair", RemoteControlMatchActivity.class);
        ((android.support.v4.view.ViewPager) acMatch.findViewById(R.id.view_pager)).setCurrentItem(1);
        Hosts.await(() -> true);
        GizWifiSDK.sharedInstance().pressRemoteKey(MAC, code("7101", "on"));
        RemoteControlAirCondMatchActivity toTry = Hosts.await(() -> Shadows.shadowOf(acMatch).peekNextStartedActivity() != null
                ? LocalLoginTest.next(acMatch, RemoteControlAirCondMatchActivity.class) : null);
        toTry.findViewById(R.id.tv_save).performClick();
        Hosts.await(() -> hasDevice("Coolair ACCA-9"));
        list.pause().resume();   // each row opens its own remote's screen; the air conditioner's keys send its codes
        RecyclerView rows = remotes.findViewById(R.id.rcl_remote_control_list);
        TuyaRemotesTest.tapRow(remotes, rows, "Boxmaker boxBX-1", SetTopBoxActivity.class);
        TuyaRemotesTest.tapRow(remotes, rows, "Coolair ACCA-9", AirCondActivity.class);
        // kept in the hub's room, each opens its screen from the room's row too, and its keys reach the gateway
        SetTopBoxActivity box = AirConditionersTest.openDevice(hosts, "Boxmaker boxBX-1", SetTopBoxActivity.class);
        box.findViewById(R.id.img_ch_add).performClick();
        Hosts.await(() -> code("1101", "ch+").equals(sent("Boxmaker boxBX-1")));
        AirCondActivity ac = AirConditionersTest.openDevice(hosts, "Coolair ACCA-9", AirCondActivity.class);
        // its keys are drawn from the start (power off); tapped where they are drawn, they send the state they set:
        // on, warmer (the screen shows the degrees once), cooler, the next fan speed and the next mode (their pictures)
        assertEquals(R.drawable.yk_power_switch_no, Shadows.shadowOf(((ImageView) ac.findViewById(R.id.img_power)).getDrawable()).getCreatedFromResId());
        LocalLoginTest.tapWhereDrawn(ac.findViewById(R.id.img_power));
        Hosts.await(() -> code("7101", "r_s0_u0_l0_26").equals(sent("Coolair ACCA-9")));
        LocalLoginTest.tapWhereDrawn(ac.findViewById(R.id.img_temp_up));
        Hosts.await(() -> code("7101", "r_s0_u0_l0_27").equals(sent("Coolair ACCA-9")));
        assertEquals("27℃", ((TextView) ac.findViewById(R.id.tv_temp)).getText().toString());
        LocalLoginTest.tapWhereDrawn(ac.findViewById(R.id.img_temp_down));
        Hosts.await(() -> code("7101", "r_s0_u0_l0_26").equals(sent("Coolair ACCA-9")));
        LocalLoginTest.tapWhereDrawn(ac.findViewById(R.id.img_air_volume_fillet));
        Hosts.await(() -> code("7101", "r_s1_u0_l0_26").equals(sent("Coolair ACCA-9")));
        assertEquals(R.drawable.yk_first_level, Shadows.shadowOf(((ImageView) ac.findViewById(R.id.img_air_volume)).getDrawable()).getCreatedFromResId());
        LocalLoginTest.tapWhereDrawn(ac.findViewById(R.id.img_mode_fillet));
        Hosts.await(() -> code("7101", "h_s1_u0_l0_26").equals(sent("Coolair ACCA-9")));
        assertEquals(R.drawable.yk_heating, Shadows.shadowOf(((ImageView) ac.findViewById(R.id.img_mode)).getDrawable()).getCreatedFromResId());

        // a second Wi-Fi infrared device in configuring mode, added to the room with the code library account of a
        // user whose name holds "&" and "+"
        RuntimeEnvironment.getApplication().getSharedPreferences("lastLoginInfo", 0).edit().putString("name", "Ann & Bo+1").commit();
        System.setProperty("standin.gizwitsDevice", "AA:BB:CC:00:00:52");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddWifiInfrared2Activity add = Robolectric.buildActivity(AddWifiInfrared2Activity.class, new Intent()
                .putExtra("roomid", 1).putExtra("devId", hosts.gateway.getHome().get("devId"))).setup().visible().get();
        add.findViewById(R.id.btn_next).performClick();
        WifiInfrared2ConfigNetActivity network = LocalLoginTest.next(add, WifiInfrared2ConfigNetActivity.class);
        ((EditText) network.findViewById(R.id.edit_wifi_password)).setText("secret");
        network.findViewById(R.id.btn_add).performClick();
        LocalLoginTest.next(network, WifiInfrared2ConfiguringActivity.class);
        Hosts.await(() -> {
            for (com.google.gson.JsonElement e : hosts.gateway.getHome().electrics(1)) {
                if ("AA:BB:CC:00:00:52".equals(e.getAsJsonObject().has("Mac") ? e.getAsJsonObject().get("Mac").getAsString() : null)) {
                    return "SLCIO-040F".equals(e.getAsJsonObject().get("ElectricType").getAsString())
                            && "ykAnn & Bo+1".equals(e.getAsJsonObject().get("UserName").getAsString());
                }
            }
            return false;
        });
    }
}
