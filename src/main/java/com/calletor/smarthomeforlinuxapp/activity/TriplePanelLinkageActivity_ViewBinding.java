/*
 * Wires the activity's view fields and click handling. The constructor looks up each view by id,
 * failing if a required one is missing or of the wrong type, and routes clicks on save, cancel and
 * the type label to onViewClicked through debounced listeners. unbind undoes this by clearing the
 * fields and listeners, and it may run only once.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TriplePanelLinkageActivity_ViewBinding implements Unbinder {
    private TriplePanelLinkageActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners; cancel has no field in
     * the activity.
     */
    private View btnSaveView;
    private View selectLinkageTypeView;
    private View btnCancelView;

    public TriplePanelLinkageActivity_ViewBinding(final TriplePanelLinkageActivity target, View source) {
        this.target = target;

        target.topName = Utils.findRequiredViewAsType(source, R.id.top_name, "field 'topName'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", TextView.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_linkage_type, "field 'tvSelectLinkageType' and method 'onViewClicked'");
        target.tvSelectLinkageType = Utils.castView(view, R.id.tv_select_linkage_type, "field 'tvSelectLinkageType'", TextView.class);
        selectLinkageTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rclFirstLinkage = Utils.findRequiredViewAsType(source, R.id.rcl_first_linkage, "field 'rclFirstLinkage'", RecyclerView.class);
        target.rclSecondLinkage = Utils.findRequiredViewAsType(source, R.id.rcl_second_linkage, "field 'rclSecondLinkage'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        TriplePanelLinkageActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so any later code that touches them
        // fails.
        target.topName = null;
        target.btnSave = null;
        target.tvSelectLinkageType = null;
        target.rclFirstLinkage = null;
        target.rclSecondLinkage = null;

        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        selectLinkageTypeView.setOnClickListener(null);
        selectLinkageTypeView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
