/*
 * Robolectric tests that log in locally against a gateway seeded with the JSON from seed(), work
 * the app's screens with clicks, touches and list item clicks, and then check both the gateway's
 * home data and what the screens show. Before each test a fresh Hosts is started on a new seed
 * with its own devId, and after each test it is closed. The static helpers find views by their
 * exact text, wait through Hosts.await and step into the next activity through next. The private
 * helpers room, device, gang and lastRecord read the gateway's state back, so each assertion is
 * checked against the gateway and not only against the screen.
 */
package com.calletor.smarthomeforlinuxapp;

import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.logInLocally;
import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.next;
import static com.calletor.smarthomeforlinuxapp.LocalLoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.AddElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.AddRoomActivity;
import com.calletor.smarthomeforlinuxapp.activity.AddSlltcActivity;
import com.calletor.smarthomeforlinuxapp.activity.AllRoomActivity;
import com.calletor.smarthomeforlinuxapp.activity.DefaultRoomPicActivity;
import com.calletor.smarthomeforlinuxapp.activity.DelEleActivity;
import com.calletor.smarthomeforlinuxapp.activity.DeviceInfoActivity;
import com.calletor.smarthomeforlinuxapp.activity.ElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.ElectricSortActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.RoomSortActivity;
import com.calletor.smarthomeforlinuxapp.activity.SelectElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.SelectHostActivity;
import com.calletor.smarthomeforlinuxapp.dialog.EditEleName;
import com.calletor.smarthomeforlinuxapp.dialog.MoveEleToOtherRoom;
import com.calletor.smarthomeforlinuxapp.eleactivity.AutoWindow;
import com.calletor.smarthomeforlinuxapp.eleactivity.Curtain1gActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Curtain2g;
import com.calletor.smarthomeforlinuxapp.eleactivity.GroupControlActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.Hanger;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Home;

/**
 * Jobs 6-10: the home, its rooms and floors, the devices of a room, lights and switch panels, curtains and the
 * like, each from a local login to a seeded gateway and the app's own taps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomsDevicesTest {

    /**
     * Counts the calls to seed() across the whole run, since it is static and never reset: the
     * first seed gets devId "SA171", the second "SA172", and so on, including the extra seed built
     * by the last test.
     */
    private static int gateways;

    /**
     * The default home with a newer gateway (5.8.0: sorting and details), its own rooms and a device of each kind
     * (the rooms and devices named here replace the default's).
     */
    static JsonObject seed() {
        // The home JSON handed to Home as a string in startHosts; callers can still change it
        // before that, as the last test does with IsHp and assHosts.
        JsonObject home = new JsonObject();
        home.addProperty("version", "5.8.0");
        // a gateway of its own for each test: the app keeps its cached lists per gateway for the whole run
        home.addProperty("devId", "SA17" + (++gateways));
        // Shared tail of each room object: every room is on floor 1, has an empty icon and
        // authority 1. Gson's JsonParser parses leniently, so the single-quoted names and strings
        // are accepted.
        String room = "'RoomIcon':'','FloorID':1,'authority':1";
        // Only Living room has IsHp 1, so it is the home room that home() waits for and homeRoom()
        // opens; Kitchen (RoomID 4) gets no device, which lets the room test delete it as an empty
        // room.
        home.add("rooms", new JsonParser().parse("["
                + "{'RoomID':1,'RoomName':'Living room','Order':1,'IsHp':1,'RoomType':'livingroom'," + room + "},"
                + "{'RoomID':2,'RoomName':'Bedroom','Order':2,'IsHp':0,'RoomType':'bedroom'," + room + "},"
                + "{'RoomID':3,'RoomName':'Study','Order':3,'IsHp':0,'RoomType':'study'," + room + "},"
                + "{'RoomID':4,'RoomName':'Kitchen','Order':4,'IsHp':0,'RoomType':'kitchen'," + room + "}]"));
        // Shared tail of each device: not failed, Status 0 (off), authority 1.
        String device = "'IsFailed':0,'Status':0,'authority':1";
        // Eleven devices with ElectricID 1 to 11: IDs 1 to 6 are in room 1, 7 to 9 in room 2, and
        // 10 and 11 in room 3. Devices that tests add start at ID 12, and one test tells a new
        // device from the seed by ID > 11. The MultiElectrics arrays list one gang per ZWavePort,
        // which is what gang() reads. IDs 1, 2, 3, 4 and 6 have OnDesktop 1, so they start on the
        // home screen.
        home.add("electrics", new JsonParser().parse("["
                + "{'ElectricID':1,'RoomID':1,'ElectricName':'Ceiling light','ElectricIcon':'light','ElectricType':'multilamp','NodeId':2,'ZWavePort':1,'Order':1,'OnDesktop':1," + device + "},"
                + "{'ElectricID':2,'RoomID':1,'ElectricName':'Wall switch','ElectricIcon':'switch','ElectricType':'multilamp2','NodeId':3,'Order':2,'OnDesktop':1," + device + ","
                + "'MultiElectrics':[{'ElectricName':'Left','ZWavePort':1,'Status':0},{'ElectricName':'Right','ZWavePort':2,'Status':0}]},"
                + "{'ElectricID':3,'RoomID':1,'ElectricName':'Dimmer','ElectricIcon':'dimmer','ElectricType':'multidimmer','NodeId':4,'Order':3,'Level':'0','OnDesktop':1," + device + "},"
                + "{'ElectricID':4,'RoomID':1,'ElectricName':'Curtain','ElectricIcon':'curtain','ElectricType':'curtain','NodeId':5,'Order':4,'OnDesktop':1," + device + "},"
                + "{'ElectricID':5,'RoomID':1,'ElectricName':'Roller shutter','ElectricIcon':'rollershutter','ElectricType':'rollershutter','NodeId':6,'Order':5,'OnDesktop':0," + device + "},"
                + "{'ElectricID':6,'RoomID':1,'ElectricName':'Socket','ElectricIcon':'socket','ElectricType':'switchSocket','NodeId':7,'Order':6,'OnDesktop':1," + device + "},"
                + "{'ElectricID':7,'RoomID':2,'ElectricName':'Bedside lamp','ElectricIcon':'light','ElectricType':'multilamp','NodeId':8,'ZWavePort':1,'Order':1,'OnDesktop':0," + device + "},"
                + "{'ElectricID':8,'RoomID':2,'ElectricName':'Window','ElectricIcon':'window','ElectricType':'autowindow','NodeId':9,'Order':2,'OnDesktop':0," + device + "},"
                + "{'ElectricID':9,'RoomID':2,'ElectricName':'Hanger','ElectricIcon':'hanger','ElectricType':'hanger','NodeId':10,'Order':3,'OnDesktop':0," + device + "},"
                + "{'ElectricID':10,'RoomID':3,'ElectricName':'Door','ElectricIcon':'door','ElectricType':'autodoor','NodeId':11,'Order':1,'OnDesktop':0," + device + "},"
                + "{'ElectricID':11,'RoomID':3,'ElectricName':'Desk panel','ElectricIcon':'switch','ElectricType':'multilamp3','NodeId':12,'Order':2,'OnDesktop':0," + device + ","
                + "'MultiElectrics':[{'ElectricName':'Desk','ZWavePort':1,'Status':0},{'ElectricName':'Shelf','ZWavePort':2,'Status':0},{'ElectricName':'Fan','ZWavePort':3,'Status':0}]}]"));
        return home;
    }

    /**
     * The running gateway hosts. Tests read and change its home data through
     * hosts.gateway.getHome(), and the last test swaps in a new one.
     */
    private Hosts hosts;

    /**
     * Runs before each test: a fresh gateway has to be up before home() logs in, and each gateway
     * gets its own devId from seed().
     */
    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home(seed().toString()));
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());   // the introduction was seen on an earlier run
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** Logs in: the home, once it shows the home room. */
    static Activity home() throws Exception {
        // logInLocally gives the intent of the screen that follows the login; the assertion checks
        // that it leads to MainActivity before the activity is built from it.
        Intent next = logInLocally("admin", "admin");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so that isShown() and layout hold for the views.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // "Living room" is the seeded home room, so its name appearing means the home has loaded
        // the gateway's rooms.
        Hosts.await(() -> shown(home).contains("Living room"));
        return home;
    }

    /** Waits until the screen shows all the texts. */
    static void awaitShown(Activity activity, String... want) throws Exception {
        // Compares the screen with a list view of the wanted texts, so the order of the texts does
        // not matter.
        try {
            Hosts.await(() -> shown(activity).containsAll(java.util.Arrays.asList(want)));
        } catch (AssertionError e) {
            // On a timeout the error is thrown again with every text on screen, which is more
            // useful than the bare wait failure.
            throw new AssertionError("the screen shows " + shown(activity));
        }
    }

    /**
     * Collects the texts under the window's decor view into a new list each time, so every call
     * reads the current screen.
     */
    static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /** The row of a list that shows the given text, scrolled to where it is laid out. */
    static View row(AdapterView<?> list, String text) throws Exception {
        // First tries the children that are laid out now. Otherwise it builds each adapter item
        // with getView and selects the first position that holds the text, so the list scrolls it
        // into layout, and returns null so that Hosts.await tries again on a later pass.
        return Hosts.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            android.widget.Adapter items = list.getAdapter();
            // The items != null check also covers a list whose adapter is not set yet; then only
            // the wait goes on.
            for (int i = 0; items != null && i < items.getCount(); i++) {
                if (find(items.getView(i, null, list), text, false) != null) {
                    // Only the first matching position is selected; the loop breaks so that a
                    // later match cannot move the selection away.
                    list.setSelection(i);
                    break;
                }
            }
            return null;
        });
    }

    /** Taps the shown view (or its clickable parent) whose text is the given one. */
    static void tap(View root, String text) throws Exception {
        // Waits until a shown view with exactly this text exists; a view that is only built but
        // not shown is not counted here.
        View found = Hosts.await(() -> find(root, text));
        // Climbs the parents until one is clickable. If none is, the climb stops at the top View
        // and that view gets the click.
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    static View find(View view, String text) {
        // Only views on screen count here; row and before pass false to search views that the
        // adapter builds off screen.
        return find(view, text, true);
    }

    /** The view under view whose text is the given one (shown: only among those on screen). */
    static View find(View view, String text, boolean shown) {
        // The text must match exactly, not just be contained. Any TextView subclass, such as a
        // Button or an EditText, can match.
        if (view instanceof TextView && (!shown || view.isShown()) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth-first in child order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text, shown);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The dialog on screen. */
    static View dialog() throws Exception {
        return Hosts.await(() -> {
            // Only the latest dialog is looked at. Returning null while it is missing or already
            // dismissed makes the wait go on until a new one is showing.
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
        });
    }

    /** Whether the list's rows show the first text, and before the second. */
    static boolean before(AdapterView<?> list, String first, String second) {
        // at keeps the first position whose row shows the first text; -1 means it has not been
        // seen yet.
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The second text is checked first in each row, so a row that shows both texts does
            // not count as before. For example, rows [Study, Living room] give at = 0 at row 0 and
            // then true at row 1; rows [Living room, Study] give false at row 0.
            if (find(row, second, false) != null) {
                return at >= 0;
            }
            at = at < 0 && find(row, first, false) != null ? i : at;
        }
        // Also false when the second text is in no row, even if the first one is.
        return false;
    }

    /** Long-presses the row of a list or grid that shows the text. */
    static void longPress(AdapterView<?> list, String text) throws Exception {
        View row = row(list, text);
        // The position comes from the row view that is laid out, so the row must be on screen;
        // row() has already scrolled it there.
        int position = list.getPositionForView(row);
        // Calls the list's long-click listener directly with the adapter's item id, instead of
        // holding a finger on the row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Finds the room with this RoomID in the gateway's current rooms; it gives null once the room
     * is gone, which is what the deletion wait checks for.
     */
    private JsonObject room(int id) {
        for (JsonElement r : hosts.gateway.getHome().rooms()) {
            if (r.getAsJsonObject().get("RoomID").getAsInt() == id) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the item of the popup menu on screen that shows the text. */
    static void popupItem(String text) throws Exception {
        // The latest popup window the application has shown, once one exists; its items are in the
        // title_list adapter view.
        android.widget.PopupWindow popup = Hosts.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        AdapterView<?> items = popup.getContentView().findViewById(R.id.title_list);
        View item = row(items, text);
        // The item is clicked at its laid-out position with id 0.
        items.performItemClick(item, items.getPositionForView(item), 0);
    }

    /** The room screen of the home's room (Living room). */
    static ElectricActivity homeRoom(Activity home) throws Exception {
        // The click goes to the home-room tile (rl_home_room) inside the desktop grid's Living
        // room row, not to the row as a whole.
        row(home.findViewById(R.id.gv), "Living room").findViewById(R.id.rl_home_room).performClick();
        return next(home, ElectricActivity.class);
    }

    /** Drags the row of a sorting list that shows moved onto the row that shows onto: a long press, then a lift there. */
    static void drag(ListView rows, String moved, String onto) throws Exception {
        // The long press starts the drag on the moved row; its item id is given as 0.
        View row = row(rows, moved);
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        View target = row(rows, onto);
        // ACTION_UP is sent to the list's onTouchEvent 5 px inside the target's top-left corner.
        // getLeft and getTop are relative to the list, so the point is in the list's own
        // coordinates.
        rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
    }

    /** Lets a slider go at the given share of its length, as a finger would. */
    static void slide(SeekBar bar, float share) {
        // x = left padding + share of the track between the paddings. For example, width 200 with
        // 10 px padding on each side and share 0.6 gives 10 + 0.6 × 180 = 118.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, so the bar takes it as a tap at x.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The room screen of a room of the home's room tab. */
    static ElectricActivity roomOfTheTab(Activity home, String name) throws Exception {
        // The room tab's grid (gv_home) is only waited for after the tab is clicked.
        home.findViewById(R.id.tv_main_tab_room).performClick();
        AdapterView<?> grid = Hosts.await(() -> home.findViewById(R.id.gv_home));
        View room = row(grid, name);
        // performItemClick on the room's laid-out position opens the room, and next gives the
        // ElectricActivity that home started.
        grid.performItemClick(room, grid.getPositionForView(room), 0);
        return next(home, ElectricActivity.class);
    }

    /** Opens the screen of a device by tapping its row. */
    static <T extends Activity> T open(ElectricActivity room, String device, Class<T> screen) throws Exception {
        // gv_electric is the room screen's device list; the device's row must be found there
        // before it can be clicked.
        AdapterView<?> list = room.findViewById(R.id.gv_electric);
        View row = row(list, device);
        list.performItemClick(row, list.getPositionForView(row), 0);
        return next(room, screen);
    }

    /**
     * Looks the device up in the list that electrics(-1) gives, which the tests use for devices of
     * any room, including ones moved to another room; it gives null once the device is removed.
     */
    private JsonObject device(int id) {
        for (JsonElement d : hosts.gateway.getHome().electrics(-1)) {
            if (d.getAsJsonObject().get("ElectricID").getAsInt() == id) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The Status of the gang at this ZWavePort, or -1 if there is no such port. For example,
     * gang(2, 2) reads Wall switch's Right gang: 0 in the seed, 1 after that gang is tapped on.
     */
    private int gang(int id, int port) {
        JsonObject d = device(id);
        // A device with ConjoinedPanels has its gangs under its panels, and only the first panel
        // is read here.
        JsonArray gangs = d.has("ConjoinedPanels")   // the gangs of its first conjoined panel
                ? d.getAsJsonArray("ConjoinedPanels").get(0).getAsJsonObject().getAsJsonArray("MultiElectrics")
                : d.getAsJsonArray("MultiElectrics");
        for (JsonElement g : gangs) {
            if (g.getAsJsonObject().get("ZWavePort").getAsInt() == port) {
                return g.getAsJsonObject().get("Status").getAsInt();
            }
        }
        return -1;
    }

    /** The command of the gateway's latest record and the device that it named. */
    private String lastRecord() {
        // The last entry of the gateway's operationLog, as "Event ObjectId", for example
        // "setStopRun 4" after the curtain with ElectricID 4 is stopped.
        JsonArray log = hosts.gateway.getHome().getJson("operationLog").getAsJsonArray();
        JsonObject r = log.get(log.size() - 1).getAsJsonObject();
        return r.get("Event").getAsString() + " " + r.get("ObjectId").getAsInt();
    }

    /**
     * Resource id that the img1 image inside the given gang slot was created from; tests compare
     * it with bulb_on and bulb_off.
     */
    static int bulb(View row, int slot) {
        View img = ((ViewGroup) row.findViewById(slot)).findViewById(R.id.img1);
        return Shadows.shadowOf(((android.widget.ImageView) img).getDrawable()).getCreatedFromResId();
    }

    /** Whether an On and Off row marks On (its On button stands out). */
    static boolean marksOn(View row) {
        // On counts as marked when the On button's background was created from onoff_focus_shape.
        return Shadows.shadowOf(row.findViewById(R.id.OnBtn).getBackground()).getCreatedFromResId() == R.drawable.onoff_focus_shape;
    }

    /** Job 9: from the home's room, each gang of a two-gang panel switches that gang alone, and so does a gang of a
     * conjoined panel; two standard switch panels' rows show what they were switched to, also in the room opened again. */
    @Test
    public void aGangTappedInTheRoomSwitchesThatGangAlone() throws Exception {
        // Adds ID 12, a controller with one conjoined two-gang panel (Hall, Porch), so gang(12,
        // port) reads that panel.
        hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':12,'RoomID':1,"
                + "'ElectricName':'Hall panels','ElectricIcon':'switch','ElectricType':'SLLTC','NodeId':13,'Order':7,'OnDesktop':0,"
                + "'IsFailed':0,'Status':0,'authority':1,'ConjoinedPanels':[{'ElectricType':'multilamp2','ElectricName':'Hall panel',"
                + "'ElectricIcon':'switch','MultiElectrics':[{'ElectricName':'Hall','ZWavePort':1,'Status':0},"
                + "{'ElectricName':'Porch','ZWavePort':2,'Status':0}]}]}").getAsJsonObject());
        // Adds IDs 13 and 14, Stair switch and Porch switch. NodeId is id + 1 (14, 15) and Order
        // is id - 5 (8, 9), so both follow the Order 7 controller.
        for (int id = 13; id <= 14; id++) {
            hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':" + id + ",'RoomID':1,"
                    + "'ElectricName':'" + (id == 13 ? "Stair switch" : "Porch switch") + "','ElectricIcon':'switch',"
                    + "'ElectricType':'standardswitchpanel','NodeId':" + (id + 1) + ",'Order':" + (id - 5) + ",'OnDesktop':0,"
                    + "'IsFailed':0,'Status':0,'authority':1}").getAsJsonObject());
        }
        Activity home = home();
        ElectricActivity room = roomOfTheTab(home, "Living room");
        AdapterView<?> list = room.findViewById(R.id.gv_electric);
        View panel = row(list, "Wall switch");
        // The row lists the panel's gang names, so the second gang's slot is there to tap.
        assertTrue(texts(panel, new ArrayList<>()).contains("Right"));

        ((ViewGroup) panel.findViewById(R.id.linearLayout2)).findViewById(R.id.img1).performClick();

        // linearLayout2 is the second gang's slot: only port 2 goes to 1, and port 1 stays 0.
        Hosts.await(() -> gang(2, 2) == 1);
        assertEquals(0, gang(2, 1));
        // after the gateway's answer the room still shows that gang on
        Thread.sleep(500);
        // The row is looked up again each pass because the list may rebuild its rows after the
        // gateway answers; slot 2 must show bulb_on while slot 1 still shows bulb_off.
        Hosts.await(() -> bulb(row(list, "Wall switch"), R.id.linearLayout2) == R.drawable.bulb_on);
        assertEquals(R.drawable.bulb_off, bulb(row(list, "Wall switch"), R.id.linearLayout1));

        // then the first gang goes on too, and the second stays on
        ((ViewGroup) row(list, "Wall switch").findViewById(R.id.linearLayout1)).findViewById(R.id.img1).performClick();
        // Switching port 1 must not touch port 2, which stays 1.
        Hosts.await(() -> gang(2, 1) == 1);
        assertEquals(1, gang(2, 2));

        // the conjoined panel's second gang (Porch)
        row(list, "Porch").findViewById(R.id.img_panel_lamp_icon2).performClick();
        // The controller's gang records 255 for on, while the two-gang panel above records 1; port
        // 1 stays 0.
        Hosts.await(() -> gang(12, 2) == 255);
        assertEquals(0, gang(12, 1));

        // each standard switch panel's row, after On and after Off, marks what the gateway then holds
        for (String name : new String[] {"Stair switch", "Porch switch"}) {
            // The ID matches the names added above: 13 for Stair switch and 14 for Porch switch.
            int id = name.equals("Stair switch") ? 13 : 14;
            row(list, name).findViewById(R.id.OnBtn).performClick();
            // Each wait needs both the gateway's Status and the row's mark, so the row has to
            // follow the gateway both ways.
            Hosts.await(() -> device(id).get("Status").getAsInt() == 255 && marksOn(row(list, name)));
            row(list, name).findViewById(R.id.OffBtn).performClick();
            Hosts.await(() -> device(id).get("Status").getAsInt() == 0 && !marksOn(row(list, name)));
        }
        // Leaves Stair switch on and Porch switch off, so the room opened again has two different
        // states to show.
        row(list, "Stair switch").findViewById(R.id.OnBtn).performClick();
        Hosts.await(() -> device(13).get("Status").getAsInt() == 255 && marksOn(row(list, "Stair switch")));
        room.finish();
        // The room is finished and opened afresh from the tab, so the marks read below can only
        // come from what the gateway now holds.
        AdapterView<?> rows = roomOfTheTab(home, "Living room").findViewById(R.id.gv_electric);
        Hosts.await(() -> marksOn(row(rows, "Stair switch")) && !marksOn(row(rows, "Porch switch")));
    }

    /** Job 6: the home's five pages and the desktop's room and History tabs, each filled from the gateway. */
    @Test
    public void theHomesPagesShowWhatTheGatewayHolds() throws Exception {
        Activity home = home();
        // The desktop shows the home room, a device placed on the home and "All off" as soon as
        // home() returns.
        assertTrue(shown(home).containsAll(java.util.Arrays.asList("Living room", "Ceiling light", "All off")));

        home.findViewById(R.id.tv_main_tab_room).performClick();
        // The seed's other three rooms show once the room tab is chosen.
        awaitShown(home, "Bedroom", "Study", "Kitchen");

        home.findViewById(R.id.rb_main_scene).performClick();
        // "Welcome home" and, below, "Away" are not in seed(), so they come with the default home
        // that the seed's rooms and devices replace.
        awaitShown(home, "Welcome home");
        assertEquals("Scenes", ((TextView) home.findViewById(R.id.tv_main_title)).getText().toString());

        home.findViewById(R.id.rb_main_security).performClick();
        awaitShown(home, "Away");
        // Each pair maps a bottom tab to the title string it must set. Security is clicked again
        // so that the loop checks its title too.
        for (int[] page : new int[][]{{R.id.rb_main_camera, R.string.main_tab_camera},
                {R.id.rb_main_security, R.string.main_tab_security}, {R.id.rb_main_setting, R.string.main_tab_setting}}) {
            home.findViewById(page[0]).performClick();
            Hosts.await(() -> home.getString(page[1]).equals(((TextView) home.findViewById(R.id.tv_main_title)).getText().toString()));
        }
        // The loop ends on the settings page, which lists "Gateway settings".
        assertTrue(shown(home).contains("Gateway settings"));

        home.findViewById(R.id.rb_main_desktop).performClick();
        Hosts.await(() -> home.findViewById(R.id.ll_main_title_tabs).isShown());
        // The room tab was chosen earlier in this test, and it is still selected after the other
        // pages.
        assertTrue(home.findViewById(R.id.tv_main_tab_room).isSelected());

        // History: empty; then the devices the home controlled, newest first; a row controls; one removed, then all
        home.findViewById(R.id.tv_main_tab_history).performClick();
        // Before anything is controlled, the History tab's first content child shows its img view.
        Hosts.await(() -> ((ViewGroup) home.findViewById(R.id.content)).getChildAt(0).findViewById(R.id.img).isShown());
        home.findViewById(R.id.tv_main_tab_desktop).performClick();
        ((CompoundButton) row(Hosts.await(() -> home.findViewById(R.id.gv)), "Socket").findViewById(R.id.new_switch)).performClick();
        // The socket is switched from its home-screen row, and its gateway Status must rise above
        // 0.
        Hosts.await(() -> device(6).get("Status").getAsInt() > 0);
        row(home.findViewById(R.id.gv), "Right").findViewById(R.id.img_panel_lamp_icon2).performClick();
        // The second controlled device, so it has to come first in the history below.
        Hosts.await(() -> gang(2, 2) > 0);
        home.findViewById(R.id.tv_main_tab_history).performClick();
        View tab = Hosts.await(() -> ((ViewGroup) home.findViewById(R.id.content)).getChildAt(0));
        AdapterView<?> history = tab.findViewById(R.id.gv);
        // Wall switch at position 0 shows that the latest control is listed first.
        assertEquals(0, history.getPositionForView(row(history, "Wall switch")));
        ((CompoundButton) row(history, "Socket").findViewById(R.id.new_switch)).performClick();
        // The socket, on since the desktop step, is switched back off from its History row.
        Hosts.await(() -> device(6).get("Status").getAsInt() == 0);
        longPress(history, "Wall switch");
        // The confirm dialog's sure button removes only the long-pressed Wall switch from the
        // history.
        tap(dialog(), home.getString(R.string.sure));
        Hosts.await(() -> !shown(home).contains("Wall switch"));
        View clear = tab.findViewById(R.id.imgbtn_clear);
        // The clear button gets a raw touch down and up at (5, 5) inside it, 10 ms apart, rather
        // than performClick.
        clear.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        clear.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        tap(dialog(), home.getString(R.string.sure));
        // After the confirm, the empty-history img is shown again and Socket is gone.
        Hosts.await(() -> tab.findViewById(R.id.img).isShown() && !shown(home).contains("Socket"));
    }

    /** Job 7: the home room's All rooms lists the rooms; from the home's room tab a room gets a new name and picture
     * (its type) and becomes the home room. */
    @Test
    public void aRoomIsRenamedGivenAPictureAndMadeTheHomeRoom() throws Exception {
        Activity home = home();
        // The room-setting text in the desktop grid opens AllRoomActivity, which must list the
        // seeded rooms.
        tap(home.findViewById(R.id.gv), home.getString(R.string.ele_room_setting));
        awaitShown(next(home, AllRoomActivity.class), "Bedroom", "Kitchen");
        home.findViewById(R.id.tv_main_tab_room).performClick();
        AdapterView<?> grid = Hosts.await(() -> home.findViewById(R.id.gv_home));
        longPress(grid, "Study");
        // The long press opens a menu dialog, whose Edit item starts AddRoomActivity in edit mode,
        // as the title checked below shows.
        tap(dialog(), home.getString(R.string.edit));
        AddRoomActivity edit = next(home, AddRoomActivity.class);
        assertEquals(home.getString(R.string.edit_room), ((TextView) edit.findViewById(R.id.top_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_rname)).setText("Den & Co");
        edit.findViewById(R.id.rl_select_img).performClick();
        tap(dialog(), home.getString(R.string.default_picture));
        DefaultRoomPicActivity pictures = next(edit, DefaultRoomPicActivity.class);
        AdapterView<?> pictureGrid = pictures.findViewById(R.id.defaultGridView);
        // The kitchen picture is clicked with position 2 and id 2 given as fixed numbers, not read
        // from the grid.
        pictureGrid.performItemClick(row(pictureGrid, home.getString(R.string.kitchen)), 2, 2);
        // Robolectric does not pass a finished activity's result back by itself, so the picture
        // screen's result code and intent are delivered to the edit screen by hand.
        Shadows.shadowOf(edit).receiveResult(pictures.getIntent(), Shadows.shadowOf(pictures).getResultCode(),
                Shadows.shadowOf(pictures).getResultIntent());
        LocalLoginTest.tapWhereDrawn(edit.findViewById(R.id.btn_save)); // the title bar's Save, tapped where it is drawn

        // Save finishes the edit screen. The gateway then holds the new name, and the chosen
        // picture sets RoomType to kitchen.
        Hosts.await(edit::isFinishing);
        assertEquals("Den & Co", room(3).get("RoomName").getAsString());
        assertEquals("kitchen", room(3).get("RoomType").getAsString());
        awaitShown(home, "Den & Co");

        longPress(grid, "Den & Co");
        tap(dialog(), home.getString(R.string.set_home_room));
        // Making Study the home room sets its IsHp to 1 and clears IsHp on Living room, so only
        // one room has it.
        Hosts.await(() -> room(3).get("IsHp").getAsInt() == 1);
        assertEquals(0, room(1).get("IsHp").getAsInt());
    }

    /** Rooms: a one-letter name is refused before anything is sent; an empty room is deleted; a new order is kept. */
    @Test
    public void roomsRefuseAShortNameAndAreDeletedAndSorted() throws Exception {
        Activity home = home();
        home.findViewById(R.id.tv_main_tab_room).performClick();
        AdapterView<?> grid = Hosts.await(() -> home.findViewById(R.id.gv_home));

        longPress(grid, "Study");
        tap(dialog(), home.getString(R.string.edit));
        AddRoomActivity edit = next(home, AddRoomActivity.class);
        ((EditText) edit.findViewById(R.id.et_rname)).setText("S");
        // "S" is one letter: save shows the room_name_pattern toast and the screen stays open.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(home.getString(R.string.room_name_pattern), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // The gateway still has the old name, so nothing was sent; the screen is then finished by
        // hand.
        assertEquals("Study", room(3).get("RoomName").getAsString());
        edit.finish();

        longPress(grid, "Kitchen");
        // Delete in the menu opens a second dialog, whose sure button confirms the deletion.
        tap(dialog(), home.getString(R.string.delete));
        tap(dialog(), home.getString(R.string.sure));
        // Kitchen, room 4, holds no device in the seed; the wait ends once the gateway no longer
        // has it.
        Hosts.await(() -> room(4) == null);
        Hosts.await(() -> !shown(home).contains("Kitchen"));

        longPress(grid, "Bedroom");
        // The sort item of any room's menu opens RoomSortActivity for all rooms.
        tap(dialog(), home.getString(R.string.sort));
        RoomSortActivity sort = next(home, RoomSortActivity.class);
        // Dropping Study onto Living room puts Study first. After save, Study has Order 1 and
        // Living room has Order 2.
        drag(sort.findViewById(R.id.dslv_room_sort), "Study", "Living room");
        sort.findViewById(R.id.btn_save).performClick();
        Hosts.await(sort::isFinishing);
        assertEquals(1, room(3).get("Order").getAsInt());
        assertEquals(2, room(1).get("Order").getAsInt());
        Hosts.await(() -> before(grid, "Study", "Living room")); // the tab shows the new order
    }

    /** Job 8: in the home's room a two-gang switch is added (its button pressed), renamed and moved to another room;
     * a two-panel conjoined controller is added with a two-gang switch and a light chosen for its panel keys, then put
     * on the home screen, shown there, and taken off from there. */
    @Test
    public void aDeviceIsAddedToTheRoomAndRenamed() throws Exception {
        Activity home = home();
        ElectricActivity room = homeRoom(home);
        // add_more opens a popup menu whose ele_add item opens SelectElectricActivity.
        room.findViewById(R.id.add_more).performClick();
        popupItem(room.getString(R.string.ele_add));
        SelectElectricActivity select = next(room, SelectElectricActivity.class);
        AdapterView<?> templates = select.findViewById(R.id.gv_electric);
        View twoGang = row(templates, "Two-gang switch");
        templates.performItemClick(twoGang, templates.getPositionForView(twoGang), 0);
        AddElectricActivity add = next(select, AddElectricActivity.class);
        // The add screen for a two-gang switch must not show the ele_add_select text.
        assertTrue(!shown(add).contains(add.getString(R.string.ele_add_select)));

        // The new device is the multilamp2 in room 1 with an ID above 11. Wall switch, ID 2, is
        // also multilamp2, so the ID test leaves it out.
        JsonObject added = Hosts.await(() -> {
            for (JsonElement d : hosts.gateway.getHome().electrics(1)) {
                if (d.getAsJsonObject().get("ElectricType").getAsString().equals("multilamp2")
                        && d.getAsJsonObject().get("ElectricID").getAsInt() > 11) {
                    return d.getAsJsonObject();
                }
            }
            return null;
        });
        Hosts.await(add::isFinishing);
        AdapterView<?> list = room.findViewById(R.id.gv_electric);
        // The app names the new device, so its name is read from the gateway before the row can be
        // found.
        String name = added.get("ElectricName").getAsString();
        longPress(list, name);
        tap(dialog(), room.getString(R.string.ele_op_rename));
        EditEleName rename = next(room, EditEleName.class);
        awaitShown(rename, name);
        ((EditText) ((ViewGroup) rename.findViewById(R.id.layout)).getChildAt(0).findViewById(R.id.etv_new_name)).setText("Hallway");
        rename.findViewById(R.id.editButton).performClick();

        Hosts.await(() -> "Hallway".equals(device(added.get("ElectricID").getAsInt()).get("ElectricName").getAsString()));
        Hosts.await(rename::isFinishing);
        longPress(list, "Hallway");
        tap(dialog(), room.getString(R.string.ele_op_move_room));
        MoveEleToOtherRoom move = next(room, MoveEleToOtherRoom.class);
        ((android.widget.Spinner) move.findViewById(R.id.roomNameSpinner)).setSelection(1);
        move.findViewById(R.id.editButton).performClick();
        Hosts.await(() -> device(added.get("ElectricID").getAsInt()).get("RoomID").getAsInt() == 2);

        room.findViewById(R.id.add_more).performClick();
        popupItem(room.getString(R.string.ele_add));
        select = next(room, SelectElectricActivity.class);
        templates = select.findViewById(R.id.gv_electric);
        View twoPanels = row(templates, "Two-panel controller");
        templates.performItemClick(twoPanels, templates.getPositionForView(twoPanels), 0);
        AddSlltcActivity panels = next(select, AddSlltcActivity.class);
        // Each panel key of the two-panel controller is paired with the template picked for it:
        // the first key with a two-gang switch, the second with a light.
        int[] keys = {R.id.rl_add1, R.id.rl_add2};
        String[] picks = {"Two-gang switch", "Light"};
        for (int i = 0; i < keys.length; i++) {
            // A local copy of the pick, because the lambda below can only capture an effectively
            // final variable.
            String pick = picks[i];
            LocalLoginTest.tapWhereDrawn(panels.findViewById(keys[i]));
            Hosts.await(() -> find(dialog(), pick)).performClick();   // the panel's template, chosen in the sheet
        }
        LocalLoginTest.tapWhereDrawn(panels.findViewById(R.id.btn_save));
        AddElectricActivity addPanels = next(panels, AddElectricActivity.class);
        // The controller is the device in room 1 whose ElectricType is SLLTC-201F.
        JsonObject controller = Hosts.await(() -> {
            for (JsonElement d : hosts.gateway.getHome().electrics(1)) {
                if (d.getAsJsonObject().get("ElectricType").getAsString().equals("SLLTC-201F")) {
                    return d.getAsJsonObject();
                }
            }
            return null;
        });
        JsonArray held = controller.getAsJsonArray("ConjoinedPanels");
        // The first panel is a multilamp2 with 2 gangs and the second a multilamp, joined into
        // "multilamp2 2, multilamp" for a single comparison.
        assertEquals("multilamp2 2, multilamp", held.get(0).getAsJsonObject().get("ElectricType").getAsString() + " "
                + held.get(0).getAsJsonObject().getAsJsonArray("MultiElectrics").size() + ", "
                + held.get(1).getAsJsonObject().get("ElectricType").getAsString());
        Hosts.await(addPanels::isFinishing);
        int panelsId = controller.get("ElectricID").getAsInt();
        String panelsName = controller.get("ElectricName").getAsString();
        // The controller's row in the room shows its panels' texts, Light among them.
        assertTrue(texts(row(list, panelsName), new ArrayList<>()).contains("Light"));   // the room lists it with its panels
        longPress(list, panelsName);
        tap(dialog(), room.getString(R.string.ele_op_add_to_home));
        // String.valueOf gives "null" for a missing OnDesktop, so the wait keeps going, without an
        // exception, until the field is "1".
        Hosts.await(() -> "1".equals(String.valueOf(device(panelsId).get("OnDesktop"))));   // none until it is put there
        room.finish();
        // The room has been finished, and the home is resumed through the other test class's
        // helper before its grid is used again.
        LocksKitchenPanelsVoiceDetectorsTest.resume(home);
        AdapterView<?> desktop = home.findViewById(R.id.gv);
        longPress(desktop, panelsName);
        // From the home screen, the long press and confirm take the controller off: OnDesktop goes
        // to 0 and no adapter item shows its name any more.
        tap(dialog(), home.getString(R.string.sure));
        Hosts.await(() -> device(panelsId).get("OnDesktop").getAsInt() == 0);
        Hosts.await(() -> !lists(desktop, panelsName));
    }

    /** Whether a row of the list shows the text, shown on screen or not. */
    static boolean lists(AdapterView<?> list, String text) {
        // Builds every adapter item with getView, so rows outside the laid-out part count as well;
        // it gives false on an empty adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text, false) != null) {
                return true;
            }
        }
        return false;
    }

    /** A finger held on the view where it is drawn, past the long-press time, then lifted. */
    static void holdWhereDrawn(View view) throws Exception {
        // Waits until the view is shown and has a size, so its centre is a real point in the
        // window.
        Hosts.await(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        // getLocationInWindow gives the view's window coordinates, and the touch goes to the root
        // view so that the view found at that point gets it.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper runs through the tap timeout, the long-press timeout and 100 ms more.
        // For example, with a 100 ms tap timeout and a 400 ms long-press timeout the finger is
        // held for 600 ms, so the long press fires before the lift.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The lift takes the current uptime as its event time, after the time the looper has run.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Devices: a switch panel renamed from the menu of its row, held where drawn (a blank new name is not sent); a
     * device is put on the home, shown in detail, sorted, moved and deleted. */
    @Test
    public void devicesArePutOnTheHomeShownSortedMovedAndDeleted() throws Exception {
        // Adds a standard switch panel with ID 12 to Living room, to be renamed from its row
        // below.
        hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':12,'RoomID':1,'ElectricName':'Stair panel',"
                + "'ElectricIcon':'switch','ElectricType':'standardswitchpanel','NodeId':13,'Order':7,'OnDesktop':0,'IsFailed':0,'Status':0,'authority':1}").getAsJsonObject());
        ElectricActivity room = roomOfTheTab(home(), "Living room");
        AdapterView<?> list = room.findViewById(R.id.gv_electric);
        // the room's name opens the other rooms, the type tabs show one kind of device
        room.findViewById(R.id.tv_roomlist_name).performClick();
        // In the room-name popup, Bedroom is clicked at position 1 with id 1, and Living room
        // later at position 0 with id 0.
        View bedroom = row(dialog().findViewById(R.id.lv_room_popup), "Bedroom");
        ((AdapterView<?>) dialog().findViewById(R.id.lv_room_popup)).performItemClick(bedroom, 1, 1);
        // Waiting for Hanger shows that the list now holds the Bedroom's devices.
        row(list, "Hanger");
        room.findViewById(R.id.tv_roomlist_name).performClick();
        View back = row(dialog().findViewById(R.id.lv_room_popup), "Living room");
        ((AdapterView<?>) dialog().findViewById(R.id.lv_room_popup)).performItemClick(back, 0, 0);
        row(list, "Dimmer");
        // The curtain tab lists Roller shutter but not Dimmer; the All tab then brings back every
        // device.
        tap(room.findViewById(R.id.line_roomlist_pop), room.getString(R.string.ele_tab_curtain));
        row(list, "Roller shutter");
        assertTrue(!shown(room).contains("Dimmer"));
        tap(room.findViewById(R.id.line_roomlist_pop), room.getString(R.string.ele_tab_all));

        // A finger is held on the row's info1 view where it is drawn, and that long press opens
        // the device menu.
        holdWhereDrawn(row(list, "Stair panel").findViewById(R.id.info1));
        tap(dialog(), room.getString(R.string.ele_op_rename));
        EditEleName rename = next(room, EditEleName.class);
        ((EditText) rename.findViewById(R.id.etv_new_name)).setText("  ");
        // The new name is two spaces. After the click, the sleep and an await that is true at once
        // let the app's pending work run, and the screen must still be open.
        rename.findViewById(R.id.editButton).performClick();
        Thread.sleep(300);
        Hosts.await(() -> true);
        assertTrue(!rename.isFinishing());
        // The gateway still has the old name, so the blank name was not sent.
        assertEquals("Stair panel", device(12).get("ElectricName").getAsString());
        ((EditText) rename.findViewById(R.id.etv_new_name)).setText("Hall panel");
        rename.findViewById(R.id.editButton).performClick();
        Hosts.await(() -> "Hall panel".equals(device(12).get("ElectricName").getAsString()));

        longPress(list, "Curtain");
        tap(dialog(), room.getString(R.string.ele_op_add_to_home));
        // Add to home sets the Curtain's OnDesktop to 1 on the gateway.
        Hosts.await(() -> device(4).get("OnDesktop").getAsInt() == 1);

        longPress(list, "Curtain");
        tap(dialog(), room.getString(R.string.ele_op_details));
        // The details screen must show the name and "5"; the seeded Curtain has NodeId 5.
        awaitShown(next(room, DeviceInfoActivity.class), "Curtain", "5");

        longPress(list, "Curtain");
        tap(dialog(), room.getString(R.string.sort_ele));
        ElectricSortActivity sort = next(room, ElectricSortActivity.class);
        // Dropping Curtain onto Ceiling light gives Curtain Order 1 and moves Ceiling light to
        // Order 2.
        drag(sort.findViewById(R.id.dslvList_ele), "Curtain", "Ceiling light");
        sort.findViewById(R.id.btn_save).performClick();
        Hosts.await(() -> device(4).get("Order").getAsInt() == 1);
        assertEquals(2, device(1).get("Order").getAsInt());
        Hosts.await(() -> before(list, "Curtain", "Ceiling light")); // the room shows the new order

        longPress(list, "Dimmer");
        tap(dialog(), room.getString(R.string.ele_op_move_room));
        MoveEleToOtherRoom move = next(room, MoveEleToOtherRoom.class);
        ((android.widget.Spinner) move.findViewById(R.id.roomNameSpinner)).setSelection(1);
        move.findViewById(R.id.editButton).performClick();
        // Spinner position 1 moves Dimmer, ID 3, to RoomID 2, and it leaves the Living room list.
        Hosts.await(() -> device(3).get("RoomID").getAsInt() == 2);
        Hosts.await(() -> !shown(room).contains("Dimmer"));

        hosts.gateway.getHome().press(6); // the user presses the roller shutter's button when the gateway asks
        // With the gateway told to take the press, the delete screen shows its countdown, and
        // Roller shutter, ID 5, is then removed.
        longPress(list, "Roller shutter");
        tap(dialog(), room.getString(R.string.ele_op_del));
        DelEleActivity delete = next(room, DelEleActivity.class);
        assertTrue(delete.findViewById(R.id.tv_countdown).isShown() && !shown(delete).contains(delete.getString(R.string.ele_add_select)));
        Hosts.await(() -> device(5) == null);
    }

    /** Lights from the room and the home: a dimmer's slider, a lamp (from the Lights tab), a socket and a wall
     * socket's On and Off in the room, a gang and the socket on the home; the room opened again lists all its
     * devices; a control the gateway refuses (the device is gone) leaves the lamp shown off. */
    @Test
    public void lightsDimmersGangsAndSocketsFromTheRoomAndTheHome() throws Exception {
        // Adds a wall socket, ID 12, that is controlled with On and Off buttons.
        hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':12,'RoomID':1,"
                + "'ElectricName':'Wall socket','ElectricIcon':'socket','ElectricType':'86TypeSocket','NodeId':13,'ZWavePort':1,"
                + "'Order':7,'OnDesktop':0,'IsFailed':0,'Status':0,'authority':1}").getAsJsonObject());
        // a panel on the home that reports five gangs: its row shows the first four
        hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':13,'RoomID':1,"
                + "'ElectricName':'Stairs panel','ElectricIcon':'switch','ElectricType':'multilamp4','NodeId':14,'Order':8,"
                + "'OnDesktop':1,'IsFailed':0,'Status':0,'authority':1,'MultiElectrics':[{'ElectricName':'Stair 1','ZWavePort':1,"
                + "'Status':0},{'ElectricName':'Stair 2','ZWavePort':2,'Status':0},{'ElectricName':'Stair 3','ZWavePort':3,"
                + "'Status':0},{'ElectricName':'Stair 4','ZWavePort':4,'Status':0},{'ElectricName':'Stair 5','ZWavePort':5,'Status':0}]}")
                .getAsJsonObject());
        Activity home = home();
        ElectricActivity room = homeRoom(home);
        AdapterView<?> list = room.findViewById(R.id.gv_electric);

        row(list, "Wall socket").findViewById(R.id.OnBtn).performClick();
        // Switching on records Status 255 and a last log entry of "setSwitch 12".
        Hosts.await(() -> device(12).get("Status").getAsInt() == 255 && lastRecord().equals("setSwitch 12"));
        row(list, "Wall socket").findViewById(R.id.OffBtn).performClick();
        Hosts.await(() -> device(12).get("Status").getAsInt() == 0);

        slide(row(list, "Dimmer").findViewById(R.id.LampBar), 0.6f);
        // Letting the slider go at 0.6 of its track sets the dimmer's Status to 60, a percentage.
        Hosts.await(() -> device(3).get("Status").getAsInt() == 60);

        ((CompoundButton) row(list, "Socket").findViewById(R.id.new_switch)).performClick();
        // The seeded Socket's switch sets Status 1, not 255.
        Hosts.await(() -> device(6).get("Status").getAsInt() == 1);

        // the lamp is switched from the Lights tab (the app's data cache is on, as by default)
        tap(room.findViewById(R.id.line_roomlist_pop), room.getString(R.string.ele_tab_panel));
        // Waiting until no adapter item shows Curtain means the Lights tab's filter is in place.
        Hosts.await(() -> !lists(list, "Curtain"));
        ((ViewGroup) row(list, "Ceiling light").findViewById(R.id.linearLayout1)).findViewById(R.id.img1).performClick();
        Hosts.await(() -> device(1).get("Status").getAsInt() == 1);
        Thread.sleep(300);
        // After the gateway's answer and a short pause, the Ceiling light row still shows bulb_on.
        Hosts.await(() -> bulb(row(list, "Ceiling light"), R.id.linearLayout1) == R.drawable.bulb_on);

        room.finish();
        AdapterView<?> desktop = home.findViewById(R.id.gv);
        // The home's Wall switch row is found by its gang name Right. Only port 2 goes on, and
        // port 1 stays 0.
        row(desktop, "Right").findViewById(R.id.img_panel_lamp_icon2).performClick();
        Hosts.await(() -> gang(2, 2) > 0);
        assertEquals(0, gang(2, 1));
        // The fourth icon of the five-gang panel's row switches port 4.
        row(desktop, "Stair 4").findViewById(R.id.img_panel_lamp_icon4).performClick();
        Hosts.await(() -> gang(13, 4) > 0);
        ((CompoundButton) row(desktop, "Socket").findViewById(R.id.new_switch)).performClick();
        // The Socket, left at 1 from the room, goes back to 0 from the home.
        Hosts.await(() -> device(6).get("Status").getAsInt() == 0);

        ElectricActivity again = homeRoom(home);
        AdapterView<?> rows = again.findViewById(R.id.gv_electric);
        row(rows, "Ceiling light");
        assertTrue("the room opened again lists its curtains too, not only the Lights tab's devices",
                lists(rows, "Curtain") && lists(rows, "Roller shutter"));
        // The lamp is removed from the gateway, so its next control is refused.
        hosts.gateway.getHome().remove("electrics", "ElectricID", "1");
        ((ViewGroup) row(rows, "Ceiling light").findViewById(R.id.linearLayout1)).findViewById(R.id.img1).performClick();
        // Either the ERROR string or a toast with "No such device" counts as the refusal, and the
        // lamp's bulb must stay off.
        Hosts.await(() -> again.getString(R.string.ERROR).equals(ShadowToast.getTextOfLatestToast())
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("No such device"));
        Hosts.await(() -> bulb(row(rows, "Ceiling light"), R.id.linearLayout1) == R.drawable.bulb_off);
    }

    /** The home's room, left, leaves the app holding no receiver of its loading dialogs. */
    @Test
    public void aRoomLeftLeavesNoReceiverOfItsLoadingDialogsWithTheApp() throws Exception {
        Activity home = home();
        // Counts the application's registered receivers whose filter has the canceldialog action.
        java.util.concurrent.Callable<Long> receivers = () -> Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers().stream()
                .filter(held -> held.getIntentFilter().hasAction("com.calletor.smarthomeforlinuxapp.canceldialog")).count();
        long before = receivers.call();
        row(home.findViewById(R.id.gv), "Living room").findViewById(R.id.rl_home_room).performClick();
        // Opening the room must register at least one more such receiver.
        org.robolectric.android.controller.ActivityController<ElectricActivity> room = LocalLoginTest.opened(home, ElectricActivity.class);
        assertTrue(receivers.call() > before);
        // Pausing, stopping and destroying the room must bring the count back to what it was
        // before.
        room.pause().stop().destroy();
        assertEquals(before, (long) receivers.call());
    }

    /** Job 10: in the home's room a curtain is opened, stopped and closed from its row, stopped and opened from its
     * own screen, a roller shutter set to a position with its slider, and a two-track curtain's slider tapped. */
    @Test
    public void aCurtainIsOpenedStoppedAndClosedAndAShutterPositioned() throws Exception {
        // Adds a two-track curtain, ID 12, which opens the Curtain2g screen below.
        hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'ElectricID':12,'RoomID':1,'ElectricName':'Double curtain',"
                + "'ElectricIcon':'curtain','ElectricType':'curtain2g','NodeId':13,'Order':7,'OnDesktop':0,'IsFailed':0,'Status':0,'authority':1}").getAsJsonObject());
        ElectricActivity room = homeRoom(home());
        AdapterView<?> list = room.findViewById(R.id.gv_electric);

        LocalLoginTest.tapWhereDrawn(row(list, "Curtain").findViewById(R.id.OnBtn));
        // On sets the Curtain's Status to 255, and the roller shutter's slider let go at 0.4 sets
        // Status 40.
        Hosts.await(() -> device(4).get("Status").getAsInt() == 255);
        slide(row(list, "Roller shutter").findViewById(R.id.LampBar), 0.4f);
        Hosts.await(() -> device(5).get("Status").getAsInt() == 40);
        row(list, "Curtain").findViewById(R.id.StopBtn).performClick();
        // Stop changes no Status, so it is checked through the last log entry, "setStopRun 4".
        Hosts.await(() -> lastRecord().equals("setStopRun 4"));
        row(list, "Curtain").findViewById(R.id.OffBtn).performClick();
        Hosts.await(() -> device(4).get("Status").getAsInt() == 0);

        LocalLoginTest.tapWhereDrawn(row(list, "Curtain").findViewById(R.id.info1));   // the row, where its name is drawn
        Activity curtain = next(room, Curtain1gActivity.class);
        awaitShown(curtain, "Curtain");
        tap(curtain.getWindow().getDecorView(), room.getString(R.string.ele_stop));
        Hosts.await(() -> lastRecord().equals("setStopRun 4"));
        curtain.findViewById(R.id.tv_ele_open).performClick();
        // On the curtain's own screen, stop logs the same entry, and tv_ele_open sets Status 255.
        Hosts.await(() -> device(4).get("Status").getAsInt() == 255);

        // the two-track curtain's slider runs across its screen: a tap three quarters along the screen sets 75
        View twoTrackRow = row(list, "Double curtain");
        list.performItemClick(twoTrackRow, list.getPositionForView(twoTrackRow), 0);
        SeekBar slider = next(room, Curtain2g.class).findViewById(R.id.seekBar);
        View screen = slider.getRootView();
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        // across is the screen's width less the slider's paddings. For example, a 480 px screen
        // with 20 px paddings gives 440, so the tap falls at 20 + 0.75 × 440 = 350.
        float across = screen.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        // The tap's y is the slider's top in the window plus half its height, which puts it on the
        // slider's middle line.
        LocalLoginTest.tapAt(screen, slider.getPaddingLeft() + 0.75f * across, at[1] + slider.getHeight() / 2f);
        Hosts.await(() -> device(12).get("Status").getAsInt() == 75);
    }

    /** A window and a hanger from their screens, a door from its row, the curtain and a siren from the home; a window that the
     * gateway no longer has puts its slider back. */
    @Test
    public void windowsHangersDoorsAndTheHomesCurtain() throws Exception {
        // Includes a siren of type JTB100806 in room 1 and puts it on the home; its ID comes from
        // the gateway.
        int siren = hosts.gateway.getHome().includeElectric("JTB100806", null, 1).get("ElectricID").getAsInt();
        hosts.gateway.getHome().setOnDesktop(1, siren, true);
        // Adds Blinds to room 2 with two gangs and no ElectricID in its JSON; it is removed later
        // by its NodeId, 40.
        hosts.gateway.getHome().add("electrics", "ElectricID", new JsonParser().parse("{'RoomID':2,'ElectricName':'Blinds',"
                + "'ElectricIcon':'curtain','ElectricType':'SLMWA-S002F','NodeId':40,'ZWavePort':1,'Order':9,'IsFailed':0,'Status':0,'authority':1,"
                + "'MultiElectrics':[{'ElectricName':'Left blind','ZWavePort':1,'Status':0},{'ElectricName':'Right blind','ZWavePort':2,'Status':0}]}")
                .getAsJsonObject());
        Activity home = home();
        AdapterView<?> desktop = home.findViewById(R.id.gv);
        row(desktop, "JTB100806").findViewById(R.id.tv_btn_off).performClick();   // a siren on the home: Off closes its alarm
        // The siren's Off logs "alarmClose" with its ID.
        Hosts.await(() -> lastRecord().equals("alarmClose " + siren));
        row(desktop, "Curtain").findViewById(R.id.tv_btn_on).performClick();
        // The home's Curtain row: on sets 255, and after stop, off sets 0.
        Hosts.await(() -> device(4).get("Status").getAsInt() == 255);
        row(desktop, "Curtain").findViewById(R.id.tv_btn_stop).performClick();
        row(desktop, "Curtain").findViewById(R.id.tv_btn_off).performClick();
        Hosts.await(() -> device(4).get("Status").getAsInt() == 0);

        ElectricActivity bedroom = roomOfTheTab(home, "Bedroom");
        AutoWindow window = open(bedroom, "Window", AutoWindow.class);
        slide(window.findViewById(R.id.seekBar), 0.7f);
        // The window's slider let go at 0.7 sets Status 70, and stop logs "setStopRun 8".
        Hosts.await(() -> device(8).get("Status").getAsInt() == 70);
        tap(window.getWindow().getDecorView(), home.getString(R.string.ele_stop));
        Hosts.await(() -> lastRecord().equals("setStopRun 8"));
        window.finish();

        Hanger hanger = open(bedroom, "Hanger", Hanger.class);
        slide(hanger.findViewById(R.id.seekBar), 0.3f);
        // The hanger's slider let go at 0.3 sets Status 30.
        Hosts.await(() -> device(9).get("Status").getAsInt() == 30);
        hanger.finish();

        GroupControlActivity blinds = open(bedroom, "Blinds", GroupControlActivity.class);
        hosts.gateway.getHome().remove("electrics", "NodeId", "40");   // blinds that the gateway no longer has keep their rows
        // The Blinds are gone from the gateway when the slider is let go at its end, so the
        // refusal toast appears.
        slide(blinds.findViewById(R.id.seekbar), 1f);
        Hosts.await(() -> "No such device".equals(ShadowToast.getTextOfLatestToast()));
        ListView blindRows = blinds.findViewById(R.id.lsv_ctrl_single);
        // The first blind's row slider is back at 0 after the refusal.
        assertEquals(0, ((SeekBar) blindRows.getChildAt(0).findViewById(R.id.seekbar)).getProgress());
        blinds.finish();

        // The window, ID 8, is removed, and its screen is opened again from the Bedroom.
        hosts.gateway.getHome().remove("electrics", "ElectricID", "8");
        AutoWindow gone = open(bedroom, "Window", AutoWindow.class);
        SeekBar bar = gone.findViewById(R.id.seekBar);
        int before = bar.getProgress();
        slide(bar, 0.2f);
        Hosts.await(() -> "No such device".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the slider returns to the progress it had before the slide.
        Hosts.await(() -> bar.getProgress() == before);
        bedroom.finish();

        ElectricActivity study = roomOfTheTab(home, "Study");
        row(study.findViewById(R.id.gv_electric), "Door").findViewById(R.id.OnBtn).performClick();
        // The Door's On in Study sets Status 255.
        Hosts.await(() -> device(10).get("Status").getAsInt() == 255);
    }

    /** A home without a home room: its room tile leads to all rooms, where a room is added on one of the home's
     * gateways (its floors). */
    @Test
    public void withoutAHomeRoomTheTileLeadsToAllRoomsWhereARoomIsAddedOnAGateway() throws Exception {
        // Closes the gateway from @Before so that another one can start on a changed seed; @After
        // then closes the new one.
        hosts.close();
        JsonObject home = seed();
        // Clearing IsHp on every room leaves the home without a home room.
        for (JsonElement r : home.getAsJsonArray("rooms")) {
            r.getAsJsonObject().addProperty("IsHp", 0);
        }
        // Adds a second gateway entry to the home, which SelectHostActivity lists below.
        home.add("assHosts", new JsonParser().parse("[{'name':'Upstairs gateway','devId':'SB1701','homeId':'H0001'}]"));
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home(home.toString()));
        // Logs in without home(), since home() waits for a home room name to show.
        Activity main = Robolectric.buildActivity(MainActivity.class, logInLocally("admin", "admin")).setup().visible().get();
        AdapterView<?> desktop = Hosts.await(() -> main.findViewById(R.id.gv));
        row(desktop, "Ceiling light");
        // With no home room, the tile leads to AllRoomActivity.
        desktop.findViewById(R.id.rl_home_room).performClick();
        AllRoomActivity rooms = next(main, AllRoomActivity.class);
        awaitShown(rooms, "Living room", "Kitchen");

        rooms.findViewById(R.id.room_more).performClick();
        // The room_more popup's add_room item opens AddRoomActivity, and its title checks that it
        // is in add mode.
        popupItem(rooms.getString(R.string.add_room));
        AddRoomActivity add = next(rooms, AddRoomActivity.class);
        assertEquals(rooms.getString(R.string.add_room), ((TextView) add.findViewById(R.id.top_name)).getText().toString());
        ((EditText) add.findViewById(R.id.et_rname)).setText("Garage");
        add.findViewById(R.id.rl_select_host).performClick();
        SelectHostActivity gateways = next(add, SelectHostActivity.class);
        AdapterView<?> list = gateways.findViewById(R.id.listview);
        // Both gateways are listed, and the home's own gateway is chosen.
        row(list, "Upstairs gateway");
        View here = row(list, "Home gateway");
        list.performItemClick(here, list.getPositionForView(here), 0);
        // The gateway choice is delivered back to the add screen by hand, just as the picture
        // choice was in the rename test.
        Shadows.shadowOf(add).receiveResult(gateways.getIntent(), Shadows.shadowOf(gateways).getResultCode(),
                Shadows.shadowOf(gateways).getResultIntent());
        assertEquals("Home gateway", ((TextView) add.findViewById(R.id.sel_host)).getText().toString());
        add.findViewById(R.id.btn_save).performClick();

        Hosts.await(add::isFinishing);
        // The gateway must hold a room named Garage, and the all-rooms screen must then show it.
        Hosts.await(() -> {
            for (JsonElement r : hosts.gateway.getHome().rooms()) {
                if (r.getAsJsonObject().get("RoomName").getAsString().equals("Garage")) {
                    return true;
                }
            }
            return false;
        });
        awaitShown(rooms, "Garage");
    }
}
