/*
 * Binds TakePhotoActivity's views. The face image view is looked up into its field, and the view
 * with id btnLogout gets a debouncing listener that calls onViewClicked, which opens the photo
 * picker. Unbind nulls the field and removes the listener.
 */
package com.calletor.smarthomeforlinuxapp.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TakePhotoActivity_ViewBinding implements Unbinder {
    private TakePhotoActivity target;

    private View viewBtnLogout;

    public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
        this.target = target;

        View view;
        target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnLogout, "method 'onViewClicked'");
        viewBtnLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TakePhotoActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFace = null;

        viewBtnLogout.setOnClickListener(null);
        viewBtnLogout = null;
    }
}
