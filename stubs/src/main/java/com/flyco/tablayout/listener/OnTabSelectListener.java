// A replacement for FlycoTabLayout's OnTabSelectListener, written for this project: told when a tab
// is tapped, or tapped again while selected.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
