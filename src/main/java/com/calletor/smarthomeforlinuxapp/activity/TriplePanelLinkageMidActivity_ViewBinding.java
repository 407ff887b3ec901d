/*
 * Binds the linkage screen's title text and panel list into the activity's fields, and sends
 * clicks on the cancel, save and linkage-selection views to its one onViewClicked handler. The
 * constructor does every lookup by id, and ButterKnife's required lookups throw when a view is
 * absent. unbind reverses the work: it clears the fields, detaches the three listeners and can run
 * only once.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TriplePanelLinkageMidActivity_ViewBinding implements Unbinder {
    private TriplePanelLinkageMidActivity target;

    /**
     * The three clickable views are kept only so unbind can detach their listeners. None of them
     * is stored on the activity.
     */
    private View viewCancel;
    private View viewSave;
    private View viewSelectLinkage;

    public TriplePanelLinkageMidActivity_ViewBinding(final TriplePanelLinkageMidActivity target, View source) {
        this.target = target;

        View view;
        target.topName = Utils.findRequiredViewAsType(source, R.id.top_name, "field 'topName'", TextView.class);
        target.rclSelectPanel = Utils.findRequiredViewAsType(source, R.id.rcl_select_panel, "field 'rclSelectPanel'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        viewCancel = view;
        // A debouncing listener drops a repeat click that arrives while an earlier one is still
        // being handled, so a double tap runs onViewClicked once. All three views share this
        // handler and tell themselves apart by v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_select_linkage, "method 'onViewClicked'");
        viewSelectLinkage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying the target and then nulling the field makes a second unbind throw, instead of
        // failing on the already-cleared views below.
        TriplePanelLinkageMidActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topName = null;
        target.rclSelectPanel = null;

        // Detaching each listener drops the anonymous class, which holds the final target, so the
        // views no longer reach the activity.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewSelectLinkage.setOnClickListener(null);
        viewSelectLinkage = null;
    }
}
