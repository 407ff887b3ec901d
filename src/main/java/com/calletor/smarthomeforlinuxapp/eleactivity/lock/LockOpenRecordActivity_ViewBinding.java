/*
 * Attaches the activity's views to its annotated fields and routes clicks on the back and filter
 * views to onViewClicked. It keeps those two views so their listeners can be removed later. The
 * constructor looks up each view by id in source and fails if one is missing or of the wrong type.
 * unbind then clears every field and listener, once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.lock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LockOpenRecordActivity_ViewBinding implements Unbinder {
    private LockOpenRecordActivity target;

    /**
     * Held only so unbind can remove the click listeners set on them.
     */
    private View backView;
    private View filterView;

    public LockOpenRecordActivity_ViewBinding(final LockOpenRecordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // DebouncingOnClickListener passes the click on to the activity and ignores repeat clicks
        // that come too quickly after one another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_filter, "field 'ivFilter' and method 'onViewClicked'");
        target.ivFilter = Utils.castView(view, R.id.iv_filter, "field 'ivFilter'", TextView.class);
        filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        LockOpenRecordActivity target = this.target;
        // A second unbind, after the target has been cleared, is rejected with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.ivFilter = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        this.backView.setOnClickListener(null);
        this.backView = null;
        this.filterView.setOnClickListener(null);
        this.filterView = null;
    }
}
