/*
 * Connects TuyaDiyAirConditionerActivity to its layout. The constructor looks up each view by id
 * under source and casts it to the type of the matching activity field. For the five control
 * images and the back layout, it attaches a debouncing click listener that calls the activity's
 * handler. Those six views are also kept in this object so unbind can detach their listeners after
 * the activity's fields have been cleared. The constructor must run once before the handlers can
 * fire, and unbind may run only once afterwards.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 涂鸦空调遥控器
 */

public class TuyaDiyAirConditionerActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, and the null then serves as the marker that
     * the bindings were already cleared.
     */
    private TuyaDiyAirConditionerActivity target;

    /**
     * Views that received a click listener. They are kept here because the back layout has no
     * field on the activity, and because unbind clears the activity's fields before it detaches
     * the listeners.
     */
    private View imageReduceView;
    private View imageAddView;
    private View imageWindView;
    private View imagePowerView;
    private View imageModeView;
    private View layoutBackView;

    public TuyaDiyAirConditionerActivity_ViewBinding(final TuyaDiyAirConditionerActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imageAirConditionerStatus = Utils.findRequiredViewAsType(source, R.id.image_air_conditioner_status, "field 'imageAirConditionerStatus'", ImageView.class);
        target.layoutTemperatureOpen = Utils.findRequiredViewAsType(source, R.id.layout_temperature_open, "field 'layoutTemperatureOpen'", LinearLayout.class);
        // Looking the view up as a plain View first, then casting, lets the same reference be
        // stored for unbind and given the listener. The description string names the field and
        // method in the error raised when the id is missing from source.
        view = Utils.findRequiredView(source, R.id.image_reduce, "field 'imageReduce' and method 'imageReduceListener'");
        target.imageReduce = Utils.castView(view, R.id.image_reduce, "field 'imageReduce'", ImageView.class);
        imageReduceView = view;
        // The debouncing listener ignores further clicks until the main thread has processed the
        // previous one, then calls the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageReduceListener();
            }
        });
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_add, "field 'imageAdd' and method 'imageAddListener'");
        target.imageAdd = Utils.castView(view, R.id.image_add, "field 'imageAdd'", ImageView.class);
        imageAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageAddListener();
            }
        });
        target.layoutTemperatureClose = Utils.findRequiredViewAsType(source, R.id.layout_temperature_close, "field 'layoutTemperatureClose'", TextView.class);
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.tvWindOrModeHint = Utils.findRequiredViewAsType(source, R.id.tv_wind_or_mode_hint, "field 'tvWindOrModeHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_wind, "field 'imageWind' and method 'imageWindListener'");
        target.imageWind = Utils.castView(view, R.id.image_wind, "field 'imageWind'", Button.class);
        imageWindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageWindListener();
            }
        });
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'tvWind'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_power, "field 'imagePower' and method 'imagePowerListener'");
        target.imagePower = Utils.castView(view, R.id.image_power, "field 'imagePower'", ImageView.class);
        imagePowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imagePowerListener();
            }
        });
        target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_mode, "field 'imageMode' and method 'imageModeListener'");
        target.imageMode = Utils.castView(view, R.id.image_mode, "field 'imageMode'", Button.class);
        imageModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageModeListener();
            }
        });
        target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
        // The back layout binds only a method, so no activity field is assigned and the view is
        // kept solely for unbind.
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
        layoutBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBack();
            }
        });
    }

    @Override
    public void unbind() {
        TuyaDiyAirConditionerActivity target = this.target;
        // A second call fails here instead of dereferencing views that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imageAirConditionerStatus = null;
        target.layoutTemperatureOpen = null;
        target.imageReduce = null;
        target.tvTemperature = null;
        target.imageAdd = null;
        target.layoutTemperatureClose = null;
        target.viewLine = null;
        target.tvWindOrModeHint = null;
        target.imageWind = null;
        target.tvWind = null;
        target.imagePower = null;
        target.tvPower = null;
        target.imageMode = null;
        target.tvMode = null;

        // Detaching each listener drops the anonymous listener, which holds the activity through
        // the captured target, so the views no longer keep the activity reachable.
        imageReduceView.setOnClickListener(null);
        imageReduceView = null;
        imageAddView.setOnClickListener(null);
        imageAddView = null;
        imageWindView.setOnClickListener(null);
        imageWindView = null;
        imagePowerView.setOnClickListener(null);
        imagePowerView = null;
        imageModeView.setOnClickListener(null);
        imageModeView = null;
        layoutBackView.setOnClickListener(null);
        layoutBackView = null;
    }
}
