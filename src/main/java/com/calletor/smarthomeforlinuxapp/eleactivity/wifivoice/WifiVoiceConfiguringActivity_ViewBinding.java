/*
 * Connects WifiVoiceConfiguringActivity's progress field to the R.id.progress view as a
 * DonutProgress when constructed, and unbind nulls it again. unbind drops its target before
 * clearing, so a second call throws IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.DonutProgress;

public class WifiVoiceConfiguringActivity_ViewBinding implements Unbinder {
  private WifiVoiceConfiguringActivity target;

  public WifiVoiceConfiguringActivity_ViewBinding(WifiVoiceConfiguringActivity target,
      View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", DonutProgress.class);
  }

  @Override
  public void unbind() {
    WifiVoiceConfiguringActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
  }
}
