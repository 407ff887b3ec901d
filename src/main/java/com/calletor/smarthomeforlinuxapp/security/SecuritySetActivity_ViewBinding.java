/*
 * Binds SecuritySetActivity's bind-room label, host name label and switch into its fields. It also
 * attaches debouncing click listeners to the bind-room label and the clear view, and both forward
 * to onViewClicked. The two clicked views are kept so that unbind can detach their listeners.
 * unbind also nulls the activity's fields and throws if called a second time.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;

public class SecuritySetActivity_ViewBinding implements Unbinder {
  private SecuritySetActivity target;

  private View tvBindRoomView;
  private View clearView;

  public SecuritySetActivity_ViewBinding(SecuritySetActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the id is missing, so every id here
    // must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.tv_bind_room, "field 'tvBindRoom' and method 'onViewClicked'");
    target.tvBindRoom = Utils.castView(view, R.id.tv_bind_room, "field 'tvBindRoom'", TextView.class);
    tvBindRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tvHostName'", TextView.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switchBtn, "field 'switchBtn'", SwitchButton.class);
    // The clear view has no activity field; only its listener is kept, for unbind to remove.
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecuritySetActivity target = this.target;
    // this.target is nulled right after this check, which is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindRoom = null;
    target.tvHostName = null;
    target.switchBtn = null;

    tvBindRoomView.setOnClickListener(null);
    tvBindRoomView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
