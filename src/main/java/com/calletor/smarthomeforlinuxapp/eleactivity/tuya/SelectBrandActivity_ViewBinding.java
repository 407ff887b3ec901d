/*
 * Connects SelectBrandActivity to its layout: the constructor finds the search box, both brand
 * lists and the side bar for the activity's fields and puts debounced click listeners on the back
 * and cancel views that call layoutBackListener and tvCancelListener. The activity relies on these
 * fields being set before its initViews runs, as ButterKnife.bind in onCreate does. unbind
 * detaches both listeners and clears every field; it works once per binding.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.WaveSideBar;

public class SelectBrandActivity_ViewBinding implements Unbinder {
    private SelectBrandActivity target;

    private View viewBack;
    private View viewCancel;

    public SelectBrandActivity_ViewBinding(final SelectBrandActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the field name in the message if the id is missing or the view
        // has another type.
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
        target.rclSearchBrand = Utils.findRequiredViewAsType(source, R.id.rcl_search_brand, "field 'rclSearchBrand'", RecyclerView.class);
        target.rclBrand = Utils.findRequiredViewAsType(source, R.id.rcl_brand, "field 'rclBrand'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", WaveSideBar.class);
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBackListener'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBackListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'tvCancelListener'");
        viewCancel = view;
        // Cancel clears the search text, which in turn restores the full brand list.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvCancelListener();
            }
        });
    }

    @Override
    public void unbind() {
        SelectBrandActivity target = this.target;
        // target is cleared first, so a second unbind fails with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editSearch = null;
        target.rclSearchBrand = null;
        target.rclBrand = null;
        target.sideBar = null;

        // Listeners are removed before the references are dropped so the views no longer call into
        // the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
