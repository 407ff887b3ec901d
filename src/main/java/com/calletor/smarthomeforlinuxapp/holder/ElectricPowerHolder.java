/*
 * Adds a power control icon to the base electric row. Binding and the icon's click handling are
 * left to BaseElectricHolder; the extra icon gets its own listener, tagged with the row position.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

/**
 * 带有控制图标的电器列表Holder
 */
public class ElectricPowerHolder extends BaseElectricHolder {

    /**
     * 控制图标
     */
    private ImageView powerIcon;

    public ElectricPowerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean showFailed, Context context) {
        super.bind(electrics,position,showFailed,context);
    }

    @Override
    public ElectricBinder initViews(View view) {
        // Runs from the base constructor, after the base views are found.
        super.initViews(view);
        powerIcon=(ImageView) view.findViewById(R.id.img_control_power);
        return this;
    }

    @Override
    public void setClickListener(View.OnClickListener listener, int position) {
        super.setClickListener(listener, position);
    }

    /**
     * 控制图标点击事件
     * @param listener
     * @param position
     */
    public void setPowerClickListener(View.OnClickListener listener, int position) {
        // A layout without the power icon is skipped; the tag lets one listener find the tapped
        // row.
        if(powerIcon!=null){
            powerIcon.setOnClickListener(listener);
            powerIcon.setTag(position);
        }
    }
}
