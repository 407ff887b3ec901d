/*
 * Binds the three click targets of IntelligentMatchStep1Activity, layout_back, layout_save and
 * btn_next, to layoutBack, layoutSave and btnNext with debounced listeners. Each view is held so
 * unbind can remove its listener. Every lookup uses findRequiredView, so a layout missing any of
 * these ids fails at bind time with the quoted method name in the message.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class IntelligentMatchStep1Activity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes any later unbind throw.
   */
  private IntelligentMatchStep1Activity target;

  private View layoutBackView;
  private View layoutSaveView;
  private View btnNextView;

  public IntelligentMatchStep1Activity_ViewBinding(final IntelligentMatchStep1Activity target,
      View source) {
    this.target = target;

    View view;
    // One local view variable is reused for each lookup, and its value is saved into the matching
    // field before the next lookup.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_save, "method 'layoutSave'");
    layoutSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'btnNext'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNext();
      }
    });
  }

  @Override
  public void unbind() {
    // Only the listeners are detached because the activity has no injected fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    layoutSaveView.setOnClickListener(null);
    layoutSaveView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
