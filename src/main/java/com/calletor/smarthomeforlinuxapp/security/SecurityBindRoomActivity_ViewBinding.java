/*
 * Looks up the room label, the function label, the test-alarm button and the clear-alarm-log
 * button under a root view, and stores the first three in fields of a SecurityBindRoomActivity. It
 * attaches a debouncing click listener to the function label, the test-alarm button and the
 * clear-log button, and each of these forwards to the activity's single onViewClicked. The three
 * clicked views are kept here so that unbind can detach their listeners later. unbind works only
 * once; after it, the activity's bound fields are null.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SecurityBindRoomActivity_ViewBinding implements Unbinder {
  private SecurityBindRoomActivity target;

  private View tvFunView;
  private View btnTestAlarmView;
  private View clearAlarmLogView;

  public SecurityBindRoomActivity_ViewBinding(SecurityBindRoomActivity target, View source) {
    this.target = target;

    // A required lookup fails with the quoted description when the id is absent from the layout,
    // so a layout missing any of these ids breaks construction.
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_fun, "field 'tvFun' and method 'onViewClicked'");
    target.tvFun = Utils.castView(view, R.id.tv_fun, "field 'tvFun'", TextView.class);
    tvFunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_alarm, "field 'btnTestAlarm' and method 'onViewClicked'");
    target.btnTestAlarm = Utils.castView(view, R.id.btn_test_alarm, "field 'btnTestAlarm'", Button.class);
    btnTestAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The clear-log button gets a listener only and no activity field, so unbind nulls nothing for
    // it on the target.
    view = Utils.findRequiredView(source, R.id.btn_clear_alarmLog, "method 'onViewClicked'");
    clearAlarmLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecurityBindRoomActivity target = this.target;
    // The target is nulled just below, so a second unbind call takes this branch.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoom = null;
    target.tvFun = null;
    target.btnTestAlarm = null;

    // Removing the listeners stops the kept views from holding the anonymous listeners, which
    // reference the activity.
    tvFunView.setOnClickListener(null);
    tvFunView = null;
    btnTestAlarmView.setOnClickListener(null);
    btnTestAlarmView = null;
    clearAlarmLogView.setOnClickListener(null);
    clearAlarmLogView = null;
  }
}
