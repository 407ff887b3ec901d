/*
 * Wires the WeChat phone-binding screen: it fills the phone and code inputs and both buttons into
 * the activity's fields. It also sends clicks on the get-code button, the submit button and the
 * close image to onViewClicked. Each clickable view is held here too, so unbind can detach its
 * listener after the activity's fields are cleared.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class WXBindPhoneActivity_ViewBinding implements Unbinder {
    private WXBindPhoneActivity target;

    private View viewGetIdentify;
    private View viewSubmit;
    private View viewFinish;

    public WXBindPhoneActivity_ViewBinding(final WXBindPhoneActivity target, View source) {
        this.target = target;

        View view;
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", EditText.class);
        target.evCode = Utils.findRequiredViewAsType(source, R.id.ev_code, "field 'evCode'", EditText.class);
        // The get-code and submit buttons each get one lookup that serves both as the field and as
        // the click target. castView checks that the found view is a Button.
        view = Utils.findRequiredView(source, R.id.btn_getIdentify, "field 'btnGetIdentify' and method 'onViewClicked'");
        target.btnGetIdentify = Utils.castView(view, R.id.btn_getIdentify, "field 'btnGetIdentify'", Button.class);
        viewGetIdentify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The close image is only a click target, so it gets no field on the activity.
        view = Utils.findRequiredView(source, R.id.imv_finish, "method 'onViewClicked'");
        viewFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling the stored target on the first call makes any second unbind throw.
        WXBindPhoneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPhone = null;
        target.evCode = null;
        target.btnGetIdentify = null;
        target.btnSubmit = null;

        // Removing the listeners releases the anonymous classes that hold the activity.
        viewGetIdentify.setOnClickListener(null);
        viewGetIdentify = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewFinish.setOnClickListener(null);
        viewFinish = null;
    }
}
