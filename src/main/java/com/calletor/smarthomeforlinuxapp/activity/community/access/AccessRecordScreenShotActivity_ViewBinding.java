/*
 * Binds AccessRecordScreenShotActivity's annotated fields to the inflated layout and wires the
 * close icon to onViewClicked. unbind reverses this by nulling the fields and removing the
 * listener, and it may run only once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AccessRecordScreenShotActivity_ViewBinding implements Unbinder {
  private AccessRecordScreenShotActivity target;

  /**
   * Kept apart from the target so unbind can still detach the click listener after the target's
   * fields are nulled.
   */
  private View imvFinishView;

  public AccessRecordScreenShotActivity_ViewBinding(final AccessRecordScreenShotActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imv_finish, "field 'imvFinish' and method 'onViewClicked'");
    target.imvFinish = Utils.castView(view, R.id.imv_finish, "field 'imvFinish'", ImageView.class);
    imvFinishView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.vPagerImages = Utils.findRequiredViewAsType(source, R.id.vPager_images, "field 'vPagerImages'", ViewPager.class);
    target.tvIdx = Utils.findRequiredViewAsType(source, R.id.tv_idx, "field 'tvIdx'", TextView.class);
  }

  @Override
  public void unbind() {
    AccessRecordScreenShotActivity target = this.target;
    // A second call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvFinish = null;
    target.vPagerImages = null;
    target.tvIdx = null;

    imvFinishView.setOnClickListener(null);
    imvFinishView = null;
  }
}
