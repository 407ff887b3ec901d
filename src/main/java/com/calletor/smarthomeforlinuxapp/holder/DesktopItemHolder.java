/*
 * Common contract for desktop adapter holders: bind draws the item at the given position from the
 * list.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.model.DesktopItem;

import java.util.List;

/**
 * 桌面Adapter中最基本的ViewHolder
 */
public interface DesktopItemHolder {
    void bind(List<DesktopItem> items, int position, boolean showFailed, Context context);
}
