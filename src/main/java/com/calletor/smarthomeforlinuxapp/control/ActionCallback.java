package com.calletor.smarthomeforlinuxapp.control;

import android.view.View;

/**
 * 控制动作回调
 *
 */
public interface ActionCallback<T> {
    /**
     * 主操作回调
     */
    void onPrimaryAction(int positon, T model, View view);

    /**
     * 次操作回调
     */
    void onSecondaryAction(int positon, T model, View view);
}
