/*
 * Connects AddWifiInfrared2Activity to its layout. The constructor finds the required btn_next
 * view in source and sends its clicks to target.onViewClicked, and unbind drops both the listener
 * and the references.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AddWifiInfrared2Activity_ViewBinding implements Unbinder {
    private AddWifiInfrared2Activity target;

    private View btnNext;

    public AddWifiInfrared2Activity_ViewBinding(AddWifiInfrared2Activity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        btnNext = view;
        // DebouncingOnClickListener skips clicks that arrive in quick succession, so rapid taps
        // start the next screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btnNext.setOnClickListener(null);
        btnNext = null;
    }
}
