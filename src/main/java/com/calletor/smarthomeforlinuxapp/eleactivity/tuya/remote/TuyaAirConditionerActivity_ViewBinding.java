/*
 * Wires the air conditioner screen's views into fields of TuyaAirConditionerActivity and sends
 * clicks on five image buttons and the back layout to its listener methods, and unbind later
 * undoes all of it. The constructor looks up each view by id in the given root and fails at once
 * if a required view is missing or has the wrong type. Each view that gets a click listener is
 * also kept in a field of its own so that unbind can detach the listener. unbind may run only once
 * after construction, because a second call finds the activity reference already nulled and throws
 * IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TuyaAirConditionerActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value is how unbind tells that the
     * bindings were already cleared.
     */
    private TuyaAirConditionerActivity activity;
    /**
     * These fields keep each view that has a click listener so unbind can detach it; for the back
     * layout this is the only handle, since the activity has no field for it.
     */
    private View reduceView;
    private View addView;
    private View windView;
    private View powerView;
    private View modeView;
    private View backView;

    public TuyaAirConditionerActivity_ViewBinding(TuyaAirConditionerActivity activity, View view) {
        this.activity = activity;
        activity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        activity.imageAirConditionerStatus = Utils.findRequiredViewAsType(view, R.id.image_air_conditioner_status, "field 'imageAirConditionerStatus'", ImageView.class);
        activity.layoutTemperatureOpen = Utils.findRequiredViewAsType(view, R.id.layout_temperature_open, "field 'layoutTemperatureOpen'", LinearLayout.class);
        // The description names both the field and the method, so a missing view reports
        // everything that needed it. The view is found once and then cast, so the field and the
        // listener share the same instance.
        View view1 = Utils.findRequiredView(view, R.id.image_reduce, "field 'imageReduce' and method 'imageReduceListener'");
        activity.imageReduce = Utils.castView(view1, R.id.image_reduce, "field 'imageReduce'", ImageView.class);
        reduceView = view1;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled on the main thread, so two nearly simultaneous taps call imageReduceListener
        // once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.imageReduceListener();
            }
        });
        activity.tvTemperature = Utils.findRequiredViewAsType(view, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.image_add, "field 'imageAdd' and method 'imageAddListener'");
        activity.imageAdd = Utils.castView(view2, R.id.image_add, "field 'imageAdd'", ImageView.class);
        addView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.imageAddListener();
            }
        });
        // Unlike layoutTemperatureOpen, this one is cast to TextView, so the view at this id in
        // the layout must be a TextView or the lookup throws.
        activity.layoutTemperatureClose = Utils.findRequiredViewAsType(view, R.id.layout_temperature_close, "field 'layoutTemperatureClose'", TextView.class);
        // No cast is needed because viewLine is a plain View field.
        activity.viewLine = Utils.findRequiredView(view, R.id.view_line, "field 'viewLine'");
        activity.tvWindOrModeHint = Utils.findRequiredViewAsType(view, R.id.tv_wind_or_mode_hint, "field 'tvWindOrModeHint'", TextView.class);
        View view3 = Utils.findRequiredView(view, R.id.image_wind, "field 'imageWind' and method 'imageWindListener'");
        activity.imageWind = Utils.castView(view3, R.id.image_wind, "field 'imageWind'", ImageView.class);
        windView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.imageWindListener();
            }
        });
        activity.tvWind = Utils.findRequiredViewAsType(view, R.id.tv_wind, "field 'tvWind'", TextView.class);
        View view4 = Utils.findRequiredView(view, R.id.image_power, "field 'imagePower' and method 'imagePowerListener'");
        activity.imagePower = Utils.castView(view4, R.id.image_power, "field 'imagePower'", ImageView.class);
        powerView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.imagePowerListener();
            }
        });
        activity.tvPower = Utils.findRequiredViewAsType(view, R.id.tv_power, "field 'tvPower'", TextView.class);
        View view5 = Utils.findRequiredView(view, R.id.image_mode, "field 'imageMode' and method 'imageModeListener'");
        activity.imageMode = Utils.castView(view5, R.id.image_mode, "field 'imageMode'", ImageView.class);
        modeView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.imageModeListener();
            }
        });
        activity.tvMode = Utils.findRequiredViewAsType(view, R.id.tv_mode, "field 'tvMode'", TextView.class);
        // Only a method is bound here, so the view is not cast and no activity field receives it.
        View view6 = Utils.findRequiredView(view, R.id.layout_back, "method 'layoutBackListener'");
        backView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.layoutBackListener();
            }
        });
    }

    @Override
    public void unbind() {
        // The reference is copied to a local before the field is nulled, so the activity's view
        // fields can still be cleared below.
        TuyaAirConditionerActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        // Nulling every bound field stops the activity from holding on to the view tree once
        // bindings are cleared.
        activity.tvTitle = null;
        activity.imageAirConditionerStatus = null;
        activity.layoutTemperatureOpen = null;
        activity.imageReduce = null;
        activity.tvTemperature = null;
        activity.imageAdd = null;
        activity.layoutTemperatureClose = null;
        activity.viewLine = null;
        activity.tvWindOrModeHint = null;
        activity.imageWind = null;
        activity.tvWind = null;
        activity.imagePower = null;
        activity.tvPower = null;
        activity.imageMode = null;
        activity.tvMode = null;
        // Each listener is removed before its reference is dropped because the anonymous listeners
        // capture the activity, and a view left holding one would keep the activity reachable.
        reduceView.setOnClickListener(null);
        reduceView = null;
        addView.setOnClickListener(null);
        addView = null;
        windView.setOnClickListener(null);
        windView = null;
        powerView.setOnClickListener(null);
        powerView = null;
        modeView.setOnClickListener(null);
        modeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
