/*
 * Tests infrared remote screens against a gateway seeded with a single infrared hub, HUB, with
 * fresh hosts started before each test and closed after it. The tests click through the type,
 * brand, match and test screens. tapRow finds list rows by their text, and pressUntilNext keeps
 * pressing a remote's key at the hub until the screen moves on. The checks read what
 * hosts.cloud.tuya recorded for HUB: the last tested key, and each remote with its sent keys.
 * Other checks read which devices the gateway's home keeps per room.
 */
package com.calletor.smarthomeforlinuxapp;

import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.next;
import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DeviceAddNetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DeviceResetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DiySupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.GetWifiInfoActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.IntelligentMatchStep1Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.IntelligentMatchStep2Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.RemoteListActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SelectBrandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaDiyAirConditionerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote.TuyaTvActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestDiyCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestFanCommandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test.TestTvCommandActivity;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteIndexBean;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


/** Job 14: Tuya infrared remotes: the hub's list, adding a TV remote by its brand, testing it, controlling it. */
@RunWith(RobolectricTestRunner.class)
public class TuyaRemotesTest {

    /**
     * HUB is the hub's UserName in DEVICES, and it is also the key under which hosts.cloud.tuya
     * records tested keys, sent keys and remotes.
     */
    static final String HUB = "ir-hub-1";
    /**
     * One hub of type SLCIO in room 1, shown on the desktop; AirConditionersTest.home turns this
     * list into the gateway's home.
     */
    static final String DEVICES = "["
            + "{'ElectricID':41,'RoomID':1,'ElectricName':'Infrared hub','ElectricIcon':'wifi_controller','ElectricType':'SLCIO','ZWaveType':'4','UserName':'" + HUB + "','NodeId':0,'Order':1,'IsFailed':0,'Status':0,'authority':1,'OnDesktop':1}"
            + "]";

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), AirConditionersTest.home(DEVICES));
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** Taps the row of the list that shows this text and builds the screen that opens. */
    static <T extends Activity> T tapRow(Activity on, RecyclerView list, String text, Class<T> screen) throws Exception {
        // Only rows currently laid out as children of the list are searched. Returning null makes
        // Hosts.await try again, so the row may appear after the list loads. LocalLoginTest.texts
        // gathers every text shown in a row, so any text of the row can match.
        View row = Hosts.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (LocalLoginTest.texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        row.performClick();
        // next builds the activity that the click started, checked against the given class.
        return next(on, screen);
    }

    @Test
    public void aTvRemoteIsAddedByItsBrandTestedAndThenControlled() throws Exception {
        MainActivity home = LocalLoginTest.logInToTheHome();
        LocalLoginTest.tapItem(home.findViewById(R.id.gv), "Infrared hub");
        // The controller is kept, not just the activity, so the list can be paused and resumed
        // once the new remote is added.
        ActivityController<RemoteListActivity> list = opened(home, RemoteListActivity.class);
        RemoteListActivity remotes = list.get();

        remotes.findViewById(R.id.tv_add_remote).performClick();
        SupportDeviceTypeActivity types = next(remotes, SupportDeviceTypeActivity.class);
        SelectBrandActivity brands = tapRow(types, types.findViewById(R.id.rcl_device_type_list), "TV", SelectBrandActivity.class);
        TestTvCommandActivity test = tapRow(brands, brands.findViewById(R.id.rcl_brand), "Screenco", TestTvCommandActivity.class);
        Hosts.await(() -> test.findViewById(R.id.btn_home_page).isEnabled());   // the first remote's keys came
        // The index view's first text names the remote being tested; 2101 is the first remote the
        // brand offers.
        assertEquals("2101", LocalLoginTest.texts(test.findViewById(R.id.tv_remote_index), new ArrayList<>()).get(0));
        test.findViewById(R.id.btn_power).performClick();
        Hosts.await(() -> hosts.cloud.tuya.tested(HUB) != null);
        // raw_key 1 is the key the power button sent for the test.
        assertEquals(1, hosts.cloud.tuya.tested(HUB).get("raw_key").getAsInt());
        test.findViewById(R.id.btn_can_use).performClick();
        Hosts.await(() -> test.isFinishing());

        // Cycling the list's lifecycle runs its resume path again before the new remote's row is
        // looked up.
        list.pause().resume();   // back on the hub's list
        // The row's name is the brand, a fixed text and the remote index 2101, joined without
        // spaces.
        TuyaTvActivity tv = tapRow(remotes, remotes.findViewById(R.id.rcl_remote_list), "Screenco电视遥控器2101", TuyaTvActivity.class);
        Hosts.await(() -> tv.findViewById(R.id.btn_home_page).isEnabled());
        tv.findViewById(R.id.btn_power).performClick();

        // Waits until the hub has exactly one remote and that remote has at least one sent key,
        // then yields that remote's record.
        JsonObject added = Hosts.await(() -> {
            JsonObject all = hosts.cloud.tuya.remotes(HUB);
            return all.size() == 1 && all.entrySet().iterator().next().getValue().getAsJsonObject().getAsJsonArray("sent").size() > 0
                    ? all.entrySet().iterator().next().getValue().getAsJsonObject() : null;
        });
        assertEquals("2101", added.get("remote_index").getAsString());
        assertEquals(1, added.getAsJsonArray("sent").get(0).getAsJsonObject().get("raw_key").getAsInt());

        // kept in the hub's room: its row there opens the same Tuya screen, whose keys go to the Tuya cloud
        TuyaTvActivity kept = AirConditionersTest.openDevice(hosts, "Screenco电视遥控器2101", TuyaTvActivity.class);
        Hosts.await(() -> kept.findViewById(R.id.btn_home_page).isEnabled());
        kept.findViewById(R.id.btn_power).performClick();
        // A second sent key on the same single remote shows that the room's screen sends to the
        // remote added above, not to a new one.
        Hosts.await(() -> hosts.cloud.tuya.remotes(HUB).entrySet().iterator().next().getValue().getAsJsonObject().getAsJsonArray("sent").size() == 2);

        // a fan's test screen: its power key, tapped as the screen opens (before the fan's keys have come), is tested
        remotes.findViewById(R.id.tv_add_remote).performClick();
        SupportDeviceTypeActivity fanTypes = next(remotes, SupportDeviceTypeActivity.class);
        SelectBrandActivity fanBrands = tapRow(fanTypes, fanTypes.findViewById(R.id.rcl_device_type_list), "Fan", SelectBrandActivity.class);
        TestFanCommandActivity fan = tapRow(fanBrands, fanBrands.findViewById(R.id.rcl_brand), "Breezer", TestFanCommandActivity.class);
        fan.findViewById(R.id.image_power).performClick();
        // tested(HUB) still holds the TV's test, so waiting for non-null alone would pass at once;
        // waiting for category_id "8" picks out the fan's test.
        Hosts.await(() -> hosts.cloud.tuya.tested(HUB) != null && "8".equals(hosts.cloud.tuya.tested(HUB).get("category_id").getAsString()));
        assertEquals(1, hosts.cloud.tuya.tested(HUB).get("raw_key").getAsInt());
    }

    @Test
    public void aHubIsPairedOnceItsWifiIsNamed() throws Exception {
        System.setProperty("standin.tuyaDevice", "tuya-hub-2");   // the run's hub, in pairing mode
        try {
            FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
            LocalLoginTest.logInLocally("admin", "admin");
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // as the add-device list opens it for the hub type
            GetWifiInfoActivity wifi = Robolectric.buildActivity(GetWifiInfoActivity.class, new Intent().putExtra("roomid", 2)
                    .putExtra("devId", hosts.gateway.getHome().get("devId")).putExtra("eleType", "SLCIO")).setup().visible().get();
            Hosts.await(() -> true);
            wifi.findViewById(R.id.btn_next).performClick();   // no Wi-Fi named yet
            assertEquals(wifi.getString(R.string.tuya_wifi_tip_3), ShadowToast.getTextOfLatestToast());
            // No screen may start while the Wi-Fi name is empty; the toast alone answers the
            // click.
            assertEquals(null, Shadows.shadowOf(wifi).getNextStartedActivity());

            ((EditText) wifi.findViewById(R.id.edit_wifi_name)).setText("Home Wi-Fi");
            ((EditText) wifi.findViewById(R.id.edit_wifi_password)).setText("secret");
            Hosts.await(() -> true);
            wifi.findViewById(R.id.btn_next).performClick();
            DeviceResetActivity reset = next(wifi, DeviceResetActivity.class);
            reset.findViewById(R.id.btn_next).performClick();
            // Reaching the add-net screen is all that is checked here; the pairing is checked on
            // the gateway below.
            next(reset, DeviceAddNetActivity.class);

            // The first SLCIO device in room 2 decides the result: it passes only if its UserName
            // is the run's hub id, and false keeps the wait going.
            Hosts.await(() -> {
                for (com.google.gson.JsonElement e : hosts.gateway.getHome().electrics(2)) {
                    if ("SLCIO".equals(e.getAsJsonObject().get("ElectricType").getAsString())) {
                        return "tuya-hub-2".equals(e.getAsJsonObject().get("UserName").getAsString());
                    }
                }
                return false;
            });
        } finally {
            // Cleared in finally so a failed assertion cannot leave the hub id set for later
            // tests.
            System.clearProperty("standin.tuyaDevice");
        }
    }

    /** Points the user's remote at the hub and presses one of its keys until the screen moves on (or 40 s pass). */
    static Intent pressUntilNext(Hosts hosts, Activity screen, String remote) throws Exception {
        // The key is pressed every 200 ms for up to 40 s. If no screen has started by then, null
        // is returned and the caller's first use of it fails.
        long end = System.currentTimeMillis() + 40000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Hosts.await(() -> true);
            hosts.cloud.tuya.pressRemoteKey(HUB, remote, 1);   // it learns only while the hub listens
            // Robolectric's getNextStartedActivity removes the intent it returns, so each pass
            // sees only newly started screens.
            next = Shadows.shadowOf(screen).getNextStartedActivity();
            Thread.sleep(200);
        }
        return next;
    }

    @Test
    public void aRemoteIsFoundByThreeOfItsKeysAndAnotherIsLearnedKeyByKey() throws Exception {
        RemoteListActivity remotes = AirConditionersTest.openDevice(hosts, "Infrared hub", RemoteListActivity.class);   // the hub's row in its room
        remotes.findViewById(R.id.tv_add_remote).performClick();
        SupportDeviceTypeActivity types = next(remotes, SupportDeviceTypeActivity.class);
        DiySupportDeviceTypeActivity learnable = tapRow(types, types.findViewById(R.id.rcl_device_type_list), "DIY", DiySupportDeviceTypeActivity.class);

        IntelligentMatchStep1Activity step1 = tapRow(learnable, learnable.findViewById(R.id.rcl_diy_device_type_list), "TV", IntelligentMatchStep1Activity.class);
        step1.findViewById(R.id.btn_next).performClick();
        IntelligentMatchStep2Activity step2 = next(step1, IntelligentMatchStep2Activity.class);
        // Remote "2201" is pressed until the second match step starts the test screen with the
        // remotes it found.
        Intent test = pressUntilNext(hosts, step2, "2201");
        assertEquals(TestTvCommandActivity.class.getName(), test.getComponent().getClassName());
        ArrayList<RemoteIndexBean> found = test.getParcelableArrayListExtra("remoteIndex");
        assertEquals("2201", found.get(0).getRemoteIndex());

        // The DIY list screen is still open beneath, so its "其他" row is tapped on it directly.
        TestDiyCommandActivity diy = tapRow(learnable, learnable.findViewById(R.id.rcl_diy_device_type_list), "其他", TestDiyCommandActivity.class);
        RecyclerView keys = diy.findViewById(R.id.recycler_view_diy);
        Hosts.await(() -> keys.getChildCount() > 0);
        diy.findViewById(R.id.layout_save).performClick();   // no key yet: nothing to save
        assertEquals(diy.getString(R.string.tuya_add_button), ShadowToast.getTextOfLatestToast());
        // The first key row's add button opens the learning dialog, which is kept to tell it apart
        // from the dialog that replaces it.
        keys.getChildAt(0).findViewById(R.id.tv_add).performClick();
        Dialog learning = ShadowDialog.getLatestDialog();
        // The lamp key is pressed every 200 ms for up to 15 s until a newer dialog, the key-naming
        // one, replaces the learning dialog.
        long end = System.currentTimeMillis() + 15000;
        while (ShadowDialog.getLatestDialog() == learning && System.currentTimeMillis() < end) {
            Hosts.await(() -> true);
            hosts.cloud.tuya.pressRemoteKey(HUB, "lamp", 1);
            Thread.sleep(200);
        }
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_key_name)).setText("Lamp");
        name.findViewById(R.id.btn_sure).performClick();
        diy.findViewById(R.id.layout_save).performClick();   // before the first key's upload has answered: not yet added
        assertEquals(diy.getString(R.string.wifi_infrared_2_add_fail), ShadowToast.getTextOfLatestToast());
        // One remote recorded for the hub means the first key's upload was answered; only after
        // that may save add the device.
        Hosts.await(() -> hosts.cloud.tuya.remotes(HUB).size() == 1);
        Hosts.await(() -> true);
        diy.findViewById(R.id.layout_save).performClick();
        // The first wifiDIY device in room 1 must carry a PID that is one of the hub's remote
        // keys, which ties the gateway's device to the uploaded remote.
        Hosts.await(() -> {
            for (com.google.gson.JsonElement e : hosts.gateway.getHome().electrics(1)) {
                if ("wifiDIY".equals(e.getAsJsonObject().get("ElectricType").getAsString())) {
                    return hosts.cloud.tuya.remotes(HUB).has(e.getAsJsonObject().get("PID").getAsString());
                }
            }
            return false;
        });
    }

    /** A learned air conditioner whose Off key was never learned: its power key switches on, then off without sending;
     * while on, its wind key goes to the next learned wind although the learned winds are not in order. */
    @Test
    public void aLearnedAirConditionerWithOnlyItsOnKeyTurnsOnAndOff() throws Exception {
        // The learned codes hold one On code named power and three wind codes in the order w1, w0,
        // w1. There is no Off code, and the winds are out of order, which the wind check below
        // relies on.
        hosts.cloud.tuya.answer("/v1.0/infrareds/" + HUB + "/learning-codes",
                "{'category_id':'5','codes':[{'name':'sola_air_conditioner_open','key_name':'power','code':'c-on'},"
                + "{'name':'m0_w1_25','code':'c-w1-25'},{'name':'m0_w0_25','code':'c-w0-25'},{'name':'m0_w1_26','code':'c-w1-26'}]}", 1);
        // PID "rc1" is the key under which remotes(HUB) records what this screen sends, read at
        // the end.
        com.calletor.smarthomeforlinuxapp.model.Electric unit = new com.calletor.smarthomeforlinuxapp.model.Electric();
        unit.setElectricName("Study air conditioner");
        unit.setUserName(HUB);
        unit.setPID("rc1");
        TuyaDiyAirConditionerActivity ac = Robolectric.buildActivity(TuyaDiyAirConditionerActivity.class,
                new Intent().putExtra("clickItem", unit)).setup().visible().get();
        android.widget.ImageView status = ac.findViewById(R.id.image_air_conditioner_status);
        // The unit counts as on when the status image was created from the open picture.
        java.util.concurrent.Callable<Boolean> on = () -> status.getDrawable() != null
                && Shadows.shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_air_conditioner_open;
        // Power is tapped only while the unit is off, so the loop never taps it again after it
        // turns on, which would switch it back off.
        Hosts.await(() -> {   // taps before the learned codes arrive do nothing
            if (!on.call()) {
                ac.findViewById(R.id.image_power).performClick();
            }
            return on.call();
        });
        Hosts.await(() -> true);
        ac.findViewById(R.id.image_wind).performClick();
        // Two sends are expected: c-on from power, then c-w0-25 from the wind key.
        com.google.gson.JsonArray sent = Hosts.await(() -> {
            com.google.gson.JsonArray s = hosts.cloud.tuya.remotes(HUB).getAsJsonObject("rc1").getAsJsonArray("sent");
            return s.size() == 2 ? s : null;
        });
        assertTrue(sent.toString(), sent.toString().contains("c-w0-25"));   // sent apart, the two may come in either order
        ac.findViewById(R.id.image_power).performClick();
        // The close picture shows at once on the power tap, with no await, because nothing has to
        // come back first.
        assertEquals(R.drawable.ic_air_conditioner_close, Shadows.shadowOf(status.getDrawable()).getCreatedFromResId());
        // The count stays at 2 because switching off sent nothing: no Off code was learned.
        Hosts.await(() -> hosts.cloud.tuya.remotes(HUB).getAsJsonObject("rc1").getAsJsonArray("sent").size() == 2);
    }
}
