/*
 * Connects AirCondActivity to its inflated view tree. The constructor finds each required view by
 * id, casts it to the field's type, stores it in the activity, and hooks the seven clickable views
 * to onViewClicked through debouncing listeners. unbind reverses this by clearing the activity's
 * view fields and detaching the listeners, and it may run only once per instance. The target and
 * the kept click-view references are the state shared by the two methods.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AirCondActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared marker.
     */
    private AirCondActivity target;

    /**
     * The clickable views are kept separately so unbind can still remove their listeners after the
     * activity's fields are cleared.
     */
    private View viewImgModeFillet;
    private View viewImgAirVolumeFillet;
    private View viewImgUpFillet;
    private View viewImgLeftFillet;
    private View viewImgTempUp;
    private View viewImgTempDown;
    private View viewImgPower;

    /**
     * A missing id or a wrong view type makes the Utils lookups throw, with the quoted description
     * naming the field and method. The layout must therefore contain all thirteen ids.
     */
    public AirCondActivity_ViewBinding(AirCondActivity target, View source) {
        this.target = target;

        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
        target.imgMode = Utils.findRequiredViewAsType(source, R.id.img_mode, "field 'imgMode'", ImageView.class);
        target.imgAirVolume = Utils.findRequiredViewAsType(source, R.id.img_air_volume, "field 'imgAirVolume'", ImageView.class);
        target.imgUp = Utils.findRequiredViewAsType(source, R.id.img_up, "field 'imgUp'", ImageView.class);
        target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
        // Clickable views are fetched as plain View first to attach the listener, then cast for
        // the typed activity field.
        viewImgModeFillet = Utils.findRequiredView(source, R.id.img_mode_fillet, "field 'imgModeFillet' and method 'onViewClicked'");
        target.imgModeFillet = Utils.castView(viewImgModeFillet, R.id.img_mode_fillet, "field 'imgModeFillet'", ImageView.class);
        // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks. Every listener
        // forwards the view to the same onViewClicked, which tells the buttons apart by id.
        viewImgModeFillet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewImgAirVolumeFillet = Utils.findRequiredView(source, R.id.img_air_volume_fillet, "field 'imgAirVolumeFillet' and method 'onViewClicked'");
        target.imgAirVolumeFillet = Utils.castView(viewImgAirVolumeFillet, R.id.img_air_volume_fillet, "field 'imgAirVolumeFillet'", ImageView.class);
        viewImgAirVolumeFillet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewImgUpFillet = Utils.findRequiredView(source, R.id.img_up_fillet, "field 'imgUpFillet' and method 'onViewClicked'");
        target.imgUpFillet = Utils.castView(viewImgUpFillet, R.id.img_up_fillet, "field 'imgUpFillet'", ImageView.class);
        viewImgUpFillet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewImgLeftFillet = Utils.findRequiredView(source, R.id.img_left_fillet, "field 'imgLeftFillet' and method 'onViewClicked'");
        target.imgLeftFillet = Utils.castView(viewImgLeftFillet, R.id.img_left_fillet, "field 'imgLeftFillet'", ImageView.class);
        viewImgLeftFillet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewImgTempUp = Utils.findRequiredView(source, R.id.img_temp_up, "field 'imgTempUp' and method 'onViewClicked'");
        target.imgTempUp = Utils.castView(viewImgTempUp, R.id.img_temp_up, "field 'imgTempUp'", ImageView.class);
        viewImgTempUp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewImgTempDown = Utils.findRequiredView(source, R.id.img_temp_down, "field 'imgTempDown' and method 'onViewClicked'");
        target.imgTempDown = Utils.castView(viewImgTempDown, R.id.img_temp_down, "field 'imgTempDown'", ImageView.class);
        viewImgTempDown.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // layoutTemp only gets its field; it has no click handler.
        target.layoutTemp = Utils.findRequiredViewAsType(source, R.id.layout_temp, "field 'layoutTemp'", LinearLayout.class);
        viewImgPower = Utils.findRequiredView(source, R.id.img_power, "field 'imgPower' and method 'onViewClicked'");
        target.imgPower = Utils.castView(viewImgPower, R.id.img_power, "field 'imgPower'", ImageView.class);
        viewImgPower.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is nulled first. All thirteen
     * activity view fields are cleared before the listeners are detached.
     */
    @Override
    public void unbind() {
        AirCondActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTemp = null;
        target.imgMode = null;
        target.imgAirVolume = null;
        target.imgUp = null;
        target.imgLeft = null;
        target.imgModeFillet = null;
        target.imgAirVolumeFillet = null;
        target.imgUpFillet = null;
        target.imgLeftFillet = null;
        target.imgTempUp = null;
        target.imgTempDown = null;
        target.layoutTemp = null;
        target.imgPower = null;

        // Each listener is removed before its reference is dropped, so a later click can no longer
        // reach onViewClicked on the unbound activity.
        viewImgModeFillet.setOnClickListener(null);
        viewImgModeFillet = null;
        viewImgAirVolumeFillet.setOnClickListener(null);
        viewImgAirVolumeFillet = null;
        viewImgUpFillet.setOnClickListener(null);
        viewImgUpFillet = null;
        viewImgLeftFillet.setOnClickListener(null);
        viewImgLeftFillet = null;
        viewImgTempUp.setOnClickListener(null);
        viewImgTempUp = null;
        viewImgTempDown.setOnClickListener(null);
        viewImgTempDown = null;
        viewImgPower.setOnClickListener(null);
        viewImgPower = null;
    }
}
