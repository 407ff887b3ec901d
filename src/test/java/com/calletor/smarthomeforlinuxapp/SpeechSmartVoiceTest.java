package com.calletor.smarthomeforlinuxapp;

import static com.calletor.smarthomeforlinuxapp.CommunityTest.next;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.rows;
import static com.calletor.smarthomeforlinuxapp.CommunityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.smartvoice.SmartDeviceActivity;
import com.calletor.smarthomeforlinuxapp.activity.smartvoice.SyncListActivity;
import com.calletor.smarthomeforlinuxapp.set.SpeechRecognizeActivity;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 31 and 40: speech recognition and the smart voice screens, after a local login to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSmartVoiceTest {

    private Hosts hosts;
    private Activity home;

    @Before
    public void logIn() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(MainActivity.class, LocalLoginTest.logInLocally("admin", "admin")).setup().visible().get();
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** Taps the settings page's tool of that name; gives the screen it opens. */
    private Intent tool(int nameId) {
        home.findViewById(R.id.rb_main_setting).performClick();
        AdapterView<?> grid = home.findViewById(R.id.gvFunc);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (home.getString(nameId).equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return Shadows.shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tool " + home.getString(nameId));
    }

    @Test
    public void speakingGoesToTheSpeechServiceAndShowsItsAnswer() throws Exception {
        // nothing in the app opens this screen but its own launcher shortcut (ACTION_MAIN)
        Activity speech = Robolectric.buildActivity(SpeechRecognizeActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(home, SpeechRecognizeActivity.class)).setup().visible().get();
        Hosts.await(() -> !speech.findViewById(R.id.progressBar2).isShown());   // the gateway's scenes and devices are in

        speech.findViewById(R.id.speak).performClick();

        TextView said = Hosts.await(() -> speech.findViewById(R.id.voicecmd));
        Hosts.await(() -> said.getText().length() > 0);
        assertEquals("The speech service can't be reached", said.getText().toString());
    }

    @Test
    public void theGatewaysScenesAreSyncedToTheTmallGenieOnceItIsEnabled() throws Exception {
        Activity voice = Robolectric.buildActivity(SmartDeviceActivity.class, tool(R.string.smart_voice)).setup().visible().get();
        tap(voice.findViewById(R.id.layout_tmall_elf));
        Activity sync = next(voice, SyncListActivity.class);
        List<String> scenes = rows(sync.findViewById(R.id.rcl_scene_list), 1);
        assertTrue(scenes.toString(), scenes.contains("All off") && scenes.contains("Not synced"));

        tap(sync.findViewById(R.id.tv_sync));   // not enabled yet: the code says so first
        assertEquals("Synced scenes can be run by voice", ShadowToast.getTextOfLatestToast());
        tap(sync.findViewById(R.id.tv_use_or_not));
        TextView state = sync.findViewById(R.id.tv_use_or_not);
        Hosts.await(() -> "Disable".equals(state.getText().toString()));
        tap(sync.findViewById(R.id.tv_sync));

        Hosts.await(() -> rows(sync.findViewById(R.id.rcl_scene_list), 1).contains("Synced"));
        assertEquals(hosts.gateway.getHome().scenes().size(), hosts.gateway.getHome().read("syncs", null).size());
    }
}
