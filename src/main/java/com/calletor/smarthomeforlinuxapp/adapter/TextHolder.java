/*
 * View holder grouping a row's layout and title text view.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class TextHolder {
	LinearLayout layout;
	TextView titleView;
}
