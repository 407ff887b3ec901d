/*
 * Binds Curtain1gActivity to its layout. The constructor finds imv_bg and the open, close and stop
 * views, stores the image in the activity, and routes clicks on the three views to onViewClicked.
 * The views are kept in fields so unbind can remove their listeners and drop the references, and
 * unbind may run only once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class Curtain1gActivity_ViewBinding implements Unbinder {
  private Curtain1gActivity target;

  private View viewEleOpen;

  private View viewEleClose;

  private View viewEleStop;

  public Curtain1gActivity_ViewBinding(final Curtain1gActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source, and the quoted text names the member that needed
    // it.
    target.imvBg = Utils.findRequiredViewAsType(source, R.id.imv_bg, "field 'imvBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_ele_open, "method 'onViewClicked'");
    viewEleOpen = view;
    // DebouncingOnClickListener filters taps that follow the previous one too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ele_close, "method 'onViewClicked'");
    viewEleClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ele_stop, "method 'onViewClicked'");
    viewEleStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    Curtain1gActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvBg = null;

    viewEleOpen.setOnClickListener(null);
    viewEleOpen = null;
    viewEleClose.setOnClickListener(null);
    viewEleClose = null;
    viewEleStop.setOnClickListener(null);
    viewEleStop = null;
  }
}
