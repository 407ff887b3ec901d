/*
 * Looks up the fan test screen's views in a root view, stores them in the activity's fields, and
 * routes each button's click to a matching method on the activity. The constructor does all
 * lookups and listener wiring at once, in layout order. The unbind method undoes this exactly
 * once. Views that have a click handler are also kept in private fields here, so unbind can detach
 * their listeners after the activity's own fields have been cleared.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TestFanCommandActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between construction and unbind. Null means unbind has already run, and a
     * second unbind checks for that.
     */
    private TestFanCommandActivity target;

    /**
     * Each field keeps one view that received a click listener, so unbind can remove that
     * listener. layoutBackView has no matching field on the activity because only its method is
     * bound.
     */
    private View imagePowerView;
    private View imageFanSwingView;
    private View imageFanWindSpeedView;
    private View imageFanModeView;
    private View imageFanDefiniteTimeView;
    private View imageFanNegativeIonView;
    private View imageTuyaMoreView;
    private View btnCanUseView;
    private View btnNextView;
    private View layoutBackView;

    /**
     * Searches source for every id. If any required view is missing or has the wrong type, the
     * lookup throws partway through, and the activity keeps only the fields assigned before that
     * point.
     */
    public TestFanCommandActivity_ViewBinding(final TestFanCommandActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view is not the
        // given class. The quoted text names the field in that error message.
        target.layoutNoRemote = Utils.findRequiredViewAsType(source, R.id.layout_no_remote, "field 'layoutNoRemote'", TextView.class);
        target.layoutHaveRemote = Utils.findRequiredViewAsType(source, R.id.layout_have_remote, "field 'layoutHaveRemote'", ConstraintLayout.class);
        // For views bound to both a field and a method, the view is found once and then cast. The
        // same instance therefore lands in the activity field and the private field and gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.image_power, "field 'imagePower' and method 'imagePowerListener'");
        target.imagePower = Utils.castView(view, R.id.image_power, "field 'imagePower'", ImageView.class);
        imagePowerView = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and
        // re-enables it by posting to the main thread. A second tap that arrives before that post
        // runs is dropped, even on a different button. The handler calls the final constructor
        // parameter, not this.target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imagePowerListener();
            }
        });
        // The fan leaf image is bound as a field only. It gets no listener, so it has no private
        // copy and is not detached in unbind.
        target.imageFanLeaf = Utils.findRequiredViewAsType(source, R.id.image_fan_leaf, "field 'imageFanLeaf'", ImageView.class);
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
        // tvRemoteIndex is field-only like the other text labels, so only its activity field is
        // cleared later.
        target.tvRemoteIndex = Utils.findRequiredViewAsType(source, R.id.tv_remote_index, "field 'tvRemoteIndex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_can_use, "field 'btnCanUse' and method 'btnCanUseListener'");
        target.btnCanUse = Utils.castView(view, R.id.btn_can_use, "field 'btnCanUse'", Button.class);
        btnCanUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnCanUseListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'btnNextListener'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnNextListener();
            }
        });
        // The back layout is bound for its click method only, so the activity has no field for it
        // and only the private reference is stored.
        layoutBackView = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
        layoutBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBack();
            }
        });
    }

    @Override
    public void unbind() {
        // The reference is copied to a local first, so this.target can be set to null before the
        // activity's fields are cleared.
        TestFanCommandActivity target = this.target;
        // A second call finds this.target already null and throws instead of touching views that
        // have already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields means it no longer holds on to views after unbind.
        target.layoutNoRemote = null;
        target.layoutHaveRemote = null;
        target.imagePower = null;
        target.imageFanLeaf = null;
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
        target.tvRemoteIndex = null;
        target.btnCanUse = null;
        target.btnNext = null;

        // The listeners capture the activity through the constructor parameter. Clearing them
        // stops clicks from reaching the activity after unbind, even though this.target is already
        // null.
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
        btnCanUseView.setOnClickListener(null);
        btnCanUseView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        layoutBackView.setOnClickListener(null);
        layoutBackView = null;
    }
}
