/*
 * Connects TuyaDiyFanActivity to its layout. The constructor finds each view by id under source
 * and casts the fields to Button or TextView. It gives the seven control buttons and the back
 * layout debouncing click listeners that call the activity's handlers. Those eight views are kept
 * in this object so unbind can detach the listeners after it clears the activity's fields. Clicks
 * reach the handlers only between construction and unbind, and unbind may be called once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 涂鸦风扇遥控器
 */

public class TuyaDiyFanActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, after which it serves as the marker that unbinding already happened.
     */
    private TuyaDiyFanActivity target;

    /**
     * One entry per view given a listener. They are held here because the back layout has no
     * activity field and because unbind removes listeners after the fields are nulled.
     */
    private View imagePowerView;
    private View imageFanSwingView;
    private View imageFanWindSpeedView;
    private View imageFanModeView;
    private View imageFanDefiniteTimeView;
    private View imageFanNegativeIonView;
    private View imageTuyaMoreView;
    private View layoutBackView;

    public TuyaDiyFanActivity_ViewBinding(final TuyaDiyFanActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // findRequiredView raises an error carrying this description when the id is absent from
        // source. castView then checks that the found view is a Button before the field is set.
        view = Utils.findRequiredView(source, R.id.image_power, "field 'imagePower' and method 'imagePowerListener'");
        target.imagePower = Utils.castView(view, R.id.image_power, "field 'imagePower'", Button.class);
        imagePowerView = view;
        // The listener ignores further clicks until the main thread has processed the previous
        // one, then calls imagePowerListener, which sends only once the power code has loaded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imagePowerListener();
            }
        });
        // The swing, wind speed, mode, timer and negative ion buttons follow the same pattern,
        // each paired with a label field bound right after it.
        view = Utils.findRequiredView(source, R.id.image_fan_swing, "field 'imageFanSwing' and method 'imageFanSwing'");
        target.imageFanSwing = Utils.castView(view, R.id.image_fan_swing, "field 'imageFanSwing'", Button.class);
        imageFanSwingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanSwing();
            }
        });
        target.tvFanSwing = Utils.findRequiredViewAsType(source, R.id.tv_fan_swing, "field 'tvFanSwing'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_wind_speed, "field 'imageFanWindSpeed' and method 'imageFanWindSpeed'");
        target.imageFanWindSpeed = Utils.castView(view, R.id.image_fan_wind_speed, "field 'imageFanWindSpeed'", Button.class);
        imageFanWindSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanWindSpeed();
            }
        });
        target.tvFanWindSpeed = Utils.findRequiredViewAsType(source, R.id.tv_fan_wind_speed, "field 'tvFanWindSpeed'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_mode, "field 'imageFanMode' and method 'imageFanMode'");
        target.imageFanMode = Utils.castView(view, R.id.image_fan_mode, "field 'imageFanMode'", Button.class);
        imageFanModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanMode();
            }
        });
        target.tvFanMode = Utils.findRequiredViewAsType(source, R.id.tv_fan_mode, "field 'tvFanMode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_definite_time, "field 'imageFanDefiniteTime' and method 'imageFanDefiniteTime'");
        target.imageFanDefiniteTime = Utils.castView(view, R.id.image_fan_definite_time, "field 'imageFanDefiniteTime'", Button.class);
        imageFanDefiniteTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanDefiniteTime();
            }
        });
        target.tvFanDefiniteTime = Utils.findRequiredViewAsType(source, R.id.tv_fan_definite_time, "field 'tvFanDefiniteTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_negative_ion, "field 'imageFanNegativeIon' and method 'imageFanNegativeIon'");
        target.imageFanNegativeIon = Utils.castView(view, R.id.image_fan_negative_ion, "field 'imageFanNegativeIon'", Button.class);
        imageFanNegativeIonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanNegativeIon();
            }
        });
        target.tvFanNegativeIon = Utils.findRequiredViewAsType(source, R.id.tv_fan_negative_ion, "field 'tvFanNegativeIon'", TextView.class);
        // The more button's handler opens a dialog over the activity's moreCodes list.
        view = Utils.findRequiredView(source, R.id.image_tuya_more, "field 'imageTuyaMore' and method 'imageTuyaMore'");
        target.imageTuyaMore = Utils.castView(view, R.id.image_tuya_more, "field 'imageTuyaMore'", Button.class);
        imageTuyaMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageTuyaMore();
            }
        });
        target.tvTuyaMore = Utils.findRequiredViewAsType(source, R.id.tv_tuya_more, "field 'tvTuyaMore'", TextView.class);
        // Only a method is bound for the back layout, so the activity gets no field for it.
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
        TuyaDiyFanActivity target = this.target;
        // Calling unbind twice fails here, before any view reference that was already set to null
        // is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the stored activity first means the check above rejects any later call.
        this.target = null;

        // Fields are cleared in the order they were bound, leaving the activity with no view
        // references.
        target.tvTitle = null;
        target.imagePower = null;
        target.imageFanSwing = null;
        target.tvFanSwing = null;
        target.imageFanWindSpeed = null;
        target.tvFanWindSpeed = null;
        target.imageFanMode = null;
        target.tvFanMode = null;
        target.imageFanDefiniteTime = null;
        target.tvFanDefiniteTime = null;
        target.imageFanNegativeIon = null;
        target.tvFanNegativeIon = null;
        target.imageTuyaMore = null;
        target.tvTuyaMore = null;

        // Removing each listener releases the anonymous listener and, through its captured target,
        // the activity.
        imagePowerView.setOnClickListener(null);
        imagePowerView = null;
        imageFanSwingView.setOnClickListener(null);
        imageFanSwingView = null;
        imageFanWindSpeedView.setOnClickListener(null);
        imageFanWindSpeedView = null;
        imageFanModeView.setOnClickListener(null);
        imageFanModeView = null;
        imageFanDefiniteTimeView.setOnClickListener(null);
        imageFanDefiniteTimeView = null;
        imageFanNegativeIonView.setOnClickListener(null);
        imageFanNegativeIonView = null;
        imageTuyaMoreView.setOnClickListener(null);
        imageTuyaMoreView = null;
        layoutBackView.setOnClickListener(null);
        layoutBackView = null;
    }
}
