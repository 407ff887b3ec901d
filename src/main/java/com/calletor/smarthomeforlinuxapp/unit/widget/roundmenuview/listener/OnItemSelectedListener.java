/*
 * Callback that receives the integer index of a selected item.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
