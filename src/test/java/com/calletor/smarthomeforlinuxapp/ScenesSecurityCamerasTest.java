package com.calletor.smarthomeforlinuxapp;

import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.logInLocally;
import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.CameraAssEleActivity;
import com.calletor.smarthomeforlinuxapp.activity.CameraControlActivity;
import com.calletor.smarthomeforlinuxapp.activity.CameraFragment;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.Reomter315Activity;
import com.calletor.smarthomeforlinuxapp.activity.ScanLoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.SceneFragment;
import com.calletor.smarthomeforlinuxapp.dialog.SecurityAssociationAct;
import com.calletor.smarthomeforlinuxapp.eleactivity.Dimmer;
import com.calletor.smarthomeforlinuxapp.eleactivity.Zwave315;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.AddSceneActivity;
import com.calletor.smarthomeforlinuxapp.security.AddSecurityActivity;
import com.calletor.smarthomeforlinuxapp.security.HouseStructureActivity;
import com.calletor.smarthomeforlinuxapp.security.SecurityBindRoomActivity;
import com.calletor.smarthomeforlinuxapp.security.SecuritySetActivity;
import com.calletor.smarthomeforlinuxapp.security.ChooseSecurityAssEleActivity;
import com.calletor.smarthomeforlinuxapp.security.SecurityFragment2;
import com.calletor.smarthomeforlinuxapp.security.SenceSelectorAct;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.ChooseSceneAssEleActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.ChooseSceneAssMusicActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.ChooseSceneTypeActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleInfoActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleONOFFActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssVRVActivity;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.activity.DeviceUpdateActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.contact.ControlMainFragment;
import com.landalia.contact.DefenceAreaFragment;
import com.landalia.data.Contact;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Home;
import standin.IpCameraStandIn;

/**
 * Jobs 20-24: scenes (list, run, edit, delete), security modes (arm, add, edit, 315 and Z-Wave; after a cloud
 * login, the security settings' alarm, bound to a room of a community), cameras and
 * the camera module's alarm panel, each from a local login to a seeded gateway and the app's own taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesSecurityCamerasTest {

    /**
     * The default home on a newer gateway (6.2.0: the V3/V4 scene and security commands), with a disabled
     * scene, a motion sensor, a 315 host and music; each run's gateway has its own devId, as the app keeps
     * what it read of a gateway (its cache) under the gateway's devId.
     */
    static String seed() {
        JsonObject home = new JsonParser().parse(Home.SEED).getAsJsonObject();
        home.addProperty("version", "6.2.0");
        home.addProperty("devId", String.format("SA%010d", System.nanoTime() % 10000000000L));
        home.getAsJsonArray("scenes").add(new JsonParser().parse(
                "{'ID':3,'Name':'Holiday','ExecTime':'now','Sort':3,'Status':0,'Icon':'scene_home','IsRepeat':0,'Lastest':0,"
                        + "'authority':1,'do':['setOn?nid=7']}"));
        // Welcome home also sets the Dimmer, a step of one device that its editor lists
        home.getAsJsonArray("scenes").get(1).getAsJsonObject().add("ele", new JsonParser().parse("[{'iface':'setLightness','nid':4,'value':50}]"));
        JsonArray devices = home.getAsJsonArray("electrics");
        devices.add(new JsonParser().parse("{'ElectricID':8,'RoomID':2,'ElectricName':'Motion sensor','ElectricIcon':'ZWinfraredSensors',"
                + "'ElectricType':'ZWinfraredSensors','NodeId':9,'ZWavePort':0,'Order':3,'IsFailed':0,'Status':0,'authority':1,'Security':1}"));
        devices.add(new JsonParser().parse("{'ElectricID':9,'RoomID':1,'ElectricName':'Remote host','ElectricIcon':'zwave315',"
                + "'ElectricType':'zwave315','NodeId':10,'ZWavePort':0,'Order':6,'IsFailed':0,'Status':0,'authority':1,"
                + "'TemplateCategory':6,'Tip':0,'Index':1,'RelaName':'','RelaID':0,'RelaType':0}"));
        home.add("music", new JsonParser().parse("[{'ID':1,'Name':'Morning','FileName':'morning.mp3','Artist':'Band',"
                + "'FileSize':{'SizeStr':'3 MB'},'TotalTime':{'TotalSeconds':180,'Minutes':3,'Seconds':0}}]"));
        return home.toString();
    }

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home(seed()));
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());   // the introduction was seen on an earlier run
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Logs in and shows the home on the given page (0 desktop ... 3 security) by tapping its tab. */
    private static FragmentActivity home(int tab) throws Exception {
        FragmentActivity home = Robolectric.buildActivity(MainActivity.class, logInLocally("admin", "admin")).setup().visible().get();
        int[] tabs = {R.id.rb_main_desktop, R.id.rb_main_scene, R.id.rb_main_camera, R.id.rb_main_security};
        home.findViewById(tabs[tab]).performClick();
        return home;
    }

    /** The fragment of the given class among the activity's fragments and their children. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /**
     * Taps what shows the text, as a user does: the clickable view that holds it, or the row of a list
     * (a list's rows are made by its adapter, as the list does when it lays them out). False when nothing shows it.
     */
    static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners() || v.isClickable()) {
                    return v.performClick();
                }
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
            }
            return false;
        }
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                View row = shown != null && i >= list.getFirstVisiblePosition() ? shown : adapter.getView(i, null, list);
                View hit = find(row, text);
                if (hit != null) {
                    for (View v = hit; v != null && v != list; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                        if (v.hasOnClickListeners() || (v.isClickable() && v != row)) {
                            return v.performClick();
                        }
                    }
                    return list.performItemClick(row, i, adapter.getItemId(i));
                }
            }
            return false;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The texts of every TextView under the view, shown or not (rows made off the screen are not shown). */
    private static List<String> allTexts(View view) {
        List<String> into = new ArrayList<>();
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                into.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return into;
    }

    /** Presses long on what shows the text (the view that takes long presses). */
    static void longPress(View root, String text) {
        for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
        }
        throw new AssertionError("nothing to press long on " + text);
    }

    /** Taps the text in the latest dialog. */
    static void tapInDialog(String text) throws Exception {
        Dialog dialog = Hosts.await(ShadowDialog::getLatestDialog);
        assertTrue("no " + text + " in " + dialog + ": " + allTexts(dialog.getWindow().getDecorView()),
                tap(dialog.getWindow().getDecorView(), text));
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> screens = new java.util.HashMap<>();

    /** Opens the screen that the activity started last, as Android does. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** The user leaves the screen (back): it pauses, stops and goes. */
    static void leave(Activity screen) {
        screens.remove(screen).pause().stop().destroy();
    }

    /** Hands what the finished screen set as its result to the screen that started it. */
    static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished + " did not close", finished.isFinishing());
        Intent started = finished.getIntent();
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /** The device of the gateway's home with that name. */
    private JsonObject device(String name) {
        for (JsonElement e : hosts.gateway.getHome().electrics(-1)) {
            if (e.getAsJsonObject().get("ElectricName").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> sceneNames() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : hosts.gateway.getHome().scenes()) {
            names.add(e.getAsJsonObject().get("Name").getAsString());
        }
        return names;
    }

    // ------------------------------------------------------------------------------------ job 20

    @Test
    public void runningASceneFromTheScenePageRunsItAtTheGateway() throws Exception {
        FragmentActivity home = home(1);
        final View page = fragment(home, SceneFragment.class).getView();
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Welcome home"));

        assertTrue(tap(page, "Welcome home"));

        Hosts.await(() -> device("Curtain").get("Status").getAsInt() == 99);
        assertEquals(255, device("Ceiling light").get("Status").getAsInt());

        // a disabled scene does not run
        assertTrue(tap(page, "Holiday"));
        Thread.sleep(500);
        Hosts.await(() -> true);
        assertEquals(0, device("Socket").get("Status").getAsInt());
        assertEquals(0, hosts.gateway.getHome().item("scenes", "ID", "3").get("Lastest").getAsInt());
    }

    // ------------------------------------------------------------------------------------ job 22

    /** The row of a list or grid that shows the text. */
    static View rowOf(View page, String text) {
        View v = find(page, text);
        while (v != null && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The window that opened last over the activity (a popup menu). */
    static View latestWindow(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /** A tap on a view that follows the touch itself (a switch drawn by the app). */
    static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A new security mode of the given name, from the security page's add menu, triggered by the Bedroom's motion sensor. */
    private static AddSecurityActivity newModeTriggeredByTheBedroomSensor(FragmentActivity home, String name) throws Exception {
        home.findViewById(R.id.zwsecurity_add).performClick();
        assertTrue(tap(latestWindow(home), home.getString(R.string.add_security_model)));
        AddSecurityActivity mode = next(home, AddSecurityActivity.class);
        ((EditText) mode.findViewById(R.id.et_securityName)).setText(name);
        tap(mode.getWindow().getDecorView(), mode.getString(R.string.security_add_trigger));
        ChooseSecurityAssEleActivity sensors = next(mode, ChooseSecurityAssEleActivity.class);
        Hosts.await(() -> tap(sensors.getWindow().getDecorView(), "Bedroom"));
        Hosts.await(() -> tap(sensors.getWindow().getDecorView(), "Motion sensor"));
        // left and shown again, the picker reloads the room with the picked sensor still ticked
        ListView rows = sensors.findViewById(R.id.room_ele_lv);
        final Object shownBefore = rows.getAdapter().getItem(0);
        screens.get(sensors).pause().resume();
        Hosts.await(() -> rows.getAdapter().getItem(0) != shownBefore);
        int at = 0;
        while (!"Motion sensor".equals(((com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem) rows.getAdapter().getItem(at)).getElectricName())) {
            at++;
        }
        View sensorRow = rows.getAdapter().getView(at, null, rows);
        assertEquals(R.drawable.selected, Shadows.shadowOf(((ImageView) sensorRow.findViewById(R.id.is_ass_cb)).getDrawable()).getCreatedFromResId());
        sensors.findViewById(R.id.btn_save).performClick();
        returnTo(mode, sensors);
        return mode;
    }

    @Test
    public void addingASecurityModeWithASensorAndALinkedSceneAndArmingIt() throws Exception {
        FragmentActivity home = home(3);
        final View page = fragment(home, SecurityFragment2.class).getView();
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Away"));

        // the trigger: the Bedroom's motion sensor
        AddSecurityActivity mode = newModeTriggeredByTheBedroomSensor(home, "Bedroom watch");

        // what it starts: the scene Welcome home
        tap(mode.getWindow().getDecorView(), mode.getString(R.string.security_link));
        tapInDialog(mode.getString(R.string.main_scene));
        SenceSelectorAct scenes = next(mode, SenceSelectorAct.class);
        Hosts.await(() -> tap(scenes.getWindow().getDecorView(), "Welcome home"));
        scenes.findViewById(R.id.btn_function).performClick();
        returnTo(mode, scenes);
        assertEquals("Welcome home", ((TextView) mode.findViewById(R.id.name_scene)).getText().toString());

        mode.findViewById(R.id.btn_save).performClick();

        Hosts.await(mode::isFinishing);
        JsonObject added = hosts.gateway.getHome().item("security", "Name", "Bedroom watch");
        JsonObject linked = hosts.gateway.getHome().securityDevices(added.get("ID").getAsInt()).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(2, linked.get("SightID").getAsInt());
        assertEquals("Motion sensor", linked.getAsJsonArray("SecurityDev").get(0).getAsJsonObject().get("ElectricName").getAsString());

        // a new mode is saved armed; the page lists it, and its switch disarms and arms it again
        assertEquals("1", added.get("IsArm").getAsString());
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Bedroom watch"));
        touch(rowOf(page, "Bedroom watch").findViewById(R.id.guardSwitch));
        Hosts.await(() -> "0".equals(hosts.gateway.getHome().item("security", "Name", "Bedroom watch").get("IsArm").getAsString()));
        touch(rowOf(page, "Bedroom watch").findViewById(R.id.guardSwitch));
        Hosts.await(() -> "1".equals(hosts.gateway.getHome().item("security", "Name", "Bedroom watch").get("IsArm").getAsString()));
        Hosts.await(() -> texts(rowOf(page, "Bedroom watch"), new ArrayList<>()).contains("Motion sensor")); // its sensor, as pushed

        // after a cloud login (SMS, the gateway's code scanned), the security settings bind the gateway's alarm to a room;
        // as in a new run of the app (no gateway logged in, no modes read), the home that the SMS login opens (under
        // its host list) shows the gateway's modes once its security page is chosen
        SysApplication.pendingRequests = 0;
        SecurityFragment2.scenes.clear();
        ActivityController<MainActivity> cloudHome = Robolectric.buildActivity(MainActivity.class,
                LoginJobsTest.logInBySms(hosts, "13900000022", "secret1")).setup().visible().pause();
        ScanLoginActivity scan = LoginJobsTest.scan(LoginJobsTest.gatewayQrCode(hosts));
        ((EditText) scan.findViewById(R.id.et_psw)).setText("scanpw");
        scan.findViewById(R.id.btn_submit).performClick();
        Hosts.await(scan::isFinishing);
        cloudHome.resume().get().findViewById(R.id.rb_main_security).performClick();
        View cloudPage = fragment(cloudHome.get(), SecurityFragment2.class).getView();
        Hosts.await(() -> texts(cloudPage, new ArrayList<>()).containsAll(Arrays.asList("Away", "Night", "Bedroom watch")));
        cloudHome.get().findViewById(R.id.imv_set_security).performClick();
        ActivityController<SecuritySetActivity> unbound = LocalLoginTest.opened(cloudHome.get(), SecuritySetActivity.class);
        Hosts.await(() -> home.getString(R.string.security_no_bind).equals(((TextView) unbound.get().findViewById(R.id.tv_bind_room)).getText().toString()));
        unbound.get().findViewById(R.id.tv_bind_room).performClick();
        HouseStructureActivity house = LocalLoginTest.next(unbound.get(), HouseStructureActivity.class);
        View picker = house.getWindow().getDecorView();
        ((EditText) house.findViewById(R.id.et_house_search)).setText("park");             // first down to another community's rooms
        house.findViewById(R.id.et_house_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        for (String level : new String[] {"River Park", "Block A", "Unit 1", "Floor 2"}) {
            LocalLoginTest.tapWhereDrawn(Hosts.await(() -> HomeRoomsDevicesTest.find(picker, level)));
        }
        Hosts.await(() -> HomeRoomsDevicesTest.find(picker, "Room 201"));
        ((EditText) house.findViewById(R.id.et_house_search)).setText("garden");
        house.findViewById(R.id.et_house_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        LocalLoginTest.tapWhereDrawn(Hosts.await(() -> HomeRoomsDevicesTest.find(picker, "Garden Court")));
        Hosts.await(() -> HomeRoomsDevicesTest.find(picker, "Building 1"));
        assertNull(HomeRoomsDevicesTest.find(picker, "Room 201"));                         // the other community's rooms are gone
        for (String level : new String[] {"Building 1", "Unit 1", "Floor 1", "Room 102"}) {   // each where its list draws it
            LocalLoginTest.tapWhereDrawn(Hosts.await(() -> HomeRoomsDevicesTest.find(picker, level)));
        }
        returnTo(unbound.get(), house);
        Hosts.await(() -> "Bound to Garden CourtBuilding 1Unit 1Floor 1Room 102".equals(ShadowToast.getTextOfLatestToast()));
        unbound.pause().stop().destroy();                                   // back, and the settings again show it bound
        cloudHome.get().findViewById(R.id.imv_set_security).performClick();
        ActivityController<SecuritySetActivity> settings = LocalLoginTest.opened(cloudHome.get(), SecuritySetActivity.class);
        TextView bound = settings.get().findViewById(R.id.tv_bind_room);
        Hosts.await(() -> home.getString(R.string.security_binded).equals(bound.getText().toString()));

        // its alarm on: the security page shows it on; a test alarm is logged as passed on, and the log cleared
        settings.get().findViewById(R.id.switchBtn).performClick();
        Hosts.await(() -> "The alarm is on".equals(ShadowToast.getTextOfLatestToast()));
        View status = cloudHome.pause().resume().get().findViewById(R.id.ll_security_status);
        Hosts.await(() -> Shadows.shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.img_security_open);
        bound.performClick();
        ActivityController<SecurityBindRoomActivity> room = LocalLoginTest.opened(settings.get(), SecurityBindRoomActivity.class);
        assertEquals("Garden CourtBuilding 1Unit 1Floor 1Room 102", ((TextView) room.get().findViewById(R.id.tv_room)).getText().toString());
        TextView testAlarm = room.get().findViewById(R.id.btn_test_alarm);
        assertEquals(home.getString(R.string.security_test_alarm), testAlarm.getText().toString()); // its word, before any reply
        LocalLoginTest.tapWhereDrawn(testAlarm);
        Hosts.await(() -> texts(room.get().findViewById(R.id.rlv_logs), new ArrayList<>()).contains("报警成功"));
        room.get().findViewById(R.id.btn_clear_alarmLog).performClick();
        Hosts.await(() -> texts(room.get().findViewById(R.id.rlv_logs), new ArrayList<>()).isEmpty());

        // off again, the page shows it off; unbound, the settings show no room
        room.pause().stop().destroy();
        settings.get().findViewById(R.id.switchBtn).performClick();
        Hosts.await(() -> "The alarm is off".equals(ShadowToast.getTextOfLatestToast()));
        cloudHome.pause().resume();
        Hosts.await(() -> Shadows.shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.img_security_close);
        bound.performClick();
        SecurityBindRoomActivity unbind = next(settings.get(), SecurityBindRoomActivity.class);
        unbind.findViewById(R.id.tv_fun).performClick();
        tapInDialog(home.getString(R.string.sure));
        Hosts.await(unbind::isFinishing);
        settings.pause().resume();
        Hosts.await(() -> home.getString(R.string.security_no_bind).equals(bound.getText().toString()));
    }

    @Test
    public void aSecurityModeWithOnlyATriggerKeepsItsTrigger() throws Exception {
        FragmentActivity home = home(3);
        final View page = fragment(home, SecurityFragment2.class).getView();
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Away"));

        AddSecurityActivity mode = newModeTriggeredByTheBedroomSensor(home, "Hall watch");

        // its trigger opened to edit, and the picker made again (a configuration change): it still answers as an edit
        ListView chosen = mode.findViewById(R.id.lsv_security_devices);
        chosen.performItemClick(chosen.getChildAt(0), 0, 0);
        org.robolectric.android.controller.ActivityController<?> picker = screens.remove(next(mode, ChooseSecurityAssEleActivity.class)).recreate();
        picker.get().findViewById(R.id.btn_save).performClick();
        assertEquals(20, Shadows.shadowOf(picker.get()).getResultCode());
        returnTo(mode, picker.get());
        picker.pause().stop().destroy();

        // nothing linked: the mode only raises the alarm, from its sensor
        mode.findViewById(R.id.btn_save).performClick();

        Hosts.await(mode::isFinishing);
        JsonObject added = Hosts.await(() -> hosts.gateway.getHome().item("security", "Name", "Hall watch"));
        JsonArray triggers = hosts.gateway.getHome().securityDevices(added.get("ID").getAsInt()).getAsJsonArray("data");
        assertEquals(added.toString(), 1, triggers.size());
        assertEquals("Motion sensor", triggers.get(0).getAsJsonObject().getAsJsonArray("SecurityDev").get(0).getAsJsonObject()
                .get("ElectricName").getAsString());

        // a gateway without rooms: the trigger picker opens with no room to show
        hosts.gateway.getHome().removeAll("rooms", null);
        home.findViewById(R.id.zwsecurity_add).performClick();
        assertTrue(tap(latestWindow(home), home.getString(R.string.add_security_model)));
        AddSecurityActivity another = next(home, AddSecurityActivity.class);
        tap(another.getWindow().getDecorView(), another.getString(R.string.security_add_trigger));
        ChooseSecurityAssEleActivity none = next(another, ChooseSecurityAssEleActivity.class);
        Hosts.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((android.support.design.widget.TabLayout) none.findViewById(R.id.tab_layout)).getTabCount());
        // with no room shown, its add-device row opens nothing
        none.findViewById(R.id.ll_AddSecurityDevice).performClick();
        assertNull(Shadows.shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void securityModesAreEditedAndDeletedFromTheirMenuAModeNeedsATriggerAndA315SensorLinksAScene() throws Exception {
        FragmentActivity home = home(3);
        final View page = fragment(home, SecurityFragment2.class).getView();
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Night"));

        // a mode without a trigger device is not saved
        home.findViewById(R.id.zwsecurity_add).performClick();
        tap(latestWindow(home), home.getString(R.string.add_security_model));
        AddSecurityActivity empty = next(home, AddSecurityActivity.class);
        ((EditText) empty.findViewById(R.id.et_securityName)).setText("Nothing");
        empty.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择触发设备", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertNull(hosts.gateway.getHome().item("security", "Name", "Nothing"));

        // editing Away shows what it holds (its sensor and linked light) and keeps the new name
        longPress(page, "Away");
        tapInDialog(home.getString(R.string.edit));
        final AddSecurityActivity away = next(home, AddSecurityActivity.class);
        Hosts.await(() -> allTexts(away.getWindow().getDecorView()).contains("Ceiling light"));
        assertTrue(allTexts(away.getWindow().getDecorView()).contains("Front door sensor"));
        ((EditText) away.findViewById(R.id.et_securityName)).setText("Away all day");
        away.findViewById(R.id.btn_save).performClick();
        Hosts.await(away::isFinishing);
        assertEquals("Away all day", hosts.gateway.getHome().item("security", "ID", "1").get("Name").getAsString());

        // deleting Night asks first, then takes it off the gateway and the page
        longPress(page, "Night");
        tapInDialog(home.getString(R.string.delete));
        tapInDialog(home.getString(R.string.sure));
        Hosts.await(() -> hosts.gateway.getHome().item("security", "ID", "2") == null);
        Hosts.await(() -> !texts(page, new ArrayList<>()).contains("Night"));

        // the 315 tab lists the gateway's 315 hosts; the host's door contact is linked to a scene, chosen where it
        // is drawn once the scene choice shows the scenes in place of the room's devices; the Z-Wave tab its modes again
        hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':20,'RoomID':1,'ElectricName':'Door contact',"
                + "'ElectricIcon':'doormagnetic','ElectricType':'doormagnetic','ZWaveType':'doormagnetic','NodeId':11,'ControlNid':10,"
                + "'ZWavePort':0,'Order':7,'IsFailed':0,'Status':0,'authority':1,'Security':1}").getAsJsonObject());
        home.findViewById(R.id.btn315).performClick();
        Hosts.await(() -> fragment(home, com.calletor.smarthomeforlinuxapp.security.SecurityFragment.class) != null
                && texts(fragment(home, com.calletor.smarthomeforlinuxapp.security.SecurityFragment.class).getView(), new ArrayList<>()).contains("Remote host"));
        tap(fragment(home, com.calletor.smarthomeforlinuxapp.security.SecurityFragment.class).getView(), "Remote host");
        Zwave315 remoteHost = next(home, Zwave315.class);
        Hosts.await(() -> tap(remoteHost.getWindow().getDecorView(), "Door contact"));
        Activity contact = next(remoteHost, Reomter315Activity.class);
        contact.findViewById(R.id.rl_315_association).performClick();
        Activity link = LocalLoginTest.next(contact, SecurityAssociationAct.class);
        Hosts.await(() -> texts(link.getWindow().getDecorView(), new ArrayList<>()).contains("Ceiling light"));
        link.findViewById(R.id.sceneBtn).performClick();
        Hosts.await(() -> texts(link.getWindow().getDecorView(), new ArrayList<>()).contains("Welcome home"));
        assertFalse(texts(link.getWindow().getDecorView(), new ArrayList<>()).contains("Ceiling light"));
        LocalLoginTest.tapWhereDrawn(find(link.getWindow().getDecorView(), "Welcome home"));
        link.findViewById(R.id.saveBtn).performClick();
        JsonObject linked = Hosts.await(() -> hosts.gateway.getHome().item("electrics", "ElectricID", "20").has("RelaPorts")
                ? hosts.gateway.getHome().item("electrics", "ElectricID", "20") : null);
        assertEquals(1, linked.get("RelaNid").getAsInt());     // a scene
        assertEquals(2, linked.get("RelaPorts").getAsInt());   // Welcome home
        home.findViewById(R.id.btnZW).performClick();
        Hosts.await(() -> texts(fragment(home, SecurityFragment2.class).getView(), new ArrayList<>()).contains("Away all day"));
    }

    // ------------------------------------------------------------------------------------ job 23

    /**
     * The camera screen is an ActivityGroup. On SDK 35 its LocalActivityManager asks the ActivityThread's system
     * context for the package of the SDK sandbox; Robolectric's ActivityThread has no system context and its
     * package manager does not answer that question, as Android's do: give it both.
     */
    static void letActivityGroupsStartTheirScreens() throws Exception {
        Object thread = android.app.ActivityThread.currentActivityThread();
        java.lang.reflect.Field system = thread.getClass().getDeclaredField("mSystemContext");
        system.setAccessible(true);
        if (system.get(thread) != null) {
            return;
        }
        Object context = RuntimeEnvironment.getApplication().getBaseContext();
        Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
        final Object real = android.app.ActivityThread.getPackageManager();
        Object answering = java.lang.reflect.Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
                (proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName")
                        ? "com.android.sdksandbox" : method.invoke(real, args));
        java.lang.reflect.Constructor<?> pm = Class.forName("android.app.ApplicationPackageManager")
                .getDeclaredConstructor(context.getClass(), ipm);
        pm.setAccessible(true);
        Object systemContext = context.getClass().getMethod("createPackageContext", String.class, int.class)
                .invoke(context, RuntimeEnvironment.getApplication().getPackageName(), 0);
        java.lang.reflect.Field packages = systemContext.getClass().getDeclaredField("mPackageManager");
        packages.setAccessible(true);
        packages.set(systemContext, pm.newInstance(systemContext, answering));
        system.set(thread, systemContext);
    }

    @Test
    public void deleteInACameraMenuOfTheCameraPageLeavesTheScenesAlone() throws Exception {
        hosts.gateway.getHome().setJson("cameras", new JsonParser().parse("[{'ID':1,'Name':'Garden camera','Pid':'ZB-IPDH08',"
                + "'HomeAddress':'','PublicAddress':'','Account':'3012345','Password':'123456','Reversal':0,'Pos':'','authority':1}]"));
        letActivityGroupsStartTheirScreens();
        FragmentActivity home = home(2);
        final View page = fragment(home, CameraFragment.class).getView();
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Garden camera"));

        HomeRoomsDevicesTest.longPress((android.widget.AdapterView<?>) page.findViewById(R.id.gv_camera), "Garden camera");
        Dialog menu = Hosts.await(ShadowDialog::getLatestDialog);
        tapInDialog(home.getString(R.string.delete));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(menu == ShadowDialog.getLatestDialog() && !menu.isShowing());   // no confirm of a scene's deletion
        assertNotNull(hosts.gateway.getHome().item("scenes", "ID", "1"));
    }

    @Test
    public void aCameraOfTheCameraPageIsViewedTurnedAndPhotographed() throws Exception {
        IpCameraStandIn camera = new IpCameraStandIn(0, "viewer", "view123").start();
        try {
            String address = camera.getBaseUrl().replaceAll("/$", "");
            hosts.gateway.getHome().setJson("cameras", new JsonParser().parse("[{'ID':1,'Name':'Front gate','Pid':'IPC-100',"
                    + "'HomeAddress':'" + address + "','PublicAddress':'" + address + "','Account':'viewer','Password':'view123',"
                    + "'Reversal':0,'Pos':'','authority':1},{'ID':3,'Name':'Porch camera','Pid':'SOLA-S5030-M','HomeAddress':'" + address + "',"
                    + "'PublicAddress':'" + address + "','Account':'viewer','Password':'view123','Reversal':0,'Pos':'','authority':1},{'ID':2,'Name':'Garden camera','Pid':'ZB-IPDH08','HomeAddress':'',"
                    + "'PublicAddress':'','Account':'3012345','Password':'123456','Reversal':0,'Pos':'','authority':1,'OnDesktop':1}]"));
            // the Front gate has seven linked devices: in full screen their list reaches past the picture's keys
            hosts.gateway.getHome().setJson("cameraLinks", new JsonParser().parse("[{'cid':2,'eid':1},{'cid':1,'eid':1},{'cid':1,'eid':2},"
                    + "{'cid':1,'eid':3},{'cid':1,'eid':4},{'cid':1,'eid':5},{'cid':1,'eid':6},{'cid':1,'eid':7},"
                    + "{'cid':3,'eid':20}]"));
            // the Porch camera is linked to a microwave oven, which its linked devices leave out (not a standard
            // device); the Hall dimmer, a two-gang dimmer, is linked after it below
            hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':21,'RoomID':1,"
                    + "'ElectricName':'Hall dimmer','ElectricIcon':'dimmer','ElectricType':'multidimmer2','NodeId':21,'Order':7,"
                    + "'IsFailed':0,'Status':0,'authority':1,'MultiElectrics':[{'ElectricName':'Spots','ZWavePort':1,'Status':0},"
                    + "{'ElectricName':'Lamp','ZWavePort':2,'Status':0}]}").getAsJsonObject());
            hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':20,'RoomID':1,"
                    + "'ElectricName':'Microwave','ElectricIcon':'microwaveoven','ElectricType':'microwaveoven','NodeId':20,'Order':8,"
                    + "'IsFailed':0,'Status':0,'authority':1}").getAsJsonObject());
            letActivityGroupsStartTheirScreens();
            FragmentActivity home = home(2);
            final View page = fragment(home, CameraFragment.class).getView();
            Hosts.await(() -> texts(page, new ArrayList<>()).contains("Front gate"));

            tap(page, "Front gate");
            final CameraControlActivity view = Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null
                    ? next(home, CameraControlActivity.class) : null);

            // what the camera sees
            final ImageView picture = view.findViewById(R.id.img_camera);
            Hosts.await(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

            // a turn goes to the camera
            view.findViewById(R.id.img_updown).performClick();
            Hosts.await(() -> camera.commands().contains("moveptz dir=updown"));

            // a tap on the picture that moves a little is a tap: it stops the camera, and turns it no way
            View touched = view.findViewById(R.id.relative_img);
            final int sentBefore = camera.commands().size();
            long now = android.os.SystemClock.uptimeMillis();
            touched.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
            touched.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, 50, 53, 0));
            Hosts.await(() -> camera.commands().subList(sentBefore, camera.commands().size()).contains("moveptz dir=stop"));
            assertFalse(camera.commands().contains("moveptz dir=down"));

            // paused and resumed, the screen reads the camera's pictures with one thread again, not two
            screens.get(view).pause().resume();
            Hosts.await(() -> readers("SnapshotThread", view) == 1);

            // a photo needs a storage card; with one, it is kept there
            ShadowToast.reset();
            view.findViewById(R.id.btn_take_picture).performClick();
            assertEquals(view.getString(R.string.NO_USE_SD), Hosts.await(ShadowToast::getTextOfLatestToast));
            ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            ShadowToast.reset();
            view.findViewById(R.id.btn_take_picture).performClick();
            assertEquals(view.getString(R.string.HASED_SAVED), Hosts.await(ShadowToast::getTextOfLatestToast));
            java.io.File[] photos = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "boke/camera").listFiles();
            assertEquals(1, photos.length);

            // Full screen, tapped where drawn, gives the linked devices the whole screen on their own ground; tapped
            // again where drawn, it gives the picture back
            final View panel = view.findViewById(R.id.layout_bottom);
            final View window = view.getWindow().getDecorView();
            LocalLoginTest.tapWhereDrawn(view.findViewById(R.id.img_screen));
            Hosts.await(() -> panel.getTop() <= 0 && panel.getBottom() >= window.getHeight() && panel.getBackground() != null);
            Hosts.await(() -> texts(panel, new ArrayList<>()).contains("Ceiling light"));
            LocalLoginTest.tapWhereDrawn(view.findViewById(R.id.img_screen));
            int[] pictureAt = new int[2];
            picture.getLocationInWindow(pictureAt);
            Hosts.await(() -> panel.getTop() >= pictureAt[1] + picture.getHeight());

            // leaving the camera screen gives the camera back
            leave(view);
            assertTrue(view.isDestroyed());

            // the SOLA camera streams what it sees, and its photo is kept too
            tap(page, "Porch camera");
            final CameraControlActivity porch = Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null
                    ? next(home, CameraControlActivity.class) : null);
            final ImageView porchPicture = porch.findViewById(R.id.img_camera);
            Hosts.await(() -> porchPicture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            ShadowToast.reset();
            porch.findViewById(R.id.btn_take_picture).performClick();
            assertEquals(porch.getString(R.string.HASED_SAVED), Hosts.await(ShadowToast::getTextOfLatestToast));

            // Add device, tapped where drawn on the linked devices, opens this camera's device linking; the Dimmer
            // linked there (and then the Hall dimmer) is listed on coming back
            LocalLoginTest.tapWhereDrawn(find(porch.findViewById(R.id.layout_ele), porch.getString(R.string.ele_add)));
            CameraAssEleActivity linking = next(porch, CameraAssEleActivity.class);
            LocalLoginTest.tapWhereDrawn(Hosts.await(() -> find(linking.getWindow().getDecorView(), "Dimmer")));
            tapInDialog(linking.getString(R.string.sure));
            Hosts.await(() -> hosts.gateway.getHome().item("cameraLinks", java.util.Map.of("cid", "3", "eid", "3")));
            LocalLoginTest.tapWhereDrawn(Hosts.await(() -> find(linking.getWindow().getDecorView(), "Hall dimmer")));
            tapInDialog(linking.getString(R.string.sure));
            Hosts.await(() -> hosts.gateway.getHome().item("cameraLinks", java.util.Map.of("cid", "3", "eid", "21")));
            leave(linking);
            screens.get(porch).pause().resume();
            Hosts.await(() -> texts(porch.findViewById(R.id.layout_ele), new ArrayList<>()).contains("Dimmer"));

            // the Hall dimmer's Spots, tapped where drawn, open the dimmer screen with the Hall dimmer's own data, not
            // the Dimmer's (the Microwave, left out of the panel, comes first among the camera's links)
            View panelWindow = ((ViewGroup) porch.findViewById(R.id.layout_ele)).getChildAt(0);
            View hallDimmer = HomeRoomsDevicesTest.row(panelWindow.findViewById(R.id.gv_camera_ele), "Spots");
            LocalLoginTest.tapWhereDrawn(((View) find(hallDimmer, "Spots").getParent()).findViewById(R.id.img1));
            Intent dimmer = Shadows.shadowOf(porch).getNextStartedActivity();
            assertEquals(Dimmer.class.getName(), dimmer.getComponent().getClassName());
            assertEquals("Hall dimmer", new org.json.JSONObject(dimmer.getStringExtra("ElectricData")).getString("ElectricName"));
            leave(porch);

            // the P2P camera on the home opens its monitor, which lists the devices linked to it at the gateway
            home.findViewById(R.id.rb_main_desktop).performClick();
            AdapterView<?> desktop = home.findViewById(R.id.gv);
            View garden = HomeRoomsDevicesTest.row(desktop, "Garden camera");
            desktop.performItemClick(garden, desktop.getPositionForView(garden), 0);
            final ApMonitorActivity opened = Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null
                    ? next(home, ApMonitorActivity.class) : null);
            // made again at once (a configuration change while its list loads), it still shows the list
            org.robolectric.android.controller.ActivityController<?> again = screens.remove(opened).recreate();
            final Activity monitor = again.get();
            Hosts.await(() -> allTexts(monitor.getWindow().getDecorView()).contains("Ceiling light"));
            again.pause().stop().destroy();
        } finally {
            camera.close();
        }
    }

    /** How many of the screen's picture reading threads of this class are alive. */
    private static int readers(String threadClass, Activity screen) throws Exception {
        int readers = 0;
        for (Thread reader : Thread.getAllStackTraces().keySet()) {
            if (reader.getClass().getSimpleName().equals(threadClass) && reader.isAlive()) {
                java.lang.reflect.Field owner = reader.getClass().getDeclaredField("this$0");
                owner.setAccessible(true);
                readers += owner.get(reader) == screen ? 1 : 0;
            }
        }
        return readers;
    }

    @Test
    public void aSolaCamerasStreamReadInShortPiecesShowsEachFrameAndIsLetGoWhenItEnds() throws Exception {
        java.io.ByteArrayOutputStream small = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", small);
        // a camera that streams as cameras do ("Content-Length: n"), each part's head coming apart from its picture
        // (reads of less than 1 KB): two frames of two sizes, and then the stream ends
        IpCameraStandIn camera = new IpCameraStandIn(0, "viewer", "view123") {
            @Override
            protected void serve(com.sun.net.httpserver.HttpExchange ex, String path) throws Exception {
                if (!path.equals("/videostream.cgi")) {
                    super.serve(ex, path);
                    return;
                }
                List<byte[]> pieces = new ArrayList<>();
                long length = 0;
                for (byte[] picture : new byte[][] {picture(), small.toByteArray()}) {
                    pieces.add(((pieces.isEmpty() ? "" : "\r\n") + "--frame\r\nContent-Type: image/jpeg\r\nContent-Length: "
                            + picture.length + "\r\n\r\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                    pieces.add(picture);
                    length += pieces.get(pieces.size() - 2).length + picture.length;
                }
                ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace;boundary=frame");
                ex.sendResponseHeaders(200, length);
                for (byte[] piece : pieces) {
                    ex.getResponseBody().write(piece);
                    ex.getResponseBody().flush();
                    Thread.sleep(300);
                }
            }
        }.start();
        try {
            String address = camera.getBaseUrl().replaceAll("/$", "");
            hosts.gateway.getHome().setJson("cameras", new JsonParser().parse("[{'ID':3,'Name':'Porch camera','Pid':'SOLA-S5030-M',"
                    + "'HomeAddress':'" + address + "','PublicAddress':'" + address + "','Account':'viewer','Password':'view123',"
                    + "'Reversal':0,'Pos':'','authority':1}]"));
            letActivityGroupsStartTheirScreens();
            FragmentActivity home = home(2);
            final View page = fragment(home, CameraFragment.class).getView();
            Hosts.await(() -> texts(page, new ArrayList<>()).contains("Porch camera"));
            tap(page, "Porch camera");
            final CameraControlActivity porch = Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null
                    ? next(home, CameraControlActivity.class) : null);

            // the second frame is shown after the first
            final ImageView picture = porch.findViewById(R.id.img_camera);
            Hosts.await(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 32);
            // the stream has ended: the screen, still open, reads it no more
            Hosts.await(() -> readers("MjpegStreamThread", porch) == 0);
            leave(porch);
        } finally {
            camera.close();
        }
    }

    // ------------------------------------------------------------------------------------ job 24

    @Test
    public void theAlarmPanelOfACameraOpensItsDefenceAreasAndItsUpdateCheck() throws Exception {
        logInLocally("admin", "admin");
        // as the camera module's menu opens it (CameraMenu, "Settings"): a P2P camera with its password
        Contact camera = new Contact();
        camera.contactId = "3012345";
        camera.contactName = "Garden camera";
        camera.contactPassword = "123456";
        camera.contactType = 7;
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), MainControlActivity.class);
        settings.putExtra("contact", camera);
        settings.putExtra("type", 2);
        final MainControlActivity panel = Robolectric.buildActivity(MainControlActivity.class, settings).setup().visible().get();

        tap(panel.getWindow().getDecorView(), panel.getString(R.string.alarm_panel_defence_areas));
        Hosts.await(() -> fragment(panel, DefenceAreaFragment.class) != null);
        List<String> areas = allTexts(fragment(panel, DefenceAreaFragment.class).getView());
        assertTrue(areas.toString(), areas.contains("Area 1") && areas.contains("Area 9") && areas.contains("Channel 8"));

        panel.sendBroadcast(new Intent("com.zben.ieye.REPLACE_MAIN_CONTROL"));
        Hosts.await(() -> fragment(panel, ControlMainFragment.class) != null);
        tap(panel.getWindow().getDecorView(), panel.getString(R.string.alarm_panel_device_update));
        Intent update = Shadows.shadowOf(panel).getNextStartedActivity();
        assertEquals(DeviceUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("3012345", ((Contact) update.getSerializableExtra("contact")).contactId);
    }

    @Test
    public void anAreaOfTheAlarmPanelHeldAsksToClearItAndOpensAndClosesWhenTapped() throws Exception {
        logInLocally("admin", "admin");
        Contact camera = new Contact();
        camera.contactId = "3012345";
        camera.contactName = "Garden camera";
        camera.contactPassword = "123456";
        camera.contactType = 7;
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), MainControlActivity.class);
        settings.putExtra("contact", camera);
        settings.putExtra("type", 2);
        final MainControlActivity panel = Robolectric.buildActivity(MainControlActivity.class, settings).setup().visible().get();
        tap(panel.getWindow().getDecorView(), panel.getString(R.string.alarm_panel_defence_areas));
        Hosts.await(() -> fragment(panel, DefenceAreaFragment.class) != null);
        // the camera's answer to the panel's request for its areas (the P2P network can't be had here): all empty
        ArrayList<int[]> states = new ArrayList<>();
        for (int group = 0; group < 9; group++) {
            int[] items = new int[8];
            Arrays.fill(items, 1);
            states.add(items);
        }
        panel.sendBroadcast(new Intent("com.zben.ieye.RET_GET_DEFENCE_AREA").setPackage(panel.getPackageName()).putExtra("data", states));
        final View header = panel.findViewById(R.id.change_defence_area1);
        final View content = panel.findViewById(R.id.defence_area_content1);
        Hosts.await(header::hasOnClickListeners);

        // held, the area asks to clear its codes and stays closed
        HomeRoomsDevicesTest.holdWhereDrawn(header);
        Hosts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && allTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(panel.getString(R.string.clear_code_prompt)));
        Thread.sleep(600);
        Hosts.await(() -> !content.isLayoutRequested());
        assertEquals(0, content.getHeight());
        tapInDialog(panel.getString(R.string.cancel));

        // tapped, it opens on its eight channels; tapped again, it closes
        tap(panel.getWindow().getDecorView(), panel.getString(R.string.defence_area_1));
        Hosts.await(() -> content.getHeight() >= 8 * panel.findViewById(R.id.one1).getHeight() && content.getHeight() > 0);
        Thread.sleep(300);
        tap(panel.getWindow().getDecorView(), panel.getString(R.string.defence_area_1));
        Hosts.await(() -> content.getLayoutParams().height <= 0);
        Hosts.await(() -> !content.isLayoutRequested());
        assertEquals(0, content.getHeight());
    }

    // ------------------------------------------------------------------------------------ job 21

    /** The first wheel of a picker shown under the view. */
    static android.widget.NumberPicker wheel(View root) {
        if (root instanceof android.widget.NumberPicker && root.isShown()) {
            return (android.widget.NumberPicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.NumberPicker found = wheel(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put on the view where it is drawn on its window, moved onto the middle of the other and lifted there. */
    static void dragWhereDrawn(View view, View onto) throws Exception {
        Hosts.await(() -> view.isShown() && view.getWidth() > 0 && onto.isShown());
        int[] at = new int[2];
        int[] to = new int[2];
        view.getLocationInWindow(at);
        onto.getLocationInWindow(to);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float toY = to[1] + onto.getHeight() / 2f;
        View window = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 20, android.view.MotionEvent.ACTION_MOVE,
                    x, y + (toY - y) * step / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 220, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        Hosts.await(() -> true);
    }

    @Test
    public void editingASceneWithADeviceATimeAndMusicKeepsItAtTheGatewayAndRunsIt() throws Exception {
        // Welcome home has three steps (the Dimmer, a delay, the Socket on): with a fourth, Save lies below the screen
        JsonObject steps = new JsonObject();
        steps.add("ele", new JsonParser().parse("[{'iface':'setLightness','nid':4,'value':50},{'iface':'delay','value':5},{'iface':'setOn','nid':7}]"));
        hosts.gateway.getHome().edit("scenes", java.util.Collections.singletonMap("ID", "2"), steps);
        FragmentActivity home = home(1);
        final View page = fragment(home, SceneFragment.class).getView();
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Welcome home"));
        longPress(page, "Welcome home");
        tapInDialog(home.getString(R.string.edit));
        final AddSceneActivity editor = LocalLoginTest.next(home, AddSceneActivity.class);
        Hosts.await(() -> allTexts(editor.getWindow().getDecorView()).containsAll(
                Arrays.asList("Welcome home", "Dimmer", editor.getString(R.string.scene_delay), "Socket")));

        // the delay step, tapped where drawn, opens the delay wheel on its seconds (5, of 1 to 60), closed by Finish
        LocalLoginTest.tapWhereDrawn(find(editor.findViewById(R.id.dslvList), editor.getString(R.string.scene_delay)));
        android.widget.NumberPicker wheel = Hosts.await(() -> wheel(editor.getWindow().getDecorView()));
        assertEquals("1", wheel.getDisplayedValues()[0]);
        assertEquals("60", wheel.getDisplayedValues()[59]);
        assertEquals("5", wheel.getDisplayedValues()[wheel.getValue()]);
        LocalLoginTest.tapWhereDrawn(editor.findViewById(R.id.tv_finish));

        // its step of one device, the Dimmer, opens the chooser on it
        Hosts.await(() -> tap(editor.getWindow().getDecorView(), "Dimmer"));
        ChooseSceneAssEleActivity step = next(editor, ChooseSceneAssEleActivity.class);
        Hosts.await(() -> allTexts(step.getWindow().getDecorView()).contains("Dimmer"));
        step.findViewById(R.id.btn_cancel).performClick();
        returnTo(editor, step);

        // a fourth operation: the Bedside lamp off
        LocalLoginTest.tapWhereDrawn(editor.findViewById(R.id.tv_add_operation));
        tapInDialog(editor.getString(R.string.add_operation));
        ChooseSceneAssEleActivity chooser = next(editor, ChooseSceneAssEleActivity.class);
        Hosts.await(() -> allTexts(chooser.getWindow().getDecorView()).contains("Bedroom"));
        tap(chooser.getWindow().getDecorView(), "Bedroom");
        Hosts.await(() -> tap(chooser.getWindow().getDecorView(), "Bedside lamp"));
        SceneAssEleONOFFActivity command = next(chooser, SceneAssEleONOFFActivity.class);
        command.findViewById(R.id.onoffControlOff).performClick();
        tap(command.getWindow().getDecorView(), command.getString(R.string.save));
        returnTo(chooser, command);
        chooser.findViewById(R.id.btn_cancel).performClick();
        returnTo(editor, chooser);

        // the Socket step, moved by its picture onto the first row (the editor now scrolls), goes first; a row held
        // still asks to delete it
        final ListView rows = editor.findViewById(R.id.dslvList);
        Hosts.await(() -> rows.getChildCount() == 4 && !rows.isLayoutRequested());
        dragWhereDrawn(rowOf(rows, "Socket").findViewById(R.id.imv_scene_ass_ele_type), rowOf(rows, "Dimmer"));
        Hosts.await(() -> texts(rows.getChildAt(0), new ArrayList<>()).contains("Socket"));
        assertTrue(texts(rows.getChildAt(1), new ArrayList<>()).contains("Dimmer"));
        HomeRoomsDevicesTest.holdWhereDrawn(find(rows, "Dimmer"));
        Hosts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && allTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(editor.getString(R.string.sure_to_delete_operation)));
        tapInDialog(editor.getString(R.string.cancel));
        assertEquals(4, rows.getAdapter().getCount());

        // the time: at 07:30
        tap(editor.getWindow().getDecorView(), editor.getString(R.string.scene_type));
        ChooseSceneTypeActivity time = next(editor, ChooseSceneTypeActivity.class);
        tap(time.getWindow().getDecorView(), time.getString(R.string.scene_type_timing));
        ((TimePicker) time.findViewById(R.id.timePicker)).setCurrentHour(7);
        ((TimePicker) time.findViewById(R.id.timePicker)).setCurrentMinute(30);
        tap(time.getWindow().getDecorView(), time.getString(R.string.sure));
        returnTo(editor, time);

        // the music: the gateway's one track
        tap(editor.getWindow().getDecorView(), editor.getString(R.string.scene_ass_music));
        ChooseSceneAssMusicActivity music = next(editor, ChooseSceneAssMusicActivity.class);
        music.findViewById(R.id.btn_select).performClick();
        tapInDialog(music.getString(R.string.scene_music_from_host));
        final ListView tracks = music.findViewById(R.id.music_lv);
        Hosts.await(() -> tracks.getAdapter() != null && tracks.getAdapter().getCount() == 1);
        tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.is_ass_cb).performClick();
        ((EditText) music.findViewById(R.id.number_etxt)).setText("0");
        tap(music.getWindow().getDecorView(), music.getString(R.string.sure));
        assertEquals(music.getString(R.string.MUSIC_PLAY_COUNT_VALUE), ShadowToast.getTextOfLatestToast());
        assertFalse(music.isFinishing());
        ((EditText) music.findViewById(R.id.number_etxt)).setText("2");
        tap(music.getWindow().getDecorView(), music.getString(R.string.sure));
        returnTo(editor, music);

        // and a new name
        ((TextView) editor.findViewById(R.id.scene_name_edtTxt)).setText("Home & away");
        LocalLoginTest.tapWhereDrawn(editor.findViewById(R.id.scene_save_rtlayout));

        Hosts.await(editor::isFinishing);
        JsonObject scene = hosts.gateway.getHome().item("scenes", "ID", "2");
        assertEquals("Home & away", scene.get("Name").getAsString());
        assertEquals("07:30", scene.get("ExecTime").getAsString());
        assertEquals(scene.get("ele").toString(), 4, scene.getAsJsonArray("ele").size());
        assertEquals(scene.get("ele").toString(), "setOn", scene.getAsJsonArray("ele").get(0).getAsJsonObject().get("iface").getAsString());
        assertEquals(scene.get("ele").toString(), "setLightness", scene.getAsJsonArray("ele").get(1).getAsJsonObject().get("iface").getAsString());
        assertTrue(scene.get("ele").toString(), scene.get("ele").toString().contains("setOff"));
        assertTrue(scene.get("music").toString(), scene.get("music").toString().contains("\"mid\":\"1\""));
        assertTrue(scene.get("music").toString(), scene.get("music").toString().contains("\"repeat\":2"));

        // run from the scene page, the scene switches the Bedside lamp off
        hosts.gateway.getHome().apply("setOn", java.util.Collections.singletonMap("nid", "6"));
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Home & away"));
        tap(page, "Home & away");
        Hosts.await(() -> device("Bedside lamp").get("Status").getAsInt() == 0);
    }

    /** The scene's device list: a row reused for a device whose command has no words keeps none of the last one's. */
    @Test
    public void aReusedRowOfTheScenesDeviceListShowsOnlyItsOwnCommand() throws Exception {
        SceneAssEleItem lamp = new SceneAssEleItem();
        lamp.setElectricType("multilamp");
        lamp.setElectricName("Ceiling light");
        lamp.setmJSONObjectSTr("{'iface':'setOn'}");
        SceneAssEleItem unknown = new SceneAssEleItem();
        unknown.setElectricType("unknown");
        unknown.setmJSONObjectSTr("{'iface':'setOn'}");
        AddSceneActivity.assEleItems = new ArrayList<>(Arrays.asList(lamp, unknown));
        ListView rows = Robolectric.buildActivity(SceneAssEleInfoActivity.class).setup().get().findViewById(R.id.data_lv);
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(((TextView) row.findViewById(R.id.cmd_tv)).getText().toString().startsWith("Ceiling light"));
        rows.getAdapter().getView(1, row, rows);
        assertEquals("", ((TextView) row.findViewById(R.id.cmd_tv)).getText().toString());
    }

    /** A VRV unit's scene command kept as off opens as off, and saved again it switches the unit off only. */
    @Test
    public void aVrvUnitsSceneCommandKeptAsOffIsSavedAsOff() throws Exception {
        SceneAssEleItem unit = new SceneAssEleItem();
        unit.setElectricType("VRVAircond");
        unit.setElectricName("VRV unit");
        unit.setPostsString("[{'iface':'VRVairPower','value':{'Onoff':0}}]");
        SceneAssVRVActivity command = Robolectric.buildActivity(SceneAssVRVActivity.class, new Intent().putExtra("data", unit)).setup().get();
        command.findViewById(R.id.btn_save).performClick();
        List<SceneAssMulitEleItem> steps = Shadows.shadowOf(command).getResultIntent().getParcelableArrayListExtra("child");
        assertEquals(1, steps.size());
        assertEquals(0, new org.json.JSONObject(steps.get(0).getJsonStr()).getInt("Onoff"));
    }

    @Test
    public void deletingASceneFromTheScenePageTakesItOffTheGatewayAndThePage() throws Exception {
        FragmentActivity home = home(1);
        final View page = fragment(home, SceneFragment.class).getView();
        Hosts.await(() -> texts(page, new ArrayList<>()).contains("Welcome home"));

        longPress(page, "Welcome home");
        tapInDialog(home.getString(R.string.delete));
        tapInDialog(home.getString(R.string.sure));

        Hosts.await(() -> !sceneNames().contains("Welcome home"));
        Hosts.await(() -> !texts(page, new ArrayList<>()).contains("Welcome home"));
        assertTrue(texts(page, new ArrayList<>()).contains("All off"));
    }
}
