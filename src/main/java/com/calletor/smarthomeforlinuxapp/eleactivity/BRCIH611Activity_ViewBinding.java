/*
 * Connects the four remote-control views of BRCIH611Activity to its onViewClicked method,
 * following ButterKnife's Unbinder pattern. The constructor looks up each required view in source,
 * keeps a reference to it and installs a DebouncingOnClickListener that forwards the clicked view
 * to target.onViewClicked. One handler therefore receives all four clicks and tells them apart by
 * view id. unbind may run only once: it clears target, removes each listener and drops each view
 * reference, and a second call throws IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class BRCIH611Activity_ViewBinding implements Unbinder {
    private BRCIH611Activity target;

    private View powerView;
    private View addView;
    private View minView;
    private View windView;

    public BRCIH611Activity_ViewBinding(final BRCIH611Activity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from source; the description string names
        // this binding in that error.
        view = Utils.findRequiredView(source, R.id.btnPower, "method 'onViewClicked'");
        powerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_min, "method 'onViewClicked'");
        minView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wind, "method 'onViewClicked'");
        windView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops later clicks from calling into an activity that has been
        // unbound.
        powerView.setOnClickListener(null);
        powerView = null;
        addView.setOnClickListener(null);
        addView = null;
        minView.setOnClickListener(null);
        minView = null;
        windView.setOnClickListener(null);
        windView = null;
    }
}
