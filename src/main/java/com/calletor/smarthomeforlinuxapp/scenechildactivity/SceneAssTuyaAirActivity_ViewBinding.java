/*
 * Connects SceneAssTuyaAirActivity to its layout with ButterKnife. The constructor finds the six
 * annotated views by id and assigns them to the activity's fields, then attaches click listeners
 * that call tvCancel, tvSave, layoutPower, layoutTemp, layoutMode, layoutWind and tvTime. Each
 * clickable view is kept in a field so that unbind can detach its listener later. unbind may run
 * only once: it clears the target, nulls the activity's view fields and the stored views, and a
 * second call throws IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SceneAssTuyaAirActivity_ViewBinding implements Unbinder {
    private SceneAssTuyaAirActivity target;

    private View tvCancelView;
    private View layoutPowerView;
    private View tvSaveView;
    private View layoutModeView;
    private View layoutTempView;
    private View tvTimeView;
    private View layoutWindView;

    /**
     * Utils.findRequiredView and findRequiredViewAsType throw when an id is missing from source,
     * using the description string to name the field or method. A layout lacking any of these ids
     * therefore stops binding.
     */
    public SceneAssTuyaAirActivity_ViewBinding(final SceneAssTuyaAirActivity target, View source) {
        this.target = target;

        target.tvAirName = Utils.findRequiredViewAsType(source, R.id.tv_air_name, "field 'tvAirName'", TextView.class);
        target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
        target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'tvWind'", TextView.class);
        target.recyclerTime = Utils.findRequiredViewAsType(source, R.id.recycler_time, "field 'recyclerTime'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'tvCancel'");
        tvCancelView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does
        // not call the same method twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'tvSave'");
        tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_power, "method 'layoutPower'");
        layoutPowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutPower();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_temp, "method 'layoutTemp'");
        layoutTempView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutTemp();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_mode, "method 'layoutMode'");
        layoutModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_wind, "method 'layoutWind'");
        layoutWindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutWind();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_time, "method 'tvTime'");
        tvTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvTime();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is taken so the fields can still be cleared after this.target is set to
        // null; nulling it first makes any later call fail the check above.
        SceneAssTuyaAirActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvAirName = null;
        target.tvPower = null;
        target.tvTemp = null;
        target.tvMode = null;
        target.tvWind = null;
        target.recyclerTime = null;

        // Each listener is detached before its reference is dropped, so the views no longer hold
        // callbacks into the activity.
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
        layoutPowerView.setOnClickListener(null);
        layoutPowerView = null;
        layoutTempView.setOnClickListener(null);
        layoutTempView = null;
        layoutModeView.setOnClickListener(null);
        layoutModeView = null;
        layoutWindView.setOnClickListener(null);
        layoutWindView = null;
        tvTimeView.setOnClickListener(null);
        tvTimeView = null;
    }
}
