package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.set.DeleteUserActivity;
import com.calletor.smarthomeforlinuxapp.set.ModifyUserRemarkActivity;
import com.calletor.smarthomeforlinuxapp.set.UserAddActivity;
import com.calletor.smarthomeforlinuxapp.set.UserDetailAct;
import com.calletor.smarthomeforlinuxapp.set.UserManagerActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import java.util.ArrayList;

import standin.Home;

/** Jobs 25-30: users and the settings screens, each reached from the home's settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Hosts hosts;
    private Activity home;

    /** The stand-in's seed with a gateway new enough that every settings row shows. */
    static String seed() {
        JsonObject s = new JsonParser().parse(Home.SEED).getAsJsonObject();
        s.addProperty("version", "6.5.10");
        return s.toString();
    }

    @Before
    public void logIn() throws Exception {
        hosts = Hosts.start(RuntimeEnvironment.getApplication(), new Home(seed()));
        FirstRunChecker.isFirstRun(RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(MainActivity.class, LocalLoginTest.logInLocally("admin", "admin")).setup().visible().get();
        home.findViewById(R.id.rb_main_setting).performClick();
    }

    @After
    public void stopHosts() {
        hosts.close();
    }

    /** Taps the settings page's tool of that name; gives the screen it opens. */
    private Intent tool(int nameId) {
        AdapterView<?> grid = home.findViewById(R.id.gvFunc);
        String name = home.getString(nameId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return Shadows.shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tool " + name);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static Intent next(Activity a) throws Exception {
        return Hosts.await(() -> Shadows.shadowOf(a).getNextStartedActivity());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private JsonObject user(String name) {
        for (JsonElement e : hosts.gateway.getHome().users()) {
            if (e.getAsJsonObject().get("Name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private UserManagerActivity userManager() throws Exception {
        UserManagerActivity users = open(UserManagerActivity.class, tool(R.string.user_set));
        ListView list = users.findViewById(R.id.lvUser);
        Hosts.await(() -> list.getAdapter().getCount() == hosts.gateway.getHome().users().size());
        return users;
    }

    // ---------------------------------------------------------------- job 25: users

    @Test
    public void anAdministratorAddsAUserFromTheSettingsPage() throws Exception {
        UserManagerActivity users = userManager();
        assertEquals("demo", ((UserModel) ((ListView) users.findViewById(R.id.lvUser)).getAdapter().getItem(1)).getName());

        users.findViewById(R.id.btn_function).performClick();
        UserAddActivity add = open(UserAddActivity.class, Shadows.shadowOf(users).getNextStartedActivity());
        type(add, R.id.edUserName, "carol");
        type(add, R.id.edPwd, "pw123");
        type(add, R.id.edAPwd, "pw123");
        add.findViewById(R.id.btnSave).performClick();

        Hosts.await(add::isFinishing);
        Hosts.await(() -> user("carol") != null);
        assertEquals("1", user("carol").get("Authority").getAsString());   // a normal user: 0 is the administrator
    }
}
