/*
 * Connects TuyaFanActivity's annotated fields and click methods to the views inside a source view,
 * and undoes that connection in unbind. ButterKnife.bind finds this class by the activity's class
 * name plus "_ViewBinding". The constructor looks up each id, fails with a message naming the
 * field or method if a view is missing or has the wrong type, and assigns it to the activity. For
 * each clickable view it also keeps the view privately and attaches a listener that calls the
 * activity's handler. unbind may run only once: it clears the activity's fields and detaches each
 * listener it attached.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Implementing Unbinder lets the activity release everything through the single object that
 * ButterKnife.bind returns.
 */
public class TuyaFanActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind, so it also records whether unbind has already
   * run.
   */
  private TuyaFanActivity target;

  /**
   * Clickable views are kept only so unbind can remove their listeners; layoutBackView has no
   * matching field in the activity.
   */
  private View powerView;
  private View swingView;
  private View windSpeedView;
  private View modeView;
  private View definiteTimeView;
  private View negativeIonView;
  private View tuyaMoreView;
  private View layoutBackView;

  public TuyaFanActivity_ViewBinding(final TuyaFanActivity target, View source) {
    this.target = target;

    // Lookup and type check happen in one step; the quoted text is used only in the failure
    // message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Reused for each clickable view, so each view is stored in its own field before the next
    // lookup overwrites this variable.
    View view;
    // The lookup and the cast are done separately so the same view can both fill the activity
    // field and receive the listener; the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.image_power, "field 'imagePower' and method 'imagePowerListener'");
    target.imagePower = Utils.castView(view, R.id.image_power, "field 'imagePower'", ImageView.class);
    powerView = view;
    // A debouncing listener ignores rapid repeat clicks before calling the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imagePowerListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_fan_swing, "field 'imageFanSwing' and method 'imageFanSwing'");
    // This view is checked as a Button, matching the activity's field type, rather than an
    // ImageView.
    target.imageFanSwing = Utils.castView(view, R.id.image_fan_swing, "field 'imageFanSwing'", Button.class);
    swingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageFanSwing();
      }
    });
    target.tvFanSwing = Utils.findRequiredViewAsType(source, R.id.tv_fan_swing, "field 'tvFanSwing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_fan_wind_speed, "field 'imageFanWindSpeed' and method 'imageFanWindSpeed'");
    target.imageFanWindSpeed = Utils.castView(view, R.id.image_fan_wind_speed, "field 'imageFanWindSpeed'", Button.class);
    windSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageFanWindSpeed();
      }
    });
    target.tvFanWindSpeed = Utils.findRequiredViewAsType(source, R.id.tv_fan_wind_speed, "field 'tvFanWindSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_fan_mode, "field 'imageFanMode' and method 'imageFanMode'");
    target.imageFanMode = Utils.castView(view, R.id.image_fan_mode, "field 'imageFanMode'", Button.class);
    modeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageFanMode();
      }
    });
    target.tvFanMode = Utils.findRequiredViewAsType(source, R.id.tv_fan_mode, "field 'tvFanMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_fan_definite_time, "field 'imageFanDefiniteTime' and method 'imageFanDefiniteTime'");
    target.imageFanDefiniteTime = Utils.castView(view, R.id.image_fan_definite_time, "field 'imageFanDefiniteTime'", Button.class);
    definiteTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageFanDefiniteTime();
      }
    });
    target.tvFanDefiniteTime = Utils.findRequiredViewAsType(source, R.id.tv_fan_definite_time, "field 'tvFanDefiniteTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_fan_negative_ion, "field 'imageFanNegativeIon' and method 'imageFanNegativeIon'");
    target.imageFanNegativeIon = Utils.castView(view, R.id.image_fan_negative_ion, "field 'imageFanNegativeIon'", Button.class);
    negativeIonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageFanNegativeIon();
      }
    });
    target.tvFanNegativeIon = Utils.findRequiredViewAsType(source, R.id.tv_fan_negative_ion, "field 'tvFanNegativeIon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_tuya_more, "field 'imageTuyaMore' and method 'imageTuyaMore'");
    target.imageTuyaMore = Utils.castView(view, R.id.image_tuya_more, "field 'imageTuyaMore'", Button.class);
    tuyaMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageTuyaMore();
      }
    });
    target.tvTuyaMore = Utils.findRequiredViewAsType(source, R.id.tv_tuya_more, "field 'tvTuyaMore'", TextView.class);
    // The back layout is bound only for its click; the message names just the method because there
    // is no field to fill.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutBack();
      }
    });
  }

  @Override
  public void unbind() {
    // Uses a local copy so the check and all the clearing below act on the same reference.
    TuyaFanActivity target = this.target;
    // A second unbind throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the clearing starts so that any later call hits the check above.
    this.target = null;

    // Nulling the fields stops the activity from holding on to views after unbind.
    target.tvTitle = null;
    target.imagePower = null;
    target.imageFanSwing = null;
    target.tvFanSwing = null;
    target.imageFanWindSpeed = null;
    target.tvFanWindSpeed = null;
    target.imageFanMode = null;
    target.tvFanMode = null;
    target.imageFanDefiniteTime = null;
    target.tvFanDefiniteTime = null;
    target.imageFanNegativeIon = null;
    target.tvFanNegativeIon = null;
    target.imageTuyaMore = null;
    target.tvTuyaMore = null;

    // Each listener captures the activity, so each one is detached before its view reference is
    // dropped.
    powerView.setOnClickListener(null);
    powerView = null;
    swingView.setOnClickListener(null);
    swingView = null;
    windSpeedView.setOnClickListener(null);
    windSpeedView = null;
    modeView.setOnClickListener(null);
    modeView = null;
    definiteTimeView.setOnClickListener(null);
    definiteTimeView = null;
    negativeIonView.setOnClickListener(null);
    negativeIonView = null;
    tuyaMoreView.setOnClickListener(null);
    tuyaMoreView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
