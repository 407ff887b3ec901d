/*
 * Wires the three views of SelectThreeControlActivity into its fields and gives the cancel and
 * save buttons debounced click listeners, both of which call onViewClicked. unbind reverses this
 * by clearing the fields and listeners and dropping the target.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SelectThreeControlActivity_ViewBinding implements Unbinder {
  private SelectThreeControlActivity target;

  /**
   * The button views are kept so that unbind can remove their listeners.
   */
  private View cancelView;

  private View saveView;

  public SelectThreeControlActivity_ViewBinding(final SelectThreeControlActivity target,
      View source) {
    this.target = target;

    View view;
    target.topName = Utils.findRequiredViewAsType(source, R.id.top_name, "field 'topName'", TextView.class);
    target.rclRoomList = Utils.findRequiredViewAsType(source, R.id.rcl_room_list, "field 'rclRoomList'", RecyclerView.class);
    target.rclTriplePanel = Utils.findRequiredViewAsType(source, R.id.rcl_triple_panel, "field 'rclTriplePanel'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectThreeControlActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topName = null;
    target.rclRoomList = null;
    target.rclTriplePanel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
