// A replacement for Android-PickerView's OnTimeSelectChangeListener, written for this project: told
// the time each time a wheel of a time picker moves.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
