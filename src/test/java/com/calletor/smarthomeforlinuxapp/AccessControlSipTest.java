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
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.KeyCaseListActivity;
import com.calletor.smarthomeforlinuxapp.activity.SPhoneHome;
import com.calletor.smarthomeforlinuxapp.activity.SipCallHistroy;
import com.calletor.smarthomeforlinuxapp.activity.SipSetActivity;
import com.calletor.smarthomeforlinuxapp.activity.VerifyActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.AccessControlRecordActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.DateSelectActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.access.TemporarypasswordActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.service.KeepLiveReceiver;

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

import java.util.List;

/** Jobs 32 and 35: the door access (SIP) screens of the community home, after an SMS login. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlSipTest {

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
        // the system's permission prompt, answered yes
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** The community home; an access entry first asks for the access account to be verified, which is done. */
    static Activity openVerifiedCommunityHome(Hosts hosts, int entry) throws Exception {
        Activity home = CommunityTest.openCommunityHome(hosts);
        tap(home.findViewById(entry));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        Activity verify = next(home, VerifyActivity.class);
        ((EditText) verify.findViewById(R.id.etphone)).setText(CommunityTest.PHONE);
        ((EditText) verify.findViewById(R.id.etID)).setText("11010119900101");   // too short: the code asks again
        verify.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter the phone number and ID card number", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.etID)).setText("110101199001010011");
        verify.findViewById(R.id.btn_submit).performClick();
        Hosts.await(verify::isFinishing);
        assertTrue(AppPrefs.getBoolean2("sipVerify", false));
        return home;
    }

    @Test
    public void aTemporaryPasswordOpensTheDoorAndTheAccessRecordsShowIt() throws Exception {
        Activity home = openVerifiedCommunityHome(hosts, R.id.tv_community_temporary_password);

        tap(home.findViewById(R.id.tv_community_temporary_password));
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());   // once the permission is answered
        Activity password = next(home, TemporarypasswordActivity.class);
        Hosts.await(() -> ((TextView) password.findViewById(R.id.tv_time)).getText().length() > 0);
        assertEquals("Main gate", ((TextView) password.findViewById(R.id.tv_address)).getText().toString());
        String code = ((TextView) password.findViewById(R.id.tv_password)).getText().toString();
        assertTrue(code.matches("\\d{4}"));
        assertTrue(password.findViewById(R.id.layout_share).isShown());
        assertTrue(hosts.cloud.typeAtDoor("10001", "Main gate", code));   // a visitor types it at the main gate

        tap(home.findViewById(R.id.tv_community_access_control_record));
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        Activity records = next(home, AccessControlRecordActivity.class);
        Hosts.await(() -> "Main gate".equals(((TextView) records.findViewById(R.id.tv_title)).getText().toString()));
        List<String> rows = rows(records.findViewById(R.id.recycler_view), 2);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(rows.toString(), rows.contains(today) && rows.contains("Main gate"));   // the day's section and its opening
        tap(records.findViewById(R.id.iv_filter));
        Activity dates = next(records, DateSelectActivity.class);
        tap(dates.findViewById(R.id.btn_save));
        assertTrue(dates.isFinishing());
    }

    @Test
    public void theDoorOpensFromTheKeyCaseAndTheIntercomShowsVisitRecordsAndItsSettings() throws Exception {
        Activity home = openVerifiedCommunityHome(hosts, R.id.tv_community_open_door);

        tap(home.findViewById(R.id.tv_community_open_door));
        Hosts.await(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        Activity doors = next(home, KeyCaseListActivity.class);
        Hosts.await(() -> "Main gate".equals(((TextView) doors.findViewById(R.id.key_name)).getText().toString()));
        doors.findViewById(R.id.rl_unlock).performClick();
        Hosts.await(() -> "Unlocked".equals(((TextView) doors.findViewById(R.id.state_unlock)).getText().toString()));

        // the visitor intercom's home, as the app's keep-alive receiver opens it
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), KeepLiveReceiver.class));
        Intent toIntercom = Hosts.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SPhoneHome.class.getName(), toIntercom.getComponent().getClassName());
        Activity intercom = Robolectric.buildActivity(SPhoneHome.class, toIntercom).setup().visible().get();
        intercom.findViewById(R.id.layout_visit).performClick();
        Activity visits = next(intercom, SipCallHistroy.class);
        assertTrue(shown(visits).contains("Visit records"));   // no SIP server: no calls were logged
        intercom.findViewById(R.id.btn_save).performClick();
        Activity settings = next(intercom, SipSetActivity.class);
        assertTrue(shown(settings).contains("SIP account"));
    }
}
