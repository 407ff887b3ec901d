/*
 * Drives the app's settings area end to end under Robolectric: users, host settings, backups and
 * reset, music, logs, language, font size, home page, the about pages and feedback. Before each
 * test, hosts are started from a seed that extends Home.SEED with a version, an operation log
 * entry, two songs, a user song list and a tablet. The test then logs in and switches to the
 * settings tab. Each screen is reached by tapping a tool or row on the screen before it, taking
 * the next started intent, and building it with open, which first checks that the intent names the
 * expected class. Results are confirmed by reading the gateway's home data through
 * hosts.gateway.getHome(), or the indoor unit, community or cloud hosts.
 */
package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.UserFeedbackActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.set.AboutUsActivity;
import com.calletor.smarthomeforlinuxapp.set.FAQActivity;
import com.calletor.smarthomeforlinuxapp.set.FontSizeSetActivity;
import com.calletor.smarthomeforlinuxapp.set.HomePageSettingsActivity;
import com.calletor.smarthomeforlinuxapp.set.SetLanuage;
import com.calletor.smarthomeforlinuxapp.set.SetOtherHelp;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.dialog.CommonDialog;
import com.calletor.smarthomeforlinuxapp.dialog.HostNetworkDialog;
import com.calletor.smarthomeforlinuxapp.dialog.NameInputDialog;
import com.calletor.smarthomeforlinuxapp.set.AppCrashLogActivity;
import com.calletor.smarthomeforlinuxapp.set.AppLogActivity;
import com.calletor.smarthomeforlinuxapp.set.ControlCountActivity;
import com.calletor.smarthomeforlinuxapp.set.HostRecordActivity;
import com.calletor.smarthomeforlinuxapp.set.DbBackUpActivity;
import com.calletor.smarthomeforlinuxapp.set.LocalMusicUploadActivity;
import com.calletor.smarthomeforlinuxapp.set.LogTypeActivity;
import com.calletor.smarthomeforlinuxapp.set.MusicMangerActivity;
import com.calletor.smarthomeforlinuxapp.set.ServerMusicMangerActivity;
import com.calletor.smarthomeforlinuxapp.set.music.MusicFunctionActivity;
import com.calletor.smarthomeforlinuxapp.set.music.indoor.MusicInServerActivity;
import com.calletor.smarthomeforlinuxapp.set.music.indoor.UploadListActivity;
import com.calletor.smarthomeforlinuxapp.set.music.indoor.UploadMusicActivity;
import com.calletor.smarthomeforlinuxapp.set.DbBackUpListActivity;
import com.calletor.smarthomeforlinuxapp.set.DeleteUserActivity;
import com.calletor.smarthomeforlinuxapp.set.DetectionNetworkActivity;
import com.calletor.smarthomeforlinuxapp.set.InfoActivity;
import com.calletor.smarthomeforlinuxapp.set.SelfCheckActivity;
import com.calletor.smarthomeforlinuxapp.set.SelfCheckingActivity;
import com.calletor.smarthomeforlinuxapp.set.SetHostSetActivity;
import com.calletor.smarthomeforlinuxapp.set.SystemInfoActivity;
import com.calletor.smarthomeforlinuxapp.set.SystemUpgrade;
import com.calletor.smarthomeforlinuxapp.set.merge.MergedActivity;
import com.calletor.smarthomeforlinuxapp.set.ModifyUserRemarkActivity;
import com.calletor.smarthomeforlinuxapp.set.UserAddActivity;
import com.calletor.smarthomeforlinuxapp.set.UserDetailAct;
import com.calletor.smarthomeforlinuxapp.set.UserManagerActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import standin.GatewayStandIn;
import standin.Home;

/** Jobs 25-30: users and the settings screens, each reached from the home's settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started in logIn and closed in stopHosts. The tests read through it the gateway's home data,
     * the indoor unit's songs, the community's logs and the cloud's feedback.
     */
    private Hosts hosts;
    /**
     * The logged-in home activity, left on its settings tab. Tools and settings rows are tapped on
     * it, and its getString resolves the localized names the lookups match.
     */
    private Activity home;

    /** The stand-in's seed with a gateway new enough that every settings row shows. */
    static String seed() {
        // Home.SEED is parsed afresh on every call, so the properties added below go into a new
        // object and never into a shared one.
        JsonObject s = new JsonParser().parse(Home.SEED).getAsJsonObject();
        // The version decides which settings rows appear. The host settings test expects the
        // network detection row to be visible with this value, and the about dialog must show it.
        s.addProperty("version", "6.5.10");
        // the gateway's records: the Ceiling light was switched on an hour ago
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000));
        // Gson's JsonParser.parse reads leniently, which is why the single-quoted JSON here and in
        // the arrays below is accepted. This single entry names the Ceiling light that the control
        // count and host record tests look for.
        s.add("operationLog", new JsonParser().parse("[{'ID':1,'Time':'" + time + "','Uid':1,'UserName':'admin','ObjectType':1,"
                + "'ObjectId':1,'ObjectName':'Ceiling light','ElectricType':'multilamp','RoomName':'Living room','Event':'setSwitch',"
                + "'Result':1,'Remark':[]}]"));
        // the gateway's songs, one of them in the user's play list, and an indoor unit (IndoorUnitStandIn) at this address
        s.add("music", new JsonParser().parse("["
                + "{'ID':1,'Name':'Morning','FileName':'morning.mp3','Artist':'The Quartet','devId':'SA0000000001',"
                + "'FileSize':{'SizeStr':'3.4 MB'},'TotalTime':{'TotalSeconds':215,'Minutes':3,'Seconds':35}},"
                + "{'ID':2,'Name':'Rain','FileName':'rain.mp3','Artist':'Nightfall','devId':'SA0000000001',"
                + "'FileSize':{'SizeStr':'2.9 MB'},'TotalTime':{'TotalSeconds':187,'Minutes':3,'Seconds':7}}]"));
        // userMusic holds song IDs. [1] means Morning is in the user's list and Rain (ID 2) is
        // not; the music test grows it to two entries and then shrinks it back to [1].
        s.add("userMusic", new JsonParser().parse("[1]"));
        s.add("tablets", new JsonParser().parse("[{'ip':'127.0.0.1','mac':'AA:BB:CC:00:00:01'}]"));
        return s.toString();
    }

    @Before
    public void logIn() throws Exception {
        // Every test gets a new Home built from seed(), so changes one test makes on the gateway
        // never reach the next.
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home(seed()));
        home = LocalLoginTest.logInToTheHome();
        // rb_main_setting switches the home to its settings page, where gvFunc and the set_* rows
        // are found. Every test starts there.
        home.findViewById(R.id.rb_main_setting).performClick();
    }

    @After
    public void stopHosts() {
        // Closed even when the test fails, because JUnit always runs @After.
        hosts.close();
    }

    /** Taps the tool of that name on the home's settings page; gives the screen it opens. */
    static Intent tool(Activity home, int nameId) {
        // The tool grid's items are compared by equals with the localized name, so the adapter's
        // items must be the label strings themselves. A label that is not among them ends in the
        // AssertionError below.
        AdapterView<?> grid = home.findViewById(R.id.gvFunc);
        String name = home.getString(nameId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                // Child i is passed as the view of item i, with i as both position and id. This
                // pairing holds only while item i is laid out as the grid's i-th child.
                grid.performItemClick(grid.getChildAt(i), i, i);
                // Returns the first started intent not yet taken from the home activity. Each call
                // consumes one, so a later call sees only later starts.
                return Shadows.shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tool " + name);
    }

    /**
     * Checks first that the intent targets the expected activity class, so a tap that opened
     * another screen fails before anything is built. It then returns the activity created,
     * started, resumed and visible.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // If the intent is null because no activity was started, getComponent() throws here before
        // any activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Used where the start follows a gateway reply or a timer rather than the tap itself, so the
     * lookup is retried through await and not read once.
     */
    private static Intent next(Activity a) throws Exception {
        return Hosts.await(() -> Shadows.shadowOf(a).getNextStartedActivity());
    }

    /**
     * Sets the text of an EditText found by id. The view must be an EditText or the cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the gateway's current users on every call, so waits built on it see later changes. A
     * name that matches no user gives null, which the deletion checks rely on.
     */
    private JsonObject user(String name) {
        for (JsonElement e : hosts.gateway.getHome().users()) {
            if (e.getAsJsonObject().get("Name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Opens the user list from the user_set tool and returns it only once it is filled.
     */
    private UserManagerActivity userManager() throws Exception {
        UserManagerActivity users = open(UserManagerActivity.class, tool(home, R.string.user_set));
        ListView list = users.findViewById(R.id.lvUser);
        // The list counts as ready when it shows as many rows as the gateway has users. The tests
        // then rely on row 0 being the logged-in admin and row 1 being demo.
        Hosts.await(() -> list.getAdapter().getCount() == hosts.gateway.getHome().users().size());
        return users;
    }

    // ---------------------------------------------------------------- job 25: users

    @Test
    public void anAdministratorAddsAUserFromTheSettingsPage() throws Exception {
        UserManagerActivity users = userManager();
        assertEquals("demo", ((UserModel) ((ListView) users.findViewById(R.id.lvUser)).getAdapter().getItem(1)).getName());

        // btn_function on the user list opens UserAddActivity with no user chosen, so the form
        // adds a user rather than editing one.
        users.findViewById(R.id.btn_function).performClick();
        UserAddActivity add = open(UserAddActivity.class, Shadows.shadowOf(users).getNextStartedActivity());
        type(add, R.id.edUserName, "carol");
        type(add, R.id.edPwd, "pw123");
        type(add, R.id.edAPwd, "pw123");
        add.findViewById(R.id.btnSave).performClick();

        // Both must hold: the add screen finishes, and then the gateway holds the new user.
        Hosts.await(add::isFinishing);
        Hosts.await(() -> user("carol") != null);
        assertEquals("1", user("carol").get("Authority").getAsString());   // a normal user: 0 is the administrator
    }

    /** Long-presses a user of the list and taps one row of the user menu. */
    private void userMenu(UserManagerActivity users, int row, int menuRow) {
        // Row is used both as the list position and as the child index, so the row must be laid
        // out on screen.
        ListView list = users.findViewById(R.id.lvUser);
        // The long-click listener is called directly, with row as both position and id. The menu
        // dialog it shows becomes the latest dialog that the next line reads.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        // menuRow is a view id inside that menu dialog, such as R.id.user_op_edit, user_op_lock or
        // user_op_del.
        ShadowDialog.getLatestDialog().findViewById(menuRow).performClick();
    }

    @Test
    public void usersAreEditedLockedRemarkedAndDeletedAsTheGatewayKeepsThem() throws Exception {
        UserManagerActivity users = userManager();

        userMenu(users, 0, R.id.user_op_edit);   // the logged-in admin with a wrong old password: refused, nothing saved
        // Editing the logged-in admin opens UserAddActivity in edit mode, which asks for the old
        // password in edOldPwd.
        UserAddActivity refused = open(UserAddActivity.class, Shadows.shadowOf(users).getNextStartedActivity());
        type(refused, R.id.edOldPwd, "wrong");
        type(refused, R.id.edPwd, "new123");
        type(refused, R.id.edAPwd, "new123");
        refused.findViewById(R.id.btnSave).performClick();
        Hosts.await(() -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open, and the login info saved in AppPrefs still holds the password
        // admin, so the refused change did not touch the saved credentials.
        assertTrue(!refused.isFinishing() && "admin".equals(AppPrefs.getLastLoginInfo(home).getPassword()));

        userMenu(users, 1, R.id.user_op_lock);                              // demo
        // Lock is read as an int from the gateway's record for demo; the wait ends when it reads
        // 1.
        Hosts.await(() -> user("demo").get("Lock").getAsInt() == 1);

        userMenu(users, 1, R.id.user_op_edit);
        UserAddActivity edit = open(UserAddActivity.class, Shadows.shadowOf(users).getNextStartedActivity());
        // Edit mode fills the user name from the chosen row, so the form must carry demo and not
        // the logged-in admin.
        assertEquals("demo", ((TextView) edit.findViewById(R.id.edUserName)).getText().toString());
        // demo123 must be accepted as demo's old password before new123 is stored on the gateway
        // for demo.
        type(edit, R.id.edOldPwd, "demo123");
        type(edit, R.id.edPwd, "new123");
        type(edit, R.id.edAPwd, "new123");
        edit.findViewById(R.id.btnSave).performClick();
        Hosts.await(() -> "new123".equals(hosts.gateway.getHome().password("demo")));

        ListView list = users.findViewById(R.id.lvUser);
        // A plain tap on row 1, not a long press, opens demo's details.
        list.performItemClick(list.getChildAt(1), 1, 1);
        UserDetailAct detail = open(UserDetailAct.class, Shadows.shadowOf(users).getNextStartedActivity());
        // The authority label is compared with the localized user_auth_normal string.
        assertEquals(home.getString(R.string.user_auth_normal), ((TextView) detail.findViewById(R.id.tvAuth)).getText().toString());
        // Tapping the name opens the remark editor. Its save must update NickName on the gateway
        // and also refresh this detail screen.
        detail.findViewById(R.id.userName).performClick();
        ModifyUserRemarkActivity remark = open(ModifyUserRemarkActivity.class, Shadows.shadowOf(detail).getNextStartedActivity());
        type(remark, R.id.et_nickname, "Grandma");
        remark.findViewById(R.id.btn_save).performClick();
        Hosts.await(() -> "Grandma".equals(user("demo").get("NickName").getAsString()));
        // detail was not rebuilt, so the new remark has to reach its existing view.
        Hosts.await(() -> "Grandma".equals(((TextView) detail.findViewById(R.id.userName)).getText().toString()));
        UserManagerActivity search = userManager();                        // the search finds demo by its remark
        // The count is checked right after typing with no wait, so the search filter must apply as
        // the text changes.
        type(search, R.id.et_search, "Gran");
        ListView found = search.findViewById(R.id.lvUser);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("demo", ((UserModel) found.getAdapter().getItem(0)).getName());
        found.performItemClick(found.getChildAt(0), 0, 0);                  // its row opens demo, not the list's first user
        UserDetailAct shown = open(UserDetailAct.class, Shadows.shadowOf(search).getNextStartedActivity());
        assertEquals("Grandma", ((TextView) shown.findViewById(R.id.userName)).getText().toString());

        // users is the first user list and is still open; its row 1 is still demo.
        userMenu(users, 1, R.id.user_op_del);
        DeleteUserActivity delete = open(DeleteUserActivity.class, Shadows.shadowOf(users).getNextStartedActivity());
        // Deleting asks for the administrator's password, admin, not the password of the user
        // being deleted.
        type(delete, R.id.et_pwd, "admin");
        delete.findViewById(R.id.btn_save).performClick();
        // The wait ends once no gateway user is named demo.
        Hosts.await(() -> user("demo") == null);
    }

    @Test
    public void aUserNameOrPasswordThatTheScreensRefuseReachesNoGateway() throws Exception {
        UserManagerActivity users = userManager();
        users.findViewById(R.id.btn_function).performClick();
        UserAddActivity add = open(UserAddActivity.class, Shadows.shadowOf(users).getNextStartedActivity());
        type(add, R.id.edUserName, "Carol");                               // upper case: refused
        type(add, R.id.edPwd, "pw123");
        type(add, R.id.edAPwd, "pw123");
        add.findViewById(R.id.btnSave).performClick();
        // Checked right after the click with no wait: the name is refused on the screen itself.
        assertEquals(home.getString(R.string.NO_USERNAME_USER_EDIT), ShadowToast.getTextOfLatestToast());
        // The name becomes acceptable and edPwd still holds pw123, so only the confirmation
        // differs in the next save.
        type(add, R.id.edUserName, "carol");
        type(add, R.id.edAPwd, "pw124");                                   // the two passwords differ
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(home.getString(R.string.password_a_text), ShadowToast.getTextOfLatestToast());
        // Neither refused save created carol on the gateway.
        assertNull(user("carol"));

        userMenu(users, 1, R.id.user_op_del);                               // a wrong administrator password
        DeleteUserActivity delete = open(DeleteUserActivity.class, Shadows.shadowOf(users).getNextStartedActivity());
        // nimda is not the administrator's password, so the delete must be refused.
        type(delete, R.id.et_pwd, "nimda");
        delete.findViewById(R.id.btn_save).performClick();
        Hosts.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(user("demo"));
        // demo is kept, and the delete screen stays open after the refusal.
        assertTrue(!delete.isFinishing());
    }

    // ---------------------------------------------------------------- job 26: host settings

    private SetHostSetActivity hostSettings() throws Exception {
        // The host settings screen opens from the host_set tool on the settings page.
        SetHostSetActivity host = open(SetHostSetActivity.class, tool(home, R.string.host_set));
        Hosts.await(() -> true);
        return host;
    }

    /**
     * Builds a one-property object, for example {"IsFailed":1}, that is passed to Home.edit.
     */
    private static JsonObject fields(String name, int value) {
        JsonObject f = new JsonObject();
        f.addProperty(name, value);
        return f;
    }

    /**
     * Flips a slide switch the way these tests expect.
     */
    private static void slide(View slideSwitch) {
        // Sends a single ACTION_UP at (0,0) with no down before it. The awaits after each call
        // show that this alone toggles these switches.
        slideSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void theHostIsRenamedFromItsSettings() throws Exception {
        SetHostSetActivity host = hostSettings();
        // layout_host_edit opens a NameInputDialog filled with the gateway's current name.
        host.findViewById(R.id.layout_host_edit).performClick();
        // The lambda gives the dialog only when the latest one is a NameInputDialog and null
        // otherwise, so any other dialog shown first is passed over.
        Dialog name = Hosts.await(() -> ShadowDialog.getLatestDialog() instanceof NameInputDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Home gateway", ((TextView) name.findViewById(R.id.et_name)).getText().toString());
        ((EditText) name.findViewById(R.id.et_name)).setText("Villa");
        name.findViewById(R.id.btn_ok).performClick();

        // The gateway's name field changes only once the request is answered, so the test waits
        // for it.
        Hosts.await(() -> "Villa".equals(hosts.gateway.getHome().get("name")));
        // Saving the name also closes the dialog.
        assertTrue(!name.isShowing());
    }

    @Test
    public void theHostSettingsSwitchAndReportWhatTheGatewayHolds() throws Exception {
        SetHostSetActivity host = hostSettings();
        slide(host.findViewById(R.id.cacheDataButton));                   // the data cache: on in the seed
        Hosts.await(() -> hosts.gateway.getHome().getInt("cacheData") == 0);
        slide(host.findViewById(R.id.cloudControlButton));                // cloud control: off in the seed
        Hosts.await(() -> hosts.gateway.getHome().getInt("cloudStatus") == 1);

        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_detection_network).getVisibility());   // a 6.5.10 gateway
        // The network detection row opens DetectionNetworkActivity, and its host check answers
        // with a HostNetworkDialog.
        host.findViewById(R.id.layout_detection_network).performClick();
        Activity network = open(DetectionNetworkActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
        network.findViewById(R.id.layout_detect_host_network).performClick();
        Dialog result = Hosts.await(() -> ShadowDialog.getLatestDialog() instanceof HostNetworkDialog ? ShadowDialog.getLatestDialog() : null);
        // The dialog's result text must equal the gateway's network field exactly.
        assertEquals(hosts.gateway.getHome().get("network"), ((TextView) result.findViewById(R.id.tv_detection_result)).getText().toString());

        // host is still the open settings screen; each row tapped below starts another screen from
        // it.
        host.findViewById(R.id.layout_host_systemfunc).performClick();
        SystemInfoActivity system = open(SystemInfoActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
        // On the system info screen, layout5 opens InfoActivity.
        system.findViewById(R.id.layout5).performClick();
        Activity info = open(InfoActivity.class, Shadows.shadowOf(system).getNextStartedActivity());
        // Each info row holds a value1 view. The user row must read 2, the number of users the
        // gateway holds in this seed.
        TextView users = info.findViewById(R.id.user_info_layout).findViewById(R.id.value1);
        Hosts.await(() -> "2".equals(users.getText().toString()));
        TextView cpu = info.findViewById(R.id.cpu_use_info_layout).findViewById(R.id.value1);
        // The CPU row shows the percentage the gateway reports, as text such as 12%.
        Hosts.await(() -> "12%".equals(cpu.getText().toString()));

        host.findViewById(R.id.tv_control_counts).performClick();
        Activity counts = open(ControlCountActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
        // Any text in the control count screen's view tree equal to Ceiling light passes.
        Hosts.await(() -> LocalLoginTest.texts(counts.getWindow().getDecorView(), new ArrayList<>()).contains("Ceiling light"));

        host.findViewById(R.id.layout_host_merge).performClick();          // the merged hosts: the gateway found on the LAN
        Activity merged = open(MergedActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
        RecyclerView groups = merged.findViewById(R.id.recycler_view);
        // The wait ends when the merged hosts list holds exactly one group.
        Hosts.await(() -> groups.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anOfferedUpgradeIsInstalledFromTheSystemInformation() throws Exception {
        SetHostSetActivity host = hostSettings();
        host.findViewById(R.id.layout_host_systemfunc).performClick();
        SystemInfoActivity system = open(SystemInfoActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
        // layout1 on system info opens SystemUpgrade, and layout1 there asks the gateway for a
        // newer version.
        system.findViewById(R.id.layout1).performClick();
        SystemUpgrade upgrade = open(SystemUpgrade.class, Shadows.shadowOf(system).getNextStartedActivity());
        upgrade.findViewById(R.id.layout1).performClick();                 // nothing offered yet: no Update button
        // Waits for a CommonDialog that is showing; isShowing leaves out one already dismissed.
        CommonDialog newest = Hosts.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (CommonDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("This is the newest version", ((TextView) newest.findViewById(R.id.msg)).getText().toString());
        // operateLayout is GONE when no version is offered.
        assertEquals(View.GONE, newest.operateLayout.getVisibility());
        // Dismissed so the next wait cannot take this same dialog again.
        newest.dismiss();

        // Setting upgrade on the gateway makes the next check offer 6.6.0.
        hosts.gateway.getHome().set("upgrade", "6.6.0");
        upgrade.findViewById(R.id.layout1).performClick();
        // The != newest test stops the wait from returning the first dialog, which may still be
        // the latest until the new one appears.
        CommonDialog offer = Hosts.await(() -> ShadowDialog.getLatestDialog() != newest && ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (CommonDialog) ShadowDialog.getLatestDialog() : null);
        assertTrue(((TextView) offer.findViewById(R.id.msg)).getText().toString().contains("6.6.0"));
        // Confirming the offer must raise the gateway's version to the offered 6.6.0.
        offer.saveButton.performClick();

        Hosts.await(() -> "6.6.0".equals(hosts.gateway.getHome().get("version")));
    }

    @Test
    public void theSelfCheckListsTheFailedDeviceAndRepairsIt() throws Exception {
        // The device with ElectricID 4 is marked failed before the check opens, so the check lists
        // exactly one failed device.
        hosts.gateway.getHome().edit("electrics", "ElectricID", "4", fields("IsFailed", 1));
        SelfCheckingActivity check = open(SelfCheckingActivity.class, tool(home, R.string.setting_assist_host_systemselfcheck));
        ListView failed = check.findViewById(R.id.listview_selfcheck_err);
        Hosts.await(() -> failed.getAdapter().getCount() == 1);
        // getView builds a new row view for item 0, and its settings icon starts the repair of
        // that device.
        failed.getAdapter().getView(0, null, failed).findViewById(R.id.iv_item_selfcheck_setting).performClick();

        // electrics(1).get(3) is the device marked failed above; the repair must set its IsFailed
        // back to 0.
        Hosts.await(() -> hosts.gateway.getHome().electrics(1).get(3).getAsJsonObject().get("IsFailed").getAsInt() == 0);

        tool(home, R.string.setting_assist_host_systemselfcheck);          // again: the last result is offered
        // btn_pos accepts the offer of the last result instead of running a new check.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Activity result = open(SelfCheckActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        assertTrue(LocalLoginTest.texts(result.findViewById(R.id.resultELV), new ArrayList<>()).contains("Living room"));
        // failText counts the failed devices in that stored result: one, from the check run before
        // the repair.
        assertEquals("1", ((TextView) result.findViewById(R.id.failText)).getText().toString());
    }

    // ---------------------------------------------------------------- job 27: backups, restore, factory reset

    private SystemInfoActivity systemInfo() throws Exception {
        // System info is reached through the host settings screen, the same path the other system
        // tests take.
        SetHostSetActivity host = hostSettings();
        host.findViewById(R.id.layout_host_systemfunc).performClick();
        return open(SystemInfoActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    /** Opens the backup list of the database backup screen (type 0 the records, 1 to restore) and selects its first backup. */
    private DbBackUpListActivity backups(DbBackUpActivity backup, int button) throws Exception {
        // button picks which list opens: img_dbbackup for the records and img_dbrestore to
        // restore.
        backup.findViewById(button).performClick();
        DbBackUpListActivity list = open(DbBackUpListActivity.class, Shadows.shadowOf(backup).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.backuplistview);
        Hosts.await(() -> rows.getAdapter().getCount() == 2);                // the pull header and one backup
        // tv_edit switches the list to selection mode, so the tap below selects the backup rather
        // than opening it.
        list.findViewById(R.id.tv_edit).performClick();
        // Row 1 is the backup, because child 0 is the pull header.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        return list;
    }

    /** A pull down on a list at its top, as a user refreshes it. */
    private static void pullDown(View list) {
        // 200 dp turned into pixels through the display density, so the pull covers the same
        // distance on any screen.
        float far = 200 * list.getResources().getDisplayMetrics().density;
        // A down at y 10, then moves to 20, 40, far/2 and far, all at x 10. The pull is spread
        // over steps rather than made in one jump.
        for (float y : new float[] {10, 20, 40, far / 2, far}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The up at far ends the pull and lets the list refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, far, 0));
    }

    @Test
    public void theDatabaseIsBackedUpRestoredAndTheBackupDeleted() throws Exception {
        SetHostSetActivity host = hostSettings();
        host.findViewById(R.id.layout_DbBackUp).performClick();
        DbBackUpActivity backup = open(DbBackUpActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
        // rl_backup makes a backup on the gateway; one entry in dbBackups confirms it.
        backup.findViewById(R.id.rl_backup).performClick();
        Hosts.await(() -> hosts.gateway.getHome().getJson("dbBackups").getAsJsonArray().size() == 1);
        hosts.gateway.getHome().remove("rooms", "RoomID", "2");             // the Bedroom goes after the backup

        DbBackUpListActivity restore = backups(backup, R.id.img_dbrestore);
        // In the restore list, with a backup selected, tv_edit reads recovery, and tapping it
        // restores that backup.
        assertEquals(home.getString(R.string.recovery), ((TextView) restore.findViewById(R.id.tv_edit)).getText().toString());
        restore.findViewById(R.id.tv_edit).performClick();
        Hosts.await(() -> "The backup was restored".equals(ShadowToast.getTextOfLatestToast()));
        // Room 2 is back under its name Bedroom, from the backup taken before it was removed.
        assertEquals("Bedroom", hosts.gateway.getHome().item("rooms", "RoomID", "2").get("RoomName").getAsString());

        // The same backup opened in the records list, already selected by backups().
        DbBackUpListActivity records = backups(backup, R.id.img_dbbackup);
        ListView rows = records.findViewById(R.id.backuplistview);
        pullDown(rows);                                                     // a refresh shows the backup unchecked
        Hosts.await(() -> rows.getChildAt(0).getVisibility() == View.GONE);
        records.findViewById(R.id.tv_edit).performClick();                 // so nothing is deleted: selection mode ends
        // tv_edit reading edit again shows that selection mode is off.
        assertEquals(home.getString(R.string.edit), ((TextView) records.findViewById(R.id.tv_edit)).getText().toString());
        // Selection mode is entered again and row 1 is checked, setting up the delete.
        records.findViewById(R.id.tv_edit).performClick();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        records.findViewById(R.id.tv_edit).performClick();                 // delete the selected one
        // The gateway's dbBackups becomes empty.
        Hosts.await(() -> hosts.gateway.getHome().getJson("dbBackups").getAsJsonArray().size() == 0);
        // The list's count view, two, must read 0.
        Hosts.await(() -> "0".equals(((TextView) records.findViewById(R.id.two)).getText().toString()));
    }

    @Test
    public void theSystemIsBackedUpAndTheFactoryResetAsksForTheAdministratorPassword() throws Exception {
        SystemInfoActivity system = systemInfo();
        // layout2 asks whether to back up the system; the CommonDialog's saveButton confirms.
        system.findViewById(R.id.layout2).performClick();
        CommonDialog backup = Hosts.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (CommonDialog) ShadowDialog.getLatestDialog() : null);
        backup.saveButton.performClick();
        // The backup counts as done when backupTo on the gateway equals its svn value.
        Hosts.await(() -> hosts.gateway.getHome().get("backupTo").equals(hosts.gateway.getHome().get("svn")));

        // layout4 opens the factory reset dialog, which asks for the administrator password.
        system.findViewById(R.id.layout4).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.submitButton).performClick();              // nothing typed: only a hint
        assertEquals(home.getString(R.string.hint_input_password), ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.passwordET)).setText("nimda");
        reset.findViewById(R.id.submitButton).performClick();
        // The Wrong password toast is awaited, not read at once as the empty-input hint was.
        Hosts.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // Both rooms remain after the refused reset.
        assertEquals(2, hosts.gateway.getHome().rooms().size());

        system.findViewById(R.id.layout4).performClick();
        // A new dialog is taken for the second attempt because the reset row is tapped again.
        reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.passwordET)).setText("admin");
        reset.findViewById(R.id.submitButton).performClick();
        // A reset with admin's password empties the gateway's rooms.
        Hosts.await(() -> hosts.gateway.getHome().rooms().size() == 0);

        system.findViewById(R.id.layout3).performClick();                 // restore: the gateway restarts, the app goes to the host list
        // The != backup test stops the wait from returning the earlier backup dialog.
        CommonDialog restore = Hosts.await(() -> ShadowDialog.getLatestDialog() != backup && ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (CommonDialog) ShadowDialog.getLatestDialog() : null);
        // The restore message ends with the gateway's svn value.
        assertTrue(((TextView) restore.findViewById(R.id.msg)).getText().toString().endsWith(hosts.gateway.getHome().get("svn")));
        restore.saveButton.performClick();
        Intent hostList = next(system);
        // The class name is given as the failure message, so a failure shows which screen was
        // started instead.
        assertTrue(hostList.getComponent().getClassName(), hostList.getComponent().getClassName().endsWith("HostListActivity"));
        Thread.sleep(1500);                                                // the countdown ends there: no second host list a tick later
        Hosts.await(() -> true);
        // After the wait, no further activity was started from system info.
        assertNull(Shadows.shadowOf(system).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- job 28: music

    @Test
    public void aSongOfTheGatewayIsAddedToTheUsersMusic() throws Exception {
        // The music tool opens MusicFunctionActivity, and rl_music_host leads to the user's songs
        // on the gateway.
        MusicFunctionActivity music = open(MusicFunctionActivity.class, tool(home, R.string.manager_music));
        music.findViewById(R.id.rl_music_host).performClick();
        MusicMangerActivity mine = open(MusicMangerActivity.class, Shadows.shadowOf(music).getNextStartedActivity());
        // Morning is listed because userMusic starts as [1].
        Hosts.await(() -> LocalLoginTest.texts(mine.getWindow().getDecorView(), new ArrayList<>()).contains("Morning"));

        mine.findViewById(R.id.btn_function).performClick();
        // btn_floor_add in the function menu opens the full list of the gateway's songs.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_floor_add).performClick();
        ServerMusicMangerActivity all = open(ServerMusicMangerActivity.class, Shadows.shadowOf(mine).getNextStartedActivity());
        ListView songs = all.findViewById(R.id.lv_music);
        // The adapter can be null until the song list arrives, hence the null check before
        // counting.
        Hosts.await(() -> songs.getAdapter() != null && songs.getAdapter().getCount() >= 2);
        all.findViewById(R.id.btnSave).performClick();                    // nothing chosen: nothing is added
        // The count below is read only after a half-second pause, so any request the empty save
        // sent would already have reached the gateway.
        Thread.sleep(500);
        Hosts.await(() -> true);
        assertEquals(1, hosts.gateway.getHome().getJson("userMusic").getAsJsonArray().size());
        // Each row is a new view built from the adapter. Only a row with a checkbox and the name
        // Rain is clicked, so the adapter must record the choice in its data for the save to see
        // it.
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            View row = songs.getAdapter().getView(i, null, songs);
            if (row.findViewById(R.id.cb_checked) != null && ((TextView) row.findViewById(R.id.txt_music_name)).getText().toString().equals("Rain")) {
                row.findViewById(R.id.cb_checked).performClick();
            }
        }
        all.findViewById(R.id.btnSave).performClick();

        // userMusic now holds two IDs: Morning's and Rain's.
        Hosts.await(() -> hosts.gateway.getHome().getJson("userMusic").getAsJsonArray().size() == 2);

        music.findViewById(R.id.rl_music_host).performClick();             // my music again: a tap plays Morning, a left swipe deletes Rain
        MusicMangerActivity again = open(MusicMangerActivity.class, Shadows.shadowOf(music).getNextStartedActivity());
        ListView list = again.findViewById(R.id.lv_music);
        // Waits until the new screen has laid out a row for Rain.
        Hosts.await(() -> song(list, "Rain") != null);
        // A swipe of 0 is a tap; tapping Morning plays its ID, 1, on the gateway.
        swipe(song(list, "Morning"), 0);
        Hosts.await(() -> "1".equals(hosts.gateway.getHome().get("playing")));
        // Sliding 100 px left opens Rain's row to show its delete button.
        swipe(song(list, "Rain"), 100);
        song(list, "Rain").findViewById(R.id.btn_delete_music).performClick();
        // userMusic is back to [1], so only Rain was removed.
        Hosts.await(() -> hosts.gateway.getHome().getJson("userMusic").toString().equals("[1]"));
    }

    /** The touched part of the row of my music that shows that song, if one does. */
    private static View song(ListView list, String name) {
        // Only children laid out on screen are searched, so a song scrolled out of view gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.txt_music_name);
            if (t != null && name.equals(t.getText().toString())) {
                // content is the part of the row that takes touches, not the whole item.
                return list.getChildAt(i).findViewById(R.id.content);
            }
        }
        return null;
    }

    /** A finger down on the row and up that far to the left (0: a tap). */
    private static void swipe(View row, float left) {
        // Down at x 150 and up at 150 minus left, both at y 1. With left 100 the finger ends at x
        // 50, and with 0 it lifts where it went down.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150 - left, 1, 0));
    }

    /** The indoor unit's songs, opened from the music tool, once its two songs are listed. */
    private MusicInServerActivity indoorUnitsSongs() throws Exception {
        MusicFunctionActivity music = open(MusicFunctionActivity.class, tool(home, R.string.manager_music));
        // rl_music_indoor opens the indoor unit's song list rather than the gateway's.
        music.findViewById(R.id.rl_music_indoor).performClick();
        MusicInServerActivity indoor = open(MusicInServerActivity.class, Shadows.shadowOf(music).getNextStartedActivity());
        // The unit holds two songs before the test acts.
        Hosts.await(() -> ((ListView) indoor.findViewById(R.id.lvw)).getAdapter().getCount() == 2);
        return indoor;
    }

    @Test
    public void theIndoorUnitsSongsListPlayDeleteAndTakeASongOfThePhone() throws Exception {
        MusicInServerActivity indoor = indoorUnitsSongs();
        ListView songs = indoor.findViewById(R.id.lvw);

        // Tapping row 0 plays Morning, and tv_title shows the title that is playing.
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        TextView playing = indoor.findViewById(R.id.tv_title);
        Hosts.await(() -> "Morning".equals(playing.getText().toString()));

        // iv_item_fun on row 1 opens its menu, and btn_del_music deletes that song from the unit.
        songs.getChildAt(1).findViewById(R.id.iv_item_fun).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_music).performClick();
        // Both the unit and the screen's list drop to one song.
        Hosts.await(() -> hosts.indoorUnit.songs().size() == 1);
        Hosts.await(() -> songs.getAdapter().getCount() == 1);

        phoneMusic();                                                       // a song of the phone goes to the unit
        indoor.findViewById(R.id.btn_save).performClick();
        // The upload choice sits in a popup window, which is read through the application's
        // shadow.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_upload).performClick();
        UploadMusicActivity pick = open(UploadMusicActivity.class, Shadows.shadowOf(indoor).getNextStartedActivity());
        ListView mine = pick.findViewById(R.id.lvw_local_music);
        pick.findViewById(R.id.btn_save).performClick();                   // nothing chosen
        // The toast text is compared exactly as the screen writes it.
        assertEquals("您还没有选择要上传的歌曲", ShadowToast.getTextOfLatestToast());
        // Row 0 is the PhoneMusic song, the only phone song.
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        pick.findViewById(R.id.btn_save).performClick();
        // Saving with a song chosen opens the upload list, which sends the song to the unit.
        open(UploadListActivity.class, Shadows.shadowOf(pick).getNextStartedActivity());
        Hosts.await(() -> hosts.indoorUnit.songs().size() == 2);
        // The gateway records the upload in tabletMusic with the phone's artist.
        Hosts.await(() -> hosts.gateway.getHome().getJson("tabletMusic").getAsJsonArray().size() == 1);
        assertEquals("Me & You", hosts.gateway.getHome().getJson("tabletMusic").getAsJsonArray().get(0).getAsJsonObject().get("artist").getAsString());
    }

    @Test
    public void twoSongsOfTheIndoorUnitDeletedOneAfterTheOtherBothLeaveItsList() throws Exception {
        MusicInServerActivity indoor = indoorUnitsSongs();
        ListView songs = indoor.findViewById(R.id.lvw);

        songs.getChildAt(0).findViewById(R.id.iv_item_fun).performClick();      // Morning goes from the unit,
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_music).performClick();
        // Polls the unit up to 100 times, 50 ms apart (about 5 s at most), until one song is left.
        // The loop ends either way and does not fail.
        for (int i = 0; i < 100 && hosts.indoorUnit.songs().size() != 1; i++) {
            Thread.sleep(50);
        }
        // A further half-second pause before the second delete.
        Thread.sleep(500);
        songs.getChildAt(1).findViewById(R.id.iv_item_fun).performClick();      // and Evening before the screen heard of it
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_music).performClick();
        // Both deletes must land: the unit ends with no songs, and so does the list.
        Hosts.await(() -> hosts.indoorUnit.songs().size() == 0);
        Hosts.await(() -> songs.getAdapter().getCount() == 0);
    }

    /** The phone's music library (the media store's audio): one song, at a file of the app's cache. */
    public static class PhoneMusic extends ContentProvider {
        /**
         * Static so that the provider instance registered by phoneMusic and the test share the
         * file. phoneMusic sets it before any query can read it.
         */
        static File song;

        @Override
        public boolean onCreate() {
            // No setup is needed, because query builds its row on each call.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One row per query, whatever uri, selection, arguments or order are asked for.
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(MediaStore.Audio.Media.TITLE, "Sunrise");
            row.put(MediaStore.Audio.Media.ARTIST, "Me & You");
            row.put(MediaStore.Audio.Media.DATA, song.getPath());
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, song.getName());
            row.put(MediaStore.Audio.Media.DURATION, 4000L);
            // SIZE is the file's real length, 1048576 bytes once phoneMusic has written it.
            row.put(MediaStore.Audio.Media.SIZE, song.length());
            row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            // With a null projection, every column is returned in put order, kept by
            // LinkedHashMap. A requested column the row lacks gets a null value.
            String[] names = columns != null ? columns : row.keySet().toArray(new String[0]);
            MatrixCursor c = new MatrixCursor(names);
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i]);
            }
            c.addRow(values);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports audio/mpeg.
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone holds one song (PhoneMusic). */
    private void phoneMusic() throws Exception {
        // The file is placed in the app's cache dir and rewritten on each call.
        PhoneMusic.song = new File(home.getCacheDir(), "sunrise.mp3");
        Files.write(PhoneMusic.song.toPath(), new byte[1024 * 1024]);      // a 1 MB song: the indoor music picker lists files over 800 KB
        // Registered under the MediaStore authority, so the app's media queries in this test reach
        // PhoneMusic.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PhoneMusic());
    }

    @Test
    public void aSongOfThePhoneIsUploadedForTheGateway() throws Exception {
        phoneMusic();

        MusicFunctionActivity music = open(MusicFunctionActivity.class, tool(home, R.string.manager_music));
        music.findViewById(R.id.rl_music_host).performClick();
        MusicMangerActivity mine = open(MusicMangerActivity.class, Shadows.shadowOf(music).getNextStartedActivity());
        mine.findViewById(R.id.btn_function).performClick();
        // In this menu, btn_floor_onekeyclear opens LocalMusicUploadActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_floor_onekeyclear).performClick();
        LocalMusicUploadActivity upload = open(LocalMusicUploadActivity.class, Shadows.shadowOf(mine).getNextStartedActivity());
        ListView songs = upload.findViewById(R.id.lv_music);
        View row = null;
        // Takes the first adapter row that has an upload state view and skips rows without one. If
        // none has it, row stays null and the next line fails.
        for (int i = 0; i < songs.getAdapter().getCount() && row == null; i++) {
            View v = songs.getAdapter().getView(i, null, songs);
            row = v.findViewById(R.id.txt_upload) != null ? v : null;
        }
        assertEquals("Sunrise", ((TextView) row.findViewById(R.id.txt_music_name)).getText().toString());
        TextView state = row.findViewById(R.id.txt_upload);
        // Tapping the state starts the upload; its text becomes the success string once the upload
        // is done.
        state.performClick();

        Hosts.await(() -> home.getString(R.string.musicfile_upload_success).equals(state.getText().toString()));
        mine.findViewById(R.id.btn_function).performClick();   // the gateway took it from the cloud: its songs list it
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_floor_add).performClick();
        ServerMusicMangerActivity all = open(ServerMusicMangerActivity.class, Shadows.shadowOf(mine).getNextStartedActivity());
        // The song must then show as sunrise in the gateway's full song list.
        Hosts.await(() -> LocalLoginTest.texts(all.getWindow().getDecorView(), new ArrayList<>()).contains("sunrise"));
    }

    // ---------------------------------------------------------------- job 29: logs

    /** The log types screen: the settings page's gateway records tool. */
    private LogTypeActivity logs() throws Exception {
        return open(LogTypeActivity.class, tool(home, R.string.host_record));
    }

    @Test
    public void theAppAndCrashLogsListTheirFilesAndSendNoneUnchosen() throws Exception {
        // the phone's log files: the app's log (external cache, solaLog) and a crash log (external files, xcrash)
        File dir = new File(home.getExternalCacheDir(), "solaLog");
        // mkdirs creates solaLog before the write. getExternalFilesDir creates the xcrash
        // directory itself.
        dir.mkdirs();
        Files.write(new File(dir, "2026-12-15.log").toPath(), "login ok\n".getBytes());
        Files.write(new File(home.getExternalFilesDir("xcrash"), "tombstone_01.java.xcrash").toPath(), "crash\n".getBytes());
        LogTypeActivity types = logs();

        types.findViewById(R.id.rl_log_app).performClick();
        AppLogActivity log = open(AppLogActivity.class, Shadows.shadowOf(types).getNextStartedActivity());
        // The app log list shows the file by its name.
        assertTrue(LocalLoginTest.texts(log.findViewById(R.id.lvwLog), new ArrayList<>()).contains("2026-12-15.log"));
        log.findViewById(R.id.btn_save).performClick();                    // nothing chosen: nothing is sent
        assertEquals("您还没有选择要上传的文件", ShadowToast.getTextOfLatestToast());
        // hosts.community holds the uploaded logs, and nothing reached it.
        assertEquals(0, hosts.community.logs().size());

        types.findViewById(R.id.rl_log_crash).performClick();
        AppCrashLogActivity crash = open(AppCrashLogActivity.class, Shadows.shadowOf(types).getNextStartedActivity());
        assertTrue(LocalLoginTest.texts(crash.findViewById(R.id.lvwLog), new ArrayList<>()).contains("tombstone_01.java.xcrash"));
    }

    @Test
    public void theGatewaysRecordsListAndAreClearedWithTheUsersPassword() throws Exception {
        LogTypeActivity types = logs();
        // rl_log_host opens the gateway's operation records.
        types.findViewById(R.id.rl_log_host).performClick();
        HostRecordActivity records = open(HostRecordActivity.class, Shadows.shadowOf(types).getNextStartedActivity());
        // Any text in the view tree that contains Ceiling light passes, so a row may join it with
        // other fields.
        Hosts.await(() -> LocalLoginTest.texts(records.getWindow().getDecorView(), new ArrayList<>()).stream().anyMatch(t -> t.contains("Ceiling light")));

        // btn_save clears the records, but only after a password dialog.
        records.findViewById(R.id.btn_save).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_input)).setText("nimda");
        password.findViewById(R.id.btn_ok).performClick();
        Hosts.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // The one record from seed() remains after the wrong password.
        assertEquals(1, hosts.gateway.getHome().getJson("operationLog").getAsJsonArray().size());

        records.findViewById(R.id.btn_save).performClick();
        password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_input)).setText("admin");
        password.findViewById(R.id.btn_ok).performClick();
        // With admin's password, the records are emptied on the gateway.
        Hosts.await(() -> hosts.gateway.getHome().getJson("operationLog").getAsJsonArray().size() == 0);
    }

    // ---------------------------------------------------------------- job 30: language, font size, home page, about, FAQ, feedback

    private SetOtherHelp help() throws Exception {
        return open(SetOtherHelp.class, tool(home, R.string.help_function));
    }

    @Test
    public void chineseIsChosenAndTheScreensShowIt() throws Exception {
        SetOtherHelp help = help();
        // relative_set_language opens SetLanuage; Chinese is chosen and saved there.
        help.findViewById(R.id.relative_set_language).performClick();
        SetLanuage language = open(SetLanuage.class, Shadows.shadowOf(help).getNextStartedActivity());
        language.findViewById(R.id.relative_set_chinese).performClick();
        language.findViewById(R.id.btn_save).performClick();

        // After saving Chinese, AppPrefs holds 2 as the language.
        assertEquals(2, AppPrefs.getLanguage(home));
        Intent restart = next(language);                                   // the home screens start again in the new language
        // The restart intent carries this action; the font size test checks the same one.
        assertEquals("com.boke.app.configchange", restart.getAction());
        // The gateway is told the choice too, as cn.
        assertEquals("cn", hosts.gateway.getHome().get("lang"));
        // The restart intent builds MainCommunityActivity, and its two nav labels must now show
        // the Chinese strings.
        Activity again = Robolectric.buildActivity(MainCommunityActivity.class, restart).setup().visible().get();
        assertEquals("社区", ((TextView) again.findViewById(R.id.rb_nav1)).getText().toString());
        assertEquals("家居", ((TextView) again.findViewById(R.id.rb_nav2)).getText().toString());
    }

    /** The home's Security tab lists the modes and its Home tab the rooms. */
    private static void theTabsWork(Activity home) throws Exception {
        // Each tab click must show its content; this is used after each rebuild of the home.
        home.findViewById(R.id.rb_main_security).performClick();
        HomeRoomsDevicesTest.awaitShown(home, "Away");
        home.findViewById(R.id.rb_main_desktop).performClick();
        HomeRoomsDevicesTest.awaitShown(home, "Living room");
    }

    @Test
    public void theFontSizeAndTheHomePageAreSet() throws Exception {
        SetOtherHelp help = help();
        help.findViewById(R.id.fontsizeset).performClick();
        FontSizeSetActivity font = open(FontSizeSetActivity.class, Shadows.shadowOf(help).getNextStartedActivity());
        View bar = font.findViewById(R.id.seekbar);
        float before = ((TextView) font.findViewById(R.id.tv_name)).getTextSize();
        // Down and up at the bar's right edge (x equals its width) move the seek bar to its
        // largest step.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));   // the largest letters
        // Read with a default of 1; the largest step stores 1.1.
        assertEquals(1.1f, AppPrefs.getFloat2("fontsize", 1f).floatValue(), 0.001f);
        assertTrue(((TextView) font.findViewById(R.id.tv_name)).getTextSize() > before);   // the sample grows
        font.findViewById(R.id.btn_save).performClick();
        Intent restart = Shadows.shadowOf(font).getNextStartedActivity();
        assertEquals("com.boke.app.configchange", restart.getAction());
        // homeScreen controls the logged-in home activity; newIntent delivers the restart intent
        // to that same activity.
        LocalLoginTest.homeScreen.newIntent(restart).visible();           // the home is made again, on its settings page
        theTabsWork(LocalLoginTest.homeScreen.get());
        // A copy of the current configuration with a Chinese locale; configurationChange recreates
        // the activity as a real locale change would.
        Configuration chinese = new Configuration(home.getResources().getConfiguration());
        chinese.setLocale(Locale.SIMPLIFIED_CHINESE);
        LocalLoginTest.homeScreen.configurationChange(chinese).visible();   // the language changed: made again
        theTabsWork(LocalLoginTest.homeScreen.get());

        help.findViewById(R.id.relative_home_page_settings).performClick();
        HomePageSettingsActivity page = open(HomePageSettingsActivity.class, Shadows.shadowOf(help).getNextStartedActivity());
        // image_community picks the community page as the home page and starts
        // MainCommunityActivity.
        page.findViewById(R.id.image_community).performClick();
        // Read with a default of false, so true shows that the tap wrote the setting.
        assertEquals(true, SharedPrefsUtil.getPreference(home, "HOME_PAGE_SETTINGS", false));
        assertEquals(MainCommunityActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsPageTellsAboutTheGatewayAndShowsTheHelpPages() throws Exception {
        assertEquals("5.8.0", ((TextView) home.findViewById(R.id.tv_setting_version)).getText().toString());   // the app's version
        home.findViewById(R.id.set_about).performClick();
        // set_about shows a dialog whose edUserName and edPwd views carry the gateway's version
        // and svn.
        Dialog about = ShadowDialog.getLatestDialog();
        // 6.5.10 is the version set in seed().
        Hosts.await(() -> "6.5.10".equals(((TextView) about.findViewById(R.id.edUserName)).getText().toString()));
        assertEquals(hosts.gateway.getHome().get("svn"), ((TextView) about.findViewById(R.id.edPwd)).getText().toString());
        about.dismiss();

        home.findViewById(R.id.set_about_us).performClick();
        Activity us = open(AboutUsActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        // The about text is matched by its localized string.
        assertTrue(LocalLoginTest.texts(us.getWindow().getDecorView(), new ArrayList<>()).contains(home.getString(R.string.set_about_us_text)));

        home.findViewById(R.id.set_faq).performClick();
        Activity faq = open(FAQActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        // The FAQ page must load from the gateway's host on port 9090, under /helphome/.
        String page = Shadows.shadowOf((WebView) faq.findViewById(R.id.faq_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://" + GatewayStandIn.HOST + ":9090/helphome/"));
    }

    @Test
    public void feedbackIsSentOnceItHasTextAndTheRightSum() throws Exception {
        home.findViewById(R.id.set_advance).performClick();
        UserFeedbackActivity feedback = open(UserFeedbackActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        feedback.findViewById(R.id.save_btn).performClick();               // no text
        assertEquals(home.getString(R.string.PLEASE_INPUT_SUGGEST), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.content_etxt, "The scenes page is great");
        // The sum reads like "a + b =". Splitting on + or = gives the two numbers; for "3 + 4 =",
        // sum[0] is 3 and sum[1] is 4, so the wrong answer sent next is 8.
        String[] sum = ((TextView) feedback.findViewById(R.id.identifying_txt)).getText().toString().split("[+=]");
        type(feedback, R.id.identifying_result_etxt, String.valueOf(Integer.parseInt(sum[0].trim()) + Integer.parseInt(sum[1].trim()) + 1));
        feedback.findViewById(R.id.save_btn).performClick();               // a wrong sum
        assertEquals(home.getString(R.string.PLEASE_INPUT_IDENTIFY), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.identifying_result_etxt, String.valueOf(Integer.parseInt(sum[0].trim()) + Integer.parseInt(sum[1].trim())));
        ((RadioButton) feedback.findViewById(R.id.radio1)).setChecked(true);
        // radio1 is checked before saving, and the cloud receives its type as 2.
        feedback.findViewById(R.id.save_btn).performClick();

        // Exactly one feedback reaches the cloud, carrying the typed content.
        Hosts.await(() -> hosts.cloud.feedback().size() == 1);
        assertEquals("The scenes page is great", hosts.cloud.feedback().get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("2", hosts.cloud.feedback().get(0).getAsJsonObject().get("type").getAsString());
    }
}
