/*
 * Connects TestDiyCommandActivity to its inflated layout. The constructor puts the required
 * recycler view into the activity's field and gives the save and back layouts debounced click
 * listeners that call the activity's layoutSave and layoutBack. unbind undoes these steps and
 * keeps the clicked views only long enough to detach their listeners.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TestDiyCommandActivity_ViewBinding implements Unbinder {
  private TestDiyCommandActivity target;

  private View viewLayoutBack;

  private View viewLayoutSave;

  public TestDiyCommandActivity_ViewBinding(final TestDiyCommandActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerViewDiy = Utils.findRequiredViewAsType(source, R.id.recycler_view_diy, "field 'recyclerViewDiy'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_save, "method 'layoutSave'");
    viewLayoutSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    viewLayoutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutBack();
      }
    });
  }

  @Override
  public void unbind() {
    TestDiyCommandActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a second unbind hits the null check above and
    // throws instead of touching views that were already released.
    this.target = null;

    target.recyclerViewDiy = null;

    // Listeners are removed before the view references are dropped, so a late click cannot reach a
    // target that no longer holds its bindings.
    viewLayoutSave.setOnClickListener(null);
    viewLayoutSave = null;
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
  }
}
