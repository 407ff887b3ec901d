/*
 * Binds to title-bar views that it finds by id in an activity's current layout, and sets their
 * text, colors and click actions. The back image and the cancel button both finish the activity by
 * default. Most setters skip views missing from the layout, but setCancelAction and applyTheme
 * dereference their views directly, so they need title_root, btn_cancel, top_name and btn_save to
 * exist.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

public class TitleBar {

    private Activity activity;

    private RelativeLayout root;
    private TextView cancelButton;
    private TextView titleName;
    private TextView saveButton;

    public TitleBar(Activity activity) {
        this.activity = activity;

        // findViewById only sees the activity's current content view, so this constructor must run
        // after setContentView, or every view comes back null.
        root = (RelativeLayout) this.activity.findViewById(R.id.title_root);
        cancelButton = (TextView) this.activity.findViewById(R.id.btn_cancel);
        titleName = (TextView) this.activity.findViewById(R.id.top_name);
        saveButton = (TextView) this.activity.findViewById(R.id.btn_save);

        View imgBack = this.activity.findViewById(R.id.img_back_roomlist);
        if (imgBack != null) {
            imgBack.setOnClickListener(createBackListener());
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(createBackListener());
        }

    }

    public void setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
            // Resets the click to the default finish, replacing any listener set by
            // setCancelAction; call setCancelAction after this, not before.
            cancelButton.setOnClickListener(createBackListener());
        }
    }

    public void setCancelAction(String name, View.OnClickListener listener) {
        cancelButton.setText(name);
        cancelButton.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        if (titleName != null) {
            titleName.setText(text);
        }
    }

    public void setSaveAction(String text, View.OnClickListener listener) {
        if (saveButton != null) {
            saveButton.setText(text);
            // A null listener leaves the previous listener in place, unlike setSaveClickListener,
            // which sets whatever it is given.
            if (listener != null) {
                saveButton.setOnClickListener(listener);
            }
        }
    }

    public void applyTheme() {
        root.setBackgroundColor(activity.getResources().getColor(R.color.blue_nvg));
        saveButton.setTextColor(activity.getResources().getColor(R.color.white));
        titleName.setTextColor(activity.getResources().getColor(R.color.white));

        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.arrow_left_white);

        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        cancelButton.setCompoundDrawables(drawable, null, null, null);

        cancelButton.setTextColor(activity.getResources().getColor(R.color.white));
    }

    public void setSaveClickListener(View.OnClickListener listener) {
        if (saveButton != null) {
            saveButton.setOnClickListener(listener);
        }
    }

    /**
     * Each call returns a new listener that finishes the activity held by this bar.
     */
    protected View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        };
    }
}
