package com.calletor.smarthomeforlinuxapp;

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
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.FunctionIntroduceActivity;
import com.calletor.smarthomeforlinuxapp.activity.LocalHostListActivity;
import com.calletor.smarthomeforlinuxapp.activity.LocalLoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalLoginTest {

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** Finds the gateway on the LAN and taps it: the login screen. */
    static LocalLoginActivity loginScreen() throws Exception {
        final LocalHostListActivity hostList = Robolectric.buildActivity(LocalHostListActivity.class).setup().get();
        final AdapterView<?> hostGrid = hostList.findViewById(R.id.lsv_host_cloud);
        Hosts.await(() -> hostGrid.getAdapter() != null && hostGrid.getAdapter().getCount() > 0);
        hostGrid.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(LocalLoginActivity.class, Shadows.shadowOf(hostList).getNextStartedActivity()).setup().get();
    }

    /** Finds the gateway on the LAN and logs in to it; returns the screen that opens after the login. */
    static Intent logInLocally(String user, String password) throws Exception {
        final LocalLoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.AutoComple)).setText(user);
        ((EditText) login.findViewById(R.id.Password)).setText(password);
        login.findViewById(R.id.checkbox).performClick();
        tapWhereDrawn(login.findViewById(R.id.btn_local_login));
        return Hosts.await(() -> Shadows.shadowOf(login).getNextStartedActivity());
    }

    /** The last home that logInToTheHome built (to give it an intent or make it again as Android does). */
    static ActivityController<MainActivity> homeScreen;

    /** Logs in as admin (the introduction was seen on an earlier run): the home, built and shown. */
    static MainActivity logInToTheHome() throws Exception {
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
        homeScreen = Robolectric.buildActivity(MainActivity.class, logInLocally("admin", "admin")).setup().visible();
        return homeScreen.get();
    }

    /** Taps the item of a list or grid whose row on screen shows the text, once it is laid out. */
    static void tapItem(AdapterView<?> list, String text) throws Exception {
        int position = Hosts.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                    return list.getFirstVisiblePosition() + i;
                }
            }
            return null;
        });
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * A finger's tap where the view is drawn on its shown window: DOWN and UP at the view's centre, given to the
     * window's views, so whatever is drawn on top there takes it. A view past the top or bottom of what shows it (the
     * nearest part that scrolls, else the window) is first brought into it by dragging there, as a user scrolls;
     * nothing that scrolls, and the tap fails.
     */
    static void tapWhereDrawn(View view) throws Exception {
        Hosts.await(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        View window = view.getRootView();
        View area = window;
        for (ViewParent parent = view.getParent(); parent instanceof View && area == window; parent = parent.getParent()) {
            if (((View) parent).canScrollVertically(1) || ((View) parent).canScrollVertically(-1)) {
                area = (View) parent;
            }
        }
        int[] at = new int[2];
        int[] areaAt = new int[2];
        for (int drags = 0; ; drags++) {
            view.getLocationInWindow(at);
            area.getLocationInWindow(areaAt);
            float middle = at[1] + view.getHeight() / 2f;
            float top = Math.max(0, areaAt[1]);
            float bottom = Math.min(window.getHeight(), areaAt[1] + area.getHeight());
            if (middle >= top && middle < bottom) {
                break;
            }
            assertTrue(view + " lies at y " + middle + ", outside " + top + "-" + bottom + " where it shows, and nothing scrolls it in", drags < 8);
            float from = top + (bottom - top) * (middle < top ? 0.25f : 0.75f);
            float by = Math.max(-(bottom - top) / 2f, Math.min((bottom - top) / 2f, middle - (top + bottom) / 2f));
            float across = areaAt[0] + area.getWidth() / 2f;
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, across, from, 0));
            for (int step = 1; step <= 10; step++) {
                window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, across, from - by * step / 10, 0));
            }
            // held still before the finger lifts: no fling
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, across, from - by, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, across, from - by, 0));
            Hosts.await(() -> true);
        }
        float x = at[0] + view.getWidth() / 2f;
        assertTrue(view + " lies at x " + x + ", outside its window of " + window.getWidth(), x >= 0 && x < window.getWidth());
        tapAt(window, x, at[1] + view.getHeight() / 2f);
    }

    /**
     * A finger's tap at a point of the window (the root view of what it shows), given to the window's views; the
     * moment after it passes too, in which a list shows the row pressed before it takes the tap as the row's click.
     */
    static void tapAt(View window, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Hosts.await(() -> true);
    }

    /** The screen that the last tap on this one opened, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        return opened(from, screen).get();
    }

    /** As next, giving the screen's controller (to leave it and come back). */
    static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> screen) throws Exception {
        Intent intent = Hosts.await(() -> Shadows.shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible();
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void firstLoginToTheGatewayFoundOnTheLanShowsTheIntroduction() throws Exception {
        Intent next = logInLocally("admin", "admin");

        assertEquals(FunctionIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("admin", AppPrefs.getLastLoginInfo(RuntimeEnvironment.getApplication()).getAccount());
        assertEquals(hosts.gateway.getPort(), AppPrefs.getLastLoginInfo(RuntimeEnvironment.getApplication()).getPort());
        // its pictures fill the screen above their dots, to be swiped through
        Activity introduction = Robolectric.buildActivity(FunctionIntroduceActivity.class, next).setup().get();
        View pictures = introduction.findViewById(R.id.pager_introduce);
        Hosts.await(() -> pictures.getHeight() > introduction.getWindow().getDecorView().getHeight() / 2);
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() throws Exception {
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
        final LocalLoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.AutoComple)).setText("admin");
        ((EditText) login.findViewById(R.id.Password)).setText("wrong");
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.btn_local_login).performClick();
        Thread.sleep(1500);
        Hosts.await(() -> true);

        assertEquals(null, Shadows.shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void theHomeShowsTheRoomsAndDevicesThatTheGatewayHolds() throws Exception {
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());   // the introduction was seen on an earlier run
        Intent next = logInLocally("admin", "admin");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        List<String> shown = Hosts.await(() -> {
            List<String> t = texts(home.getWindow().getDecorView(), new ArrayList<>());
            return t.contains("Living room") && t.contains("Ceiling light") ? t : null;
        });
        assertTrue(shown.contains("Living room"));
    }

    @Test
    public void tappingALightOnTheHomeSwitchesItOnTheGateway() throws Exception {
        final Activity home = logInToTheHome();
        Hosts.await(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Ceiling light"));
        // the home's lamp panel: its first lamp is the gateway's one desktop light, Ceiling light
        View light = home.findViewById(R.id.img_panel_lamp_icon1);
        assertEquals("Ceiling light", ((TextView) home.findViewById(R.id.tv_panel_lamp_name1)).getText().toString());

        light.performClick();

        Hosts.await(() -> hosts.gateway.getHome().electrics(1).get(0).getAsJsonObject().get("Status").getAsInt() != 0);
    }

    @Test
    public void runningTheHomesAllOffSceneSwitchesTheLightOffAgain() throws Exception {
        final Activity home = logInToTheHome();
        Hosts.await(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("All off"));
        home.findViewById(R.id.img_panel_lamp_icon1).performClick();
        Hosts.await(() -> hosts.gateway.getHome().electrics(1).get(0).getAsJsonObject().get("Status").getAsInt() != 0);

        AdapterView<?> scenes = home.findViewById(R.id.sight_gv);
        scenes.performItemClick(scenes.getChildAt(0), 0, 0);

        Hosts.await(() -> hosts.gateway.getHome().electrics(1).get(0).getAsJsonObject().get("Status").getAsInt() == 0);
    }
}
