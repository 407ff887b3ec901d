/*
 * Callback that receives an integer angle each time a change is reported.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener;

public interface OnAngleChangedListener {
    /**
     * 角度变化事件
     */
    void onAngleChanged(int angle);
}
