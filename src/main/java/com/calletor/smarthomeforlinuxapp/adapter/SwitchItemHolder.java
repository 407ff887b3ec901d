/*
 * View holder grouping a row's layout, icon, title and NewSwitch view.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.unit.NewSwitch;

class SwitchItemHolder {
	LinearLayout layout; 
	ImageView iconView;
	NewSwitch switchView;
	TextView titleView;

}
