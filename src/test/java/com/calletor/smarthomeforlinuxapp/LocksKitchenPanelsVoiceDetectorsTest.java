/*
 * Robolectric tests that drive the app's own screens against a local gateway seeded with a door
 * lock, kitchen appliances, several panel types, a Wi-Fi voice box, an air detector and a blood
 * pressure meter. seed() builds that gateway's home as JSON; the @Before step starts a fresh Hosts
 * with it before each test and marks the introduction as already seen, and @After closes it. Each
 * test logs in through HomeRoomsDevicesTest.home(), moves through screens with the helpers here
 * (homeRoom, room, open, menu, tapRow, tap), and then reads the gateway's stored state through
 * device() and list(). Many tests finish by building a screen again from its intent to check that
 * it shows what was saved.
 */
package com.calletor.smarthomeforlinuxapp;

import static com.calletor.smarthomeforlinuxapp.HomeRoomsDevicesTest.awaitShown;
import static com.calletor.smarthomeforlinuxapp.HomeRoomsDevicesTest.dialog;
import static com.calletor.smarthomeforlinuxapp.HomeRoomsDevicesTest.find;
import static com.calletor.smarthomeforlinuxapp.HomeRoomsDevicesTest.home;
import static com.calletor.smarthomeforlinuxapp.HomeRoomsDevicesTest.shown;
import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.ChooseLinkagePanelActivity;
import com.calletor.smarthomeforlinuxapp.activity.ElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.HealthAct;
import com.calletor.smarthomeforlinuxapp.activity.ScenePanelAssScene;
import com.calletor.smarthomeforlinuxapp.activity.SelectThreeControlActivity;
import com.calletor.smarthomeforlinuxapp.activity.SetPanelDigitsActivity;
import com.calletor.smarthomeforlinuxapp.activity.TriplePanelLinkageActivity;
import com.calletor.smarthomeforlinuxapp.activity.TriplePanelLinkageMidActivity;
import com.calletor.smarthomeforlinuxapp.airdetector.AirdetectorRelationConditionActivity;
import com.calletor.smarthomeforlinuxapp.airdetector.AirdetectorRelationSceneActivity;
import com.calletor.smarthomeforlinuxapp.airdetector.AirdetectorSet;
import com.calletor.smarthomeforlinuxapp.dialog.EditHealthRecordName;
import com.calletor.smarthomeforlinuxapp.eleactivity.Airdetector;
import com.calletor.smarthomeforlinuxapp.eleactivity.CookerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.DcabinetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Doorlock;
import com.calletor.smarthomeforlinuxapp.eleactivity.HealthDevice;
import com.calletor.smarthomeforlinuxapp.eleactivity.HealthRecordActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.InductionCookerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.LinkagePanelActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.MicrowaveOvenActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.RangeHoodActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.ScenarioPanel;
import com.calletor.smarthomeforlinuxapp.eleactivity.WaterHeaterActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.lock.LockOpenRecordActivity;
import com.calletor.smarthomeforlinuxapp.activity.SelectElectricActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.AddWifiVoiceActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.WifiVoiceBindListActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.WifiVoiceConfigNetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.WifiVoiceConfiguringActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.WifiVoiceSelectBindTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.WifiVoiceSelectEleActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.WifiVoiceSelectSceneActivity;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.unit.wheelview.WheelView;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.Home;

/**
 * Jobs 15-19: the door lock and its open records, the kitchen appliances, the scene, three-key and linkage
 * panels, the Wi-Fi voice box, the air detector and a health device, each from a local login to a seeded
 * gateway and the app's own taps, from the room screen or, where the app routes it, the home.
 */
@RunWith(RobolectricTestRunner.class)
public class LocksKitchenPanelsVoiceDetectorsTest {

    /** The default home with these devices in its home room and a kitchen, and what the gateway noted of them. */
    static String seed() {
        // Gson's JsonParser parses leniently, so the single-quoted JSON in this method is
        // accepted. The default seed is parsed once, extended in place, and serialized back to a
        // string at the end for the Home constructor.
        JsonObject home = new JsonParser().parse(Home.SEED).getAsJsonObject();
        // The Kitchen gets RoomID 3, so devices below with RoomID 3 appear only when
        // room("Kitchen") opens it; those with RoomID 1 appear on the room that homeRoom() opens.
        home.getAsJsonArray("rooms").add(new JsonParser().parse(
                "{'RoomID':3,'RoomName':'Kitchen','RoomIcon':'','Order':3,'FloorID':1,'IsHp':0,'RoomType':'kitchen','authority':1}"));
        // Node and key numbers here are what the tests later compare against: for example, the
        // scene panel is node 22 and its Key 2 has ZWavePort 2, so linking that key is expected to
        // store pid 22 and bit 2. The voice box has OnDesktop 1 so that it shows on the home grid
        // that voiceBox() scans.
        String[] devices = {
                "{'ElectricID':21,'RoomID':1,'ElectricName':'Front door lock','ElectricIcon':'doorlock','ElectricType':'doorlock','NodeId':21}",
                "{'ElectricID':22,'RoomID':1,'ElectricName':'Scene panel','ElectricIcon':'sightpanel','ElectricType':'sightpanel2','NodeId':22,"
                        + "'MultiElectrics':[{'ElectricName':'Key 1','ZWavePort':1,'Status':0},{'ElectricName':'Key 2','ZWavePort':2,'Status':0}]}",
                "{'ElectricID':23,'RoomID':1,'ElectricName':'Three-key panel','ElectricIcon':'switch','ElectricType':'TriplePanel3','NodeId':23,"
                        + "'MultiElectrics':[{'ElectricName':'Left','ZWavePort':1,'Status':0},{'ElectricName':'Middle','ZWavePort':2,'Status':0},{'ElectricName':'Right','ZWavePort':3,'Status':0}]}",
                "{'ElectricID':24,'RoomID':1,'ElectricName':'Air detector','ElectricIcon':'airdetector','ElectricType':'airdetector','NodeId':1,"
                        + "'readings':[{'type':1,'value':'23.5'},{'type':2,'value':'45'},{'type':3,'value':'35'}]}",
                "{'ElectricID':25,'RoomID':1,'ElectricName':'Blood pressure meter 205','ElectricIcon':'health','ElectricType':'BloodBPM','NodeId':25}",
                "{'ElectricID':26,'RoomID':1,'ElectricName':'Voice box','ElectricIcon':'wifivoicer','ElectricType':'wifivoicer','NodeId':26,'Mac':'A0B1C2D3E4F5','OnDesktop':1}",
                "{'ElectricID':27,'RoomID':1,'ElectricName':'Hall panel','ElectricIcon':'switch','ElectricType':'DoublePanel2','NodeId':27,"
                        + "'MultiElectrics':[{'ElectricName':'Hall 1','ZWavePort':1,'Status':0},{'ElectricName':'Hall 2','ZWavePort':2,'Status':0}]}",
                "{'ElectricID':28,'RoomID':3,'ElectricName':'Stairs panel','ElectricIcon':'switch','ElectricType':'DoublePanel2','NodeId':28,"
                        + "'MultiElectrics':[{'ElectricName':'Stairs 1','ZWavePort':1,'Status':0},{'ElectricName':'Stairs 2','ZWavePort':2,'Status':0}]}",
                "{'ElectricID':31,'RoomID':3,'ElectricName':'Rice cooker','ElectricIcon':'cooker','ElectricType':'e-cooker','NodeId':31}",
                "{'ElectricID':32,'RoomID':3,'ElectricName':'Microwave','ElectricIcon':'microwaveoven','ElectricType':'microwaveoven','NodeId':32}",
                "{'ElectricID':33,'RoomID':3,'ElectricName':'Induction hob','ElectricIcon':'inductioncooker','ElectricType':'inductioncooker','NodeId':33}",
                "{'ElectricID':34,'RoomID':3,'ElectricName':'Water heater','ElectricIcon':'waterheater','ElectricType':'waterheater','NodeId':34}",
                "{'ElectricID':35,'RoomID':3,'ElectricName':'Range hood','ElectricIcon':'rangehood','ElectricType':'rangehood','NodeId':35}",
                "{'ElectricID':36,'RoomID':3,'ElectricName':'Dish cabinet','ElectricIcon':'dcabinet','ElectricType':'dcabinet','NodeId':36}"};
        // Fields that every device needs are added here rather than written into each literal
        // above.
        for (String d : devices) {
            JsonObject device = new JsonParser().parse(d).getAsJsonObject();
            // Order copies the ID, for example 21 for the lock and 36 for the dish cabinet.
            device.addProperty("Order", device.get("ElectricID").getAsInt());
            device.addProperty("IsFailed", 0);
            // Every device starts with Status 0, which is the baseline the lock and rice cooker
            // tests wait to see change to 255.
            device.addProperty("Status", 0);
            device.addProperty("authority", 1);
            home.getAsJsonArray("electrics").add(device);
        }
        // the three-key panel's left key also switches the ceiling light and the wall switch's right gang
        home.add("tripleLinks", new JsonParser().parse("[{'nid':23,'bit':1,'nid2':2,'bit2':1,'nid3':3,'bit3':2,'type':1}]"));
        // Adds a voice box template so that the add-device grid in aVoiceBoxIsSetUpOnThePhonesWifi
        // has a "Voice box" entry to tap.
        home.getAsJsonArray("templates").add(new JsonParser().parse(
                "{'Type':'wifivoicer','TemplateName':'Voice box','TemplateIcon':'wifivoicer.png','TemplateCategory':1,'Order':7}"));
        // a reading of the blood pressure meter that nobody has looked at yet
        home.add("healthNotes", new JsonParser().parse("[{'nid':25,'UserName':'admin','Status':0,'Addtime':1700000000,"
                + "'Value':'{1,25,bit:HP,value:128}{1,25,bit:LP,value:82}{1,25,bit:P,value:71}'}]"));
        // The string goes to new Home(...) in startHosts; the JsonObject built here is not kept.
        return home.toString();
    }

    /**
     * Set fresh before each test; device() and list() read the gateway through it, which is why
     * those helpers are instance methods.
     */
    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        // Starts the gateway with this class's seed rather than the default one that
        // LocalLoginTest uses.
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home(seed()));
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());   // the introduction was seen on an earlier run
    }

    @After
    public void stopHosts() {
        // Closing after each test means the next test's gateway starts from seed() again, so state
        // written by one test (links, bindings, records) never carries over.
        hosts.close();
    }

    /** Logs in and opens the home's room (the Living room): the room screen. */
    private static ElectricActivity homeRoom() throws Exception {
        // home() logs in and returns the home screen; the click on its room area starts the room
        // screen, and next() waits for that start, checks its class and builds it.
        Activity home = home();
        home.findViewById(R.id.rl_home_room).performClick();
        return next(home, ElectricActivity.class);
    }

    /** Logs in and opens the room of the home's rooms page. */
    private static ElectricActivity room(String name) throws Exception {
        // Opens the rooms tab first; the grid of rooms is looked up repeatedly inside await
        // because it may not exist until that tab is shown.
        Activity home = home();
        home.findViewById(R.id.tv_main_tab_room).performClick();
        AdapterView<?> rooms = Hosts.await(() -> home.findViewById(R.id.gv_home));
        tapRow(rooms, name);
        return next(home, ElectricActivity.class);
    }

    /** The position in a list or grid of the row that shows the text (rows off the screen too). */
    private static int position(AdapterView<?> list, String text) throws Exception {
        // The lambda returns null while the adapter is missing or no row matches, and the index
        // once one does. Rows are built through the adapter with no recycled view, so rows outside
        // the visible area are searched too; for example, a kitchen list with six devices is
        // searched at indexes 0 to 5 even if only four fit on screen.
        return Hosts.await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = ((android.widget.Adapter) list.getAdapter()).getView(i, null, (ViewGroup) list);
                if (row != null && find(row, text, false) != null) {
                    return i;
                }
            }
            return null;
        });
    }

    /** Taps the row of a list or grid that shows the text. */
    private static void tapRow(AdapterView<?> list, String text) throws Exception {
        // The click passes no row view, only the position and the adapter's item id for it, so a
        // listener that reads the item by position still gets the right row.
        int position = position(list, text);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** Taps the shown text (or its clickable parent). */
    private static void tap(View root, String text) throws Exception {
        // Delegates the search and tap to HomeRoomsDevicesTest, then lets the looper run.
        HomeRoomsDevicesTest.tap(root, text);
        Hosts.await(() -> true);   // ButterKnife's listeners take the next click once the looper has run
    }

    /** Opens the device's screen from the room screen. */
    private static <T extends Activity> T open(ElectricActivity room, String device, Class<T> type) throws Exception {
        // The room screen's device grid is gv_electric; next() also asserts that the screen opened
        // is of the expected type.
        tapRow(room.findViewById(R.id.gv_electric), device);
        return next(room, type);
    }

    /** The device's long-press menu on the room screen: taps the entry. */
    private static void menu(ElectricActivity room, String device, int entry) throws Exception {
        // The long-click listener is called directly with a null view instead of a touch gesture;
        // the position comes from position(), so the device may be outside the visible rows.
        AdapterView<?> list = room.findViewById(R.id.gv_electric);
        int position = position(list, device);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
        // entry is a string resource id, read through the room screen so that the text matches
        // what the dialog shows.
        tap(dialog(), room.getString(entry));
    }

    /**
     * Reads the gateway's current record each time it is called, so calls inside await lambdas see
     * changes the app sends; the id is passed as a string because item() matches on string values.
     */
    private JsonObject device(int id) {
        return hosts.gateway.getHome().item("electrics", "ElectricID", String.valueOf(id));
    }

    /**
     * Reads a whole named collection of the gateway, unfiltered, in its stored order; tests index
     * into it, so a seeded entry comes before one the test adds.
     */
    private JsonArray list(String name) {
        return hosts.gateway.getHome().read(name, Collections.<String, String>emptyMap());
    }

    /**
     * Returns the text of the latest toast of the run, so an assert right after a tap only proves
     * something if that tap itself shows a toast.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A pull up on a list at its end, as a user loads more. */
    private static void pullUp(View list) {
        // The drag length is 400 density-independent pixels turned into pixels; at density 2 the
        // finger goes down at y 800 and ends at y 10.
        long now = android.os.SystemClock.uptimeMillis();
        float far = 400 * list.getResources().getDisplayMetrics().density;
        // DOWN, two MOVEs and UP go straight to the list view, not through the window; the first
        // 50-pixel move lets the layout notice the drag before the long jump to y 10.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, far, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 10, far - 50, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, 10, 10, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Job 15: the lock opens from the room screen, and its open records then show that opening; after a load
     * more, the next month shows both of its records and not that opening.
     */
    @Test
    public void theLockOpensAndItsRecordsShowTheOpening() throws Exception {
        // The current date decides which month the seeded records fall into, so the test works in
        // any month.
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH runs from 0 to 11, so the modulo wraps December (11) to 0; the same
        // number is used as the grid position and, plus one, as the month written in the records,
        // for example 0 becomes "01".
        int other = (now.get(java.util.Calendar.MONTH) + 1) % 12;   // the next month's place in the month grid
        // Two card openings on the 5th and 6th of the next month are added for the lock, node 21;
        // they must not appear until that month is chosen.
        for (String[] r : new String[][] {{"Anna", "05"}, {"Ben", "06"}}) {
            hosts.gateway.getHome().add("lockRecords", "ID", new JsonParser().parse(String.format(
                    "{'nid':21,'Time':'%d-%02d-%s 08:00:00','Uid':3,'UserName':'%s','Event':'Card','ResultState':1}",
                    now.get(java.util.Calendar.YEAR), other + 1, r[1], r[0])).getAsJsonObject());
        }
        // Opens the lock, taps its open action and waits until the gateway records the lock as
        // opened (Status 255).
        ElectricActivity room = homeRoom();
        Doorlock lock = open(room, "Front door lock", Doorlock.class);
        tap(lock.getWindow().getDecorView(), lock.getString(R.string.doorlock_open));
        Hosts.await(() -> device(21).get("Status").getAsInt() == 255);

        // The open records are reached from the lock's long-press menu on the room screen, not
        // from the lock's own screen.
        menu(room, "Front door lock", R.string.open_record);
        LockOpenRecordActivity records = next(room, LockOpenRecordActivity.class);
        // The row is expected to show the record's user label followed by ":admin" and the opening
        // event followed by the success text.
        String who = room.getString(R.string.host_rec_user) + ":admin";
        awaitShown(records, who, "Opened from the app" + room.getString(R.string.node_success));
        SmartRefreshLayout more = records.findViewById(R.id.refreshLayout);
        // The state is checked right after the drag, before the looper runs, so Loading shows the
        // pull started a load.
        pullUp(more);
        assertEquals(RefreshState.Loading, more.getState());
        Hosts.await(() -> more.getState() == RefreshState.None);   // its page held only the opening shown

        // The filter opens a popup window; its month grid is looked up through the latest popup
        // window until one is shown that contains gv_month.
        records.findViewById(R.id.iv_filter).performClick();
        AdapterView<?> months = Hosts.await(() -> {
            View grid = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null ? null
                    : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_month);
            return (AdapterView<?>) grid;
        });
        // The child index equals the position here, which relies on the whole month grid being
        // laid out from its first month.
        months.performItemClick(months.getChildAt(other), other, other);
        // The next month shows the two seeded users, and the assert after it checks that the admin
        // opening from this month is gone.
        awaitShown(records, room.getString(R.string.host_rec_user) + ":Anna", room.getString(R.string.host_rec_user) + ":Ben");
        assertFalse(shown(records).contains(who));
    }

    /** Job 16: the rice cooker cooks hot porridge for 20 minutes; its time does not go below the mode's least. */
    @Test
    public void theRiceCookerCooksWhatIsChosen() throws Exception {
        // The rice cooker is in the Kitchen, so it is reached through the rooms page rather than
        // homeRoom().
        CookerActivity cooker = open(room("Kitchen"), "Rice cooker", CookerActivity.class);
        View screen = cooker.getWindow().getDecorView();
        tap(screen, cooker.getString(R.string.cooker_mode_hot_porridge));
        // Hot porridge starts at 15 minutes, so one press of shorter is refused with the
        // minimum-time toast and the shown time stays 15.
        tap(screen, cooker.getString(R.string.cooker_shorter));
        assertEquals(cooker.getString(R.string.cooker_min_time), toast());
        assertEquals("15", ((TextView) cooker.findViewById(R.id.tv_cooker_time)).getText().toString());
        // One press of longer goes from 15 to 20, the T that the gateway is then expected to hold.
        tap(screen, cooker.getString(R.string.cooker_longer));
        tap(screen, cooker.getString(R.string.cooker_start));

        // After start, the gateway holds Status 255, Level 3 for the chosen mode and T 20.
        Hosts.await(() -> device(31).get("Status").getAsInt() == 255);
        assertEquals(3, device(31).get("Level").getAsInt());
        assertEquals(20, device(31).get("T").getAsInt());
    }

    /**
     * Job 16: the microwave, induction hob, water heater, range hood and dish cabinet keep what their keys set;
     * a cook time set on a microwave screen that was left unstarted is not sent from the next one.
     */
    @Test
    public void eachKitchenApplianceKeepsWhatItsKeysSet() throws Exception {
        // The first microwave screen gets 10 minutes added but is left through the room name
        // without starting, and the test waits until it is finishing before opening a second one.
        ElectricActivity kitchen = room("Kitchen");
        MicrowaveOvenActivity left = open(kitchen, "Microwave", MicrowaveOvenActivity.class);
        tap(left.getWindow().getDecorView(), left.getString(R.string.microwave_add_10_min));
        left.findViewById(R.id.tv_room_name).performClick();   // back to the room, not started
        Hosts.await(left::isFinishing);
        MicrowaveOvenActivity microwave = open(kitchen, "Microwave", MicrowaveOvenActivity.class);
        View screen = microwave.getWindow().getDecorView();
        // On the second screen the middle fire level is chosen and 10 minutes added once; the
        // shown minutes are read before starting so the gateway's Time can be compared with them.
        tap(screen, microwave.getString(R.string.mirc_fire_middle));
        tap(screen, microwave.getString(R.string.microwave_add_10_min));
        String minutes = ((TextView) microwave.findViewById(R.id.tv_microwave_time)).getText().toString().trim();
        if (!shown(microwave).contains(microwave.getString(R.string.mirc_fire_open))) {
            tap(screen, microwave.getString(R.string.mirc_fire_close));  // the door opens first: the oven is off
        }
        tap(screen, microwave.getString(R.string.mirc_fire_open));
        // Fire is only present once the app has sent a start; middle fire is expected to be stored
        // as "4".
        Hosts.await(() -> device(32).has("Fire"));
        assertEquals("4", device(32).get("Fire").getAsString());
        assertEquals(minutes, device(32).get("Time").getAsString());
        // A single 10-minute press on the new screen gives "10", not 20, so the unstarted screen's
        // 10 minutes were not carried over.
        assertEquals("10", minutes);   // one press on the screen opened again: the left screen's time is not added

        InductionCookerActivity hob = open(kitchen, "Induction hob", InductionCookerActivity.class);
        tap(hob.getWindow().getDecorView(), hob.getString(R.string.induction_boil_water));
        // Has() is checked first because the seeded devices have no Level, Speed or Down until a
        // key is sent; boil water sets the hob to level 7.
        Hosts.await(() -> device(33).has("Level") && device(33).get("Level").getAsInt() == 7);

        WaterHeaterActivity heater = open(kitchen, "Water heater", WaterHeaterActivity.class);
        tap(heater.getWindow().getDecorView(), heater.getString(R.string.waterheater_level_3));
        Hosts.await(() -> device(34).has("Level") && device(34).get("Level").getAsInt() == 3);

        RangeHoodActivity hood = open(kitchen, "Range hood", RangeHoodActivity.class);
        tap(hood.getWindow().getDecorView(), hood.getString(R.string.rangehood_high));
        // The range hood's high key is expected to store Speed 2.
        Hosts.await(() -> device(35).has("Speed") && device(35).get("Speed").getAsInt() == 2);

        DcabinetActivity cabinet = open(kitchen, "Dish cabinet", DcabinetActivity.class);
        tap(cabinet.getWindow().getDecorView(), cabinet.getString(R.string.dcabinet_lower_mode));
        // The lower-mode text is read before confirming, so the check does not depend on which
        // mode the key landed on.
        String lower = ((TextView) cabinet.findViewById(R.id.tv_dcabinet_modedown)).getText().toString();
        tap(cabinet.getWindow().getDecorView(), cabinet.getString(R.string.confirm));
        Hosts.await(() -> device(36).has("Down"));
        // Down is an index into the three lower modes in this order: 0 off, 1 drying, 2 disinfect;
        // for example, Down 1 must go with the drying text read above.
        int down = device(36).get("Down").getAsInt();
        String[] lowerModes = {cabinet.getString(R.string.dcabinet_off_down), cabinet.getString(R.string.dcabinet_down_drying),
                cabinet.getString(R.string.dcabinet_down_disinfect)};
        assertEquals(lower, lowerModes[down]);
    }

    /** Job 17: a key of the scene panel is linked to a scene; saving with no scene chosen sends nothing. */
    @Test
    public void aSceneIsLinkedToAKeyOfTheScenePanel() throws Exception {
        ScenarioPanel panel = open(homeRoom(), "Scene panel", ScenarioPanel.class);
        AdapterView<?> keys = panel.findViewById(R.id.gv);
        // Waits until both keys of the seeded panel are listed before tapping, so the tap hits a
        // loaded list.
        awaitShown(panel, "Key 1", "Key 2");
        tapRow(keys, "Key 2");
        ScenePanelAssScene choose = next(panel, ScenePanelAssScene.class);
        AdapterView<?> scenes = choose.findViewById(R.id.scene_listview);
        // Only waits until the scene list holds "Welcome home"; nothing is selected, so the save
        // that follows must leave the screen open.
        position(scenes, "Welcome home");
        choose.findViewById(R.id.btn_save).performClick();
        assertFalse(choose.isFinishing());

        // The row is tapped with a real DOWN and UP at the point where it is drawn, as a user
        // would, rather than with performItemClick.
        LocalLoginTest.tapWhereDrawn(Hosts.await(() -> find(scenes, "Welcome home")));   // its row, where the list draws it
        choose.findViewById(R.id.btn_save).performClick();
        Hosts.await(choose::isFinishing);
        // Exactly one link is stored: pid 22 is the scene panel, bit 2 is Key 2, and sid 2 is the
        // scene chosen.
        assertEquals(1, list("panelScenes").size());
        JsonObject link = list("panelScenes").get(0).getAsJsonObject();
        assertEquals(22, link.get("pid").getAsInt());
        assertEquals(2, link.get("bit").getAsInt());
        assertEquals(2, link.get("sid").getAsInt());

        // A new panel screen built from the same intent has to read the link back from the gateway
        // to show the scene name.
        ScenarioPanel again = Robolectric.buildActivity(ScenarioPanel.class, panel.getIntent()).setup().visible().get();
        awaitShown(again, "Welcome home");
    }

    /** On the triple panel's chooser: the room's tab, then the panel and its gang, saved. */
    private static void chooseGang(SelectThreeControlActivity choose, String room, String panel, String gang) throws Exception {
        // The room tab must be chosen first so that the panel list shows that room's panels; the
        // panel tap then shows its gangs in the same list, and the gang is tapped there.
        tap(choose.findViewById(R.id.rcl_room_list), room);
        tap(choose.findViewById(R.id.rcl_triple_panel), panel);
        tap(choose.findViewById(R.id.rcl_triple_panel), gang);
        choose.findViewById(R.id.btn_save).performClick();
        // Waits for the chooser to finish so that the calling screen can receive its result before
        // the next step.
        Hosts.await(choose::isFinishing);
    }

    /**
     * Job 17: the three-key panel is set to two keys, and its linkage screen shows what its keys switch; its
     * middle key is linked to a gang of the kitchen's panel and one of the hall panel.
     */
    @Test
    public void theThreeKeyPanelIsSetToTwoKeys() throws Exception {
        ElectricActivity room = homeRoom();
        menu(room, "Three-key panel", R.string.ele_op_panel_digits);
        SetPanelDigitsActivity digits = next(room, SetPanelDigitsActivity.class);
        // Choosing two keys and saving is expected to store Way 2 on the three-key panel, node 23.
        tap(digits.getWindow().getDecorView(), digits.getString(R.string.panel_digits_two));
        digits.findViewById(R.id.btn_save).performClick();
        Hosts.await(() -> device(23).has("Way") && device(23).get("Way").getAsInt() == 2);

        // The lambda opens the linkage screen again on each try until one shows Middle but not
        // Right, that is, until the room has reloaded the panel as two-key; only the screen
        // returned is used afterwards.
        TriplePanelLinkageActivity linkage = Hosts.await(() -> {   // once the room has read the panel again: its two keys
            menu(room, "Three-key panel", R.string.ele_linkage_panel);
            TriplePanelLinkageActivity keys = next(room, TriplePanelLinkageActivity.class);
            return shown(keys).contains("Middle") && !shown(keys).contains("Right") ? keys : null;
        });
        // These labels come from the seeded link: the left key with node 2's gang 1 and node 3's
        // gang 2, each shown as name, dash and gang number, made through the host.
        awaitShown(linkage, "Left", "Ceiling light-1", "Wall switch-2",
                linkage.getString(R.string.interconnection_by_host));

        RecyclerView keys = linkage.findViewById(R.id.rcl_first_linkage);
        // The "Middle" label's parent is its row, and the row's own linked-object view opens the
        // middle key's linkage screen.
        View middle = (View) HomeRoomsDevicesTest.find(keys, "Middle").getParent();
        middle.findViewById(R.id.tv_linked_object).performClick();
        TriplePanelLinkageMidActivity mid = next(linkage, TriplePanelLinkageMidActivity.class);
        mid.findViewById(R.id.layout_select_linkage).performClick();
        // Two gangs are chosen from different rooms, Stairs 2 in the Kitchen and Hall 1 in the
        // living room, each through its own chooser.
        chooseGang(next(mid, SelectThreeControlActivity.class), "Kitchen", "Stairs panel", "Stairs 2");
        mid.findViewById(R.id.layout_select_linkage).performClick();
        chooseGang(next(mid, SelectThreeControlActivity.class), "Living room", "Hall panel", "Hall 1");
        awaitShown(mid, "Stairs panel-2", "Hall panel-1");
        mid.findViewById(R.id.btn_save).performClick();
        Hosts.await(mid::isFinishing);

        // Index 1 is the new link, after the seeded one at index 0.
        JsonObject link = list("tripleLinks").get(1).getAsJsonObject();
        // All seven fields are joined into one string so a single assert reports them together:
        // key 2 of node 23 with gang 2 of node 28 and gang 1 of node 27, type 1.
        assertEquals("23 2 28 2 27 1 1", link.get("nid").getAsString() + " " + link.get("bit").getAsString() + " "
                + link.get("nid2").getAsString() + " " + link.get("bit2").getAsString() + " " + link.get("nid3").getAsString()
                + " " + link.get("bit3").getAsString() + " " + link.get("type").getAsString());
        TriplePanelLinkageActivity again = Robolectric.buildActivity(TriplePanelLinkageActivity.class, linkage.getIntent()).setup().visible().get();
        awaitShown(again, "Stairs panel-2", "Hall panel-1");
    }

    /** Taps the voice box on the home: its list of modes. */
    private static WifiVoiceBindListActivity voiceBox(Activity home) throws Exception {
        // The home grid is searched by the adapter's DesktopItem names, not by the shown rows, and
        // the click passes a null view with id 0.
        AdapterView<?> grid = home.findViewById(R.id.gv);
        int position = Hosts.await(() -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if ("Voice box".equals(((DesktopItem) grid.getAdapter().getItem(i)).getName())) {
                    return i;
                }
            }
            return null;
        });
        grid.performItemClick(null, position, 0);
        return next(home, WifiVoiceBindListActivity.class);
    }

    /** Job 18: from the home, a mode of the voice box is bound to a scene; saving with none chosen asks for one. */
    @Test
    public void theVoiceBoxBindsAModeToAScene() throws Exception {
        WifiVoiceBindListActivity modes = voiceBox(home());
        RecyclerView list = modes.findViewById(R.id.rl_bind_list);
        // Waits until the bind list has rows; child 0 is the first mode, which is then expected to
        // be stored as bit 1.
        Hosts.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        WifiVoiceSelectBindTypeActivity type = next(modes, WifiVoiceSelectBindTypeActivity.class);
        tap(type.getWindow().getDecorView(), type.getString(R.string.wifi_voice_select_scene));
        WifiVoiceSelectSceneActivity pick = next(type, WifiVoiceSelectSceneActivity.class);
        awaitShown(pick, "All off", "Welcome home");
        // Saving before any scene is picked shows the select-scene hint as a toast and stores
        // nothing.
        pick.findViewById(R.id.btn_save).performClick();
        assertEquals(pick.getString(R.string.wifi_voice_select_scene_hint), toast());

        RecyclerView scenes = pick.findViewById(R.id.rcl_scene_list);
        // Child 1 is the second scene in the list, stored as sid 2.
        scenes.getChildAt(1).performClick();
        pick.findViewById(R.id.btn_save).performClick();
        Hosts.await(pick::isFinishing);
        JsonObject binding = list("voiceBindings").get(0).getAsJsonObject();
        // The binding is keyed by the voice box's Mac from the seed, not by its ElectricID.
        assertEquals("A0B1C2D3E4F5", binding.get("mac").getAsString());
        assertEquals(1, binding.get("bit").getAsInt());
        assertEquals(2, binding.get("sid").getAsInt());

        // Rebuilt from the same intent, the list must read the binding back and show the scene
        // with the modify action.
        WifiVoiceBindListActivity again = Robolectric.buildActivity(WifiVoiceBindListActivity.class, modes.getIntent()).setup().visible().get();
        awaitShown(again, "Welcome home", again.getString(R.string.wifi_voice_modify));
    }

    /** Job 17: a double-control panel is put on the home; its key is linked to a key of another once a link type is chosen, and unlinked. */
    @Test
    public void aDoubleControlPanelKeyIsLinkedToAnotherPanel() throws Exception {
        ElectricActivity room = homeRoom();
        // Putting the panel on the home is checked through the gateway's OnDesktop flag before the
        // linkage screen is opened.
        menu(room, "Hall panel", R.string.ele_op_add_to_home);   // a gateway of this version takes it
        Hosts.await(() -> device(27).has("OnDesktop") && device(27).get("OnDesktop").getAsInt() == 1);
        menu(room, "Hall panel", R.string.ele_linkage_panel);
        LinkagePanelActivity linkage = next(room, LinkagePanelActivity.class);
        AdapterView<?> keys = linkage.findViewById(R.id.linkage_panel);
        awaitShown(linkage, "Hall 1", "Hall 2");
        // The adapter position is used as the child index, which holds while every key row is laid
        // out from the first.
        View hall1 = keys.getChildAt(position(keys, "Hall 1"));
        hall1.findViewById(R.id.tv_linked_object).performClick();
        // Before a link type is chosen, tapping the key only shows a toast asking for the type; no
        // chooser starts.
        assertEquals(linkage.getString(R.string.interconnection_type_choose), toast());

        linkage.findViewById(R.id.tvLinkType).performClick();
        tap(dialog(), linkage.getString(R.string.interconnection_by_host));
        hall1.findViewById(R.id.tv_linked_object).performClick();
        ChooseLinkagePanelActivity choose = next(linkage, ChooseLinkagePanelActivity.class);
        android.widget.ExpandableListView panels = choose.findViewById(R.id.room_ele_lv);
        // The group is found by its shown text; child 1 in that group is the second gang, Stairs
        // 2, and the packed child position is turned into the list's flat position because
        // performItemClick expects a flat one.
        int group = position(panels, "Stairs panel");
        panels.expandGroup(group);
        int child = panels.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, 1));
        panels.performItemClick(null, child, 0);
        choose.findViewById(R.id.btn_save).performClick();
        Hosts.await(choose::isFinishing);

        // The stored link joins key 1 of node 27, the hall panel, with gang 2 of node 28, the
        // stairs panel.
        JsonObject link = list("panelLinks").get(0).getAsJsonObject();
        assertEquals(27, link.get("nid").getAsInt());
        assertEquals(1, link.get("bit").getAsInt());
        assertEquals(28, link.get("nid2").getAsInt());
        assertEquals(2, link.get("bit2").getAsInt());
        LinkagePanelActivity again = Robolectric.buildActivity(LinkagePanelActivity.class, linkage.getIntent()).setup().visible().get();
        awaitShown(again, "Stairs panel-2", again.getString(R.string.interconnection_by_host));

        // in edit mode the key's link icon unlinks it (sent with the other panel's gang)
        again.findViewById(R.id.choose_all_cb).performClick();
        AdapterView<?> rows = again.findViewById(R.id.linkage_panel);
        rows.getChildAt(position(rows, "Hall 1")).findViewById(R.id.tv_link_icon).performClick();
        // Waits for both: the gateway's link is gone and the rebuilt screen no longer shows the
        // stairs panel gang.
        Hosts.await(() -> list("panelLinks").size() == 0 && !shown(again).contains("Stairs panel-2"));
    }

    /** Job 18: a mode of the voice box is bound to switching a light on, and a binding is deleted by a long press. */
    @Test
    public void theVoiceBoxBindsAModeToADeviceAndDeletesABinding() throws Exception {
        // A binding of mode 3 to scene 1 is seeded before the home opens, so the list shows "All
        // off" on its third mode and the new binding lands at index 1.
        hosts.gateway.getHome().add("voiceBindings", null, new JsonParser().parse("{'mac':'A0B1C2D3E4F5','bit':3,'sid':1}").getAsJsonObject());
        WifiVoiceBindListActivity modes = voiceBox(home());
        RecyclerView list = modes.findViewById(R.id.rl_bind_list);
        awaitShown(modes, "All off");
        // Child 1 is the second mode, expected to be stored as bit 2.
        list.getChildAt(1).performClick();
        WifiVoiceSelectBindTypeActivity type = next(modes, WifiVoiceSelectBindTypeActivity.class);
        tap(type.getWindow().getDecorView(), type.getString(R.string.wifi_voice_select_electric));
        WifiVoiceSelectEleActivity pick = next(type, WifiVoiceSelectEleActivity.class);
        RecyclerView devices = pick.findViewById(R.id.rcl_ele_list);
        awaitShown(pick, "Ceiling light");
        tap(devices, "Ceiling light");
        View command = dialog();
        // The command dialog sets the light to on and saves it into the pick screen; the screen's
        // own save button is then tapped separately.
        tap(command, pick.getString(R.string.open));
        tap(command, pick.getString(R.string.save));
        LocalLoginTest.tapWhereDrawn(pick.findViewById(R.id.btn_save));   // under the list of devices
        Hosts.await(pick::isFinishing);
        JsonObject binding = list("voiceBindings").get(1).getAsJsonObject();
        assertEquals(2, binding.get("bit").getAsInt());
        // The command is stored as a list of device actions, the first one with iface "setOn".
        assertEquals("setOn", binding.getAsJsonArray("ele").get(0).getAsJsonObject().get("iface").getAsString());

        WifiVoiceBindListActivity again = Robolectric.buildActivity(WifiVoiceBindListActivity.class, modes.getIntent()).setup().visible().get();
        awaitShown(again, "Ceiling light", "All off");
        ((RecyclerView) again.findViewById(R.id.rl_bind_list)).getChildAt(2).performLongClick();
        tap(dialog(), again.getString(R.string.sure));
        // After the delete only the light binding remains, and the reloaded list no longer shows
        // the scene.
        Hosts.await(() -> list("voiceBindings").size() == 1);
        Hosts.await(() -> !shown(again).contains("All off"));
    }

    /**
     * Job 18: a voice box is added from the room: its network setup takes the phone's Wi-Fi and asks for its
     * password; the box found on the Wi-Fi joins the room, is added to the home screen from there, and opens
     * from the home with its modes.
     */
    @Test
    public void aVoiceBoxIsSetUpOnThePhonesWifi() throws Exception {
        // Removes the seeded voice box, node 26, so that the box set up here is the only one.
        hosts.gateway.getHome().removeAll("electrics", Collections.singletonMap("ElectricID", "26"));   // no voice box yet
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The network setup screen reads the phone's Wi-Fi, so location permission, an enabled GPS
        // provider and an enabled Wi-Fi with a connection are set before it opens.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        android.net.wifi.WifiInfo network = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        // The SSID is what the setup screen must show, and the BSSID is what it must pass on to
        // the configuring screen.
        Shadows.shadowOf(network).setSSID("Home Wi-Fi");
        Shadows.shadowOf(network).setBSSID("a0:b1:c2:d3:e4:f5");
        Shadows.shadowOf(network).setNetworkId(1);
        Shadows.shadowOf(network).setFrequency(2437);
        Shadows.shadowOf(wifi).setConnectionInfo(network);

        Activity home = home();
        home.findViewById(R.id.rl_home_room).performClick();
        ElectricActivity room = next(home, ElectricActivity.class);
        // The room's add button opens a popup window whose list holds the add-device entry.
        room.findViewById(R.id.add_more).performClick();
        android.widget.PopupWindow popup = Hosts.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        tapRow(popup.getContentView().findViewById(R.id.title_list), room.getString(R.string.ele_add));
        SelectElectricActivity select = next(room, SelectElectricActivity.class);
        tapRow(select.findViewById(R.id.gv_electric), "Voice box");
        AddWifiVoiceActivity add = next(select, AddWifiVoiceActivity.class);
        add.findViewById(R.id.btn_next).performClick();
        WifiVoiceConfigNetActivity network2 = next(add, WifiVoiceConfigNetActivity.class);
        awaitShown(network2, "Home Wi-Fi");
        // The first add has an empty password and must be refused with the password-empty toast.
        network2.findViewById(R.id.btn_add).performClick();
        assertEquals(network2.getString(R.string.wifi_voice_password_empty), toast());

        ((EditText) network2.findViewById(R.id.edit_wifi_password)).setText("secret12");
        // Lets the looper run after the text is set before the second add.
        Hosts.await(() -> true);
        network2.findViewById(R.id.btn_add).performClick();
        // The property is set after the click but before next() waits for the configuring screen,
        // and the finally block clears it so later tests do not see a device waiting.
        System.setProperty("standin.espTouchDevice", "18fe34a1b2c3");   // the run's voice box, waiting to be set up
        try {
            WifiVoiceConfiguringActivity setup = next(network2, WifiVoiceConfiguringActivity.class);
            // The configuring screen gets the typed password and the connected network's BSSID as
            // intent extras.
            assertEquals("secret12", setup.getIntent().getStringExtra("wifiPaw"));
            assertEquals("a0:b1:c2:d3:e4:f5", setup.getIntent().getStringExtra("wifiBssid"));
            Hosts.await(setup::isFinishing);   // the box answered, and the gateway took it
        } finally {
            System.clearProperty("standin.espTouchDevice");
        }
        assertEquals("Voice box added", toast());
        // The new box is found on the gateway by the Mac it reported and must have joined room 1,
        // the room it was added from.
        JsonObject box = hosts.gateway.getHome().item("electrics", "Mac", "18fe34a1b2c3");
        assertEquals(1, box.get("RoomID").getAsInt());

        // The room screen is paused and resumed so that it reloads and lists the new box before
        // its menu is used.
        resume(room);
        menu(room, "Voice box", R.string.ele_op_add_to_home);
        Hosts.await(() -> device(box.get("ElectricID").getAsInt()).has("OnDesktop")
                && device(box.get("ElectricID").getAsInt()).get("OnDesktop").getAsInt() == 1);
        // The home is resumed too so that its grid reloads and includes the box just put on it.
        resume(home);
        WifiVoiceBindListActivity modes = voiceBox(home);
        awaitShown(modes, "Voice box", "Mode 1");
        // The bind list's intent carries the tapped device, and its Mac shows that the new box was
        // opened, not a seeded one.
        assertEquals("18fe34a1b2c3", ((com.calletor.smarthomeforlinuxapp.model.Electric) modes.getIntent().getSerializableExtra("clickItem")).getMac());
    }

    /** The screen comes to the front again, as when the screens started from it close. */
    static void resume(Activity screen) {
        // Pause and resume run through the instrumentation on the main thread, so the screen's own
        // lifecycle callbacks run as when a started screen closes.
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.runOnMainSync(() -> {
            in.callActivityOnPause(screen);
            in.callActivityOnResume(screen);
        });
    }

    /**
     * Job 19: the air detector shows the gateway's readings; a temperature above 30 is linked to a scene, which
     * the settings then show again; a value above the range is not taken.
     */
    @Test
    public void theAirDetectorShowsItsReadingsAndKeepsALinkedScene() throws Exception {
        ElectricActivity room = homeRoom();
        Airdetector detector = open(room, "Air detector", Airdetector.class);
        // The seeded readings are shown with their units added: 45 as "45 %RH" and 35 as "35
        // ug/m3".
        awaitShown(detector, "23.5", "45 %RH", "35 ug/m3");
        detector.findViewById(R.id.btn_function).performClick();
        AirdetectorSet settings = next(detector, AirdetectorSet.class);
        // item_layout1 is the temperature row of the settings; its first part opens the condition
        // and its second the scene.
        View temperature = settings.findViewById(R.id.item_layout1);

        temperature.findViewById(R.id.item1_rtlayout).performClick();
        AirdetectorRelationConditionActivity condition = next(settings, AirdetectorRelationConditionActivity.class);
        EditText value = condition.findViewById(R.id.value_etxt);
        value.setText("60");
        // After 60 is set the field is empty again, so a value above 50 is refused.
        assertEquals("", value.getText().toString());   // above 50: not taken
        value.setText("30");
        ((WheelView) condition.findViewById(R.id.wheel)).setCurrentItem(1);
        condition.findViewById(R.id.btn_save).performClick();
        // The condition screen's result is handed back to the settings by hand, since these
        // screens are not started for real; without this the settings would not know the
        // condition.
        Shadows.shadowOf(settings).receiveResult(condition.getIntent(), Shadows.shadowOf(condition).getResultCode(),
                Shadows.shadowOf(condition).getResultIntent());

        temperature.findViewById(R.id.item2_rtlayout).performClick();
        AirdetectorRelationSceneActivity scene = next(settings, AirdetectorRelationSceneActivity.class);
        AdapterView<?> scenes = scene.findViewById(R.id.gv_sence);
        tapRow(scenes, "Welcome home");
        // The same is done for the scene screen's result before the settings are saved.
        Shadows.shadowOf(settings).receiveResult(scene.getIntent(), Shadows.shadowOf(scene).getResultCode(),
                Shadows.shadowOf(scene).getResultIntent());
        settings.findViewById(R.id.save_tv).performClick();
        Hosts.await(settings::isFinishing);

        JsonObject relation = list("airRelations").get(0).getAsJsonObject();
        // Type 1 is the temperature row, matching the seeded reading of type 1; sid 2 is the
        // chosen scene.
        assertEquals(1, relation.get("type").getAsInt());
        assertEquals(2, relation.get("sid").getAsInt());
        assertEquals("gt", relation.get("compare").getAsString());
        AirdetectorSet again = Robolectric.buildActivity(AirdetectorSet.class, settings.getIntent()).setup().visible().get();
        // The rebuilt settings show the condition as ">30.0", so the saved value is read back as a
        // decimal.
        awaitShown(again, ">30.0", "Welcome home");
    }

    /**
     * Job 19: the settings' health page lists the meter with its unread reading, which opens with its values
     * and is marked read; the reading's name is changed from its long-press menu.
     */
    @Test
    public void aHealthReadingIsShownAndMarkedRead() throws Exception {
        Activity home = home();
        // The health page is reached from the home's settings tab, whose function grid is looked
        // up until it exists.
        home.findViewById(R.id.rb_main_setting).performClick();
        AdapterView<?> functions = Hosts.await(() -> home.findViewById(R.id.gvFunc));
        tapRow(functions, "Health device");
        HealthAct health = next(home, HealthAct.class);
        AdapterView<?> meters = health.findViewById(R.id.gv_health);
        awaitShown(health, "Blood pressure meter 205", "1");     // a name with 205 in it lists
        tapRow(meters, "Blood pressure meter 205");
        HealthRecordActivity records = next(health, HealthRecordActivity.class);
        AdapterView<?> list = records.findViewById(R.id.lvHealthRecord);
        // The records list shows the seeded reading by its user name, admin.
        tapRow(list, "admin");
        HealthDevice reading = next(records, HealthDevice.class);
        // The values shown come from the seeded Value string: HP 128 as "128-mmHg" and P 71 as
        // "71P".
        awaitShown(reading, reading.getString(R.string.health_device_param_gaoxueya), "128-mmHg", "71P");
        // Opening the reading is expected to set the gateway's Status for it from 0 to 1.
        Hosts.await(() -> list("healthNotes").get(0).getAsJsonObject().get("Status").getAsInt() == 1);

        HomeRoomsDevicesTest.longPress(list, "admin");
        tap(dialog(), records.getString(R.string.ele_op_rename));
        EditHealthRecordName rename = next(records, EditHealthRecordName.class);
        ((EditText) rename.findViewById(R.id.ele_name_edtTxt)).setText("Grandpa");
        tap(rename.getWindow().getDecorView(), rename.getString(R.string.save));
        Hosts.await(rename::isFinishing);
        // The new name is stored on the gateway's health record itself, in its UserName.
        assertEquals("Grandpa", list("healthNotes").get(0).getAsJsonObject().get("UserName").getAsString());
        // The rename screen's result is handed back to the records screen by hand so that it
        // reloads and shows the new name.
        Shadows.shadowOf(records).receiveResult(rename.getIntent(), Shadows.shadowOf(rename).getResultCode(),
                Shadows.shadowOf(rename).getResultIntent());
        awaitShown(records, "Grandpa");
    }
}
