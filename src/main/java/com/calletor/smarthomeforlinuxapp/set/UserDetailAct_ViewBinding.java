/*
 * Connects UserDetailAct's annotated fields to views under a given root and routes taps on the
 * nickname view to onViewClicked through a debouncing listener. unbind clears the fields and the
 * listener and works only once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.RoundImageView;

public class UserDetailAct_ViewBinding implements Unbinder {
    private UserDetailAct target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View viewUserName;

    public UserDetailAct_ViewBinding(final UserDetailAct target, View source) {
        this.target = target;

        View view;
        target.imvUser = Utils.findRequiredViewAsType(source, R.id.imv_user, "field 'imvUser'", RoundImageView.class);
        // One lookup serves both the field and the click method, and it fails with the quoted
        // description if the id is missing.
        view = Utils.findRequiredView(source, R.id.userName, "field 'userName' and method 'onViewClicked'");
        target.userName = Utils.castView(view, R.id.userName, "field 'userName'", TextView.class);
        viewUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        UserDetailAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvUser = null;
        target.userName = null;

        viewUserName.setOnClickListener(null);
        viewUserName = null;
    }
}
