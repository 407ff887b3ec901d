/*
 * Binds the air purifier screen's views to fields on an AirPurifierActivity and later releases
 * them. The constructor looks up each required view in the given root view and stores it in the
 * activity's field. Six image buttons also get a click listener that forwards to the activity's
 * onViewClicked, and this class keeps its own reference to each of them. The recycler view is
 * stored in a field only. unbind undoes all of this and may run once per instance, since a second
 * call throws.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AirPurifierActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect that bindings were
     * already cleared.
     */
    private AirPurifierActivity target;

    /**
     * Kept separately from the activity's fields so unbind can still detach the listener after it
     * has nulled those fields.
     */
    private View windSpeedView;
    private View sleepView;
    private View sterilizeView;
    private View negativeIonView;
    private View powerView;
    private View timingView;

    public AirPurifierActivity_ViewBinding(final AirPurifierActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description string names
        // the field and method so the error says which binding failed.
        view = Utils.findRequiredView(source, R.id.img_wind_speed, "field 'imgWindSpeed' and method 'onViewClicked'");
        target.imgWindSpeed = Utils.castView(view, R.id.img_wind_speed, "field 'imgWindSpeed'", ImageView.class);
        windSpeedView = view;
        // A debouncing listener drops a click that arrives while an earlier one is still being
        // dispatched, so a double tap forwards at most one call here.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_sleep, "field 'imgSleep' and method 'onViewClicked'");
        target.imgSleep = Utils.castView(view, R.id.img_sleep, "field 'imgSleep'", ImageView.class);
        sleepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_sterilize, "field 'imgSterilize' and method 'onViewClicked'");
        target.imgSterilize = Utils.castView(view, R.id.img_sterilize, "field 'imgSterilize'", ImageView.class);
        sterilizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_negative_ion, "field 'imgNegativeIon' and method 'onViewClicked'");
        target.imgNegativeIon = Utils.castView(view, R.id.img_negative_ion, "field 'imgNegativeIon'", ImageView.class);
        negativeIonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_power, "field 'imgPower' and method 'onViewClicked'");
        target.imgPower = Utils.castView(view, R.id.img_power, "field 'imgPower'", ImageView.class);
        powerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_timing, "field 'imgTiming' and method 'onViewClicked'");
        target.imgTiming = Utils.castView(view, R.id.img_timing, "field 'imgTiming'", ImageView.class);
        timingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // No listener is attached to the recycler view, so no private View reference is kept for
        // it and unbind only nulls the field.
        target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AirPurifierActivity target = this.target;
        // A second unbind, or an unbind after a failed clear, ends here rather than touching
        // already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind call throws above even if the steps below fail.
        this.target = null;

        target.imgWindSpeed = null;
        target.imgSleep = null;
        target.imgSterilize = null;
        target.imgNegativeIon = null;
        target.imgPower = null;
        target.imgTiming = null;
        target.rclExtraKeys = null;

        // Removing each listener drops the anonymous listener's hold on the activity, so the views
        // no longer reach it after unbind.
        windSpeedView.setOnClickListener(null);
        windSpeedView = null;
        sleepView.setOnClickListener(null);
        sleepView = null;
        sterilizeView.setOnClickListener(null);
        sterilizeView = null;
        negativeIonView.setOnClickListener(null);
        negativeIonView = null;
        powerView.setOnClickListener(null);
        powerView = null;
        timingView.setOnClickListener(null);
        timingView = null;
    }
}
