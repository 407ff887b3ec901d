/*
 * Wraps an activity's top bar: the back view finishes the activity, the title setter can be
 * chained, and the add icon takes a caller-supplied listener. The constructor dereferences
 * top_back, so the layout must contain it; the title and add views may be absent.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

public class TopBar {

    private Activity activity;
    private TextView backButton;
    private TextView titleView;
    private ImageView addButton;

    public TopBar(Activity activity) {
        this.activity = activity;
        backButton = (TextView) this.activity.findViewById(R.id.top_back);
        titleView = (TextView) this.activity.findViewById(R.id.top_title);
        addButton = (ImageView) this.activity.findViewById(R.id.top_add);

        // top_back is used without a null check, unlike the other two views.
        backButton.setOnClickListener(createBackListener());

    }

    /**
     * Returns this so that calls can be chained after construction.
     */
    public TopBar setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public void setAddClickListener(View.OnClickListener listener) {
        if (addButton != null) {
            addButton.setOnClickListener(listener);
        }
    }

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
