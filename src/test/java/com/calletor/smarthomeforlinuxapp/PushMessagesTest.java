package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.push.CommunityPushActivity;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Job 41: messages that the gateway pushes over its connection, and the community's push notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private Hosts hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** The lamp of the home's lamp panel: the drawable that its first bulb shows. */
    private static int bulb(Activity home) {
        return Shadows.shadowOf(((ImageView) home.findViewById(R.id.img_panel_lamp_icon1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSceneRunAndALampSwitchedElsewhereAreToldByTheGatewaysPushOnTheHome() throws Exception {
        Activity home = LocalLoginTest.logInToTheHome();
        Hosts.await(() -> LocalLoginTest.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("All off"));

        // what the gateway sends every logged-in phone when a scene runs from another one (or a wall panel)
        JsonObject pushed = new JsonObject();
        pushed.addProperty("status", 4);
        pushed.addProperty("msg", "Scene All off executed");
        pushed.addProperty("sid", hosts.gateway.getHome().scenes().get(0).getAsJsonObject().get("ID").getAsInt());
        pushed.addProperty("devId", hosts.gateway.getHome().get("devId"));
        hosts.gateway.push(pushed);

        Hosts.await(() -> "Scene All off executed".equals(ShadowToast.getTextOfLatestToast()));

        // an air detector that has no PM2.5 reading yet: the gateway pushes its alarm with an empty value
        JsonObject reading = new JsonObject();
        reading.addProperty("nid", 9);
        reading.addProperty("eleName", "Air detector");
        reading.addProperty("curValue", "");
        reading.addProperty("warnValue", "75");
        reading.addProperty("type", 3);
        reading.addProperty("typeStr", "PM2.5");
        JsonObject alarm = new JsonObject();
        alarm.addProperty("status", 211);
        alarm.add("data", reading);
        hosts.gateway.push(alarm);

        // the Ceiling light switched on at the wall: the gateway pushes its node's value, and the home's lamp lights
        assertEquals(R.drawable.bulb_off, bulb(home));
        hosts.gateway.pushChanges(hosts.gateway.getHome().apply("setOn", Collections.singletonMap("nid", "2")));
        Hosts.await(() -> bulb(home) == R.drawable.bulb_on);
    }

    @Test
    public void aTappedCommunityNotificationOpensTheCommunityHomeWithItsMessage() throws Exception {
        CommunityTest.openGardenCourt(hosts);

        Activity tapped = Robolectric.buildActivity(CommunityPushActivity.class,
                new Intent().putExtra("body", "{\"title\":\"Water off on Friday\"}")).setup().get();
        Intent opened = Hosts.await(() -> Shadows.shadowOf(tapped).getNextStartedActivity());
        assertTrue(tapped.isFinishing());
        assertEquals(MainCommunityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"title\":\"Water off on Friday\"}", opened.getStringExtra("PUSH_DATA"));

        Activity community = Robolectric.buildActivity(MainCommunityActivity.class, opened).setup().visible().get();
        TextView latest = community.findViewById(R.id.tv_announcement);
        Hosts.await(() -> "Water off on Friday".equals(latest.getText().toString()));
        assertEquals(1, SharedPrefsUtil.getPreference(community, "COMMUNITY_ID", -1));
    }
}
