/*
 * View holder grouping a row's icon, title, layout, and left and right buttons.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SimpleControlHolder {
	ImageView iconView;
	TextView titleView;
	LinearLayout layout;
	Button leftButton;
	Button rightButton;
}
