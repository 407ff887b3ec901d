/*
 * Plain holder for a group row's title, its container and its child row layouts.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class GroupHolder {
    TextView titleText;
    LinearLayout containerLayout;
    List<LinearLayout> childLayouts;
}
