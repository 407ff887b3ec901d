// A replacement for Android-PickerView's OnOptionsSelectListener, written for this project: told the
// rows picked on each wheel when the user confirms an options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
