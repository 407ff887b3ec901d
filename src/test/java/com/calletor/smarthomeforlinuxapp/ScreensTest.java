/*
 * Checks under Robolectric that a room's access screen, reached from the home's room tab, shows
 * its three access choices as text, and that picking one opens a password dialog. Before each
 * test, hosts are started from a Home built from HomeRoomsDevicesTest's seed, and they are closed
 * after the test. The test logs in locally and builds MainActivity from the intent that login
 * gives. It then walks the room grid and the room's long-press menu, and checks the next started
 * activity and the latest dialog.
 */
package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;

import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.security.ObjectAuthorizeActivity;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Home;

/** A screen whose layout was mended, opened the app's own way, shows its words and takes a tap. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Hosts started in startHosts and closed in stopHosts, so each test runs against its own
     * instance.
     */
    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home(HomeRoomsDevicesTest.seed().toString()));
        // Only the call's effect on the application matters here; its return value is not used.
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHosts() {
        // JUnit runs @After methods even when the test fails, so the hosts are closed either way.
        hosts.close();
    }

    /** A room's access screen, from the room's menu, offers its three choices by word (each row tagged with its mode); one asks for the password. */
    @Test
    public void aRoomsAccessChoicesHaveWordsAndAskForThePassword() throws Exception {
        Intent next = LocalLoginTest.logInLocally("admin", "admin");
        // setup() creates, starts and resumes the activity, and visible() attaches its window, so
        // clicks and lookups reach laid-out views.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        home.findViewById(R.id.tv_main_tab_room).performClick();
        // The grid lookup goes through await rather than being read once, because the room tab's
        // content may not be laid out yet right after the click.
        AdapterView<?> grid = Hosts.await(() -> home.findViewById(R.id.gv_home));
        HomeRoomsDevicesTest.longPress(grid, "Study");
        // The menu entry is matched by the localized text of R.string.safe, so the tap follows the
        // app's current locale.
        HomeRoomsDevicesTest.tap(HomeRoomsDevicesTest.dialog(), home.getString(R.string.safe));

        ObjectAuthorizeActivity access = LocalLoginTest.next(home, ObjectAuthorizeActivity.class);
        assertTrue(LocalLoginTest.texts(access.getWindow().getDecorView(), new ArrayList<>())
                .containsAll(Arrays.asList("Everyone", "Only me", "Chosen users")));
        HomeRoomsDevicesTest.tap(access.getWindow().getDecorView(), "Only me");
        Dialog password = ShadowDialog.getLatestDialog();
        // One assert covers both conditions: the latest dialog must be a PasswordDialog, and it
        // must still be showing.
        assertTrue(password instanceof PasswordDialog && password.isShowing());
    }
}
