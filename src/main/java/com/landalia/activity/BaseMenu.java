/*
 * A focusable popup sized to its content that closes when the user touches outside it. Subclasses
 * call the stored listener once a menu action has finished.
 */
package com.landalia.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单的基类
 */
public class BaseMenu extends PopupWindow {

    /** 菜单中的操作已完成 */
    public interface OnMenuActionListener {
        void onMenuAction();
    }

    protected final Context context;
    protected OnMenuActionListener menuActionListener;

    public BaseMenu(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The non-null background lets an outside touch dismiss the popup on older Android
        // versions; 0xFFFFFFFF is opaque white.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setOnMenuActionListener(OnMenuActionListener listener) {
        this.menuActionListener = listener;
    }
}
