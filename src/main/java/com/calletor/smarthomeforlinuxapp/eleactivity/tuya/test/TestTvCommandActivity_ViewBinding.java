/*
 * Binds the TV remote test screen: each required view is found under a root view, stored in a
 * field on the activity, and, for the buttons, given a debounced click listener that calls the
 * matching activity method. The binding object lives from construction to one call of unbind. The
 * private fields exist only to remember which views carry listeners, so those listeners can be
 * removed when unbinding.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.RoundMenuView;

public class TestTvCommandActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It is cleared at the start of unbind, so any later unbind call fails
     * fast.
     */
    private TestTvCommandActivity target;

    /**
     * One field per view that received a listener, thirteen of them ending with layoutBackView.
     * layoutBackView is the only one without a counterpart field on the activity.
     */
    private View btnHomePageView;
    private View btnPowerView;
    private View btnMenuView;
    private View btnFrequencyAddView;
    private View btnFrequencyReduceView;
    private View btnMuteView;
    private View btnBackView;
    private View btnVolumeAddView;
    private View btnVolumeReduceView;
    private View btnDigitalView;
    private View btnMoreView;
    private View btnCanUseView;
    private View btnNextView;
    private View layoutBackView;

    /**
     * Every lookup runs inside the constructor. A missing id or a mismatched view class throws at
     * once, leaving the activity with only the fields set up to that step, and no later listeners
     * are attached.
     */
    public TestTvCommandActivity_ViewBinding(final TestTvCommandActivity target, View source) {
        this.target = target;

        View view;
        // A lookup with a type both checks and casts. If either fails, an IllegalStateException is
        // thrown whose message includes the quoted field name.
        target.layoutNoRemote = Utils.findRequiredViewAsType(source, R.id.layout_no_remote, "field 'layoutNoRemote'", TextView.class);
        target.layoutHaveRemote = Utils.findRequiredViewAsType(source, R.id.layout_have_remote, "field 'layoutHaveRemote'", ConstraintLayout.class);
        // When a view is bound to a field and a click method, it is looked up once, cast for the
        // field, and kept privately. The listener then sits on the exact instance the activity
        // sees.
        view = Utils.findRequiredView(source, R.id.btn_home_page, "field 'btnHomePage' and method 'btnHomePage'");
        target.btnHomePage = Utils.castView(view, R.id.btn_home_page, "field 'btnHomePage'", Button.class);
        btnHomePageView = view;
        // Clicks go through a debouncing listener whose shared flag is reset by a post to the main
        // thread. For example, tapping Power and then Mute within that window runs only btnPower.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnHomePage();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'btnPower'");
        target.btnPower = Utils.castView(view, R.id.btn_power, "field 'btnPower'", Button.class);
        btnPowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnPower();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'btnMenu'");
        target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", Button.class);
        btnMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_frequency_add, "field 'btnFrequencyAdd' and method 'btnFrequencyAdd'");
        target.btnFrequencyAdd = Utils.castView(view, R.id.btn_frequency_add, "field 'btnFrequencyAdd'", Button.class);
        btnFrequencyAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnFrequencyAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce' and method 'btnFrequencyReduce'");
        target.btnFrequencyReduce = Utils.castView(view, R.id.btn_frequency_reduce, "field 'btnFrequencyReduce'", Button.class);
        btnFrequencyReduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnFrequencyReduce();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mute, "field 'btnMute' and method 'btnMute'");
        target.btnMute = Utils.castView(view, R.id.btn_mute, "field 'btnMute'", Button.class);
        btnMuteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMute();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'btnBack'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_volume_add, "field 'btnVolumeAdd' and method 'btnVolumeAdd'");
        target.btnVolumeAdd = Utils.castView(view, R.id.btn_volume_add, "field 'btnVolumeAdd'", Button.class);
        btnVolumeAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnVolumeAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_volume_reduce, "field 'btnVolumeReduce' and method 'btnVolumeReduce'");
        target.btnVolumeReduce = Utils.castView(view, R.id.btn_volume_reduce, "field 'btnVolumeReduce'", Button.class);
        btnVolumeReduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnVolumeReduce();
            }
        });
        // The round menu view is bound as a field only. Nothing here attaches a listener to it,
        // and unbind only nulls the activity's reference.
        target.roundMenuView = Utils.findRequiredViewAsType(source, R.id.round_menu_view, "field 'roundMenuView'", RoundMenuView.class);
        view = Utils.findRequiredView(source, R.id.btn_digital, "field 'btnDigital' and method 'btnDigital'");
        target.btnDigital = Utils.castView(view, R.id.btn_digital, "field 'btnDigital'", Button.class);
        btnDigitalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnDigital();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
        target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", Button.class);
        btnMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMore();
            }
        });
        // tvRemoteIndex has no click binding, so it is only looked up, cast and stored.
        target.tvRemoteIndex = Utils.findRequiredViewAsType(source, R.id.tv_remote_index, "field 'tvRemoteIndex'", TextView.class);
        // btnCanUse and btnNext call methods whose names differ from their field names. The quoted
        // text lists both so a lookup error points to either binding.
        view = Utils.findRequiredView(source, R.id.btn_can_use, "field 'btnCanUse' and method 'btnCanUseListener'");
        target.btnCanUse = Utils.castView(view, R.id.btn_can_use, "field 'btnCanUse'", Button.class);
        btnCanUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnCanUseListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'btnNextListener'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnNextListener();
            }
        });
        // The back area is bound only for its click method, so the view is stored privately and
        // nowhere on the activity.
        layoutBackView = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
        layoutBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.layoutBack();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading this.target into a local lets the method mark the binding as cleared before it
        // releases anything.
        TestTvCommandActivity target = this.target;
        // Throws when unbind runs a second time, because this.target was set to null by the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All seventeen activity fields assigned in the constructor are set to null, including the
        // field-only roundMenuView and tvRemoteIndex.
        target.layoutNoRemote = null;
        target.layoutHaveRemote = null;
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
        target.tvRemoteIndex = null;
        target.btnCanUse = null;
        target.btnNext = null;

        // Each listener refers to the activity through the captured parameter, not through
        // this.target. Removing it from every stored view is what stops clicks from reaching the
        // activity after unbind.
        btnHomePageView.setOnClickListener(null);
        btnHomePageView = null;
        btnPowerView.setOnClickListener(null);
        btnPowerView = null;
        btnMenuView.setOnClickListener(null);
        btnMenuView = null;
        btnFrequencyAddView.setOnClickListener(null);
        btnFrequencyAddView = null;
        btnFrequencyReduceView.setOnClickListener(null);
        btnFrequencyReduceView = null;
        btnMuteView.setOnClickListener(null);
        btnMuteView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnVolumeAddView.setOnClickListener(null);
        btnVolumeAddView = null;
        btnVolumeReduceView.setOnClickListener(null);
        btnVolumeReduceView = null;
        btnDigitalView.setOnClickListener(null);
        btnDigitalView = null;
        btnMoreView.setOnClickListener(null);
        btnMoreView = null;
        btnCanUseView.setOnClickListener(null);
        btnCanUseView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        layoutBackView.setOnClickListener(null);
        layoutBackView = null;
    }
}
