/*
 * Looks up the group name label, the host list and the online count label by id, casts each, and
 * stores it in the activity's fields; a missing or wrongly typed view throws during binding.
 * unbind clears all three fields and throws if called twice.
 */
package com.calletor.smarthomeforlinuxapp.set.merge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class MergeDetailActivity_ViewBinding implements Unbinder {
  private MergeDetailActivity target;

  public MergeDetailActivity_ViewBinding(MergeDetailActivity target, View source) {
    this.target = target;

    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.tvOnlinePerson = Utils.findRequiredViewAsType(source, R.id.tv_online_person, "field 'tvOnlinePerson'", TextView.class);
  }

  @Override
  public void unbind() {
    MergeDetailActivity target = this.target;
    // Clearing target first marks the bindings as released, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
    target.rlv = null;
    target.tvOnlinePerson = null;
  }
}
