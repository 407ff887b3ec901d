package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.set.UserManagerActivity;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Hosts hosts;

    @Before
    public void logIn() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication());
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
        LocalLoginTest.logInLocally("admin", "admin");
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    @Test
    public void theUserManagerListsTheGatewaysUsers() throws Exception {
        final Activity users = Robolectric.buildActivity(UserManagerActivity.class).setup().visible().get();
        final ListView list = users.findViewById(R.id.lvUser);
        Hosts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("demo", ((UserModel) list.getAdapter().getItem(1)).getName());
    }
}
