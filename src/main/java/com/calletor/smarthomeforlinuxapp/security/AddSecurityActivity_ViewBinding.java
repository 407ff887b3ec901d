/*
 * Butter Knife binding that, when constructed, looks up the noticeAlarm view in source as a
 * SlideSwitch and assigns it to the target activity's field; unbind clears that field.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.SlideSwitch;

public class AddSecurityActivity_ViewBinding implements Unbinder {
  private AddSecurityActivity target;

  public AddSecurityActivity_ViewBinding(AddSecurityActivity target, View source) {
    this.target = target;

    target.noticeAlarm = Utils.findRequiredViewAsType(source, R.id.noticeAlarm, "field 'noticeAlarm'", SlideSwitch.class);
  }

  @Override
  public void unbind() {
    AddSecurityActivity target = this.target;
    // The first unbind drops the target reference, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeAlarm = null;
  }
}
