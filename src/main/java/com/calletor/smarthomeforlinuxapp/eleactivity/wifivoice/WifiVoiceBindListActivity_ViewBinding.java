/*
 * Connects WifiVoiceBindListActivity's rlBindList field to the rl_bind_list view inside the given
 * root, and clears it again on unbind. The lookup fails at bind time if that view is missing or is
 * not a RecyclerView, and a second unbind throws.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class WifiVoiceBindListActivity_ViewBinding implements Unbinder {
  private WifiVoiceBindListActivity target;

  public WifiVoiceBindListActivity_ViewBinding(WifiVoiceBindListActivity target, View source) {
    this.target = target;

    target.rlBindList = Utils.findRequiredViewAsType(source, R.id.rl_bind_list, "field 'rlBindList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WifiVoiceBindListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBindList = null;
  }
}
