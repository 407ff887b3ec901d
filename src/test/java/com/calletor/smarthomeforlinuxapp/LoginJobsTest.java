package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.AddGatewayActivity;
import com.calletor.smarthomeforlinuxapp.activity.CloudHostListActivity;
import com.calletor.smarthomeforlinuxapp.activity.FunctionIntroduceActivity;
import com.calletor.smarthomeforlinuxapp.activity.GatewayListActivity;
import com.calletor.smarthomeforlinuxapp.activity.IdentifyConfirmAct;
import com.calletor.smarthomeforlinuxapp.activity.LocalLoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.RetrievePwdAct;
import com.calletor.smarthomeforlinuxapp.activity.SMSLoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.ScanActivity;
import com.calletor.smarthomeforlinuxapp.activity.ScanLoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.WXBindPhoneActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayAddAct;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.set.SetHostSetActivity;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.user.PersonalInformationActivity;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.calletor.smarthomeforlinuxapp.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

import java.time.Duration;
import java.util.ArrayList;

import standin.Home;

/** Jobs 1-5: the start, the cloud logins, registration and a forgotten password, the host lists and scan login, local login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** The cloud stand-in's account demo has this phone number and the gateway bound. */
    private static final String DEMO_PHONE = "13800000000";

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        // Each test gets its own Hosts instance, started before the test body runs.
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHosts() {
        // JUnit runs this even when the test fails, so whatever start acquired is released between
        // tests.
        hosts.close();
    }

    /** Starts the app from its launcher, lets the splash play, and returns the screen that it opens. */
    private static String screenAfterTheSplash() throws Exception {
        Activity splash = StartTest.launch();
        // Advancing the main looper two seconds lets tasks the splash posted with a delay run;
        // without it no activity has been started and the chained getComponent call throws.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returning the class name lets callers compare it with SomeActivity.class.getName().
        return Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * From the login screen: SMS login, the code the cloud sent, the agreement ticked, submit. A number
     * with no account is asked for a password (newPassword) and registered. Returns the screen opened next.
     */
    static Intent logInBySms(Hosts hosts, String phone, String newPassword) throws Exception {
        // setup runs create, start and resume, so the views exist before they are clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_smslogin_method).performClick();
        // The SMS screen is built from the intent the login screen started, so it receives
        // whatever extras that screen put in.
        final SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) sms.findViewById(R.id.ev_phone)).setText(phone);
        String to = phone.trim(); // the number the code is sent to
        // Captured before the click so the wait below can tell the newly sent code from a stale
        // one left by an earlier login in the same test.
        String earlier = hosts.cloud.getVerifyCode(to); // a code of an earlier login of the run
        // Clearing toasts keeps the toast wait below from matching a toast left by an earlier
        // login.
        ShadowToast.reset();
        sms.findViewById(R.id.btn_getIdentify).performClick();
        String code = Hosts.await(() -> earlier == null || !earlier.equals(hosts.cloud.getVerifyCode(to)) ? hosts.cloud.getVerifyCode(to) : null);
        // Submitting only after this toast keeps the submit click after the screen has handled the
        // send reply.
        Hosts.await(() -> "The code has been sent".equals(ShadowToast.getTextOfLatestToast())); // the reply tells whether the number has an account
        ((EditText) sms.findViewById(R.id.ev_code)).setText(code);
        // The agreement box is a toggle, so it is clicked once on this freshly built screen.
        sms.findViewById(R.id.checkbox).performClick();
        sms.findViewById(R.id.btn_submit).performClick();
        // A null newPassword means the number is expected to have an account, so no password
        // dialog is waited for.
        if (newPassword != null) {
            Dialog setPassword = Hosts.await(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a showing dialog that holds the new-password field matches, so any other
                // dialog, such as a progress dialog, is skipped.
                return d != null && d.isShowing() && d.findViewById(R.id.newNameET) != null ? d : null;
            });
            ((EditText) setPassword.findViewById(R.id.newNameET)).setText(newPassword);
            ((EditText) setPassword.findViewById(R.id.newNameET2)).setText(newPassword);
            // Both fields get the same text so the two passwords match.
            setPassword.findViewById(R.id.editBtn).performClick();
        }
        // The submit reply arrives off the main thread, so this polls until an intent is started;
        // callers build the next screen from it.
        return Hosts.await(() -> Shadows.shadowOf(sms).getNextStartedActivity());
    }

    /** The text of the gateway's QR code, as the host list's QR dialog makes it from the gateway's entry. */
    static String gatewayQrCode(Hosts hosts) {
        Home home = hosts.gateway.getHome();
        GateWayInfo gateway = new GateWayInfo();
        gateway.setGatewayIp(standin.GatewayStandIn.HOST);
        gateway.setGatewayPort(hosts.gateway.getPort());
        gateway.setDevId(home.get("devId"));
        gateway.setHomeId(home.get("homeId"));
        gateway.setGatewayName(home.get("name"));
        // The entry is serialised to JSON and passed through PathUtil.convert; the scan screen
        // receives that text as if read from the camera.
        return PathUtil.getInstance().convert(new Gson().toJson(gateway));
    }

    /** The camera reads the code on the scan screen; returns the scan login screen that opens. */
    static ScanLoginActivity scan(String qrCode) {
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Hands the text to the scan screen as a decode result, which makes it start the scan
        // login screen.
        scanner.onResultCallback(qrCode);
        return Robolectric.buildActivity(ScanLoginActivity.class, Shadows.shadowOf(scanner).getNextStartedActivity()).setup().get();
    }

    private static String text(int id) {
        // Expected toasts are read from string resources, so the assertions follow the app's own
        // texts.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // ---------------------------------------------------------------- job 1: the start

    @Test
    public void laterStartsOpenTheIntroductionOnceThenTheHomeOfTheLastCloudLogin() throws Exception {
        Activity firstStart = StartTest.launch();
        // On the first start the dialog's positive button is taken, and the login screen it opens
        // is drained so the next check starts from a fresh launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Shadows.shadowOf(firstStart).getNextStartedActivity(); // the login screen (StartTest)

        // The second start goes to the introduction.
        assertEquals(FunctionIntroduceActivity.class.getName(), screenAfterTheSplash());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, logInBySms(hosts, DEMO_PHONE, null)).setup().visible().get();
        // Setting up the home starts its cloud host list; draining that intent leaves the home's
        // queue empty.
        Shadows.shadowOf(home).getNextStartedActivity(); // its cloud host list
        // After a cloud login, a later start opens the home.
        assertEquals(MainActivity.class.getName(), screenAfterTheSplash());

        logOut(home); // then a new login: later starts open its home again, not the login screen
        Robolectric.buildActivity(MainActivity.class, logInBySms(hosts, DEMO_PHONE, null)).setup();
        assertEquals(MainActivity.class.getName(), screenAfterTheSplash());
    }

    // ---------------------------------------------------------------- job 2: cloud login

    @Test
    public void smsLoginOpensTheHomeWithTheAccountAndItsCloudHostList() throws Exception {
        Intent next = logInBySms(hosts, DEMO_PHONE + " ", null); // the space a keyboard's suggestion leaves

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The uid stored as the last login is checked right after the SMS login.
        assertEquals(1001, AppPrefs.getLastLoginInfo(RuntimeEnvironment.getApplication()).getUid());
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Setting up the home immediately starts the cloud host list.
        assertEquals(CloudHostListActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Waits until the texts collected from the home's view tree include the account name demo.
        Hosts.await(() -> LocalLoginTest.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("demo"));
    }

    @Test
    public void weChatSignInAsksOnceForAPhoneNumberThenOpensTheHome() throws Exception {
        SendAuth.Resp fromWeChat = new SendAuth.Resp();
        fromWeChat.code = hosts.cloud.authorizeWeChat("Wei");
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(fromWeChat);
        // On a first sign-in the entry opens the bind-phone screen, built here from the intent it
        // started.
        final WXBindPhoneActivity bind = Robolectric.buildActivity(WXBindPhoneActivity.class,
                Hosts.await(() -> Shadows.shadowOf(entry).getNextStartedActivity())).setup().get();
        ((EditText) bind.findViewById(R.id.tv_phone)).setText("13900000001");
        bind.findViewById(R.id.btn_getIdentify).performClick();
        ((EditText) bind.findViewById(R.id.ev_code)).setText(Hosts.await(() -> hosts.cloud.getVerifyCode("13900000001")));
        bind.findViewById(R.id.btn_submit).performClick();

        assertEquals(MainActivity.class.getName(), Hosts.await(() -> Shadows.shadowOf(bind).getNextStartedActivity()).getComponent().getClassName());
        FloorInfo last = AppPrefs.getLastLoginInfo(RuntimeEnvironment.getApplication());
        assertEquals("13900000001", last.getAccount());
        assertEquals(4, last.getLoginType());
        // The WeChat nickname is stored with the last login, next to the bound phone number.
        assertEquals("Wei", last.getWxInfo().getNickname());

        // the next sign-in of the same person goes straight to the home
        fromWeChat.code = hosts.cloud.authorizeWeChat("Wei");
        final WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        again.onResp(fromWeChat);
        assertEquals(MainActivity.class.getName(), Hosts.await(() -> Shadows.shadowOf(again).getNextStartedActivity()).getComponent().getClassName());
    }

    @Test
    public void loginMistakesAreRefusedWithANotice() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LocalLoginTest.tapWhereDrawn(login.findViewById(R.id.AutoComple)); // the account field, at the screen's top, takes the tap
        // The tap focuses the account field, and the test checks that the soft keyboard is then
        // shown.
        assertTrue(Shadows.shadowOf(login.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        ((EditText) login.findViewById(R.id.AutoComple)).setText("demo");
        login.findViewById(R.id.checkbox).performClick();
        // An account with no password is refused with the NO_USERNAME toast.
        login.findViewById(R.id.queren).performClick();
        assertEquals(text(R.string.NO_USERNAME), ShadowToast.getTextOfLatestToast());
        // a cloud address that answers a web page, not the login's reply: the login ends, its "logging in" closed
        com.norratra.sdk.callback.DeviceController.getInstance(login).setServerUrl(hosts.cloud.getBaseUrl() + "helphome");
        try {
            ((EditText) login.findViewById(R.id.Password)).setText("demo123");
            login.findViewById(R.id.queren).performClick();
            // The progress dialog is shown synchronously by the click, so it is the latest dialog
            // at this point.
            final android.app.Dialog loggingIn = ShadowDialog.getLatestDialog();
            assertTrue(loggingIn.isShowing());
            Hosts.await(() -> !loggingIn.isShowing());
        } finally {
            // In a finally block, so the working address is set back even when an assertion above
            // fails.
            Robolectric.buildActivity(LoginActivity.class).setup(); // the cloud's address again
        }

        final SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        // With the phone field empty, asking for a code is refused with the Input_cellphone toast.
        sms.findViewById(R.id.btn_getIdentify).performClick();
        assertEquals(text(R.string.Input_cellphone), ShadowToast.getTextOfLatestToast());

        ((EditText) sms.findViewById(R.id.ev_phone)).setText(DEMO_PHONE);
        sms.findViewById(R.id.btn_getIdentify).performClick();
        Hosts.await(() -> hosts.cloud.getVerifyCode(DEMO_PHONE));
        ((EditText) sms.findViewById(R.id.ev_code)).setText("000000");
        sms.findViewById(R.id.checkbox).performClick();
        sms.findViewById(R.id.btn_submit).performClick();
        Hosts.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast())); // shown from the worker thread
        // A wrong code opens no screen.
        assertNull(Shadows.shadowOf(sms).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- job 3: register, verify, forgotten password

    @Test
    public void aNewPhoneNumberIsRegisteredWithThePasswordSetAndOpensTheHome() throws Exception {
        Intent next = logInBySms(hosts, "13900000002", "secret1");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The new account is checked by logging in to the cloud directly with the password set in
        // the dialog.
        assertEquals(1, CloudSoapApi.phoneLogin("13900000002", "secret1").getInt("status")); // the cloud holds the account
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        // The forgotten-password screen is built from the intent the login screen's link started.
        RetrievePwdAct retrieve = Robolectric.buildActivity(RetrievePwdAct.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) retrieve.findViewById(R.id.et_retrieve_phone)).setText(DEMO_PHONE);
        retrieve.findViewById(R.id.btn_retrieve_next).performClick();
        final IdentifyConfirmAct confirm = Robolectric.buildActivity(IdentifyConfirmAct.class,
                Shadows.shadowOf(retrieve).getNextStartedActivityForResult().intent).setup().get();
        confirm.findViewById(R.id.btn_reget).performClick();
        String code = Hosts.await(() -> hosts.cloud.getVerifyCode("demo"));
        Hosts.await(() -> "The code has been sent".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) confirm.findViewById(R.id.et_newPwd)).setText("newpass");
        ((EditText) confirm.findViewById(R.id.et_confirmnewPwd)).setText("newpas");
        ((EditText) confirm.findViewById(R.id.et_identify)).setText(code);
        confirm.findViewById(R.id.btn_next).performClick();
        assertEquals(text(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.findViewById(R.id.et_confirmnewPwd)).setText("newpass");
        confirm.findViewById(R.id.btn_next).performClick();

        // Waits for the screen to finish before its result code is read.
        Hosts.await(confirm::isFinishing);
        assertEquals(6, Shadows.shadowOf(confirm).getResultCode());
        // The reset password is accepted by a direct cloud login.
        assertEquals(1, CloudSoapApi.phoneLogin(DEMO_PHONE, "newpass").getInt("status"));
    }

    // ---------------------------------------------------------------- job 4: hosts

    @Test
    public void theGatewaySettingsListTheGatewayFoundOnTheLanAndOpenItsLogin() throws Exception {
        MainActivity home = LocalLoginTest.logInToTheHome();
        home.findViewById(R.id.rb_main_setting).performClick();
        SetHostSetActivity hostSettings = Robolectric.buildActivity(SetHostSetActivity.class, SettingsTest.tool(home, R.string.host_set)).setup().get();
        hostSettings.findViewById(R.id.layout_host_gateway).performClick();
        // The gateway list is opened from the host settings' gateway row.
        GatewayListActivity gateways = LocalLoginTest.next(hostSettings, GatewayListActivity.class);

        LocalLoginTest.tapItem(gateways.findViewById(R.id.lsv_gateways), "Home gateway");
        LocalLoginActivity login = LocalLoginTest.next(gateways, LocalLoginActivity.class);
        // The local login screen names the gateway whose row was tapped.
        assertTrue(LocalLoginTest.texts(login.getWindow().getDecorView(), new ArrayList<>()).contains("Home gateway"));
    }

    @Test
    public void scanningTheGatewaysCodeAddsTheAccountToItAndLogsIn() throws Exception {
        logInBySms(hosts, "13900000003", "secret1");
        final ScanLoginActivity scanLogin = scan(gatewayQrCode(hosts));
        // The scan login screen shows the gateway name carried in the QR text.
        assertEquals("Home gateway", ((TextView) scanLogin.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) scanLogin.findViewById(R.id.et_psw)).setText("scanpw");
        scanLogin.findViewById(R.id.btn_submit).performClick();

        Hosts.await(scanLogin::isFinishing);
        assertEquals("scanpw", hosts.gateway.getHome().password("13900000003"));
        FloorInfo last = AppPrefs.getLastLoginInfo(RuntimeEnvironment.getApplication());
        // The stored last login points at the scanned gateway's device id and port.
        assertEquals(hosts.gateway.getHome().get("devId"), last.getDevid());
        assertEquals(hosts.gateway.getPort(), last.getPort());
    }

    @Test
    public void scanLoginSendsNothingWithoutAPasswordAndLogsInToAGatewayAlreadyBound() throws Exception {
        logInBySms(hosts, DEMO_PHONE, null);
        final ScanLoginActivity scanLogin = scan(gatewayQrCode(hosts));
        scanLogin.findViewById(R.id.btn_submit).performClick();
        // With the password field empty, submit stores no password on the gateway for the account.
        assertNull(hosts.gateway.getHome().password(DEMO_PHONE));

        ((EditText) scanLogin.findViewById(R.id.et_psw)).setText("scanpw");
        scanLogin.findViewById(R.id.btn_submit).performClick();
        Hosts.await(scanLogin::isFinishing); // the cloud answers that the account already has this gateway
        assertEquals("scanpw", hosts.gateway.getHome().password(DEMO_PHONE));
    }

    @Test
    public void aGatewayFoundOnTheLanIsAddedToTheAccountFromTheCloudHostList() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, logInBySms(hosts, "13900000004", "secret1")).setup().get();
        // shown again (the SDK drops its first reply of a run, see README); the host found on the LAN is offered as new
        CloudHostListActivity accountHosts = LocalLoginTest.opened(home, CloudHostListActivity.class).pause().resume().get();
        // Reads the screen's newHostList directly and waits until a host found on the LAN is in
        // it.
        Hosts.await(() -> !accountHosts.newHostList.isEmpty());
        accountHosts.findViewById(R.id.tv_search).performClick();
        AddGatewayActivity add = Robolectric.buildActivity(AddGatewayActivity.class, Shadows.shadowOf(accountHosts).getNextStartedActivity()).setup().get();
        AdapterView<?> found = add.findViewById(R.id.lsv_add_gateway);
        // Exactly one gateway is offered, which is then picked by position 0 with no view.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        GatewayAddAct addOne = Robolectric.buildActivity(GatewayAddAct.class, Shadows.shadowOf(add).getNextStartedActivity()).setup().get();
        ((EditText) addOne.findViewById(R.id.edPwd)).setText("admin");
        // Saving sends the typed gateway password with the add request.
        addOne.findViewById(R.id.btnSave).performClick();

        Hosts.await(() -> "Gateway added".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hosts.gateway.getHome().password("13900000004") != null);

        // the cloud host list shows it with the gateway's version; deleting it, the last one, empties the list
        // (some replies of the cloud fail in the SDK, its key being empty (README): the list is opened again until one comes)
        ActivityController<CloudHostListActivity> hostList = Robolectric.buildActivity(CloudHostListActivity.class).setup().visible();
        AdapterView<?> hostGrid = hostList.get().findViewById(R.id.lsv_host_cloud);
        // pause().resume() returns the controller, never null, so the right side is false; it only
        // re-shows the screen on each poll until the grid has rows.
        Hosts.await(() -> hostGrid.getAdapter().getCount() > 0 || hostList.pause().resume() == null);
        HomeRoomsDevicesTest.awaitShown(hostList.get(), "Home gateway", text(R.string.version) + "：" + hosts.gateway.getHome().get("version"));
        HomeRoomsDevicesTest.longPress(hostGrid, "Home gateway");
        // A long press opens a dialog whose delete entry is tapped.
        HomeRoomsDevicesTest.tap(HomeRoomsDevicesTest.dialog(), text(R.string.delete));
        Hosts.await(() -> "Gateway deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The same re-show trick polls until the grid is empty.
        Hosts.await(() -> hostGrid.getAdapter().getCount() == 0 || hostList.pause().resume() == null);
    }

    // ---------------------------------------------------------------- job 5: local login

    @Test
    public void localLoginRefusesAnEmptyPasswordAndOffersEachUserThatLoggedIn() throws Exception {
        // The return value is ignored; the call is made only for what it records.
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
        LocalLoginTest.logInLocally("admin", "admin");
        // Two local logins, demo last, so the login screen starts with demo filled in.
        LocalLoginTest.logInLocally("demo", "demo123");

        LocalLoginActivity login = LocalLoginTest.loginScreen();
        EditText account = login.findViewById(R.id.AutoComple);
        EditText password = login.findViewById(R.id.Password);
        assertEquals("demo", account.getText().toString()); // the last one, with its password
        assertEquals("demo123", password.getText().toString());
        account.setText("admin");
        // Switching the account to admin fills in admin's saved password.
        assertEquals("admin", password.getText().toString());

        password.setText("");
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.btn_local_login).performClick();
        assertEquals(text(R.string.NO_USERNAME), ShadowToast.getTextOfLatestToast());
        // With an empty password the login is refused and no screen opens.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void afterALocalLoginTheSettingsHeaderOpensNoCloudAccountPageAndAfterAnSmsLoginItLogsOut() throws Exception {
        MainActivity home = LocalLoginTest.logInToTheHome();

        home.findViewById(R.id.rl_myFragment_info).performClick();
        // After a local login the settings header starts nothing.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.arrow_top_right).performClick(); // Exit
        // Exit leads back to the cloud login screen, and a cloud SMS login follows.
        LocalLoginTest.next(home, LoginActivity.class);
        MainActivity cloudHome = Robolectric.buildActivity(MainActivity.class, logInBySms(hosts, DEMO_PHONE, null)).setup().visible().get();
        Shadows.shadowOf(cloudHome).getNextStartedActivity(); // its cloud host list
        logOut(cloudHome);
        // Logging out from the account page sets the stored logout flag.
        assertTrue(AppPrefs.isLogout(cloudHome));
    }

    /** The settings header opens the account page, whose Log out opens the login screen. */
    private static void logOut(MainActivity home) throws Exception {
        home.findViewById(R.id.rl_myFragment_info).performClick();
        PersonalInformationActivity account = LocalLoginTest.next(home, PersonalInformationActivity.class);
        account.findViewById(R.id.btnLogout).performClick();
        // Waits until the account page has started the login screen.
        LocalLoginTest.next(account, LoginActivity.class);
    }
}
