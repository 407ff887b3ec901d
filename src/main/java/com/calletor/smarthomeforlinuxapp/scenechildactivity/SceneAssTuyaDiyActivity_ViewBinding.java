/*
 * Binds SceneAssTuyaDiyActivity's views by id: it assigns the two RecyclerView fields and sends
 * clicks on the time, cancel and save views to tvTime, tvCancel and tvSave. Each lookup is
 * required, so a missing view fails at binding time rather than later. unbind clears the fields
 * and listeners again.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SceneAssTuyaDiyActivity_ViewBinding implements Unbinder {
  private SceneAssTuyaDiyActivity target;

  private View viewTvTime;

  private View viewTvCancel;

  private View viewTvSave;

  public SceneAssTuyaDiyActivity_ViewBinding(final SceneAssTuyaDiyActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerKeyList = Utils.findRequiredViewAsType(source, R.id.recycler_key_list, "field 'recyclerKeyList'", RecyclerView.class);
    target.recyclerTime = Utils.findRequiredViewAsType(source, R.id.recycler_time, "field 'recyclerTime'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_time, "method 'tvTime'");
    viewTvTime = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not open the
    // time screen twice or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'tvCancel'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'tvSave'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvSave();
      }
    });
  }

  @Override
  public void unbind() {
    SceneAssTuyaDiyActivity target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerKeyList = null;
    target.recyclerTime = null;

    // Removing the listeners drops their references to the activity, so the views no longer hold
    // it.
    viewTvTime.setOnClickListener(null);
    viewTvTime = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
  }
}
