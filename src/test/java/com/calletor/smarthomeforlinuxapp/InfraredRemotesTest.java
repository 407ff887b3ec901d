/*
 * Tests the app's infrared remote screens against local hosts whose gateway holds the two devices
 * of DEVICES: a set-top box (ID 31) and a TV (ID 32). Each test gets fresh hosts, opens a device
 * screen through AirConditionersTest.openDevice and acts on its keys. It then polls with
 * Hosts.await until the gateway's home shows the result, either a LastKey value or an irKeys
 * entry. key finds set-top box buttons by their int[] tag, and press sends a bare touch down and
 * up.
 */
package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.eleactivity.Remote;
import com.calletor.smarthomeforlinuxapp.eleactivity.TV;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;


/** Job 12: infrared remotes on the gateway (TV, DVD, projector, set-top box, fan) and their learned keys. */
@RunWith(RobolectricTestRunner.class)
public class InfraredRemotesTest {

    /**
     * Each ElectricID equals its NodeId, and the tests read held state by these IDs while opening
     * screens by ElectricName.
     */
    static final String DEVICES = "["
            + "{'ElectricID':31,'RoomID':1,'ElectricName':'Set-top box','ElectricIcon':'set_top_box','ElectricType':'remote','ControlType':'1','NodeId':31,'ZWavePort':1,'Order':1,'IsFailed':0,'Status':0,'authority':1},"
            + "{'ElectricID':32,'RoomID':1,'ElectricName':'TV','ElectricIcon':'tv','ElectricType':'tv','ControlType':'1','NodeId':32,'ZWavePort':1,'Order':2,'IsFailed':0,'Status':0,'authority':1}"
            + "]";

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        // A new home and new hosts for every test, so keys learned or added in one test never
        // reach the next.
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), AirConditionersTest.home(DEVICES));
    }

    @After
    public void stopHosts() {
        // Closing also clears the gateway list's static handlers, which the undestroyed screens
        // would otherwise keep.
        hosts.close();
    }

    /** The key of the set-top box's grid with this index (its tag holds the index and whether it is learned). */
    static Button key(Remote remote, int index) {
        ViewGroup rows = remote.findViewById(R.id.container);
        // Rows may still be empty while the screen loads; returning null then makes Hosts.await
        // keep polling rather than fail.
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                if (((int[]) row.getChildAt(k).getTag())[0] == index) {
                    return (Button) row.getChildAt(k);
                }
            }
        }
        return null;
    }

    @Test
    public void aKeyOfTheSetTopBoxIsLearnedAndThenSent() throws Exception {
        Remote remote = AirConditionersTest.openDevice(hosts, "Set-top box", Remote.class);
        Button on = Hosts.await(() -> key(remote, 0));
        assertEquals("On", on.getText().toString());
        // The keys sit four to a row with the last row short: seven rows give 7 * 4 - 3 = 25 keys,
        // indexes 0 to 24.
        assertEquals(25, ((ViewGroup) remote.findViewById(R.id.container)).getChildCount() * 4 - 3);

        key(remote, 24).performLongClick();   // the last key, alone on the seventh row
        Dialog learn = ShadowDialog.getLatestDialog();
        learn.findViewById(R.id.btn_learn).performClick();

        // After learning, the screen rewrites the key's tag, and the test waits for its second
        // element to become 0.
        Hosts.await(() -> ((int[]) key(remote, 24).getTag())[1] == 0);
        LocalLoginTest.tapWhereDrawn(key(remote, 24));   // below the screen's edge: the rows scroll

        Hosts.await(() -> "24".equals(AirConditionersTest.held(hosts, 31, "LastKey")));
    }

    @Test
    public void aCustomKeyIsAddedToTheSetTopBoxUnderTheNameTyped() throws Exception {
        Remote remote = AirConditionersTest.openDevice(hosts, "Set-top box", Remote.class);
        GridView grid = remote.findViewById(R.id.gridView1);
        // The grid is filled once the gateway answers, so an empty grid is waited out.
        Hosts.await(() -> grid.getChildCount() > 0);
        LocalLoginTest.tapWhereDrawn(grid.getChildAt(grid.getChildCount() - 1));   // the add entry, last
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_btnValue)).setText("Net & TV");
        edit.findViewById(R.id.btn_addnewbtn).performClick();

        // item returns a non-null object once the key exists, which ends the wait.
        Hosts.await(() -> hosts.gateway.getHome().item("irKeys", "BtnValue", "Net & TV"));
        assertEquals(31, hosts.gateway.getHome().item("irKeys", "BtnValue", "Net & TV").get("ElectricID").getAsInt());
    }

    /** A press of a key of the TV's layout, as a finger gives it. */
    static void press(View key) {
        // Coordinates 0,0 within the key itself, so the press does not depend on where the layout
        // has scrolled.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void theTvDrawsItsLearnedKeysAndSendsOnlyThose() throws Exception {
        // Seeded before the screen opens, so the TV loads only BtnIndex 0 (power, tag "0") as
        // learned.
        hosts.gateway.getHome().setJson("irKeys", new JsonParser().parse("[{'ElectricID':32,'BtnIndex':0,'BtnValue':'','Channel':1}]"));
        TV tv = AirConditionersTest.openDevice(hosts, "TV", TV.class);
        ImageButton power = tv.getWindow().getDecorView().findViewWithTag("0");
        Hosts.await(() -> Shadows.shadowOf(power.getDrawable()).getCreatedFromResId() == R.drawable.poweron);
        assertEquals(R.drawable.mute_off, Shadows.shadowOf(((ImageButton) tv.getWindow().getDecorView().findViewWithTag("1")).getDrawable()).getCreatedFromResId());

        LocalLoginTest.tapWhereDrawn(power);   // under the title rows, in the keys' scrolling part
        Hosts.await(() -> "0".equals(AirConditionersTest.held(hosts, 32, "LastKey")));
        press(tv.getWindow().getDecorView().findViewWithTag("1"));   // mute was never learned
        Hosts.await(() -> "This key is not learned".equals(ShadowToast.getTextOfLatestToast()));
        // LastKey still reads "0", so the unlearned mute was never sent to the gateway.
        assertEquals("0", AirConditionersTest.held(hosts, 32, "LastKey"));
    }
}
