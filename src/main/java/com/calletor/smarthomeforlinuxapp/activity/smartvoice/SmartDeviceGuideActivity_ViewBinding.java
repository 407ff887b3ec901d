/*
 * Binds SmartDeviceGuideActivity's twelve view fields and its click handler to the layout. The
 * constructor first looks up the four step layouts and four background images by id. It then looks
 * up the four step icons, which are stored in fields and also given a debouncing listener that
 * calls onViewClicked; the skip text gets only the listener. unbind nulls every field on the
 * activity, then detaches the five listeners and drops its own references, and throws if called a
 * second time.
 */
package com.calletor.smarthomeforlinuxapp.activity.smartvoice;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SmartDeviceGuideActivity_ViewBinding implements Unbinder {
  private SmartDeviceGuideActivity target;

  /**
   * These five fields hold only the clickable views, so unbind can still remove their listeners
   * after the activity's fields are nulled.
   */
  private View viewImageGuideOne;

  private View viewImageGuideTwo;

  private View viewImageGuideThree;

  private View viewImageGuideFour;

  private View viewTvJumpOverGuide;

  public SmartDeviceGuideActivity_ViewBinding(final SmartDeviceGuideActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required; a missing id or wrong type raises an error naming the field from
    // the description string.
    target.layoutGuideOne = Utils.findRequiredViewAsType(source, R.id.layout_guide_one, "field 'layoutGuideOne'", ConstraintLayout.class);
    target.layoutGuideTwo = Utils.findRequiredViewAsType(source, R.id.layout_guide_two, "field 'layoutGuideTwo'", ConstraintLayout.class);
    target.layoutGuideThree = Utils.findRequiredViewAsType(source, R.id.layout_guide_three, "field 'layoutGuideThree'", ConstraintLayout.class);
    target.layoutGuideFour = Utils.findRequiredViewAsType(source, R.id.layout_guide_four, "field 'layoutGuideFour'", ConstraintLayout.class);
    target.imageGuideOneBg = Utils.findRequiredViewAsType(source, R.id.image_guide_one_bg, "field 'imageGuideOneBg'", ImageView.class);
    target.imageGuideTwoBg = Utils.findRequiredViewAsType(source, R.id.image_guide_two_bg, "field 'imageGuideTwoBg'", ImageView.class);
    target.imageGuideThreeBg = Utils.findRequiredViewAsType(source, R.id.image_guide_three_bg, "field 'imageGuideThreeBg'", ImageView.class);
    target.imageGuideFourBg = Utils.findRequiredViewAsType(source, R.id.image_guide_four_bg, "field 'imageGuideFourBg'", ImageView.class);
    // Each icon is found once and used both for the typed field, where castView checks its type,
    // and for the listener.
    view = Utils.findRequiredView(source, R.id.image_guide_one, "field 'imageGuideOne' and method 'onViewClicked'");
    target.imageGuideOne = Utils.castView(view, R.id.image_guide_one, "field 'imageGuideOne'", ImageView.class);
    viewImageGuideOne = view;
    // Every listener forwards to onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_guide_two, "field 'imageGuideTwo' and method 'onViewClicked'");
    target.imageGuideTwo = Utils.castView(view, R.id.image_guide_two, "field 'imageGuideTwo'", ImageView.class);
    viewImageGuideTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_guide_three, "field 'imageGuideThree' and method 'onViewClicked'");
    target.imageGuideThree = Utils.castView(view, R.id.image_guide_three, "field 'imageGuideThree'", ImageView.class);
    viewImageGuideThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_guide_four, "field 'imageGuideFour' and method 'onViewClicked'");
    target.imageGuideFour = Utils.castView(view, R.id.image_guide_four, "field 'imageGuideFour'", ImageView.class);
    viewImageGuideFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The skip text has no field on the activity, so it is found only to attach the listener.
    view = Utils.findRequiredView(source, R.id.tv_jump_over_guide, "method 'onViewClicked'");
    viewTvJumpOverGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    SmartDeviceGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeat call hits the IllegalStateException above.
    this.target = null;

    target.layoutGuideOne = null;
    target.layoutGuideTwo = null;
    target.layoutGuideThree = null;
    target.layoutGuideFour = null;
    target.imageGuideOneBg = null;
    target.imageGuideTwoBg = null;
    target.imageGuideThreeBg = null;
    target.imageGuideFourBg = null;
    target.imageGuideOne = null;
    target.imageGuideTwo = null;
    target.imageGuideThree = null;
    target.imageGuideFour = null;

    // The listeners are detached last, using the references this class kept, since the activity's
    // own fields are already null.
    viewImageGuideOne.setOnClickListener(null);
    viewImageGuideOne = null;
    viewImageGuideTwo.setOnClickListener(null);
    viewImageGuideTwo = null;
    viewImageGuideThree.setOnClickListener(null);
    viewImageGuideThree = null;
    viewImageGuideFour.setOnClickListener(null);
    viewImageGuideFour = null;
    viewTvJumpOverGuide.setOnClickListener(null);
    viewTvJumpOverGuide = null;
  }
}
