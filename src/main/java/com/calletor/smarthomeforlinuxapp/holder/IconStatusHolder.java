/*
 * Binds an icon, a name and an optional status label for one device, implementing ElectricBinder
 * directly instead of extending the base holder. The constructor looks up the three views once.
 * bind then picks the icon from the device's image file name, and the failure flag decides the
 * name colour and whether the status label shows.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.List;

/**
 * 图标 文字
 * */
public class IconStatusHolder implements ElectricBinder {

    private ImageView iconView;
    private TextView statusText;
    private TextView nameText;

    public IconStatusHolder(View view) {
        findViews(view);
    }

    public ElectricBinder findViews(View view) {
        iconView = view.findViewById(R.id.icon);
        statusText = view.findViewById(R.id.tv_ele_status);
        nameText = view.findViewById(R.id.name);
        return this;
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        Electric currentElectric = electrics.get(position);


        iconView.setImageResource(IconResolver.getIconByFileName(currentElectric.getElectricImg()));
        // The failed look applies only when the caller passes isNotFail as true and the device's
        // failed flag is exactly 1. For example, isNotFail false hides the status label even for a
        // failed device. statusText is null-checked because findViewById returns null when the
        // layout lacks tv_ele_status.
        if (isNotFail && electrics.get(position).getElectricIsFailed() == 1) {
            nameText.setText(currentElectric.getElectricName());
            nameText.setTextColor(context.getResources().getColor(R.color.color_sub_title));
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
            }
        } else {
            nameText.setText(currentElectric.getElectricName());
            nameText.setTextColor(context.getResources().getColor(R.color.black));
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
        }
    }
}
