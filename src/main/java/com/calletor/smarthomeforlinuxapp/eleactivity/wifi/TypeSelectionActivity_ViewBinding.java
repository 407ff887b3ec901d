/*
 * Looks up the rcl_type RecyclerView in the inflated layout and stores it in the activity's field.
 * unbind clears the target before nulling that field, so a second unbind throws
 * IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TypeSelectionActivity_ViewBinding implements Unbinder {
  private TypeSelectionActivity target;

  public TypeSelectionActivity_ViewBinding(TypeSelectionActivity target, View source) {
    this.target = target;

    // Throws if the layout has no rcl_type view or if that view is not a RecyclerView.
    target.rclType = Utils.findRequiredViewAsType(source, R.id.rcl_type, "field 'rclType'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TypeSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclType = null;
  }
}
