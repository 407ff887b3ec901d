/*
 * Connects SweeperActivity to its inflated layout using ButterKnife: the constructor finds each
 * required view by id, casts it to its declared type and stores it in the activity's fields. It
 * routes clicks on all seven image buttons to the same target.onViewClicked. unbind undoes this,
 * and may run only once per binding. The constructor must run after the layout exists, because a
 * missing id or wrong view type makes the lookup throw.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SweeperActivity_ViewBinding implements Unbinder {
    private SweeperActivity target;
    /**
     * Each clickable view is kept here so unbind can detach its listener later; rclExtraKeys gets
     * no listener, so it has no field of its own.
     */
    private View homePageView;
    private View pauseView;
    private View upView;
    private View downView;
    private View leftView;
    private View rightView;
    private View powerView;

    /**
     * Every lookup goes through ButterKnife's required-view helpers, which throw with the quoted
     * description if the id is absent from source. For example, a layout without img_power fails
     * at once instead of leaving imgPower null.
     */
    public SweeperActivity_ViewBinding(SweeperActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_home_page, "field 'imgHomePage' and method 'onViewClicked'");
        target.imgHomePage = Utils.castView(view, R.id.img_home_page, "field 'imgHomePage'", ImageView.class);
        homePageView = view;
        // The anonymous listener captures the constructor parameter target, not the field, so it
        // still reaches the activity after unbind nulls the field; that is why unbind must also
        // remove each listener. DebouncingOnClickListener drops clicks that arrive too quickly in
        // a row, so a double tap sends one onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_pause, "field 'imgPause' and method 'onViewClicked'");
        target.imgPause = Utils.castView(view, R.id.img_pause, "field 'imgPause'", ImageView.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_up, "field 'imgUp' and method 'onViewClicked'");
        target.imgUp = Utils.castView(view, R.id.img_up, "field 'imgUp'", ImageView.class);
        upView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_down, "field 'imgDown' and method 'onViewClicked'");
        target.imgDown = Utils.castView(view, R.id.img_down, "field 'imgDown'", ImageView.class);
        downView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
        target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
        target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
        rightView = view;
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
        // The extra-keys list is only looked up and typed here; its item clicks are set on its
        // adapter by the activity itself.
        target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SweeperActivity target = this.target;
        // A second unbind, or one on a binding that was never set up, fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views are released, so the guard above catches any later
        // call.
        this.target = null;

        target.imgHomePage = null;
        target.imgPause = null;
        target.imgUp = null;
        target.imgDown = null;
        target.imgLeft = null;
        target.imgRight = null;
        target.imgPower = null;
        target.rclExtraKeys = null;

        // Setting each listener to null drops the view's reference to the captured activity, so a
        // view that outlives the activity does not keep it reachable.
        homePageView.setOnClickListener(null);
        homePageView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        upView.setOnClickListener(null);
        upView = null;
        downView.setOnClickListener(null);
        downView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        rightView.setOnClickListener(null);
        rightView = null;
        powerView.setOnClickListener(null);
        powerView = null;
    }
}
