/*
 * Looks up the confirm button, casts it to Button and stores it in the activity's field. Clicks
 * are routed to onViewClicked through a debouncing listener, which drops clicks that arrive in
 * quick succession. unbind clears the field and the listener, and a second call throws.
 */
package com.calletor.smarthomeforlinuxapp.set.merge;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class ChangeWIFIPromptActivity_ViewBinding implements Unbinder {
  private ChangeWIFIPromptActivity target;

  /**
   * Kept apart from the activity field so that unbind can still detach the listener after that
   * field has been cleared.
   */
  private View viewBtnSure;

  public ChangeWIFIPromptActivity_ViewBinding(final ChangeWIFIPromptActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    viewBtnSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeWIFIPromptActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSure = null;

    // Detaching the listener drops its reference to the activity through the captured target.
    viewBtnSure.setOnClickListener(null);
    viewBtnSure = null;
  }
}
