/*
 * Tests the first start of the app. launch() builds the package's launcher activity and runs its
 * pending main-thread work so that the agreement dialog is showing. One test accepts the agreement
 * and checks that it is stored and that the login screen starts; the other declines and checks
 * that the activity finishes and that nothing is stored.
 */
package com.calletor.smarthomeforlinuxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher class is resolved from the launch intent the package manager gives. Idling the
     * main looper before returning runs the work the launcher posted, so the tests find the dialog
     * already shown.
     */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartAsksForTheAgreementAndAgreeingOpensLogin() throws Exception {
        Activity splash = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_pos).performClick();

        // The agreement is stored only through the positive button; the declining test expects
        // isAgreed to stay false.
        assertTrue(AppPrefs.isAgreed(splash));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() throws Exception {
        Activity splash = launch();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();

        // Declining finishes the launcher activity rather than opening another screen.
        assertTrue(splash.isFinishing());
        assertEquals(false, AppPrefs.isAgreed(splash));
    }
}
