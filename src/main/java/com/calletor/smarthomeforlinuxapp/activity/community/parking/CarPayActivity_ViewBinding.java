/*
 * Wires CarPayActivity's annotated view fields and its onViewClicked handler to the views found in
 * a source view. The constructor resolves every required id and casts it to the field's type. The
 * six month options and the pay button each get a debouncing click listener that passes the tapped
 * view to onViewClicked. unbind clears the activity's fields and then, through its own kept
 * references, detaches those listeners.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class CarPayActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks the bindings as already released.
     */
    private CarPayActivity target;

    /**
     * Clickable views are kept here because unbind nulls the activity's fields first, and the pay
     * button has no field at all.
     */
    private View viewMonth1;
    private View viewMonth2;
    private View viewMonth3;
    private View viewMonth6;
    private View viewMonth12;
    private View viewMonthCustom;
    private View viewSave;

    public CarPayActivity_ViewBinding(final CarPayActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source lacks the id, naming the field and method from this
        // description, so a layout missing any of these ids fails at bind time.
        view = Utils.findRequiredView(source, R.id.tv_month1, "field 'tvMonth1' and method 'onViewClicked'");
        // castView likewise fails with the field name if the found view is not a TextView.
        target.tvMonth1 = Utils.castView(view, R.id.tv_month1, "field 'tvMonth1'", TextView.class);
        viewMonth1 = view;
        // The debouncing listener ignores clicks on any debounced view that arrive before the main
        // thread has re-enabled clicks after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_month2, "field 'tvMonth2' and method 'onViewClicked'");
        target.tvMonth2 = Utils.castView(view, R.id.tv_month2, "field 'tvMonth2'", TextView.class);
        viewMonth2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_month3, "field 'tvMonth3' and method 'onViewClicked'");
        target.tvMonth3 = Utils.castView(view, R.id.tv_month3, "field 'tvMonth3'", TextView.class);
        viewMonth3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_month6, "field 'tvMonth6' and method 'onViewClicked'");
        target.tvMonth6 = Utils.castView(view, R.id.tv_month6, "field 'tvMonth6'", TextView.class);
        viewMonth6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_month12, "field 'tvMonth12' and method 'onViewClicked'");
        target.tvMonth12 = Utils.castView(view, R.id.tv_month12, "field 'tvMonth12'", TextView.class);
        viewMonth12 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_month_custom, "field 'tvMonthCustom' and method 'onViewClicked'");
        // The custom-month view must be an EditText, since the activity reads and watches its
        // text.
        target.tvMonthCustom = Utils.castView(view, R.id.tv_month_custom, "field 'tvMonthCustom'", EditText.class);
        viewMonthCustom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views are found and cast in one step and get no listener.
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
        target.tvCarId = Utils.findRequiredViewAsType(source, R.id.tv_car_id, "field 'tvCarId'", TextView.class);
        target.tvExpiredTime = Utils.findRequiredViewAsType(source, R.id.tv_expired_time, "field 'tvExpiredTime'", TextView.class);
        // The pay button is bound only for clicks, so viewSave is its only reference.
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'onViewClicked'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CarPayActivity target = this.target;
        // A second unbind fails here before touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMonth1 = null;
        target.tvMonth2 = null;
        target.tvMonth3 = null;
        target.tvMonth6 = null;
        target.tvMonth12 = null;
        target.tvMonthCustom = null;
        target.tvSum = null;
        target.tvCarId = null;
        target.tvExpiredTime = null;

        // Removing each listener drops that anonymous listener's reference to the activity.
        viewMonth1.setOnClickListener(null);
        viewMonth1 = null;
        viewMonth2.setOnClickListener(null);
        viewMonth2 = null;
        viewMonth3.setOnClickListener(null);
        viewMonth3 = null;
        viewMonth6.setOnClickListener(null);
        viewMonth6 = null;
        viewMonth12.setOnClickListener(null);
        viewMonth12 = null;
        viewMonthCustom.setOnClickListener(null);
        viewMonthCustom = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
