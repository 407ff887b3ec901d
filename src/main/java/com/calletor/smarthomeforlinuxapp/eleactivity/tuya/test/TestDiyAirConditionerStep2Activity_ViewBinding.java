/*
 * Connects one screen's views to an activity: the constructor looks up each required view id under
 * a root view, stores most of them in the activity's fields, and attaches click listeners that
 * call the activity's handler methods. Each clickable view is also kept in a field of this object
 * so that unbind can remove its listener later. The shared state is the target reference, which
 * stays non-null from construction until the first unbind call. Calls must go in this order:
 * construct once, then call unbind at most once, since a second call throws.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TestDiyAirConditionerStep2Activity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null here means the bindings are already
   * gone; unbind checks it to reject a repeated call.
   */
  private TestDiyAirConditionerStep2Activity target;

  /**
   * This and the following View fields hold each view that got a click listener, including those
   * with no matching activity field, so unbind can detach every listener it added.
   */
  private View viewTvPowerOpenTest;

  private View viewTvPowerOpenDelete;

  private View viewTvPowerCloseTest;

  private View viewTvPowerCloseDelete;

  private View viewLayoutBack;

  private View viewLayoutSave;

  private View viewTvPowerOpenLearn;

  private View viewTvPowerCloseLearn;

  private View viewLayoutColdMode;

  private View viewLayoutHeatMode;

  private View viewLayoutAutoMode;

  private View viewLayoutBlowMode;

  private View viewLayoutXeransisMode;

  /**
   * source is the root searched for every id; each lookup is required, so an id missing from the
   * layout or a view of the wrong class throws during construction, and the quoted description
   * names the field or method involved.
   */
  public TestDiyAirConditionerStep2Activity_ViewBinding(final TestDiyAirConditionerStep2Activity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; it is used where an id feeds only a
    // field and has no click handler.
    target.layoutPowerOpen = Utils.findRequiredViewAsType(source, R.id.layout_power_open, "field 'layoutPowerOpen'", ConstraintLayout.class);
    // When an id backs both a field and a handler, the view is found once and then cast, so the
    // field and the listener refer to the same instance; the description mentions both so a lookup
    // failure points at each use.
    view = Utils.findRequiredView(source, R.id.tv_power_open_test, "field 'tvPowerOpenTest' and method 'tvPowerOpenTest'");
    target.tvPowerOpenTest = Utils.castView(view, R.id.tv_power_open_test, "field 'tvPowerOpenTest'", TextView.class);
    viewTvPowerOpenTest = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // fast double tap on this or any other debounced view calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the final constructor parameter, not this.target, so the listener keeps working
        // until unbind removes it, even though unbind nulls the field first.
        target.tvPowerOpenTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_power_open_delete, "field 'tvPowerOpenDelete' and method 'tvPowerOpenDelete'");
    target.tvPowerOpenDelete = Utils.castView(view, R.id.tv_power_open_delete, "field 'tvPowerOpenDelete'", TextView.class);
    viewTvPowerOpenDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvPowerOpenDelete();
      }
    });
    // Repeats the power-on group for power-off: a container layout plus test and delete text
    // views, each with its own click handler.
    target.layoutPowerClose = Utils.findRequiredViewAsType(source, R.id.layout_power_close, "field 'layoutPowerClose'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_power_close_test, "field 'tvPowerCloseTest' and method 'tvPowerCloseTest'");
    target.tvPowerCloseTest = Utils.castView(view, R.id.tv_power_close_test, "field 'tvPowerCloseTest'", TextView.class);
    viewTvPowerCloseTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvPowerCloseTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_power_close_delete, "field 'tvPowerCloseDelete' and method 'tvPowerCloseDelete'");
    target.tvPowerCloseDelete = Utils.castView(view, R.id.tv_power_close_delete, "field 'tvPowerCloseDelete'", TextView.class);
    viewTvPowerCloseDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvPowerCloseDelete();
      }
    });
    // Five mode groups follow (cold, heat, auto, blow, xeransis), each binding a LinearLayout, an
    // ImageView, a plain View and a RecyclerView; the plain view skips the cast because its field
    // is typed View.
    target.layoutCold = Utils.findRequiredViewAsType(source, R.id.layout_cold, "field 'layoutCold'", LinearLayout.class);
    target.imageCold = Utils.findRequiredViewAsType(source, R.id.image_cold, "field 'imageCold'", ImageView.class);
    target.viewCold = Utils.findRequiredView(source, R.id.view_cold, "field 'viewCold'");
    target.recyclerColdMode = Utils.findRequiredViewAsType(source, R.id.recycler_cold_mode, "field 'recyclerColdMode'", RecyclerView.class);
    target.layoutHeat = Utils.findRequiredViewAsType(source, R.id.layout_heat, "field 'layoutHeat'", LinearLayout.class);
    target.imageHeat = Utils.findRequiredViewAsType(source, R.id.image_heat, "field 'imageHeat'", ImageView.class);
    target.viewHeat = Utils.findRequiredView(source, R.id.view_heat, "field 'viewHeat'");
    target.recyclerHeatMode = Utils.findRequiredViewAsType(source, R.id.recycler_heat_mode, "field 'recyclerHeatMode'", RecyclerView.class);
    target.layoutAuto = Utils.findRequiredViewAsType(source, R.id.layout_auto, "field 'layoutAuto'", LinearLayout.class);
    target.imageAuto = Utils.findRequiredViewAsType(source, R.id.image_auto, "field 'imageAuto'", ImageView.class);
    target.viewAuto = Utils.findRequiredView(source, R.id.view_auto, "field 'viewAuto'");
    target.recyclerAutoMode = Utils.findRequiredViewAsType(source, R.id.recycler_auto_mode, "field 'recyclerAutoMode'", RecyclerView.class);
    target.layoutBlow = Utils.findRequiredViewAsType(source, R.id.layout_blow, "field 'layoutBlow'", LinearLayout.class);
    target.imageBlow = Utils.findRequiredViewAsType(source, R.id.image_blow, "field 'imageBlow'", ImageView.class);
    target.viewBlow = Utils.findRequiredView(source, R.id.view_blow, "field 'viewBlow'");
    target.recyclerBlowMode = Utils.findRequiredViewAsType(source, R.id.recycler_blow_mode, "field 'recyclerBlowMode'", RecyclerView.class);
    target.layoutXeransis = Utils.findRequiredViewAsType(source, R.id.layout_xeransis, "field 'layoutXeransis'", LinearLayout.class);
    target.imageXeransis = Utils.findRequiredViewAsType(source, R.id.image_xeransis, "field 'imageXeransis'", ImageView.class);
    target.viewXeransis = Utils.findRequiredView(source, R.id.view_xeransis, "field 'viewXeransis'");
    target.recyclerXeransisMode = Utils.findRequiredViewAsType(source, R.id.recycler_xeransis_mode, "field 'recyclerXeransisMode'", RecyclerView.class);
    // From here on, ids are bound only to handler methods and no activity field is set, but the
    // view is still kept here so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    viewLayoutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_save, "method 'layoutSave'");
    viewLayoutSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutSave();
      }
    });
    // The learn actions for power-on and power-off have handlers but no fields, unlike the test
    // and delete actions above.
    view = Utils.findRequiredView(source, R.id.tv_power_open_learn, "method 'tvPowerOpenLearn'");
    viewTvPowerOpenLearn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvPowerOpenLearn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_power_close_learn, "method 'tvPowerCloseLearn'");
    viewTvPowerCloseLearn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvPowerCloseLearn();
      }
    });
    // These mode rows are separate ids from the layout_cold, layout_heat and similar containers
    // bound above; only these rows get click handlers.
    view = Utils.findRequiredView(source, R.id.layout_cold_mode, "method 'layoutColdMode'");
    viewLayoutColdMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutColdMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_heat_mode, "method 'layoutHeatMode'");
    viewLayoutHeatMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutHeatMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_auto_mode, "method 'layoutAutoMode'");
    viewLayoutAutoMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutAutoMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_blow_mode, "method 'layoutBlowMode'");
    viewLayoutBlowMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutBlowMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_xeransis_mode, "method 'layoutXeransisMode'");
    viewLayoutXeransisMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutXeransisMode();
      }
    });
  }

  /**
   * Reverses the constructor: it clears the activity's view fields, then detaches every listener
   * it attached.
   */
  @Override
  public void unbind() {
    // Copying to a local and nulling the field before any other work means a second call sees null
    // and throws IllegalStateException instead of running again.
    TestDiyAirConditionerStep2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, any of the activity's fields listed below is null, so activity code
    // running after unbind must not read them.
    target.layoutPowerOpen = null;
    target.tvPowerOpenTest = null;
    target.tvPowerOpenDelete = null;
    target.layoutPowerClose = null;
    target.tvPowerCloseTest = null;
    target.tvPowerCloseDelete = null;
    target.layoutCold = null;
    target.imageCold = null;
    target.viewCold = null;
    target.recyclerColdMode = null;
    target.layoutHeat = null;
    target.imageHeat = null;
    target.viewHeat = null;
    target.recyclerHeatMode = null;
    target.layoutAuto = null;
    target.imageAuto = null;
    target.viewAuto = null;
    target.recyclerAutoMode = null;
    target.layoutBlow = null;
    target.imageBlow = null;
    target.viewBlow = null;
    target.recyclerBlowMode = null;
    target.layoutXeransis = null;
    target.imageXeransis = null;
    target.viewXeransis = null;
    target.recyclerXeransisMode = null;

    // Each listener captures the activity, so setting it to null stops later clicks from reaching
    // an unbound activity; the stored reference is then dropped too. These fields are all non-null
    // here because the constructor sets every one before it returns.
    viewTvPowerOpenTest.setOnClickListener(null);
    viewTvPowerOpenTest = null;
    viewTvPowerOpenDelete.setOnClickListener(null);
    viewTvPowerOpenDelete = null;
    viewTvPowerCloseTest.setOnClickListener(null);
    viewTvPowerCloseTest = null;
    viewTvPowerCloseDelete.setOnClickListener(null);
    viewTvPowerCloseDelete = null;
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
    viewLayoutSave.setOnClickListener(null);
    viewLayoutSave = null;
    viewTvPowerOpenLearn.setOnClickListener(null);
    viewTvPowerOpenLearn = null;
    viewTvPowerCloseLearn.setOnClickListener(null);
    viewTvPowerCloseLearn = null;
    viewLayoutColdMode.setOnClickListener(null);
    viewLayoutColdMode = null;
    viewLayoutHeatMode.setOnClickListener(null);
    viewLayoutHeatMode = null;
    viewLayoutAutoMode.setOnClickListener(null);
    viewLayoutAutoMode = null;
    viewLayoutBlowMode.setOnClickListener(null);
    viewLayoutBlowMode = null;
    viewLayoutXeransisMode.setOnClickListener(null);
    viewLayoutXeransisMode = null;
  }
}
