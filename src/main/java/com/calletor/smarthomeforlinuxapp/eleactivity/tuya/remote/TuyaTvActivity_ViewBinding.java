/*
 * Connects TuyaTvActivity's annotated view fields and click handlers to a view tree, and undoes
 * that link later. The constructor finds each view by id and assigns it to the matching activity
 * field. For clickable views it installs a debouncing click listener that calls the activity
 * method of the same name, and it keeps its own reference to each of them. unbind nulls the
 * activity fields, detaches every listener through those kept references and then drops them. It
 * can succeed only once per instance.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.RoundMenuView;

/**
 * Holds the target only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class TuyaTvActivity_ViewBinding implements Unbinder {
  private TuyaTvActivity target;

  /**
   * Every lookup uses the required variants, so a view id that is absent from source, or has the
   * wrong type, makes construction throw. The string argument names the field or method in that
   * error.
   */
  public TuyaTvActivity_ViewBinding(final TuyaTvActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One local is reused for each clickable view. It is found untyped first, so the same View can
    // be cast into the field and also given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_home_page, "field 'btnHomePage' and method 'btnHomePage'");
    target.btnHomePage = Utils.castView(view, R.id.btn_home_page, "field 'btnHomePage'", Button.class);
    // Kept apart from target.btnHomePage because unbind nulls the activity field first and still
    // needs this reference to remove the listener.
    homePageView = view;
    // The debouncing listener drops rapid repeat clicks before calling the activity handler; every
    // clickable view below is wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnHomePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'btnPower'");
    target.btnPower = Utils.castView(view, R.id.btn_power, "field 'btnPower'", Button.class);
    powerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPower();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'btnMenu'");
    target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", Button.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_frequency_add, "field 'btnFrequencyAdd' and method 'btnFrequencyAdd'");
    target.btnFrequencyAdd = Utils.castView(view, R.id.btn_frequency_add, "field 'btnFrequencyAdd'", Button.class);
    frequencyAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFrequencyAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce' and method 'btnFrequencyReduce'");
    target.btnFrequencyReduce = Utils.castView(view, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce'", Button.class);
    frequencyReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFrequencyReduce();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mute, "field 'btnMute' and method 'btnMute'");
    target.btnMute = Utils.castView(view, R.id.btn_mute, "field 'btnMute'", Button.class);
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMute();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'btnBack'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_volume_add, "field 'btnVolumeAdd' and method 'btnVolumeAdd'");
    target.btnVolumeAdd = Utils.castView(view, R.id.btn_volume_add, "field 'btnVolumeAdd'", Button.class);
    volumeAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnVolumeAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_volume_reduce, "field 'btnVolumeReduce' and method 'btnVolumeReduce'");
    target.btnVolumeReduce = Utils.castView(view, R.id.btn_volume_reduce, "field 'btnVolumeReduce'", Button.class);
    volumeReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnVolumeReduce();
      }
    });
    // The pad is only assigned and gets no click listener here; the activity sets its callbacks in
    // setupRoundMenu.
    target.roundMenuView = Utils.findRequiredViewAsType(source, R.id.round_menu_view, "field 'roundMenuView'", RoundMenuView.class);
    view = Utils.findRequiredView(source, R.id.btn_digital, "field 'btnDigital' and method 'btnDigital'");
    target.btnDigital = Utils.castView(view, R.id.btn_digital, "field 'btnDigital'", Button.class);
    digitalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDigital();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", Button.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMore();
      }
    });
    // layout_back has a handler but no field in the activity, so the view is held only in
    // layoutBackView.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutBack();
      }
    });
  }

  /**
   * Clears the activity fields first, then the listeners. A second call throws
   * IllegalStateException because the first call set target to null.
   */
  @Override
  public void unbind() {
    TuyaTvActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnHomePage = null;
    target.btnPower = null;
    target.btnMenu = null;
    target.btnFrequencyAdd = null;
    target.btnFrequencyReduce = null;
    target.btnMute = null;
    target.btnBack = null;
    target.btnVolumeAdd = null;
    target.btnVolumeReduce = null;
    target.roundMenuView = null;
    target.btnDigital = null;
    target.btnMore = null;

    // Removing each listener drops the views' link back to the activity through the captured
    // target.
    homePageView.setOnClickListener(null);
    homePageView = null;
    powerView.setOnClickListener(null);
    powerView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    frequencyAddView.setOnClickListener(null);
    frequencyAddView = null;
    frequencyReduceView.setOnClickListener(null);
    frequencyReduceView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    backView.setOnClickListener(null);
    backView = null;
    volumeAddView.setOnClickListener(null);
    volumeAddView = null;
    volumeReduceView.setOnClickListener(null);
    volumeReduceView = null;
    digitalView.setOnClickListener(null);
    digitalView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }

  /**
   * Clickable views kept for unbind; each is set in the constructor and nulled right after its
   * listener is removed.
   */
  private View homePageView;
  private View powerView;
  private View menuView;
  private View frequencyAddView;
  private View frequencyReduceView;
  private View muteView;
  private View backView;
  private View volumeAddView;
  private View volumeReduceView;
  private View digitalView;
  private View moreView;
  private View layoutBackView;
}
