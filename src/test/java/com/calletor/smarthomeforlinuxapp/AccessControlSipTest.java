/*
 * Drives the community home's door-access flows under Robolectric against hosts started per test.
 * The flows are verification of the access account, temporary passwords, unlocking from the key
 * case, access records, door calls over SIP and the intercom screens. Each test first calls
 * openVerifiedCommunityHome, which also builds the SipService that verification starts. It keeps
 * that service in a static field so stopHosts can destroy it. Hosts.await waits for each
 * asynchronous result, and next(...) takes the activity the app started.
 */
package com.calletor.smarthomeforlinuxapp;

import static com.calletor.smarthomeforlinuxapp.CommunityTest.clickText;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.next;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.rows;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.shown;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.CallIncomingActivity;
import com.calletor.smarthomeforlinuxapp.activity.KeyCaseListActivity;
import com.calletor.smarthomeforlinuxapp.activity.LockWatchActivity;
import com.calletor.smarthomeforlinuxapp.activity.SPhoneHome;
import com.calletor.smarthomeforlinuxapp.activity.SipCallHistroy;
import com.calletor.smarthomeforlinuxapp.activity.SipSetActivity;
import com.calletor.smarthomeforlinuxapp.activity.VerifyActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.AccessControlRecordActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.DateSelectActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.TemporarypasswordActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.service.KeepLiveReceiver;
import com.sipphone.sdk.SipCoreManager;
import com.sipphone.sdk.SipService;

import org.linphone.core.LinphoneCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs 32 and 35: the door access (SIP) screens of the community home, after an SMS login. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlSipTest {

    /**
     * Started for each test and closed in stopHosts.
     */
    private Hosts hosts;
    /** The SIP service that the verification starts, created as Android would. */
    private static ServiceController<SipService> sip;

    @Before
    public void startHosts() throws Exception {
        // Permissions are granted up front, so the app's runtime checks pass without showing a
        // prompt.
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
        // the system's permission prompt, answered yes
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopHosts() {
        // Stays null when a test failed before verification. It is cleared so the static field
        // does not carry into the next test.
        if (sip != null) {
            sip.destroy();
            sip = null;
        }
        hosts.close();
    }

    /** The community home; an access entry first asks for the access account to be verified, which is done. */
    static Activity openVerifiedCommunityHome(Hosts hosts, int entry) throws Exception {
        Activity home = CommunityTest.openCommunityHome(hosts);
        // The entry tapped here is the one the test uses next, so each test goes through the
        // verification dialog on its own entry.
        tap(home.findViewById(entry));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        Activity verify = next(home, VerifyActivity.class);
        ((EditText) verify.findViewById(R.id.etphone)).setText(CommunityTest.PHONE);
        ((EditText) verify.findViewById(R.id.etID)).setText("11010119900101");   // too short: the code asks again
        // The first submit must fail with this toast before the valid ID is entered.
        verify.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter the phone number and ID card number", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.etID)).setText("110101199001010011");
        verify.findViewById(R.id.btn_submit).performClick();
        // Verification counts as done once the screen finishes, and the sipVerify flag is then
        // stored as true.
        Hosts.await(verify::isFinishing);
        assertTrue(AppPrefs.getBoolean2("sipVerify", false));
        // Robolectric records started services rather than running them, so the test builds
        // SipService itself from the recorded intent.
        Intent toSip = Hosts.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Flags 0 and startId 1, as the system would pass for a first start.
        sip = Robolectric.buildService(SipService.class, toSip).create().startCommand(0, 1);
        return home;
    }

    /**
     * Follows one temporary password from creation, through use at the door, to the access
     * records.
     */
    @Test
    public void aTemporaryPasswordOpensTheDoorAndTheAccessRecordsShowIt() throws Exception {
        Activity home = openVerifiedCommunityHome(hosts, R.id.tv_community_temporary_password);

        // A second tap on the same entry: the first one led to verification, and this one opens
        // the password screen.
        tap(home.findViewById(R.id.tv_community_temporary_password));
        // The screen is started only after the permission is handled, so the test waits until an
        // activity is queued.
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());   // once the permission is answered
        Activity password = next(home, TemporarypasswordActivity.class);
        // The text is filled once the password has loaded.
        Hosts.await(() -> ((TextView) password.findViewById(R.id.tv_time)).getText().length() > 0);
        assertEquals("Main gate", ((TextView) password.findViewById(R.id.tv_address)).getText().toString());
        String code = ((TextView) password.findViewById(R.id.tv_password)).getText().toString();
        // The generated password must be exactly four digits.
        assertTrue(code.matches("\\d{4}"));
        assertTrue(password.findViewById(R.id.layout_share).isShown());
        // typeAtDoor gives true when the door accepts the code.
        assertTrue(hosts.cloud.typeAtDoor("10001", "Main gate", code));   // a visitor types it at the main gate
        tap(home.findViewById(R.id.tv_community_open_door));               // and the user opens it from the key case
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        Activity doors = next(home, KeyCaseListActivity.class);
        Hosts.await(() -> "Main gate".equals(((TextView) doors.findViewById(R.id.key_name)).getText().toString()));
        doors.findViewById(R.id.rl_unlock).performClick();
        Hosts.await(() -> "Unlocked".equals(((TextView) doors.findViewById(R.id.state_unlock)).getText().toString()));

        tap(home.findViewById(R.id.tv_community_access_control_record));
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        Activity records = next(home, AccessControlRecordActivity.class);
        Hosts.await(() -> "Main gate".equals(((TextView) records.findViewById(R.id.tv_title)).getText().toString()));
        List<String> rows = rows(records.findViewById(R.id.recycler_view), 3);
        // Uses the same pattern as the records' day headers, in the device's default time zone.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // the day's section and its two openings, both in the user's name (the password was theirs)
        assertTrue(rows.toString(), rows.contains(today) && rows.indexOf(CommunityTest.PHONE) != rows.lastIndexOf(CommunityTest.PHONE));
        // Saving the date filter without picking a range must close the date screen at once,
        // checked without waiting.
        tap(records.findViewById(R.id.iv_filter));
        Activity dates = next(records, DateSelectActivity.class);
        tap(dates.findViewById(R.id.btn_save));
        assertTrue(dates.isFinishing());
    }

    /**
     * Covers unlocking, an outgoing call to a door, an incoming door call and the intercom
     * screens, then checks that a later login keeps verification.
     */
    @Test
    public void theDoorOpensFromTheKeyCaseAndTheIntercomShowsVisitRecordsAndItsSettings() throws Exception {
        Activity home = openVerifiedCommunityHome(hosts, R.id.tv_community_open_door);

        tap(home.findViewById(R.id.tv_community_open_door));
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        Activity doors = next(home, KeyCaseListActivity.class);
        Hosts.await(() -> "Main gate".equals(((TextView) doors.findViewById(R.id.key_name)).getText().toString()));
        doors.findViewById(R.id.rl_unlock).performClick();
        Hosts.await(() -> "Unlocked".equals(((TextView) doors.findViewById(R.id.state_unlock)).getText().toString()));

        // the door monitor calls the first door, which answers after ringing, and is hung up
        tap(home.findViewById(R.id.tv_community_video_surveillance));
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        ListView monitored = next(home, LockWatchActivity.class).findViewById(R.id.lsv_video_monitor);
        // The monitor list shows two doors.
        Hosts.await(() -> monitored.getCount() == 2);
        // A real row view comes from the adapter, so the item click runs the list's own click
        // handling.
        monitored.performItemClick(monitored.getAdapter().getView(0, null, monitored), 0, 0);
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        next(home, CallIncomingActivity.class);   // the app opens the call screen as the call starts, and again as it proceeds
        Activity calling = next(home, CallIncomingActivity.class);
        // The call screen names the first door by its SIP name.
        assertEquals("D10001", ((TextView) calling.findViewById(R.id.tv_call_name)).getText().toString());
        // Runs the main looper through the ringing time, so the door answers and the state turns
        // to connected.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LinphoneCore.RING_MS));
        assertEquals(calling.getString(R.string.call_connected), ((TextView) calling.findViewById(R.id.tv_call_state)).getText().toString());
        calling.findViewById(R.id.btn_call_hangup).performClick();
        // Hanging up adds the call to the cloud's call history.
        Hosts.await(() -> hosts.cloud.callHistory().size() == 1);

        // the second door calls the app: the community home opens with the incoming call, answered and hung up
        SipCoreManager.getLc().callFromDoor("10101");
        // The door call starts an activity by itself, without any tap.
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        Activity ringing = next(home, CallIncomingActivity.class);
        // The community home is also started after the ringing screen.
        assertEquals(MainCommunityActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ringing.findViewById(R.id.btn_call_answer).performClick();
        // Answering connects at once, with no idle needed.
        assertEquals(ringing.getString(R.string.call_connected), ((TextView) ringing.findViewById(R.id.tv_call_state)).getText().toString());
        ringing.findViewById(R.id.btn_call_hangup).performClick();
        Hosts.await(() -> hosts.cloud.callHistory().size() == 2);
        // Index 1 is this second call, placed by the door.
        assertEquals("D10101", hosts.cloud.callHistory().get(1).getAsJsonObject().get("callerName").getAsString());
        // Kept so the SIP settings screen can be checked to show it.
        String account = hosts.cloud.callHistory().get(1).getAsJsonObject().get("calleeName").getAsString();   // the app's SIP account

        // the visitor intercom's home, as the app's keep-alive receiver opens it: the door's visit, the SIP account
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), KeepLiveReceiver.class));
        // Sending the broadcast makes the receiver start the intercom home.
        Intent toIntercom = Hosts.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SPhoneHome.class.getName(), toIntercom.getComponent().getClassName());
        // Built from the receiver's intent, since Robolectric only records the start.
        Activity intercom = Robolectric.buildActivity(SPhoneHome.class, toIntercom).setup().visible().get();
        intercom.findViewById(R.id.layout_visit).performClick();
        Activity visits = next(intercom, SipCallHistroy.class);
        // shown(visits) is printed as the failure message if the visit is missing.
        assertTrue(shown(visits).toString(), shown(visits).contains("Building 1 entrance"));
        intercom.findViewById(R.id.btn_save).performClick();
        Activity settings = next(intercom, SipSetActivity.class);
        assertTrue(shown(settings).contains(account));
        assertTrue(shown(settings).contains("SIP account"));

        // a later login gives the verified account as bound: the access entries no longer ask for it
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens that the calls and the intercom opened
        }
        // logInBySms gives the intent the login started. It must be the community home, with no
        // verification prompt.
        Intent next = LoginJobsTest.logInBySms(hosts, CommunityTest.PHONE, null);
        assertEquals(MainCommunityActivity.class.getName(), next.getComponent().getClassName());
        // The flag stays true after logging in again.
        assertTrue(AppPrefs.getBoolean2("sipVerify", false));
    }
}
