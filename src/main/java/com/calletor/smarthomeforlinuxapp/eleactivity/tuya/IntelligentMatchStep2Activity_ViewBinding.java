/*
 * Connects the activity's annotated fields and click handlers to views from the layout, and undoes
 * that on unbind. The constructor looks up each id in source and casts it to the field's type. For
 * clickable ids it keeps the view and attaches a debouncing listener that calls the matching
 * activity method. unbind nulls those fields, removes the listeners, and can run only once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class IntelligentMatchStep2Activity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses that null to detect a second call.
     */
    private IntelligentMatchStep2Activity target;

    public IntelligentMatchStep2Activity_ViewBinding(final IntelligentMatchStep2Activity target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from the layout; the message names the
        // field or method.
        target.tvKeyNumber = Utils.findRequiredViewAsType(source, R.id.tv_key_number, "field 'tvKeyNumber'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.image_1, "field 'image1' and method 'view1'");
        target.image1 = Utils.castView(view, R.id.image_1, "field 'image1'", Button.class);
        view1View = view;
        // DebouncingOnClickListener collapses rapid repeat clicks, so one double tap does not run
        // view1 twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.view1();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_2, "field 'image2' and method 'view2'");
        target.image2 = Utils.castView(view, R.id.image_2, "field 'image2'", Button.class);
        view2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.view2();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_3, "field 'image3' and method 'view3'");
        target.image3 = Utils.castView(view, R.id.image_3, "field 'image3'", Button.class);
        view3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.view3();
            }
        });
        target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progress_bar_1, "field 'progressBar1'", ProgressBar.class);
        target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progress_bar_2, "field 'progressBar2'", ProgressBar.class);
        target.progressBar3 = Utils.findRequiredViewAsType(source, R.id.progress_bar_3, "field 'progressBar3'", ProgressBar.class);
        target.tvStudyStatus = Utils.findRequiredViewAsType(source, R.id.tv_study_status, "field 'tvStudyStatus'", TextView.class);
        // image_4 has a click handler but no field, so unbind removes its listener but nulls
        // nothing on the activity.
        view = Utils.findRequiredView(source, R.id.image_4, "method 'view4'");
        view4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.view4();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
        layoutBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBack();
            }
        });
    }

    @Override
    public void unbind() {
        IntelligentMatchStep2Activity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the activity's view fields are null, so code that runs later must not touch
        // them.
        target.tvKeyNumber = null;
        target.image1 = null;
        target.image2 = null;
        target.image3 = null;
        target.progressBar1 = null;
        target.progressBar2 = null;
        target.progressBar3 = null;
        target.tvStudyStatus = null;

        // Each listener captures target, so removing it stops the views from holding on to the
        // activity.
        view1View.setOnClickListener(null);
        view1View = null;
        view2View.setOnClickListener(null);
        view2View = null;
        view3View.setOnClickListener(null);
        view3View = null;
        view4View.setOnClickListener(null);
        view4View = null;
        layoutBackView.setOnClickListener(null);
        layoutBackView = null;
    }

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View view1View;
    private View view2View;
    private View view3View;
    private View view4View;
    private View layoutBackView;
}
