/*
 * Connects SetPanelDigitsActivity to its layout. The constructor looks up four display views into
 * the activity's fields and gives five clickable views listeners that all forward to
 * onViewClicked. unbind reverses both steps. The constructor and unbind pair up once per instance,
 * and a second unbind throws IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SetPanelDigitsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which doubles as the marker that bindings were cleared.
     */
    private SetPanelDigitsActivity target;

    /**
     * Each clickable view is kept in its own field only so unbind can detach its listener later.
     */
    private View view2131886833;
    private View view2131886648;
    private View view2131887598;
    private View view2131887600;
    private View view2131887602;

    public SetPanelDigitsActivity_ViewBinding(final SetPanelDigitsActivity target, View source) {
        this.target = target;

        View view;
        // Fails with an exception if the view is missing or has the wrong type; the quoted text
        // names the field in that error.
        target.topName = Utils.findRequiredViewAsType(source, R.id.top_name, "field 'topName'", TextView.class);
        target.imageOneDigit = Utils.findRequiredViewAsType(source, R.id.image_one_digit, "field 'imageOneDigit'", ImageView.class);
        target.imageTwoDigit = Utils.findRequiredViewAsType(source, R.id.image_two_digit, "field 'imageTwoDigit'", ImageView.class);
        target.imageThreeDigit = Utils.findRequiredViewAsType(source, R.id.image_three_digit, "field 'imageThreeDigit'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        view2131886648 = view;
        // Butter Knife's debouncing listener drops a rapid repeat click, so a double tap on save
        // does not send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the same method, which tells the views apart by their id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        view2131886833 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_one_digit, "method 'onViewClicked'");
        view2131887598 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_two_digit, "method 'onViewClicked'");
        view2131887600 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_three_digit, "method 'onViewClicked'");
        view2131887602 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SetPanelDigitsActivity target = this.target;
        // Guards against a second unbind, since the fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topName = null;
        target.imageOneDigit = null;
        target.imageTwoDigit = null;
        target.imageThreeDigit = null;

        // Removing the listeners releases the anonymous objects that hold `target`, so the views
        // no longer keep the activity reachable.
        view2131886648.setOnClickListener(null);
        view2131886648 = null;
        view2131886833.setOnClickListener(null);
        view2131886833 = null;
        view2131887598.setOnClickListener(null);
        view2131887598 = null;
        view2131887600.setOnClickListener(null);
        view2131887600 = null;
        view2131887602.setOnClickListener(null);
        view2131887602 = null;
    }
}
