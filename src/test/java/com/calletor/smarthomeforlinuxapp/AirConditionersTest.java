/*
 * Exercises the air-conditioner control screens reached from a room screen or from the home. Each
 * test uses a gateway whose device list comes from DEVICES. A test logs in and opens a device's
 * screen through opened or openDevice. It then taps keys and waits until held reads the expected
 * field back from the gateway's copy of that device. home() gives each run its own devId, so the
 * app's per-gateway cache does not carry devices from one test into another.
 */
package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.ElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Aircond2g;
import com.calletor.smarthomeforlinuxapp.eleactivity.DAIKIN_AC;
import com.calletor.smarthomeforlinuxapp.eleactivity.DaikinPPanelActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Genaircond;
import com.calletor.smarthomeforlinuxapp.eleactivity.AddVrvAircondActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.VrvActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.VrvControlActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.ZXT110;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.AirConditionControllerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.single_control.AirConditionSingleControlActivity;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Home;

/** Job 11: air conditioners (Daikin, VRV, the air-condition controller, learning ones) from the room screen. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionersTest {

    /**
     * Nine devices with ElectricID 8 to 16. All are in room 1 except 15, which is in room 2.
     * Device 15 is an AirConRemote whose ControlEid 14 points to the controller. Device 14 is the
     * only one with OnDesktop set, which the home test relies on. Device 12 reports modes 0 to 2
     * and wind speeds 0 to 1 as supported.
     */
    static final String DEVICES = "["
            + "{'ElectricID':11,'RoomID':1,'ElectricName':'Daikin unit','ElectricIcon':'aircond','ElectricType':'DAIKIN_AC','NodeId':21,'Order':1,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':12,'RoomID':1,'ElectricName':'VRV unit','ElectricIcon':'aircond','ElectricType':'VRVAircond','ControlType':'0','NodeId':22,'Order':2,'IsFailed':0,'Status':0,'authority':1,"
            + "'IsOpen':0,'Model':2,'Wind':0,'Temp':24,'SupportModel':{'0':'Support','1':'Support','2':'Support','3':'No','4':'No','5':'No','6':'No','7':'No','8':'No','9':'No','10':'No','11':'No','12':'No'},'SupportWind':{'0':'Support','1':'Support','2':'No','3':'No','4':'No','5':'No','6':'No','7':'No','8':'No','9':'No'}},"
            + "{'ElectricID':13,'RoomID':1,'ElectricName':'Learning air conditioner','ElectricIcon':'aircond','ElectricType':'Genaircond','ControlType':'1','NodeId':23,'ZWavePort':1,'Order':3,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':14,'RoomID':1,'ElectricName':'Air controller','ElectricIcon':'aircond','ElectricType':'AirCon','NodeId':24,'Order':4,'IsFailed':0,'Status':0,'authority':1,'OnDesktop':1},"
            + "{'ElectricID':15,'RoomID':2,'ElectricName':'Bedroom unit','ElectricIcon':'aircond','ElectricType':'AirConRemote','ControlEid':14,'NodeId':0,'Order':3,'IsFailed':0,'Status':0,'authority':1,"
            + "'MasterDeviceId':'M1','InAddr':'1','OutAddr':'1','FamilyId':'F1'},"
            + "{'ElectricID':16,'RoomID':1,'ElectricName':'VRV gateway','ElectricIcon':'aircond','ElectricType':'JTB300505','NodeId':25,'Order':5,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':8,'RoomID':1,'ElectricName':'Daikin panel','ElectricIcon':'aircond','ElectricType':'daikinPPanel','NodeId':26,'Order':6,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':9,'RoomID':1,'ElectricName':'Two-gang unit','ElectricIcon':'aircond','ElectricType':'aircond2g','NodeId':27,'Order':7,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':10,'RoomID':1,'ElectricName':'ZXT unit','ElectricIcon':'aircond','ElectricType':'ZXT110','NodeId':28,'Order':8,'IsFailed':0,'Status':0,'authority':1}"
            + "]";

    /**
     * Static, so it keeps counting across every test in the same JVM.
     */
    private static int gateways;

    /**
     * A home of the seed's rooms holding these devices (a JSON list), on a gateway of its own: the app keeps what
     * it read of a gateway (its cache) under the gateway's devId for the whole run.
     */
    static Home home(String electrics) {
        // For example, the first call gives the devId "SA18" + "00000001", that is "SA1800000001",
        // because %08d pads to eight digits.
        return new Home("{'devId':'SA18" + String.format("%08d", ++gateways) + "','electrics':" + electrics + "}");
    }

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        // Each test's gateway holds DEVICES under a fresh devId.
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), AirConditionersTest.home(DEVICES));
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /**
     * Logs in and opens the room screen of the gateway's room 1 (as the home's room page does: the room and
     * the gateway's room list), then taps the device of that name: the screen that opens.
     */
    static <T extends Activity> T openDevice(Hosts hosts, String device, Class<T> screen) throws Exception {
        return opened(hosts, device, screen).get();
    }

    /** As openDevice, giving the screen's controller (to leave it and come back). */
    static <T extends Activity> ActivityController<T> opened(Hosts hosts, String device, Class<T> screen) throws Exception {
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
        // Logs in locally as admin/admin before any device screen opens.
        LocalLoginTest.logInLocally("admin", "admin");
        // Builds room 1 with the gateway's devId, so the room screen lists that gateway's devices.
        Room room = new Room();
        room.setID(1);
        room.setName("Living room");
        room.setDevId(hosts.gateway.getHome().get("devId"));
        // The gateway's room list is passed as a JSON string extra.
        Intent toRoom = new Intent(RuntimeEnvironment.getApplication(), ElectricActivity.class)
                .putExtra("room", room).putExtra("roomArray", hosts.gateway.getHome().rooms().toString());
        final ElectricActivity roomScreen = Robolectric.buildActivity(ElectricActivity.class, toRoom).setup().visible().get();
        // Taps the grid item whose text matches the device name.
        LocalLoginTest.tapItem(roomScreen.findViewById(R.id.gv_electric), device);
        // Robolectric only records the start, so the screen is built from this intent after its
        // class is checked.
        Intent next = Shadows.shadowOf(roomScreen).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().visible();
    }

    /** A field of the gateway's device of this id, as the gateway stand-in now holds it. */
    static String held(Hosts hosts, int electricId, String field) {
        // Returns null when no device has this id or the device lacks the field. Values are read
        // as strings, so a Status of 255 comes back as "255".
        for (com.google.gson.JsonElement e : hosts.gateway.getHome().electrics(-1)) {
            if (e.getAsJsonObject().get("ElectricID").getAsInt() == electricId && e.getAsJsonObject().has(field)) {
                return e.getAsJsonObject().get(field).getAsString();
            }
        }
        return null;
    }

    /** Taps a key of the screen once it is shown with a size. */
    static void tap(Activity screen, int key) {
        View view = screen.findViewById(key);
        // A key that is hidden or has no size fails the test instead of being clicked unseen.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * A taller screen, so the keys tap() needs are laid out with a size.
     */
    @Test
    @Config(qualifiers = "h800dp")   // a phone on which the room's eight units fit
    public void theDaikinUnitsAreSwitchedOnAndWarmedFromTheRoomScreen() throws Exception {
        DAIKIN_AC daikin = openDevice(hosts, "Daikin unit", DAIKIN_AC.class);
        // Waits for the Temp of 25 that opening the screen sends.
        Hosts.await(() -> "25".equals(held(hosts, 11, "Temp")));   // the screen resets the unit as it opens

        tap(daikin, R.id.img_tem_add);   // a warmer setting while it is off: nothing is sent
        tap(daikin, R.id.img_power);
        Hosts.await(() -> "255".equals(held(hosts, 11, "Status")));
        // The warmer tap made while the unit was off sent no Command.
        assertNull(held(hosts, 11, "Command"));
        tap(daikin, R.id.img_tem_add);
        // Step 2 is sent only now that the unit is on, and the screen shows 26.
        Hosts.await(() -> "2".equals(held(hosts, 11, "Step")));
        assertEquals("26", ((TextView) daikin.findViewById(R.id.text_tem)).getText().toString());

        DaikinPPanelActivity panel = openDevice(hosts, "Daikin panel", DaikinPPanelActivity.class);
        Hosts.await(() -> true);
        tap(panel, R.id.img_power);
        Hosts.await(() -> "255".equals(held(hosts, 8, "Status")));
        tap(panel, R.id.btn_model);   // heating, whose temperature the keys set
        tap(panel, R.id.img_tem_decrease);
        // Temp becomes 24 after one decrease in heating mode.
        Hosts.await(() -> "24".equals(held(hosts, 8, "Temp")));

        Aircond2g twoGang = openDevice(hosts, "Two-gang unit", Aircond2g.class);
        tap(twoGang, R.id.img_power);
        Hosts.await(() -> "255".equals(held(hosts, 9, "Status")));
        tap(twoGang, R.id.img_tem_add);
        // One tap on the add key leaves this unit at 17.
        Hosts.await(() -> "17".equals(held(hosts, 9, "Temp")));

        ZXT110 zxt = openDevice(hosts, "ZXT unit", ZXT110.class);
        tap(zxt, R.id.img_power);
        Hosts.await(() -> "255".equals(held(hosts, 10, "Status")));
        tap(zxt, R.id.img_tem_add);
        // One tap on the add key leaves this unit at 18.
        Hosts.await(() -> "18".equals(held(hosts, 10, "Temp")));
    }

    @Test
    public void theVrvUnitAndALearningAirConditionerAnswerTheirKeys() throws Exception {
        // Only key 0 of device 13 is learned, which the close-key check at the end depends on.
        hosts.gateway.getHome().setJson("irKeys", new com.google.gson.JsonParser().parse("[{'ElectricID':13,'BtnIndex':0,'Channel':1}]"));
        VrvControlActivity vrv = openDevice(hosts, "VRV unit", VrvControlActivity.class);
        LocalLoginTest.tapWhereDrawn(vrv.findViewById(R.id.imv_onoff));   // below the dial
        Hosts.await(() -> "1".equals(held(hosts, 12, "IsOpen")));
        LocalLoginTest.tapWhereDrawn(vrv.findViewById(R.id.ll1));   // from cooling to heating: the unit also reports mode 0, which has no name
        HomeRoomsDevicesTest.find(HomeRoomsDevicesTest.dialog(), "制热模式").performClick();
        // Waits for any change from 2, then asserts 1, so another reported mode fails the assert
        // instead of timing out.
        Hosts.await(() -> !"2".equals(held(hosts, 12, "Model")));
        assertEquals("1", held(hosts, 12, "Model"));

        // a unit added at an address of the VRV gateway offers the modes and wind speeds that it reports
        ActivityController<VrvActivity> units = opened(hosts, "VRV gateway", VrvActivity.class);
        // The unit list of device 16, the VRV gateway.
        ListView unitList = units.get().findViewById(R.id.lsv_vrv);
        // Taps the add row found by its string resource.
        LocalLoginTest.tapItem(unitList, units.get().getString(R.string.vrv_add));
        AddVrvAircondActivity address = LocalLoginTest.next(units.get(), AddVrvAircondActivity.class);
        ((EditText) address.findViewById(R.id.et_add_vrvaircond)).setText("5");
        LocalLoginTest.tapWhereDrawn(address.findViewById(R.id.btn_save));   // the title bar's Save, by its word
        Hosts.await(address::isFinishing);
        // Pausing and resuming the gateway screen makes the list show the added unit, listed by
        // its type name.
        units.pause().resume();
        LocalLoginTest.tapItem(unitList, "VRVAircond");
        VrvControlActivity added = LocalLoginTest.next(units.get(), VrvControlActivity.class);
        Hosts.await(() -> true);
        LocalLoginTest.tapWhereDrawn(added.findViewById(R.id.ll1));
        HomeRoomsDevicesTest.find(HomeRoomsDevicesTest.dialog(), "制热模式").performClick();
        // The added unit is held under ElectricID 17, and heating stores Model 1.
        Hosts.await(() -> "1".equals(held(hosts, 17, "Model")));
        LocalLoginTest.tapWhereDrawn(added.findViewById(R.id.ll3));
        HomeRoomsDevicesTest.find(HomeRoomsDevicesTest.dialog(), "高速").performClick();
        // The wind choice tapped here stores Wind 3 on unit 17.
        Hosts.await(() -> "3".equals(held(hosts, 17, "Wind")));

        Genaircond learning = openDevice(hosts, "Learning air conditioner", Genaircond.class);
        learning.findViewById(R.id.aircond_open).performClick();
        // Pressing the learned open key records LastKey 0.
        Hosts.await(() -> "0".equals(held(hosts, 13, "LastKey")));
        learning.findViewById(R.id.aircond_close).performClick();   // the off key was never learned
        Hosts.await(() -> "This key is not learned".equals(ShadowToast.getTextOfLatestToast()));
        // The unlearned close key sends nothing, so LastKey stays 0.
        assertEquals("0", held(hosts, 13, "LastKey"));
    }

    @Test
    public void theControllersUnitIsSwitchedOnAndHeatedFromTheHome() throws Exception {
        MainActivity home = LocalLoginTest.logInToTheHome();
        // The controller can be tapped from the home's grid because it is on the desktop.
        LocalLoginTest.tapItem(home.findViewById(R.id.gv), "Air controller");
        AirConditionControllerActivity units = LocalLoginTest.next(home, AirConditionControllerActivity.class);
        // Device 15 is listed under controller 14 through its ControlEid, though its room is 2.
        AirConditionSingleControlActivity unit = TuyaRemotesTest.tapRow(units,
                units.findViewById(R.id.recycler_view_air_condition_controller_list), "Bedroom unit", AirConditionSingleControlActivity.class);
        Hosts.await(() -> true);

        unit.findViewById(R.id.image_air_status).performClick();

        // Switching on stores status 1 for device 15.
        Hosts.await(() -> "1".equals(held(hosts, 15, "status")));
        LocalLoginTest.tapWhereDrawn(unit.findViewById(R.id.layout_air_mode_heat));   // on, its modes below scroll in
        // Heat mode stores airMode 8.
        Hosts.await(() -> "8".equals(held(hosts, 15, "airMode")));
    }
}
