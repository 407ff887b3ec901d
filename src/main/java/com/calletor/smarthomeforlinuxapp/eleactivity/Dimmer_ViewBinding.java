/*
 * ButterKnife binding for Dimmer. The constructor finds ll_all_dimmer in the source view and
 * assigns it to llAllDimmer. unbind clears both the field and the target, so a second unbind
 * throws IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class Dimmer_ViewBinding implements Unbinder {
  private Dimmer target;

  public Dimmer_ViewBinding(Dimmer target, View source) {
    this.target = target;

    target.llAllDimmer = Utils.findRequiredViewAsType(source, R.id.ll_all_dimmer, "field 'llAllDimmer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Dimmer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAllDimmer = null;
  }
}
