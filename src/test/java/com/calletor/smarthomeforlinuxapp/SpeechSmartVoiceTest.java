/*
 * Logs in to a local gateway whose home holds one voice box, then drives the speech screen and the
 * smart voice screens by taps, checking toasts, list rows and what the gateway's home stores
 * afterwards. logIn starts the hosts first and only then logs in, and stopHosts closes them after
 * each test. CommunityTest's tap, next, rows and shown helpers walk the screens. Hosts.await polls
 * a condition, or a lambda that yields a view, until it holds.
 */
package com.calletor.smarthomeforlinuxapp;

import static com.calletor.smarthomeforlinuxapp.CommunityTest.next;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.rows;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.shown;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.smartvoice.SmartDeviceActivity;
import com.calletor.smarthomeforlinuxapp.activity.smartvoice.SyncListActivity;
import com.calletor.smarthomeforlinuxapp.model.XiaoBai;
import com.calletor.smarthomeforlinuxapp.set.SpeechRecognizeActivity;
import com.calletor.smarthomeforlinuxapp.set.XiaoBaiConnActivity;
import com.calletor.smarthomeforlinuxapp.set.XiaoBaiListActivity;
import com.calletor.smarthomeforlinuxapp.set.XiaoBaiQrcodeCreateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Home;

import java.util.List;

/** Jobs 31 and 40: speech recognition and the smart voice screens, after a local login to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSmartVoiceTest {

    /**
     * Set anew in logIn for every test; its gateway's home is read back to check what the app
     * wrote, such as robot names and scene syncs.
     */
    private Hosts hosts;
    /**
     * The screen left by the local login; tool() clicks its settings tab each time it is called.
     */
    private Activity home;

    @Before
    public void logIn() throws Exception {
        // the gateway holds one voice box that joined it
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home("{'robots':[{'ID':1,'Name':'Living room box',"
                + "'devId':'SA0000000001','AddTime':'2026-12-01 10:00:00','Config':{'data':{'NAME':'Home gateway'}}}]}"));
        // Runs only after Hosts.start has returned, so the hosts of this test are already up when
        // the login begins.
        home = LocalLoginTest.logInToTheHome();
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** Opens the home's settings page and taps its tool of that name; gives the screen it opens. */
    private Intent tool(int nameId) {
        // The settings tab is clicked first so that SettingsTest.tool searches the settings page
        // now shown, not whichever tab was open before.
        home.findViewById(R.id.rb_main_setting).performClick();
        return SettingsTest.tool(home, nameId);
    }

    @Test
    public void speakingGoesToTheSpeechServiceAndShowsItsAnswer() throws Exception {
        // nothing in the app opens this screen but its own launcher shortcut (ACTION_MAIN)
        Activity speech = Robolectric.buildActivity(SpeechRecognizeActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(home, SpeechRecognizeActivity.class)).setup().visible().get();
        Hosts.await(() -> !speech.findViewById(R.id.progressBar2).isShown());   // the gateway's scenes and devices are in

        speech.findViewById(R.id.speak).performClick();

        // This await yields the reply's text view once it exists. The next await waits until its
        // text is non-empty, because the answer arrives after the click returns.
        TextView said = Hosts.await(() -> speech.findViewById(R.id.voicecmd));
        Hosts.await(() -> said.getText().length() > 0);
        assertEquals("The speech service can't be reached", said.getText().toString());
    }

    @Test
    public void theGatewaysScenesAreSyncedToTheTmallGenieOnceItIsEnabled() throws Exception {
        // The smart voice screen is built from the intent that the settings tool started, so it
        // opens exactly as the tool would open it.
        Activity voice = Robolectric.buildActivity(SmartDeviceActivity.class, tool(R.string.smart_voice)).setup().visible().get();
        tap(voice.findViewById(R.id.layout_tmall_elf));
        Activity sync = next(voice, SyncListActivity.class);
        // rows gives one flat list of texts from the scene rows. That is why a single contains
        // check can find a scene name ("All off") and another can find a sync state ("Not
        // synced").
        List<String> scenes = rows(sync.findViewById(R.id.rcl_scene_list), 1);
        assertTrue(scenes.toString(), scenes.contains("All off") && scenes.contains("Not synced"));

        tap(sync.findViewById(R.id.tv_sync));   // not enabled yet: the code says so first
        assertEquals("Synced scenes can be run by voice", ShadowToast.getTextOfLatestToast());
        tap(sync.findViewById(R.id.tv_use_or_not));
        TextView state = sync.findViewById(R.id.tv_use_or_not);
        // Waits for the toggle to read "Disable", the sign that enabling took effect, before sync
        // is tapped a second time.
        Hosts.await(() -> "Disable".equals(state.getText().toString()));
        tap(sync.findViewById(R.id.tv_sync));

        Hosts.await(() -> rows(sync.findViewById(R.id.rcl_scene_list), 1).contains("Synced"));
        // Compares only the counts: the gateway home's "syncs" record must end with as many
        // entries as the home has scenes.
        assertEquals(hosts.gateway.getHome().scenes().size(), hosts.gateway.getHome().read("syncs", null).size());
    }

    @Test
    public void aVoiceBoxOfTheGatewayIsRenamedAndANewOnesSetupCodeNeedsTheAdministrator() throws Exception {
        Activity voice = Robolectric.buildActivity(SmartDeviceActivity.class, tool(R.string.smart_voice)).setup().visible().get();
        tap(voice.findViewById(R.id.layout_xiao_bai));
        Activity boxes = next(voice, XiaoBaiListActivity.class);
        AdapterView<?> grid = boxes.findViewById(R.id.xiaobai_list);
        // The box grid fills after the screen opens, so its first cell is awaited before it is
        // read or long-pressed.
        Hosts.await(() -> grid.getChildCount() > 0);
        assertTrue(shown(boxes).contains("Living room box") && shown(boxes).contains("Home gateway"));

        // Calls the grid's long-click listener directly with the first cell, position 0 and id 0,
        // as a long press on that cell would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Hosts.await(() -> CommunityTest.find(menu, "Edit")).performClick();
        // The naming dialog is the latest one shown, because the Edit click opened it after the
        // long-press menu.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.et_name)).setText("Kitchen box");
        naming.findViewById(R.id.btn_ok).performClick();
        Hosts.await(() -> shown(boxes).contains("Kitchen box"));
        // The new name must show in the list and also be stored on the gateway's first robot
        // entry, which is the only one seeded.
        assertEquals("Kitchen box", hosts.gateway.getHome().read("robots", null).get(0).getAsJsonObject().get("Name").getAsString());

        boxes.findViewById(R.id.top_add).performClick();
        Activity wifi = next(boxes, XiaoBaiConnActivity.class);
        ((TextView) wifi.findViewById(R.id.tv_wifiname)).setText("Home WiFi");
        wifi.findViewById(R.id.conn_next).performClick();   // no password: the code asks for one
        assertEquals("The Wi-Fi password is empty", ShadowToast.getTextOfLatestToast());
        ((EditText) wifi.findViewById(R.id.tv_wifipsw)).setText("wifi&secret");
        wifi.findViewById(R.id.conn_next).performClick();
        Activity code = next(wifi, XiaoBaiQrcodeCreateActivity.class);
        // Creating the code first asks for the administrator password in a dialog; "admin" is
        // typed and confirmed below.
        code.findViewById(R.id.createQrCode).performClick();
        Dialog admin = ShadowDialog.getLatestDialog();
        ((EditText) admin.findViewById(R.id.et_input)).setText("admin");
        admin.findViewById(R.id.btn_ok).performClick();
        // The button's text changing to "Finish" marks that the code was created, so only then is
        // the code image clicked.
        Hosts.await(() -> "Finish".equals(((TextView) code.findViewById(R.id.createQrCode)).getText().toString()));
        code.findViewById(R.id.img_qrcode).performClick();   // the setup code carries the Wi-Fi name and password as typed
        // The next started screen carries a XiaoBai in its "params" extra, and its config is JSON.
        // The password's "&" must come through unescaped.
        JSONObject setup = new JSONObject(((XiaoBai) Shadows.shadowOf(code).getNextStartedActivity().getSerializableExtra("params")).getConfig());
        assertEquals("Home WiFi", setup.getString("ssid"));
        assertEquals("wifi&secret", setup.getString("psw"));
    }
}
