/*
 * Connects CommunityApproveActivity to its layout: the constructor looks up each annotated view by
 * id under the given root and stores it in the activity's fields, then routes clicks on four views
 * to onViewClicked. unbind undoes both steps and can succeed only once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.approve;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class CommunityApproveActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields; set to null by unbind, which marks the
     * bindings as cleared.
     */
    private CommunityApproveActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View btnApplyView;
    private View communityNameView;
    private View doorplateView;
    private View householdTypeView;

    public CommunityApproveActivity_ViewBinding(CommunityApproveActivity target, View source) {
        this.target = target;

        // Each required lookup fails at bind time if the id is absent or the view has another
        // type, and the quoted text names the field in that error.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title
                , "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar
                , "field 'toolbar'", Toolbar.class);
        target.tvCommunityName = Utils.findRequiredViewAsType(source, R.id.tv_community_name
                , "field 'tvCommunityName'", TextView.class);
        target.tvDoorplate = Utils.findRequiredViewAsType(source, R.id.tv_doorplate
                , "field 'tvDoorplate'", TextView.class);
        target.tvHouseholdType = Utils.findRequiredViewAsType(source, R.id.tv_household_type,
                "field 'tvHouseholdType'", TextView.class);
        target.editOwnerPhone = Utils.findRequiredViewAsType(source, R.id.edit_owner_phone
                , "field 'editOwnerPhone'", EditText.class);
        target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name
                , "field 'editName'", EditText.class);
        target.editIdCard = Utils.findRequiredViewAsType(source, R.id.edit_id_card
                , "field 'editIdCard'", EditText.class);
        // The apply button is looked up once and serves both as the btnApply field and as a click
        // source, so it is cast separately.
        btnApplyView = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'onViewClicked'");
        target.btnApply = Utils.castView(btnApplyView, R.id.btn_apply, "field 'btnApply'", Button.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar
                , "field 'progressBar'", ProgressBar.class);

        // These three layouts have no field; they are looked up only to receive clicks.
        communityNameView = Utils.findRequiredView(source, R.id.lay_community_name, "method 'onViewClicked'");
        doorplateView = Utils.findRequiredView(source, R.id.lay_doorplate, "method 'onViewClicked'");
        householdTypeView = Utils.findRequiredView(source, R.id.lay_household_type, "method 'onViewClicked'");


        // All four listeners call the same onViewClicked, which tells the sources apart by view
        // id; the debouncing listener drops clicks that follow closely on one just handled.
        btnApplyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        communityNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        doorplateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        householdTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

    }

    @Override
    public void unbind() {
        CommunityApproveActivity target = this.target;
        // A second call throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.toolbarTitle = null;
        target.toolbar = null;
        target.tvCommunityName = null;
        target.tvDoorplate = null;
        target.tvHouseholdType = null;
        target.editOwnerPhone = null;
        target.editName = null;
        target.editIdCard = null;
        target.btnApply = null;
        target.progressBar = null;

        // Removing the listeners drops their reference to the activity, so the views no longer
        // hold it.
        btnApplyView.setOnClickListener(null);
        btnApplyView = null;
        communityNameView.setOnClickListener(null);
        communityNameView = null;
        doorplateView.setOnClickListener(null);
        doorplateView = null;
        householdTypeView.setOnClickListener(null);
        householdTypeView = null;
    }
}
