/*
 * View holder grouping a row's layout, icon, title and three buttons.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ThreeButtonHolder {
	LinearLayout layout;
	ImageView iconView;
	Button firstButton;
	Button secondButton;
	Button thirdButton;
	TextView titleView;

}
