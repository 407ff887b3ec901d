/*
 * View holder grouping a row's layout, icon, title, status and value texts, and seek bar.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarItemHolder {
	LinearLayout layout;
	ImageView iconView;
	TextView titleView ;
	TextView statusView;
	TextView valueView;
	SeekBar seekBar;
}
