/*
 * Binds the maintenance screen's views to the activity's fields by id and sends clicks on four
 * views to onViewClicked, then undoes all of it in unbind. Each lookup is required, so a missing
 * id throws while the binding is built. Each clickable view is kept in a field only so its
 * listener can be removed later. unbind may run once, and a second call throws.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class CommunityMaintainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which is how a repeated unbind is detected.
     */
    private CommunityMaintainActivity target;

    /**
     * These four views are held only so unbind can remove their click listeners.
     */
    private View toolbarSubtitleView;
    private View layoutMaintainTypeView;
    private View layoutAddressView;
    private View btnMaintainSubmitView;

    public CommunityMaintainActivity_ViewBinding(final CommunityMaintainActivity target, View source) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        // The subtitle is both a bound field and a click target, so it is found once, cast for the
        // field and given a listener.
        View view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
        target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
        toolbarSubtitleView = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double
        // tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvMaintainType = Utils.findRequiredViewAsType(source, R.id.tv_maintain_type, "field 'tvMaintainType'", TextView.class);
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.editDescription = Utils.findRequiredViewAsType(source, R.id.edit_description, "field 'editDescription'", EditText.class);
        target.rclUploadImage = Utils.findRequiredViewAsType(source, R.id.rcl_upload_image, "field 'rclUploadImage'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // The two rows and the submit button have no field in the activity and are looked up only
        // to attach listeners.
        view = Utils.findRequiredView(source, R.id.layout_maintain_type, "method 'onViewClicked'");
        layoutMaintainTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_address, "method 'onViewClicked'");
        layoutAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_maintain_submit, "method 'onViewClicked'");
        btnMaintainSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CommunityMaintainActivity target = this.target;
        // Fails fast on a second unbind, after target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so no activity code may touch them once
        // onDestroy has called unbind.
        target.toolbarTitle = null;
        target.toolbarSubtitle = null;
        target.toolbar = null;
        target.tvMaintainType = null;
        target.editPhone = null;
        target.tvAddress = null;
        target.editDescription = null;
        target.rclUploadImage = null;
        target.progressBar = null;

        toolbarSubtitleView.setOnClickListener(null);
        toolbarSubtitleView = null;
        layoutMaintainTypeView.setOnClickListener(null);
        layoutMaintainTypeView = null;
        layoutAddressView.setOnClickListener(null);
        layoutAddressView = null;
        btnMaintainSubmitView.setOnClickListener(null);
        btnMaintainSubmitView = null;
    }
}
