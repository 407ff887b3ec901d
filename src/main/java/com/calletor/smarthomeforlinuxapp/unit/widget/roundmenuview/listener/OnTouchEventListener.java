/*
 * Callback that is handed an Android MotionEvent by its caller.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener;

import android.view.MotionEvent;

public interface OnTouchEventListener {

    /**
     * 触摸事件
     */
    void onTouchEvent(MotionEvent event);

}
