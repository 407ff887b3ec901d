/*
 * Loading dialog whose text is fixed at construction and written into the progress text view in
 * onCreate; with no setter, other text needs a new instance.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Des:加载框
 */

public class ProgressMessageDialog extends Dialog {
    private String message;
    private TextView progressText;
    public ProgressMessageDialog(Context context, String message) {
        super(context, R.style.dialog2);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        progressText= findViewById(R.id.progress_txt);
        progressText.setText(message);
    }
}
