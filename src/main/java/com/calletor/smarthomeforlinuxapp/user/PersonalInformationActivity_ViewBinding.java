/*
 * Binds PersonalInformationActivity's views. Nine fields are looked up in the source view, and
 * three of them (logout, face and nickname) also get debouncing click listeners. Logout and
 * nickname clicks go to onViewClicked(View), which switches on the view id; face clicks go to the
 * no-argument overload. The clickable views are kept in their own fields so unbind can detach the
 * listeners after nulling the activity's fields.
 */
package com.calletor.smarthomeforlinuxapp.user;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
    private PersonalInformationActivity target;

    private View viewBtnLogout;

    private View viewTvFace;

    private View viewTvNickname;

    public PersonalInformationActivity_ViewBinding(final PersonalInformationActivity target, View source) {
        this.target = target;

        View view;
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rclAuth = Utils.findRequiredViewAsType(source, R.id.rcl_auth, "field 'rclAuth'", RecyclerView.class);
        target.layoutAuth = Utils.findRequiredViewAsType(source, R.id.layout_auth, "field 'layoutAuth'", LinearLayout.class);
        // A view that is both a field and a click target is found once, then cast to its field
        // type. The description string names both, for the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onViewClicked'");
        target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", Button.class);
        viewBtnLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_face, "field 'tvFace' and method 'onViewClicked'");
        target.tvFace = Utils.castView(view, R.id.tv_face, "field 'tvFace'", TextView.class);
        viewTvFace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Face clicks take the no-argument onViewClicked, which applies the approval
                // check.
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onViewClicked'");
        target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        viewTvNickname = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The nickname row shares the logout handler; onViewClicked(View) tells them apart
                // by id.
                target.onViewClicked(v);
            }
        });
        target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
        target.llWxInfo = Utils.findRequiredViewAsType(source, R.id.ll_wx_info, "field 'llWxInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PersonalInformationActivity target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.toolbar = null;
        target.rclAuth = null;
        target.layoutAuth = null;
        target.btnLogout = null;
        target.tvFace = null;
        target.tvNickname = null;
        target.tvBindPhone = null;
        target.llWxInfo = null;

        // Removing the listeners drops the views' references to the activity, which each anonymous
        // listener captured as target.
        viewBtnLogout.setOnClickListener(null);
        viewBtnLogout = null;
        viewTvFace.setOnClickListener(null);
        viewTvFace = null;
        viewTvNickname.setOnClickListener(null);
        viewTvNickname = null;
    }
}
