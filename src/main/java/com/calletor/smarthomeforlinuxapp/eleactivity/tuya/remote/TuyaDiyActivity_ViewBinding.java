/*
 * Binds TuyaDiyActivity's title TextView and key RecyclerView from the given root view and sends
 * clicks on the back layout to layoutBack, and unbind undoes this once. Each lookup fails at once
 * when an id is missing or holds the wrong view type. A second unbind throws IllegalStateException
 * because the activity reference is already null.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TuyaDiyActivity_ViewBinding implements Unbinder {
    private TuyaDiyActivity activity;
    /**
     * The back layout has no activity field, so this is the only handle unbind has to detach its
     * listener.
     */
    private View backView;

    public TuyaDiyActivity_ViewBinding(TuyaDiyActivity activity, View view) {
        this.activity = activity;
        activity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        activity.recyclerKeyList = Utils.findRequiredViewAsType(view, R.id.recycler_key_list, "field 'recyclerKeyList'", RecyclerView.class);
        View view1 = Utils.findRequiredView(view, R.id.layout_back, "method 'layoutBack'");
        backView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.layoutBack();
            }
        });
    }

    @Override
    public void unbind() {
        TuyaDiyActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.tvTitle = null;
        activity.recyclerKeyList = null;
        // Removing the listener drops the anonymous listener that captures the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
