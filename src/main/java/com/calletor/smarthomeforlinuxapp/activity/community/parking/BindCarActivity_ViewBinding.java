/*
 * Attaches BindCarActivity's three view fields and routes its clicks. The prefix label and the
 * save button go to onViewClicked(View), which switches on the view id. The agreement link goes to
 * the no-argument onViewClicked. unbind nulls the fields, detaches every listener it set, and
 * throws IllegalStateException on a second call.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class BindCarActivity_ViewBinding implements Unbinder {
    private BindCarActivity target;

    /**
     * The views are kept so unbind can remove the listeners set here; the save button has no field
     * in the activity, so submitView is its only stored reference.
     */
    private View provinceView;
    private View privacyView;
    private View submitView;

    public BindCarActivity_ViewBinding(BindCarActivity target, View source) {
        this.target = target;

        View provinceView = Utils.findRequiredView(source, R.id.tv_province, "field 'tvProvince' and method 'onViewClicked'");
        target.tvProvince = Utils.castView(provinceView, R.id.tv_province, "field 'tvProvince'", TextView.class);
        this.provinceView = provinceView;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables
        // it, so a quick double tap runs the handler once.
        provinceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etCardId = Utils.findRequiredViewAsType(source, R.id.et_card_id, "field 'etCardId'", EditText.class);
        View privacyView = Utils.findRequiredView(source, R.id.tv_privacy_poc, "field 'tvPrivacyPoc' and method 'onViewClicked'");
        target.tvPrivacyPoc = Utils.castView(privacyView, R.id.tv_privacy_poc, "field 'tvPrivacyPoc'", TextView.class);
        this.privacyView = privacyView;
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });

        // The save button is bound only to a method, so it is found but not cast or stored on the
        // target.
        View submitView = Utils.findRequiredView(source, R.id.btnSave, "method 'onViewClicked'");
        this.submitView = submitView;
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing the view lets the shared handler tell this button from the prefix label
                // by id.
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BindCarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProvince = null;
        target.etCardId = null;
        target.tvPrivacyPoc = null;

        // Listeners are removed before the references are dropped, so a late click cannot reach an
        // activity whose fields are already null.
        this.provinceView.setOnClickListener(null);
        this.provinceView = null;
        this.privacyView.setOnClickListener(null);
        this.privacyView = null;
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}
