/*
 * Binds a LightActivity to views found under a source view. The constructor looks up each required
 * view by id and casts it into the matching activity field. For 25 of these views it also attaches
 * a debouncing click listener that forwards to target.onViewClicked, while rclExtraKeys is only
 * assigned. The binder keeps its own reference to the activity and to each clickable view, and
 * unbind uses these to clear the activity's fields and detach every listener. unbind is meant to
 * run once after construction; a second call throws.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class LightActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. The constructor sets it and unbind nulls it, and unbind treats a null
     * here as the sign that bindings were already cleared.
     */
    private LightActivity target;

    /**
     * One field per clickable view, kept so unbind can call setOnClickListener(null) on exactly
     * the views that received listeners. rclExtraKeys has no such field because it never gets a
     * listener.
     */
    private View imgModeView;
    private View imgFourHourView;
    private View imgEightHourView;
    private View imgMultiColorView;
    private View imgPowerView;
    private View imgLightnessAddView;
    private View imgLightnessReduceView;
    private View layoutLightnessView;
    private View imgPowerOffView;
    /**
     * The sixteen imgC... views use their ids as they stand. All of them share the single
     * onViewClicked handler, so that handler has to tell them apart by v.getId().
     */
    private View imgC0000ffView;
    private View imgC00ff00View;
    private View imgCFfffffView;
    private View imgCFf0000View;
    private View imgC732741View;
    private View imgC03436cView;
    private View imgC035098View;
    private View imgC3c1f39View;
    private View imgC170c4cView;
    private View imgCC9933eView;
    private View imgC822216View;
    private View imgC126f32View;
    private View imgC288e21View;
    private View imgCB7a2a8View;
    private View imgC7a4429View;
    private View imgC212f73View;

    /**
     * source must be a view whose hierarchy contains every id looked up below. A missing id or a
     * wrong view type throws from the helper calls, and any target fields assigned before that
     * point stay set with their listeners attached.
     */
    public LightActivity_ViewBinding(final LightActivity target, View source) {
        this.target = target;

        // Reused for every lookup so one temporary can be passed to castView and then stored in
        // the matching *View field.
        View view;
        // findRequiredView throws IllegalStateException, naming the field and method from this
        // description string, when the id is absent instead of returning null.
        view = Utils.findRequiredView(source, R.id.img_mode, "field 'imgMode' and method 'onViewClicked'");
        // castView throws with the field description if the found view is not an ImageView, so the
        // layout element's type has to stay compatible with the field.
        target.imgMode = Utils.castView(view, R.id.img_mode, "field 'imgMode'", ImageView.class);
        imgModeView = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself through
        // a post to the view, so taps landing in that window never reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                // target here is the final constructor parameter captured by the anonymous class,
                // not this.target. Clearing the field in unbind therefore does not stop this call;
                // only removing the listener does.
                target.onViewClicked(v);
            }
        });
        // The same find, cast, store and listen sequence repeats for each clickable view. Adding
        // another one also needs a *View field above and the matching lines in unbind.
        view = Utils.findRequiredView(source, R.id.img_four_hour, "field 'imgFourHour' and method 'onViewClicked'");
        target.imgFourHour = Utils.castView(view, R.id.img_four_hour, "field 'imgFourHour'", ImageView.class);
        imgFourHourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_eight_hour, "field 'imgEightHour' and method 'onViewClicked'");
        target.imgEightHour = Utils.castView(view, R.id.img_eight_hour, "field 'imgEightHour'", ImageView.class);
        imgEightHourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_multi_color, "field 'imgMultiColor' and method 'onViewClicked'");
        target.imgMultiColor = Utils.castView(view, R.id.img_multi_color, "field 'imgMultiColor'", ImageView.class);
        imgMultiColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_power, "field 'imgPower' and method 'onViewClicked'");
        target.imgPower = Utils.castView(view, R.id.img_power, "field 'imgPower'", ImageView.class);
        imgPowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_lightness_add, "field 'imgLightnessAdd' and method 'onViewClicked'");
        target.imgLightnessAdd = Utils.castView(view, R.id.img_lightness_add, "field 'imgLightnessAdd'", ImageView.class);
        imgLightnessAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_lightness_reduce, "field 'imgLightnessReduce' and method 'onViewClicked'");
        target.imgLightnessReduce = Utils.castView(view, R.id.img_lightness_reduce, "field 'imgLightnessReduce'", ImageView.class);
        imgLightnessReduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the only clickable container. It is cast to LinearLayout, so layout_lightness
        // must be a LinearLayout or a subclass in the layout, not an ImageView like its
        // neighbours.
        view = Utils.findRequiredView(source, R.id.layout_lightness, "field 'layoutLightness' and method 'onViewClicked'");
        target.layoutLightness = Utils.castView(view, R.id.layout_lightness, "field 'layoutLightness'", LinearLayout.class);
        layoutLightnessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_power_off, "field 'imgPowerOff' and method 'onViewClicked'");
        target.imgPowerOff = Utils.castView(view, R.id.img_power_off, "field 'imgPowerOff'", ImageView.class);
        imgPowerOffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here the sixteen imgC... entries differ only in id and field name, and
        // onViewClicked receives each one with its own id.
        view = Utils.findRequiredView(source, R.id.img_c_0000ff, "field 'imgC0000ff' and method 'onViewClicked'");
        target.imgC0000ff = Utils.castView(view, R.id.img_c_0000ff, "field 'imgC0000ff'", ImageView.class);
        imgC0000ffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_00ff00, "field 'imgC00ff00' and method 'onViewClicked'");
        target.imgC00ff00 = Utils.castView(view, R.id.img_c_00ff00, "field 'imgC00ff00'", ImageView.class);
        imgC00ff00View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_ffffff, "field 'imgCFfffff' and method 'onViewClicked'");
        target.imgCFfffff = Utils.castView(view, R.id.img_c_ffffff, "field 'imgCFfffff'", ImageView.class);
        imgCFfffffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_ff0000, "field 'imgCFf0000' and method 'onViewClicked'");
        target.imgCFf0000 = Utils.castView(view, R.id.img_c_ff0000, "field 'imgCFf0000'", ImageView.class);
        imgCFf0000View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_732741, "field 'imgC732741' and method 'onViewClicked'");
        target.imgC732741 = Utils.castView(view, R.id.img_c_732741, "field 'imgC732741'", ImageView.class);
        imgC732741View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_03436c, "field 'imgC03436c' and method 'onViewClicked'");
        target.imgC03436c = Utils.castView(view, R.id.img_c_03436c, "field 'imgC03436c'", ImageView.class);
        imgC03436cView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_035098, "field 'imgC035098' and method 'onViewClicked'");
        target.imgC035098 = Utils.castView(view, R.id.img_c_035098, "field 'imgC035098'", ImageView.class);
        imgC035098View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_3c1f39, "field 'imgC3c1f39' and method 'onViewClicked'");
        target.imgC3c1f39 = Utils.castView(view, R.id.img_c_3c1f39, "field 'imgC3c1f39'", ImageView.class);
        imgC3c1f39View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_170c4c, "field 'imgC170c4c' and method 'onViewClicked'");
        target.imgC170c4c = Utils.castView(view, R.id.img_c_170c4c, "field 'imgC170c4c'", ImageView.class);
        imgC170c4cView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_c9933e, "field 'imgCC9933e' and method 'onViewClicked'");
        target.imgCC9933e = Utils.castView(view, R.id.img_c_c9933e, "field 'imgCC9933e'", ImageView.class);
        imgCC9933eView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_822216, "field 'imgC822216' and method 'onViewClicked'");
        target.imgC822216 = Utils.castView(view, R.id.img_c_822216, "field 'imgC822216'", ImageView.class);
        imgC822216View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_126f32, "field 'imgC126f32' and method 'onViewClicked'");
        target.imgC126f32 = Utils.castView(view, R.id.img_c_126f32, "field 'imgC126f32'", ImageView.class);
        imgC126f32View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_288e21, "field 'imgC288e21' and method 'onViewClicked'");
        target.imgC288e21 = Utils.castView(view, R.id.img_c_288e21, "field 'imgC288e21'", ImageView.class);
        imgC288e21View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_b7a2a8, "field 'imgCB7a2a8' and method 'onViewClicked'");
        target.imgCB7a2a8 = Utils.castView(view, R.id.img_c_b7a2a8, "field 'imgCB7a2a8'", ImageView.class);
        imgCB7a2a8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_c_7a4429, "field 'imgC7a4429' and method 'onViewClicked'");
        target.imgC7a4429 = Utils.castView(view, R.id.img_c_7a4429, "field 'imgC7a4429'", ImageView.class);
        imgC7a4429View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last clickable view. After it the binder holds 25 views, matching the 25
        // pairs of listener-removal lines in unbind.
        view = Utils.findRequiredView(source, R.id.img_c_212f73, "field 'imgC212f73' and method 'onViewClicked'");
        target.imgC212f73 = Utils.castView(view, R.id.img_c_212f73, "field 'imgC212f73'", ImageView.class);
        imgC212f73View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType combines the lookup and the cast. No listener is attached and no
        // binder field is kept, so unbind only nulls the activity's field for this view.
        target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
    }

    /**
     * Reads target into a local and throws if bindings were already cleared. It then nulls
     * this.target, then the activity's 26 view fields, and finally detaches and drops the 25
     * stored listeners.
     */
    @Override
    public void unbind() {
        LightActivity target = this.target;
        // The check runs before anything is cleared, so a repeated call changes nothing and
        // reports the misuse by throwing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first. From here on the method reaches the activity only through the local
        // variable.
        this.target = null;

        // After this the activity's fields stay null, so activity code that reads imgMode or the
        // others after unbind sees null.
        target.imgMode = null;
        target.imgFourHour = null;
        target.imgEightHour = null;
        target.imgMultiColor = null;
        target.imgPower = null;
        target.imgLightnessAdd = null;
        target.imgLightnessReduce = null;
        target.layoutLightness = null;
        target.imgPowerOff = null;
        target.imgC0000ff = null;
        target.imgC00ff00 = null;
        target.imgCFfffff = null;
        target.imgCFf0000 = null;
        target.imgC732741 = null;
        target.imgC03436c = null;
        target.imgC035098 = null;
        target.imgC3c1f39 = null;
        target.imgC170c4c = null;
        target.imgCC9933e = null;
        target.imgC822216 = null;
        target.imgC126f32 = null;
        target.imgC288e21 = null;
        target.imgCB7a2a8 = null;
        target.imgC7a4429 = null;
        target.imgC212f73 = null;
        // rclExtraKeys is only cleared here because it has no listener to detach.
        target.rclExtraKeys = null;

        // Every *View field is non-null here because a constructor that completed set each one.
        // Removing the listener drops the anonymous class from the view, and with it the captured
        // activity.
        imgModeView.setOnClickListener(null);
        imgModeView = null;
        imgFourHourView.setOnClickListener(null);
        imgFourHourView = null;
        imgEightHourView.setOnClickListener(null);
        imgEightHourView = null;
        imgMultiColorView.setOnClickListener(null);
        imgMultiColorView = null;
        imgPowerView.setOnClickListener(null);
        imgPowerView = null;
        imgLightnessAddView.setOnClickListener(null);
        imgLightnessAddView = null;
        imgLightnessReduceView.setOnClickListener(null);
        imgLightnessReduceView = null;
        layoutLightnessView.setOnClickListener(null);
        layoutLightnessView = null;
        imgPowerOffView.setOnClickListener(null);
        imgPowerOffView = null;
        imgC0000ffView.setOnClickListener(null);
        imgC0000ffView = null;
        imgC00ff00View.setOnClickListener(null);
        imgC00ff00View = null;
        imgCFfffffView.setOnClickListener(null);
        imgCFfffffView = null;
        imgCFf0000View.setOnClickListener(null);
        imgCFf0000View = null;
        imgC732741View.setOnClickListener(null);
        imgC732741View = null;
        imgC03436cView.setOnClickListener(null);
        imgC03436cView = null;
        imgC035098View.setOnClickListener(null);
        imgC035098View = null;
        imgC3c1f39View.setOnClickListener(null);
        imgC3c1f39View = null;
        imgC170c4cView.setOnClickListener(null);
        imgC170c4cView = null;
        imgCC9933eView.setOnClickListener(null);
        imgCC9933eView = null;
        imgC822216View.setOnClickListener(null);
        imgC822216View = null;
        imgC126f32View.setOnClickListener(null);
        imgC126f32View = null;
        imgC288e21View.setOnClickListener(null);
        imgC288e21View = null;
        imgCB7a2a8View.setOnClickListener(null);
        imgCB7a2a8View = null;
        imgC7a4429View.setOnClickListener(null);
        imgC7a4429View = null;
        // Last pair. The number of pairs must match the listeners attached in the constructor, or
        // a view keeps a listener that still points at the activity.
        imgC212f73View.setOnClickListener(null);
        imgC212f73View = null;
    }
}
