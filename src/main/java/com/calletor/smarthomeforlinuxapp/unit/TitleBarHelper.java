package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The title bar of a screen: a back text that closes the screen (or runs the given listener)
 * and a title text. The setters all take the back text first and the title second; an empty back
 * text keeps the layout's own word, so the back key still shows.
 */
public class TitleBarHelper {

    private final TextView backView;
    private final TextView titleView;

    public TitleBarHelper(final Activity activity, int backId, int titleId) {
        this(activity, backId, titleId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public TitleBarHelper(Activity activity, int backId, int titleId, View.OnClickListener backListener) {
        backView = (TextView) activity.findViewById(backId);
        titleView = (TextView) activity.findViewById(titleId);
        if (backView != null) {
            backView.setOnClickListener(backListener);
        }
    }

    public TitleBarHelper setTitles(String backText, String title) {
        if (backView != null && backText != null && !backText.isEmpty()) {
            backView.setText(backText);
        }
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        return this;
    }

    public TitleBarHelper setTitle(String backText, String title) {
        return setTitles(backText, title);
    }

    public TitleBarHelper setNames(String backText, String title) {
        return setTitles(backText, title);
    }

    public TitleBarHelper setBackAndTitle(String backText, String title) {
        return setTitles(backText, title);
    }

    public TitleBarHelper setup(String backText, String title) {
        return setTitles(backText, title);
    }

    public TitleBarHelper bind(String backText, String title) {
        return setTitles(backText, title);
    }

    public TitleBarHelper setTexts(String backText, String title) {
        return setTitles(backText, title);
    }

    public TitleBarHelper setTitleTexts(String backText, String title) {
        return setTitles(backText, title);
    }

    public TitleBarHelper setButtonTexts(String backText, String title) {
        return setTitles(backText, title);
    }
}
