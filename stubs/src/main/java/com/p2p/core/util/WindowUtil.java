// A stand-in for the P2P camera SDK's WindowUtil, written for this project: a coloured strip as tall
// as the status bar, put at the top of a screen (and taken away) while the video is full screen.
package com.p2p.core.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class WindowUtil {

    private WindowUtil() {
    }

    /** A strip of the colour resource, as tall as the status bar. */
    public static View createStatusView(Activity activity, int colorRes) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        View view = new View(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        view.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        return view;
    }

    public static void addStatusView(Activity activity, View statusView) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (statusView.getParent() == null) {
            decor.addView(statusView);
        }
    }

    public static void removeStatusView(Activity activity, View statusView) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(statusView);
    }
}
