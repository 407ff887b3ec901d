/*
 * Looks up the match screen's tab layout and pager in a source view and assigns them to the
 * activity's fields; it attaches no click listeners. unbind sets both fields to null and throws
 * IllegalStateException if called again after the bindings are cleared.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.flyco.tablayout.SegmentTabLayout;

public class RemoteControlMatchActivity_ViewBinding implements Unbinder {
  private RemoteControlMatchActivity target;

  public RemoteControlMatchActivity_ViewBinding(RemoteControlMatchActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SegmentTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RemoteControlMatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
