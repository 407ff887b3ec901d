/*
 * Connects TuyaDiyTvActivity's annotated fields and click methods to the views of its layout, in
 * the usual ButterKnife pattern. The constructor looks up each id under the given source view,
 * casts it and stores it in the target's field. For each clickable id it also keeps the view in a
 * private field and attaches a DebouncingOnClickListener that calls the matching method on the
 * target. unbind reverses this: it nulls the target fields, detaches every listener it attached
 * and drops its view references, and it may run only once.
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

public class TuyaDiyTvActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds null and throws.
   */
  private TuyaDiyTvActivity target;

  /**
   * Each view field below keeps a clicked view so that unbind can remove its listener; layout_back
   * has only such a field and no field on the target.
   */
  private View viewHomePage;

  private View viewPower;

  private View viewMenu;

  private View viewFrequencyAdd;

  private View viewFrequencyReduce;

  private View viewMute;

  private View viewBack;

  private View viewVolumeAdd;

  private View viewVolumeReduce;

  private View viewDigital;

  private View viewLayoutBack;

  private View viewMore;

  /**
   * source is the root searched for every id; findRequiredView throws if an id is missing, so the
   * layout must contain all of them.
   */
  public TuyaDiyTvActivity_ViewBinding(final TuyaDiyTvActivity target, View source) {
    this.target = target;

    View view;
    // tv_title and round_menu_view bind only a field, so they use findRequiredViewAsType and get
    // no listener or stored view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The description string names the field and method and appears in the error message if the
    // view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_home_page, "field 'btnHomePage' and method 'btnHomePage'");
    target.btnHomePage = Utils.castView(view, R.id.btn_home_page, "field 'btnHomePage'", Button.class);
    viewHomePage = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click has been
    // handled, so rapid taps call the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnHomePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'btnPower'");
    target.btnPower = Utils.castView(view, R.id.btn_power, "field 'btnPower'", Button.class);
    viewPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnPower();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'btnMenu'");
    target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", Button.class);
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_frequency_add, "field 'btnFrequencyAdd' and method 'btnFrequencyAdd'");
    target.btnFrequencyAdd = Utils.castView(view, R.id.btn_frequency_add, "field 'btnFrequencyAdd'", Button.class);
    viewFrequencyAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnFrequencyAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce' and method 'btnFrequencyReduce'");
    target.btnFrequencyReduce = Utils.castView(view, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce'", Button.class);
    viewFrequencyReduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnFrequencyReduce();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mute, "field 'btnMute' and method 'btnMute'");
    target.btnMute = Utils.castView(view, R.id.btn_mute, "field 'btnMute'", Button.class);
    viewMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnMute();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'btnBack'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_volume_add, "field 'btnVolumeAdd' and method 'btnVolumeAdd'");
    target.btnVolumeAdd = Utils.castView(view, R.id.btn_volume_add, "field 'btnVolumeAdd'", Button.class);
    viewVolumeAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnVolumeAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_volume_reduce, "field 'btnVolumeReduce' and method 'btnVolumeReduce'");
    target.btnVolumeReduce = Utils.castView(view, R.id.btn_volume_reduce, "field 'btnVolumeReduce'", Button.class);
    viewVolumeReduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnVolumeReduce();
      }
    });
    // The round pad's own key listener is set by the activity, not here.
    target.roundMenuView = Utils.findRequiredViewAsType(source, R.id.round_menu_view, "field 'roundMenuView'", RoundMenuView.class);
    view = Utils.findRequiredView(source, R.id.btn_digital, "field 'btnDigital' and method 'btnDigital'");
    target.btnDigital = Utils.castView(view, R.id.btn_digital, "field 'btnDigital'", Button.class);
    viewDigital = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnDigital();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", Button.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnMore();
      }
    });
    // layout_back binds only a method, so unbind nulls no target field for it and only detaches
    // its listener.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    viewLayoutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.layoutBack();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and then cleared, so a repeated call fails fast with
    // IllegalStateException.
    TuyaDiyTvActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping the views after unbind.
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

    // Listeners are removed through the stored views, because the target fields have already been
    // set to null above.
    viewHomePage.setOnClickListener(null);
    viewHomePage = null;
    viewPower.setOnClickListener(null);
    viewPower = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewFrequencyAdd.setOnClickListener(null);
    viewFrequencyAdd = null;
    viewFrequencyReduce.setOnClickListener(null);
    viewFrequencyReduce = null;
    viewMute.setOnClickListener(null);
    viewMute = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewVolumeAdd.setOnClickListener(null);
    viewVolumeAdd = null;
    viewVolumeReduce.setOnClickListener(null);
    viewVolumeReduce = null;
    viewDigital.setOnClickListener(null);
    viewDigital = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
  }
}
