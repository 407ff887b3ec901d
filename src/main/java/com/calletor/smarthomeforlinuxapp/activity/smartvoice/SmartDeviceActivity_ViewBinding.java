/*
 * Attaches SmartDeviceActivity's click handler to four views. The constructor finds each required
 * view by id under the root, keeps it in its own field, and sets a debouncing listener that
 * forwards the view to onViewClicked. The activity has no bound view fields, so unbind only
 * detaches these listeners and drops the references. unbind works once and throws on a second
 * call.
 */
package com.calletor.smarthomeforlinuxapp.activity.smartvoice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SmartDeviceActivity_ViewBinding implements Unbinder {
  private SmartDeviceActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View viewImageBack;

  private View viewLayoutTmallElf;

  private View viewLayoutXiaoDu;

  private View viewLayoutXiaoBai;

  public SmartDeviceActivity_ViewBinding(final SmartDeviceActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the id is absent, the error names onViewClicked from the description
    // string.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onViewClicked'");
    viewImageBack = view;
    // DebouncingOnClickListener ignores clicks arriving right after one it has just passed on, so
    // a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_tmall_elf, "method 'onViewClicked'");
    viewLayoutTmallElf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_xiao_du, "method 'onViewClicked'");
    viewLayoutXiaoDu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_xiao_bai, "method 'onViewClicked'");
    viewLayoutXiaoBai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed so the views stop calling into an activity that is being destroyed.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewLayoutTmallElf.setOnClickListener(null);
    viewLayoutTmallElf = null;
    viewLayoutXiaoDu.setOnClickListener(null);
    viewLayoutXiaoDu = null;
    viewLayoutXiaoBai.setOnClickListener(null);
    viewLayoutXiaoBai = null;
  }
}
