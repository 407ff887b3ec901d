/*
 * Connects the three ControlCountActivity fields to their views: the constructor looks each view
 * up by id in source and checks its type, and unbind sets those fields back to null.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class ControlCountActivity_ViewBinding implements Unbinder {
  private ControlCountActivity target;

  public ControlCountActivity_ViewBinding(ControlCountActivity target, View source) {
    this.target = target;

    target.llPeriod = Utils.findRequiredViewAsType(source, R.id.ll_period, "field 'llPeriod'", LinearLayout.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvTotalPeriod = Utils.findRequiredViewAsType(source, R.id.tv_total_period, "field 'tvTotalPeriod'", TextView.class);
  }

  @Override
  public void unbind() {
    ControlCountActivity target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPeriod = null;
    target.tvCount = null;
    target.tvTotalPeriod = null;
  }
}
