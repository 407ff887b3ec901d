/*
 * Used by ButterKnife.bind in the activity: the constructor looks up the progress view and stores
 * it in the activity, and unbind clears it.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.DonutProgress;

public class WifiInfrared2ConfiguringActivity_ViewBinding implements Unbinder {
  private WifiInfrared2ConfiguringActivity target;

  public WifiInfrared2ConfiguringActivity_ViewBinding(WifiInfrared2ConfiguringActivity target, View source) {
    this.target = target;

    // Fails if the layout has no view with id progress of type DonutProgress.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", DonutProgress.class);
  }

  @Override
  public void unbind() {
    WifiInfrared2ConfiguringActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
  }
}
