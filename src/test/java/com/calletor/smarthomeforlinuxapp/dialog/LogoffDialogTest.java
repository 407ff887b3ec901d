/*
 * Checks under Robolectric that LogoffDialog puts the notice text from its constructor into the
 * tv2 view and ties each of its two listeners to its own button. Each listener appends a marker to
 * one shared StringBuilder, so the order of the markers shows which button reached which listener.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogoffDialogTest {

    @Test
    public void showsTheNoticeFromItsLayoutAndHandsEachButtonToItsAction() {
        // setup() drives the activity through create, start and resume, so the dialog has a live
        // window to attach to when shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicks = new StringBuilder();
        LogoffDialog dialog = new LogoffDialog(activity, "Your account signed in on another phone",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.append("exit ");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.append("login ");
                    }
                });
        dialog.show();

        assertEquals("Your account signed in on another phone",
                ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
        // Login is clicked before exit, so "login exit " proves the second listener belongs to
        // btn_again_login and the first to btn_exit; swapped wiring would give "exit login ".
        dialog.findViewById(R.id.btn_again_login).performClick();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertEquals("login exit ", clicks.toString());
    }
}
