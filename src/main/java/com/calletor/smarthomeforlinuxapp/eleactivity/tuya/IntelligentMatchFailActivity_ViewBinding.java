/*
 * Connects the back layout and study button of IntelligentMatchFailActivity to layoutBack and
 * btnStudy through debounced click listeners. No fields are injected, so only the two views are
 * kept, for unbind to detach. A second unbind throws IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class IntelligentMatchFailActivity_ViewBinding implements Unbinder {
  private IntelligentMatchFailActivity target;

  private View layoutBackView;
  private View btnStudyView;

  public IntelligentMatchFailActivity_ViewBinding(final IntelligentMatchFailActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the method so a layout missing this id fails with a readable
    // message.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_study, "method 'btnStudy'");
    btnStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStudy();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target serves as the released flag; the activity has no bound fields to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    btnStudyView.setOnClickListener(null);
    btnStudyView = null;
  }
}
