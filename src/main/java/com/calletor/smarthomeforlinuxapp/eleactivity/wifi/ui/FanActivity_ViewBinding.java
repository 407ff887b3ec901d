/*
 * Wires a FanActivity's views to its fields and its click handler, and later undoes that wiring.
 * The constructor looks up each required view inside the source view. It stores five image buttons
 * and a RecyclerView on the target, and routes clicks on the five buttons to the target's
 * onViewClicked. It keeps its own references to the clickable views so that unbind can detach
 * their listeners even after the target's fields are nulled. The constructor must run before
 * unbind, and unbind may run only once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class FanActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind, and also serves as the "still bound" flag, since
     * unbind sets it to null.
     */
    private FanActivity target;

    /**
     * The five clickable views are kept here only so unbind can remove their listeners.
     */
    private View oscillationView;
    private View modeView;
    private View timerView;
    private View powerView;
    private View fanSpeedView;

    public FanActivity_ViewBinding(final FanActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the source hierarchy, and the
        // description string names the field and method in that error. castView then checks that
        // the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.img_oscillation, "field 'imgOscillation' and method 'onViewClicked'");
        target.imgOscillation = Utils.castView(view, R.id.img_oscillation, "field 'imgOscillation'", ImageView.class);
        oscillationView = view;
        // The debouncing listener ignores a second click that arrives before the first one has
        // been handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All five buttons share this one handler, so the target must tell them apart by
                // the clicked view's id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_mode, "field 'imgMode' and method 'onViewClicked'");
        target.imgMode = Utils.castView(view, R.id.img_mode, "field 'imgMode'", ImageView.class);
        modeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_timer, "field 'imgTimer' and method 'onViewClicked'");
        target.imgTimer = Utils.castView(view, R.id.img_timer, "field 'imgTimer'", ImageView.class);
        timerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_power, "field 'imgPower' and method 'onViewClicked'");
        target.imgPower = Utils.castView(view, R.id.img_power, "field 'imgPower'", ImageView.class);
        powerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_fan_speed, "field 'imgFanSpeed' and method 'onViewClicked'");
        target.imgFanSpeed = Utils.castView(view, R.id.img_fan_speed, "field 'imgFanSpeed'", ImageView.class);
        fanSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The RecyclerView is bound without a click listener, so it needs no saved reference for
        // unbind.
        target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FanActivity target = this.target;
        // A second unbind call throws here instead of running the teardown again on null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind call hit the check above.
        this.target = null;

        target.imgOscillation = null;
        target.imgMode = null;
        target.imgTimer = null;
        target.imgPower = null;
        target.imgFanSpeed = null;
        target.rclExtraKeys = null;

        // Detaching each listener drops the inner class's captured reference to the target, after
        // which the saved view reference is released.
        oscillationView.setOnClickListener(null);
        oscillationView = null;
        modeView.setOnClickListener(null);
        modeView = null;
        timerView.setOnClickListener(null);
        timerView = null;
        powerView.setOnClickListener(null);
        powerView = null;
        fanSpeedView.setOnClickListener(null);
        fanSpeedView = null;
    }
}
