/*
 * Plain holder for one icon item's container, icon image and title text.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class IconItemHolder {
    LinearLayout containerLayout;
    ImageView iconView;
    TextView titleText;
}
