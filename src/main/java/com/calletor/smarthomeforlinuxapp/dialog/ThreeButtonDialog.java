/*
 * Dialog with three buttons whose click listeners the caller supplies at construction.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;

public class ThreeButtonDialog extends Dialog {

    View.OnClickListener button1Listener;
    View.OnClickListener button2Listener;
    View.OnClickListener button3Listener;

    public ThreeButtonDialog(Context context,View.OnClickListener button1Listener,
                             View.OnClickListener button2Listener,View.OnClickListener button3Listener) {
        super(context,R.style.dialog);
        this.button1Listener = button1Listener;
        this.button2Listener = button2Listener;
        this.button3Listener = button3Listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scene_ass_ele_function);

        // The listeners are attached as given and the dialog does not close itself, so a caller
        // that wants it closed must call dismiss in its own listener.
        findViewById(R.id.btn1).setOnClickListener(button1Listener);
        findViewById(R.id.btn2).setOnClickListener(button2Listener);
        findViewById(R.id.btn3).setOnClickListener(button3Listener);
    }
}
