/*
 * Connects the TV command screen's views to a TestDiyTvCommandActivity under ButterKnife's
 * Unbinder contract. Eleven buttons each get three things: a field on the activity, a debounced
 * click that calls the activity method of the same name, and a long press that calls its
 * OnLongClick counterpart. roundMenuView is only assigned to a field. The back and save layouts
 * only get click handlers and have no field. unbind reverses all of this for the same activity: it
 * clears the fields, then detaches every listener the constructor set, and it throws if it is
 * called a second time.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.RoundMenuView;

/**
 * Lives as long as the bindings do. Once unbind has run, the instance holds no activity and no
 * views.
 */
public class TestDiyTvCommandActivity_ViewBinding implements Unbinder {
    /**
     * Null means the bindings are already cleared; unbind reads it that way.
     */
    private TestDiyTvCommandActivity target;

    /**
     * One entry exists per view that got a listener: eleven buttons plus the two layouts.
     * roundMenuView has no entry because no listener is attached to it here.
     */
    private View viewBtnHomePage, viewBtnPower, viewBtnMenu, viewBtnFrequencyAdd, viewBtnFrequencyReduce, viewBtnMute, viewBtnBack, viewBtnVolumeAdd, viewBtnVolumeReduce, viewBtnDigital, viewBtnMore, viewLayoutBack, viewLayoutSave;

    /**
     * Each lookup must succeed. A missing id or a view that is not a Button throws
     * IllegalStateException, with the quoted description naming the affected field and methods.
     * Any fields assigned before the failure stay set on the activity.
     */
    public TestDiyTvCommandActivity_ViewBinding(final TestDiyTvCommandActivity target, View source) {
        this.target = target;

        View view;
        // The button is found once and shared by the field, the click listener and the long-press
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_home_page, "field 'btnHomePage', method 'btnHomePage', and method 'btnHomePageOnLongClick'");
        target.btnHomePage = Utils.castView(view, R.id.btn_home_page, "field 'btnHomePage'", Button.class);
        this.viewBtnHomePage = view;
        // The click goes through DebouncingOnClickListener, which turns itself off until a post
        // back to the view's thread turns it on again. A fast second tap on this or any other
        // debounced button is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnHomePage();
            }
        });
        // The activity's return value decides the outcome. True consumes the long press. False
        // lets the click also fire on release, so btnHomePage would run after
        // btnHomePageOnLongClick.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnHomePageOnLongClick();
            }
        });
        // The power, menu, frequency, mute, back and volume buttons repeat the same three steps.
        // Each long press calls the method with the OnLongClick suffix, and each click calls the
        // one without it.
        view = Utils.findRequiredView(source, R.id.btn_power, "field 'btnPower', method 'btnPower', and method 'btnPowerOnLongClick'");
        target.btnPower = Utils.castView(view, R.id.btn_power, "field 'btnPower'", Button.class);
        this.viewBtnPower = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnPower();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnPowerOnLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu', method 'btnMenu', and method 'btnMenuOnLongClick'");
        target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", Button.class);
        this.viewBtnMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMenu();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnMenuOnLongClick();
            }
        });
        // The frequency add and reduce buttons are bound separately, each to its own pair of
        // activity methods.
        view = Utils.findRequiredView(source, R.id.btn_frequency_add, "field 'btnFrequencyAdd', method 'btnFrequencyAdd', and method 'btnFrequencyAddOnLongClick'");
        target.btnFrequencyAdd = Utils.castView(view, R.id.btn_frequency_add, "field 'btnFrequencyAdd'", Button.class);
        this.viewBtnFrequencyAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnFrequencyAdd();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnFrequencyAddOnLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce', method 'btnFrequencyReduce', and method 'btnFrequencyReduceOnLongClick'");
        target.btnFrequencyReduce = Utils.castView(view, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce'", Button.class);
        this.viewBtnFrequencyReduce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnFrequencyReduce();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnFrequencyReduceOnLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mute, "field 'btnMute', method 'btnMute', and method 'btnMuteOnLongClick'");
        target.btnMute = Utils.castView(view, R.id.btn_mute, "field 'btnMute'", Button.class);
        this.viewBtnMute = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMute();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnMuteOnLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack', method 'btnBack', and method 'btnBackOnLongClick'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
        this.viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnBack();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnBackOnLongClick();
            }
        });
        // The volume pair follows the frequency pair's shape: separate ids, fields, click methods
        // and long-press methods.
        view = Utils.findRequiredView(source, R.id.btn_volume_add, "field 'btnVolumeAdd', method 'btnVolumeAdd', and method 'btnVolumeAddOnLongClick'");
        target.btnVolumeAdd = Utils.castView(view, R.id.btn_volume_add, "field 'btnVolumeAdd'", Button.class);
        this.viewBtnVolumeAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnVolumeAdd();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnVolumeAddOnLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_volume_reduce, "field 'btnVolumeReduce', method 'btnVolumeReduce', and method 'btnVolumeReduceOnLongClick'");
        target.btnVolumeReduce = Utils.castView(view, R.id.btn_volume_reduce, "field 'btnVolumeReduce'", Button.class);
        this.viewBtnVolumeReduce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnVolumeReduce();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnVolumeReduceOnLongClick();
            }
        });
        // The RoundMenuView is only fetched and cast into the activity field. Any touch handling
        // it needs is not set up here.
        target.roundMenuView = Utils.findRequiredViewAsType(source, R.id.round_menu_view, "field 'roundMenuView'", RoundMenuView.class);
        // btnDigital and btnMore come after roundMenuView, but they follow the same pattern as the
        // buttons above it.
        view = Utils.findRequiredView(source, R.id.btn_digital, "field 'btnDigital', method 'btnDigital', and method 'btnDigitalOnLongClick'");
        target.btnDigital = Utils.castView(view, R.id.btn_digital, "field 'btnDigital'", Button.class);
        this.viewBtnDigital = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnDigital();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnDigitalOnLongClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore', method 'btnMore', and method 'btnMoreOnLongClick'");
        target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", Button.class);
        this.viewBtnMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMore();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.btnMoreOnLongClick();
            }
        });


        // The layouts have no activity field. The View is stored only so unbind can remove the
        // click listener again.
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
        this.viewLayoutBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBack();
            }
        });

        // The save layout is wired exactly like the back layout, with one debounced click and no
        // long press.
        view = Utils.findRequiredView(source, R.id.layout_save, "method 'layoutSave'");
        this.viewLayoutSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutSave();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the method null this.target before touching the views, so a second
        // call fails at the check below and does not repeat the cleanup.
        TestDiyTvCommandActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // The activity's view fields are cleared first, so the activity no longer points at views
        // from this layout.
        target.btnHomePage = null;
        target.btnPower = null;
        target.btnMenu = null;
        target.btnFrequencyAdd = null;
        target.btnFrequencyReduce = null;
        target.btnMute = null;
        target.btnBack = null;
        target.btnVolumeAdd = null;
        target.btnVolumeReduce = null;
        // roundMenuView is nulled like the buttons, but it has no listener step below because none
        // was attached.
        target.roundMenuView = null;
        target.btnDigital = null;
        target.btnMore = null;

        // Both listeners are removed before each reference is dropped. The anonymous listeners
        // capture the activity, so a view kept elsewhere would otherwise keep the activity
        // reachable.
        this.viewBtnHomePage.setOnClickListener(null);
        this.viewBtnHomePage.setOnLongClickListener(null);
        this.viewBtnHomePage = null;
        this.viewBtnPower.setOnClickListener(null);
        this.viewBtnPower.setOnLongClickListener(null);
        this.viewBtnPower = null;
        this.viewBtnMenu.setOnClickListener(null);
        this.viewBtnMenu.setOnLongClickListener(null);
        this.viewBtnMenu = null;
        this.viewBtnFrequencyAdd.setOnClickListener(null);
        this.viewBtnFrequencyAdd.setOnLongClickListener(null);
        this.viewBtnFrequencyAdd = null;
        this.viewBtnFrequencyReduce.setOnClickListener(null);
        this.viewBtnFrequencyReduce.setOnLongClickListener(null);
        this.viewBtnFrequencyReduce = null;
        this.viewBtnMute.setOnClickListener(null);
        this.viewBtnMute.setOnLongClickListener(null);
        this.viewBtnMute = null;
        this.viewBtnBack.setOnClickListener(null);
        this.viewBtnBack.setOnLongClickListener(null);
        this.viewBtnBack = null;
        this.viewBtnVolumeAdd.setOnClickListener(null);
        this.viewBtnVolumeAdd.setOnLongClickListener(null);
        this.viewBtnVolumeAdd = null;
        this.viewBtnVolumeReduce.setOnClickListener(null);
        this.viewBtnVolumeReduce.setOnLongClickListener(null);
        this.viewBtnVolumeReduce = null;
        // Every one of the eleven buttons got both a click and a long-press listener, so each
        // needs both cleared.
        this.viewBtnDigital.setOnClickListener(null);
        this.viewBtnDigital.setOnLongClickListener(null);
        this.viewBtnDigital = null;
        this.viewBtnMore.setOnClickListener(null);
        this.viewBtnMore.setOnLongClickListener(null);
        this.viewBtnMore = null;

        // The two layouts received only click listeners, so clearing one listener per view fully
        // undoes their binding.
        this.viewLayoutBack.setOnClickListener(null);
        this.viewLayoutBack = null;
        this.viewLayoutSave.setOnClickListener(null);
        this.viewLayoutSave = null;
    }
}
