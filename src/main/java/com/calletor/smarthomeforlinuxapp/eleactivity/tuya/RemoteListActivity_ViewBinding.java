/*
 * Connects RemoteListActivity to its layout: the constructor finds the RecyclerView for
 * rclRemoteList and puts debounced click listeners on the add and back views that call
 * tvAddRemoteListener and layoutBackListener. unbind removes those listeners and clears every
 * reference; it works once per binding.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class RemoteListActivity_ViewBinding implements Unbinder {
    private RemoteListActivity target;

    private View viewAddRemote;
    private View viewBack;

    public RemoteListActivity_ViewBinding(final RemoteListActivity target, View source) {
        this.target = target;

        View view;
        // Throws with the field name in the message if the id is missing or the view is not a
        // RecyclerView.
        target.rclRemoteList = Utils.findRequiredViewAsType(source, R.id.rcl_remote_list, "field 'rclRemoteList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_remote, "method 'tvAddRemoteListener'");
        viewAddRemote = view;
        // Debouncing drops a rapid second tap, so one press starts SupportDeviceTypeActivity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvAddRemoteListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBackListener'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBackListener();
            }
        });
    }

    @Override
    public void unbind() {
        RemoteListActivity target = this.target;
        // target is cleared first, so a second unbind fails with IllegalStateException instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rclRemoteList = null;

        // The clickable views are kept only so their listeners can be detached here.
        viewAddRemote.setOnClickListener(null);
        viewAddRemote = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
