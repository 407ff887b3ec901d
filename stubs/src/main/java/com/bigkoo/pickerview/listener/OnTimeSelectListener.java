// A replacement for Android-PickerView's OnTimeSelectListener, written for this project: told the
// picked time when the user confirms a time picker; v is the view that the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
