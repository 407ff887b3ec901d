/*
 * Connects SyncListActivity's annotated fields and click method to the views under a given root.
 * The constructor looks up each required view, stores it in the activity's field, and attaches a
 * debouncing listener that forwards clicks on the back, help, enable and sync views to
 * onViewClicked. Each clickable view is also kept here so that unbind can detach its listener.
 * unbind reverses the constructor and may be called only once.
 */
package com.calletor.smarthomeforlinuxapp.activity.smartvoice;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SyncListActivity_ViewBinding implements Unbinder {
    private SyncListActivity target;

    private View helpView;
    private View useOrNotView;
    private View syncView;
    private View backView;

    public SyncListActivity_ViewBinding(final SyncListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted description if the id is missing or the
        // view has the wrong type. The layout therefore has to contain every one of these views.
        target.imageSmartDevice = Utils.findRequiredViewAsType(source, R.id.image_smart_device, "field 'imageSmartDevice'", ImageView.class);
        target.tvSmartDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_smart_device_name, "field 'tvSmartDeviceName'", TextView.class);
        // tv_use_or_not is both a field and a click target, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.tv_use_or_not, "field 'tvUseOrNot' and method 'onViewClicked'");
        target.tvUseOrNot = Utils.castView(view, R.id.tv_use_or_not, "field 'tvUseOrNot'", TextView.class);
        useOrNotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'layoutNoData'", ConstraintLayout.class);
        target.rclSceneList = Utils.findRequiredViewAsType(source, R.id.rcl_scene_list, "field 'rclSceneList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.image_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_help, "method 'onViewClicked'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sync, "method 'onViewClicked'");
        syncView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SyncListActivity target = this.target;
        // A second call throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageSmartDevice = null;
        target.tvSmartDeviceName = null;
        target.tvUseOrNot = null;
        target.layoutNoData = null;
        target.rclSceneList = null;

        // Detaching the listeners drops their references to the activity.
        useOrNotView.setOnClickListener(null);
        useOrNotView = null;
        backView.setOnClickListener(null);
        backView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        syncView.setOnClickListener(null);
        syncView = null;
    }
}
