/*
 * Connects the fan command screen's views to a TestDiyFanCommandActivity under ButterKnife's
 * Unbinder contract. The constructor finds each required view under the given source view and
 * writes the Button and TextView references straight into the activity's fields. It also attaches
 * click and long-press listeners that forward to methods on that activity. Views that carry
 * listeners are kept in this object as well, so unbind can detach those listeners before it drops
 * the references. Construct it only after the layout holding these ids exists, and call unbind
 * only once, because a second call throws.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Owns the link between one activity instance and its views from construction until unbind, and
 * nothing is bound again after that.
 */
public class TestDiyFanCommandActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value is how unbind detects that the
     * bindings are already gone.
     */
    private TestDiyFanCommandActivity target;

    /**
     * Holds only views that received a listener. The TextView labels have no listener, so they do
     * not appear here and unbind has nothing to detach from them.
     */
    private View viewImagePower, viewImageFanSwing, viewImageFanWindSpeed, viewImageFanMode, viewImageFanDefiniteTime, viewImageFanNegativeIon, viewImageTuyaMore, viewLayoutBack, viewLayoutSave;

    /**
     * Every lookup is required. If an id is missing from the source tree, Utils throws
     * IllegalStateException, and the quoted description names the field and methods in the
     * message. castView fails the same way when the view is not a Button. Because the checks run
     * in order, construction either binds everything or stops partway.
     */
    public TestDiyFanCommandActivity_ViewBinding(final TestDiyFanCommandActivity target, View source) {
        this.target = target;

        View view;
        // The view is found once and then used three ways: it is cast into the field, given the
        // click handler and given the long-press handler.
        view = Utils.findRequiredView(source, R.id.image_power, "field 'imagePower', method 'imagePowerOnClick', and method 'imagePower'");
        target.imagePower = Utils.castView(view, R.id.image_power, "field 'imagePower'", Button.class);
        this.viewImagePower = view;
        // DebouncingOnClickListener turns itself off on a click and turns itself back on through a
        // post to the view. A second tap that arrives before that post runs, on this button or on
        // any other debounced one, is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imagePowerOnClick();
            }
        });
        // Android receives the boolean the activity returns. True consumes the long press. False
        // lets the ordinary click fire as well when the finger lifts, which would then also call
        // imagePowerOnClick.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.imagePower();
            }
        });
        // The swing, wind speed, mode, definite time and negative ion buttons repeat the power
        // button's pattern. A click calls the method ending in OnClick, and a long press calls the
        // method without that suffix.
        view = Utils.findRequiredView(source, R.id.image_fan_swing, "field 'imageFanSwing', method 'imageFanSwingOnClick', and method 'imageFanSwing'");
        target.imageFanSwing = Utils.castView(view, R.id.image_fan_swing, "field 'imageFanSwing'", Button.class);
        this.viewImageFanSwing = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanSwingOnClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.imageFanSwing();
            }
        });
        // The label beside each button only gets its field filled. Only the buttons receive
        // listeners.
        target.tvFanSwing = Utils.findRequiredViewAsType(source, R.id.tv_fan_swing, "field 'tvFanSwing'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_wind_speed, "field 'imageFanWindSpeed', method 'imageFanWindSpeedOnClick', and method 'imageFanWindSpeed'");
        target.imageFanWindSpeed = Utils.castView(view, R.id.image_fan_wind_speed, "field 'imageFanWindSpeed'", Button.class);
        this.viewImageFanWindSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanWindSpeedOnClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.imageFanWindSpeed();
            }
        });
        target.tvFanWindSpeed = Utils.findRequiredViewAsType(source, R.id.tv_fan_wind_speed, "field 'tvFanWindSpeed'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_mode, "field 'imageFanMode', method 'imageFanModeOnClick', and method 'imageFanMode'");
        target.imageFanMode = Utils.castView(view, R.id.image_fan_mode, "field 'imageFanMode'", Button.class);
        this.viewImageFanMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanModeOnClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.imageFanMode();
            }
        });
        target.tvFanMode = Utils.findRequiredViewAsType(source, R.id.tv_fan_mode, "field 'tvFanMode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_definite_time, "field 'imageFanDefiniteTime', method 'imageFanDefiniteTimeOnClick', and method 'imageFanDefiniteTime'");
        target.imageFanDefiniteTime = Utils.castView(view, R.id.image_fan_definite_time, "field 'imageFanDefiniteTime'", Button.class);
        this.viewImageFanDefiniteTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanDefiniteTimeOnClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.imageFanDefiniteTime();
            }
        });
        target.tvFanDefiniteTime = Utils.findRequiredViewAsType(source, R.id.tv_fan_definite_time, "field 'tvFanDefiniteTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_fan_negative_ion, "field 'imageFanNegativeIon', method 'imageFanNegativeIonOnClick', and method 'imageFanNegativeIon'");
        target.imageFanNegativeIon = Utils.castView(view, R.id.image_fan_negative_ion, "field 'imageFanNegativeIon'", Button.class);
        this.viewImageFanNegativeIon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageFanNegativeIonOnClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.imageFanNegativeIon();
            }
        });
        target.tvFanNegativeIon = Utils.findRequiredViewAsType(source, R.id.tv_fan_negative_ion, "field 'tvFanNegativeIon'", TextView.class);

        // imageTuyaMore gets a click handler but no long-press handler. The description string
        // lists just the field and one method to match.
        view = Utils.findRequiredView(source, R.id.image_tuya_more, "field 'imageTuyaMore' and method 'imageTuyaMore'");
        target.imageTuyaMore = Utils.castView(view, R.id.image_tuya_more, "field 'imageTuyaMore'", Button.class);
        this.viewImageTuyaMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageTuyaMore();
            }
        });

        // Filled like the other labels, with no listener and no saved View.
        target.tvTuyaMore = Utils.findRequiredViewAsType(source, R.id.tv_tuya_more, "field 'tvTuyaMore'", TextView.class);


        // The back and save layouts have no activity field. The View is kept here only so unbind
        // can remove its click listener.
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
        this.viewLayoutBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_save, "method 'layoutSave'");
        this.viewLayoutSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutSave();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied into a local first. That way this.target can be nulled right away,
        // and a repeated call sees null and throws, while the local still reaches the activity's
        // fields below.
        TestDiyFanCommandActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling these fields drops the activity's references to the views once the screen is
        // done with them.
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

        // Each anonymous listener captures the activity, so clearing it first keeps the activity
        // from staying reachable through a view that outlives this binding.
        this.viewImagePower.setOnClickListener(null);
        this.viewImagePower.setOnLongClickListener(null);
        this.viewImagePower = null;
        this.viewImageFanSwing.setOnClickListener(null);
        this.viewImageFanSwing.setOnLongClickListener(null);
        this.viewImageFanSwing = null;
        this.viewImageFanWindSpeed.setOnClickListener(null);
        this.viewImageFanWindSpeed.setOnLongClickListener(null);
        this.viewImageFanWindSpeed = null;
        this.viewImageFanMode.setOnClickListener(null);
        this.viewImageFanMode.setOnLongClickListener(null);
        this.viewImageFanMode = null;
        this.viewImageFanDefiniteTime.setOnClickListener(null);
        this.viewImageFanDefiniteTime.setOnLongClickListener(null);
        this.viewImageFanDefiniteTime = null;
        this.viewImageFanNegativeIon.setOnClickListener(null);
        this.viewImageFanNegativeIon.setOnLongClickListener(null);
        this.viewImageFanNegativeIon = null;
        // Only the click listener is cleared here, since no long-press listener was ever set on
        // this view.
        this.viewImageTuyaMore.setOnClickListener(null);
        this.viewImageTuyaMore = null;

        // Each layout view had only a click listener, so one clear per view undoes what the
        // constructor set.
        this.viewLayoutBack.setOnClickListener(null);
        this.viewLayoutBack = null;
        this.viewLayoutSave.setOnClickListener(null);
        this.viewLayoutSave = null;
    }
}
