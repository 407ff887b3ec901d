/*
 * Attaches CarListActivity's RecyclerView, refresh layout and empty-state view from the layout,
 * and routes clicks on the bind row to onViewClicked. unbind nulls those fields, removes the row's
 * listener, and throws IllegalStateException if called twice.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CarListActivity_ViewBinding implements Unbinder {
    private CarListActivity target;

    /**
     * Held only so unbind can remove its click listener; the activity keeps no field for this row.
     */
    private View rlBindView;

    public CarListActivity_ViewBinding(CarListActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.llBindEmpty = Utils.findRequiredViewAsType(source, R.id.ll_bind_empty, "field 'llBindEmpty'", LinearLayout.class);
        // A required lookup, so inflating a layout without rl_bind fails here with an exception
        // instead of leaving a null view.
        View rlBindView = Utils.findRequiredView(source, R.id.rl_bind, "method 'onViewClicked'");
        this.rlBindView = rlBindView;
        this.rlBindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The debounced listener calls the no-argument handler, which opens
                // BindCarActivity.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CarListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind call hits the guard above and throws.
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.llBindEmpty = null;

        // The listener is removed before the reference is dropped, so the row cannot call back
        // into an unbound activity.
        this.rlBindView.setOnClickListener(null);
        this.rlBindView = null;
    }
}
