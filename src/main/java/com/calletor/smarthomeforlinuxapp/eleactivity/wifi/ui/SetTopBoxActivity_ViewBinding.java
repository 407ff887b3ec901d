/*
 * Connects a SetTopBoxActivity to the views of its layout and later undoes that connection. The
 * constructor looks up each view by resource id inside the given source view and stores it in the
 * matching field of the target. For 31 clickable controls it also keeps a private reference and
 * attaches a debouncing listener that forwards every tap to the single target.onViewClicked
 * handler. Three container views, two LinearLayouts and a RecyclerView, are only assigned and get
 * no listener. unbind reverses all of this once: it nulls all 34 target fields, detaches each
 * listener through the saved references, and throws if called again.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Unbinder代理，方便ButterKnife释放到对应的资源
 */
public class SetTopBoxActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. It is set by the constructor and set back to null
     * by unbind, which uses that null as its only marker that the bindings are already cleared.
     */
    private SetTopBoxActivity target;

    /**
     * One saved reference per clickable view, matching each listener attached in the constructor.
     * unbind clears the activity's own fields before detaching listeners, so these copies are the
     * only way it can still reach the views afterwards.
     */
    private View viewTvPower;
    private View viewTvTvPower;
    private View viewTvSignal;
    private View viewImgChAdd;
    private View viewImgChReduce;
    private View viewImgMute;
    private View viewImgHomePage;
    private View viewImgVolAdd;
    private View viewImgVolReduce;
    private View viewImgMenu;
    private View viewImgExit;
    private View viewImgOk;
    private View viewImgUp;
    private View viewImgDown;
    private View viewImgLeft;
    private View viewImgRight;
    private View viewImgSet;
    private View viewImgBack;
    private View viewImgPrevious;
    private View viewImgPause;
    private View viewImgNext;
    private View viewImgOne;
    private View viewImgTwo;
    private View viewImgThree;
    private View viewImgFour;
    private View viewImgFive;
    private View viewImgSix;
    private View viewImgSeven;
    private View viewImgEight;
    private View viewImgNine;
    private View viewImgZero;

    /**
     * Binds in a fixed order from tv_power down to rcl_extra_keys. Each lookup is required, so a
     * missing id or a view of the wrong class makes the ButterKnife helper throw with the quoted
     * description. In that case construction stops at that view, and fields bound before it stay
     * set on the target.
     */
    public SetTopBoxActivity_ViewBinding(final SetTopBoxActivity target, View source) {
        this.target = target;

        // A reused temporary that holds each clickable view between the lookup, the typed cast,
        // the saved reference and the listener registration.
        View view;
        // The description string is used only in the error message. It names both the field and
        // onViewClicked because this one view feeds both the field assignment and the click
        // handler.
        view = Utils.findRequiredView(source, R.id.tv_power, "field 'tvPower' and method 'onViewClicked'");
        // castView checks the found view against TextView.class before assigning. A layout that
        // used a different widget for tv_power would fail here rather than later in the activity.
        target.tvPower = Utils.castView(view, R.id.tv_power, "field 'tvPower'", TextView.class);
        // Saved so that unbind can remove the listener after target.tvPower has already been set
        // to null.
        viewTvPower = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so one quick double press on a
        // remote key reaches the handler once instead of sending the command twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                // Every control forwards to this same handler with the tapped view. The handler
                // has to tell controls apart by v.getId(): a tap on the power label arrives with
                // id R.id.tv_power.
                target.onViewClicked(v);
            }
        });
        // Same four steps as for tv_power: a required lookup, a cast to TextView, the saved
        // reference, and a debounced listener that forwards to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_tv_power, "field 'tvTvPower' and method 'onViewClicked'");
        target.tvTvPower = Utils.castView(view, R.id.tv_tv_power, "field 'tvTvPower'", TextView.class);
        viewTvTvPower = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_signal is the last TextView control. Everything bound after it as a button is cast to
        // ImageView.
        view = Utils.findRequiredView(source, R.id.tv_signal, "field 'tvSignal' and method 'onViewClicked'");
        target.tvSignal = Utils.castView(view, R.id.tv_signal, "field 'tvSignal'", TextView.class);
        viewTvSignal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The channel up and channel down buttons are bound with the same pattern and share the
        // onViewClicked handler with every other control.
        view = Utils.findRequiredView(source, R.id.img_ch_add, "field 'imgChAdd' and method 'onViewClicked'");
        target.imgChAdd = Utils.castView(view, R.id.img_ch_add, "field 'imgChAdd'", ImageView.class);
        viewImgChAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_ch_reduce, "field 'imgChReduce' and method 'onViewClicked'");
        target.imgChReduce = Utils.castView(view, R.id.img_ch_reduce, "field 'imgChReduce'", ImageView.class);
        viewImgChReduce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The frequency container is bound with a single typed lookup and no listener. It gets no
        // saved view field, so unbind only nulls target.layoutFrequency for it.
        target.layoutFrequency = Utils.findRequiredViewAsType(source, R.id.layout_frequency, "field 'layoutFrequency'", LinearLayout.class);
        // The mute, home page and volume buttons follow the same four-step pattern. Their order
        // here has no effect on behaviour, since each binding is independent once its id is found.
        view = Utils.findRequiredView(source, R.id.img_mute, "field 'imgMute' and method 'onViewClicked'");
        target.imgMute = Utils.castView(view, R.id.img_mute, "field 'imgMute'", ImageView.class);
        viewImgMute = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_home_page, "field 'imgHomePage' and method 'onViewClicked'");
        target.imgHomePage = Utils.castView(view, R.id.img_home_page, "field 'imgHomePage'", ImageView.class);
        viewImgHomePage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_vol_add, "field 'imgVolAdd' and method 'onViewClicked'");
        target.imgVolAdd = Utils.castView(view, R.id.img_vol_add, "field 'imgVolAdd'", ImageView.class);
        viewImgVolAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_vol_reduce, "field 'imgVolReduce' and method 'onViewClicked'");
        target.imgVolReduce = Utils.castView(view, R.id.img_vol_reduce, "field 'imgVolReduce'", ImageView.class);
        viewImgVolReduce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Like layoutFrequency, layoutVolume is only assigned. Clicks on the container itself are
        // not routed to onViewClicked, only clicks on the buttons bound around it.
        target.layoutVolume = Utils.findRequiredViewAsType(source, R.id.layout_volume, "field 'layoutVolume'", LinearLayout.class);
        // The menu, exit, OK and direction pad buttons are bound next. Each keeps its own saved
        // reference so that unbind can detach it individually.
        view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onViewClicked'");
        target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
        viewImgMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_exit, "field 'imgExit' and method 'onViewClicked'");
        target.imgExit = Utils.castView(view, R.id.img_exit, "field 'imgExit'", ImageView.class);
        viewImgExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_ok, "field 'imgOk' and method 'onViewClicked'");
        target.imgOk = Utils.castView(view, R.id.img_ok, "field 'imgOk'", ImageView.class);
        viewImgOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The four direction buttons differ only in id and field name. A renamed layout id must be
        // changed in all three places on each line: the lookup, the cast and the description.
        view = Utils.findRequiredView(source, R.id.img_up, "field 'imgUp' and method 'onViewClicked'");
        target.imgUp = Utils.castView(view, R.id.img_up, "field 'imgUp'", ImageView.class);
        viewImgUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_down, "field 'imgDown' and method 'onViewClicked'");
        target.imgDown = Utils.castView(view, R.id.img_down, "field 'imgDown'", ImageView.class);
        viewImgDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
        target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
        viewImgLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
        target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
        viewImgRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The set, back, previous, pause and next buttons continue the same pattern with ImageView
        // casts.
        view = Utils.findRequiredView(source, R.id.img_set, "field 'imgSet' and method 'onViewClicked'");
        target.imgSet = Utils.castView(view, R.id.img_set, "field 'imgSet'", ImageView.class);
        viewImgSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        viewImgBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_previous, "field 'imgPrevious' and method 'onViewClicked'");
        target.imgPrevious = Utils.castView(view, R.id.img_previous, "field 'imgPrevious'", ImageView.class);
        viewImgPrevious = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_pause, "field 'imgPause' and method 'onViewClicked'");
        target.imgPause = Utils.castView(view, R.id.img_pause, "field 'imgPause'", ImageView.class);
        viewImgPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_next, "field 'imgNext' and method 'onViewClicked'");
        target.imgNext = Utils.castView(view, R.id.img_next, "field 'imgNext'", ImageView.class);
        viewImgNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The ten digit keys are bound from one through nine and then zero. Each is a separate
        // view with its own listener, so onViewClicked receives a distinct id per digit.
        view = Utils.findRequiredView(source, R.id.img_one, "field 'imgOne' and method 'onViewClicked'");
        target.imgOne = Utils.castView(view, R.id.img_one, "field 'imgOne'", ImageView.class);
        viewImgOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_two, "field 'imgTwo' and method 'onViewClicked'");
        target.imgTwo = Utils.castView(view, R.id.img_two, "field 'imgTwo'", ImageView.class);
        viewImgTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_three, "field 'imgThree' and method 'onViewClicked'");
        target.imgThree = Utils.castView(view, R.id.img_three, "field 'imgThree'", ImageView.class);
        viewImgThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_four, "field 'imgFour' and method 'onViewClicked'");
        target.imgFour = Utils.castView(view, R.id.img_four, "field 'imgFour'", ImageView.class);
        viewImgFour = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_five, "field 'imgFive' and method 'onViewClicked'");
        target.imgFive = Utils.castView(view, R.id.img_five, "field 'imgFive'", ImageView.class);
        viewImgFive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_six, "field 'imgSix' and method 'onViewClicked'");
        target.imgSix = Utils.castView(view, R.id.img_six, "field 'imgSix'", ImageView.class);
        viewImgSix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_seven, "field 'imgSeven' and method 'onViewClicked'");
        target.imgSeven = Utils.castView(view, R.id.img_seven, "field 'imgSeven'", ImageView.class);
        viewImgSeven = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_eight, "field 'imgEight' and method 'onViewClicked'");
        target.imgEight = Utils.castView(view, R.id.img_eight, "field 'imgEight'", ImageView.class);
        viewImgEight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_nine, "field 'imgNine' and method 'onViewClicked'");
        target.imgNine = Utils.castView(view, R.id.img_nine, "field 'imgNine'", ImageView.class);
        viewImgNine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The zero key is the last clickable binding. Its saved reference, viewImgZero, is also
        // the last one detached in unbind.
        view = Utils.findRequiredView(source, R.id.img_zero, "field 'imgZero' and method 'onViewClicked'");
        target.imgZero = Utils.castView(view, R.id.img_zero, "field 'imgZero'", ImageView.class);
        viewImgZero = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The extra keys list is bound last with a typed lookup and no click listener. Per-item
        // clicks, if any, are not handled by this binding.
        target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
    }

    /**
     * Must run at most once, after the constructor has completed. The order matters: check, clear
     * target, null the activity fields, then detach listeners through the saved view references.
     */
    @Override
    public void unbind() {
        // A local copy keeps the activity reachable for the field clearing below, even though
        // this.target is set to null first.
        SetTopBoxActivity target = this.target;
        // A second call finds target already null and throws IllegalStateException instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the 34 fields means the activity no longer holds its views after unbind. It
        // includes the three containers that never had listeners.
        target.tvPower = null;
target.tvTvPower = null;
target.tvSignal = null;
target.imgChAdd = null;
target.imgChReduce = null;
target.layoutFrequency = null;
target.imgMute = null;
target.imgHomePage = null;
target.imgVolAdd = null;
target.imgVolReduce = null;
target.layoutVolume = null;
target.imgMenu = null;
target.imgExit = null;
target.imgOk = null;
target.imgUp = null;
target.imgDown = null;
target.imgLeft = null;
target.imgRight = null;
target.imgSet = null;
target.imgBack = null;
target.imgPrevious = null;
target.imgPause = null;
target.imgNext = null;
target.imgOne = null;
target.imgTwo = null;
target.imgThree = null;
target.imgFour = null;
target.imgFive = null;
target.imgSix = null;
target.imgSeven = null;
target.imgEight = null;
target.imgNine = null;
target.imgZero = null;
target.rclExtraKeys = null;

        // Each anonymous listener captured the final target parameter. Leaving one attached would
        // keep the activity reachable from its view, so every listener is replaced with null
        // before the saved reference is dropped.
        viewTvPower.setOnClickListener(null);
        viewTvPower = null;
        viewTvTvPower.setOnClickListener(null);
        viewTvTvPower = null;
        viewTvSignal.setOnClickListener(null);
        viewTvSignal = null;
        viewImgChAdd.setOnClickListener(null);
        viewImgChAdd = null;
        viewImgChReduce.setOnClickListener(null);
        viewImgChReduce = null;
        viewImgMute.setOnClickListener(null);
        viewImgMute = null;
        viewImgHomePage.setOnClickListener(null);
        viewImgHomePage = null;
        viewImgVolAdd.setOnClickListener(null);
        viewImgVolAdd = null;
        viewImgVolReduce.setOnClickListener(null);
        viewImgVolReduce = null;
        viewImgMenu.setOnClickListener(null);
        viewImgMenu = null;
        viewImgExit.setOnClickListener(null);
        viewImgExit = null;
        viewImgOk.setOnClickListener(null);
        viewImgOk = null;
        viewImgUp.setOnClickListener(null);
        viewImgUp = null;
        viewImgDown.setOnClickListener(null);
        viewImgDown = null;
        viewImgLeft.setOnClickListener(null);
        viewImgLeft = null;
        viewImgRight.setOnClickListener(null);
        viewImgRight = null;
        viewImgSet.setOnClickListener(null);
        viewImgSet = null;
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewImgPrevious.setOnClickListener(null);
        viewImgPrevious = null;
        viewImgPause.setOnClickListener(null);
        viewImgPause = null;
        viewImgNext.setOnClickListener(null);
        viewImgNext = null;
        viewImgOne.setOnClickListener(null);
        viewImgOne = null;
        viewImgTwo.setOnClickListener(null);
        viewImgTwo = null;
        viewImgThree.setOnClickListener(null);
        viewImgThree = null;
        viewImgFour.setOnClickListener(null);
        viewImgFour = null;
        viewImgFive.setOnClickListener(null);
        viewImgFive = null;
        viewImgSix.setOnClickListener(null);
        viewImgSix = null;
        viewImgSeven.setOnClickListener(null);
        viewImgSeven = null;
        viewImgEight.setOnClickListener(null);
        viewImgEight = null;
        viewImgNine.setOnClickListener(null);
        viewImgNine = null;
        // The last pair detaches the zero key. After this, the binding object holds no references
        // to either the views or the activity.
        viewImgZero.setOnClickListener(null);
        viewImgZero = null;
    }
}
