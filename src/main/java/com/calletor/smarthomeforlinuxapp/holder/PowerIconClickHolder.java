/*
 * Holder for a row with a tappable power icon. After the base views it finds img_control_power and
 * offers two click setters: the inherited one, passed straight through, and setClickListener6 for
 * the icon itself.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class PowerIconClickHolder extends BaseElectricHolder {

    private ImageView powerIcon;

    public PowerIconClickHolder(View view) {
        super(view);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
        // PowerIconClickHolder 没有需要额外绑定的特定逻辑
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view); // 初始化父布局中的视图
        powerIcon = (ImageView) view.findViewById(R.id.img_control_power); // 初始化本 holder 特有的视图
        return this;
    }

    @Override
    public void setClickListener(View.OnClickListener listener, int position) {
        super.setClickListener(listener, position);
    }

    /**
     * Tags the icon with the position so the listener can tell which row's power icon was pressed.
     * It is skipped when the icon view is missing.
     */
    public void setClickListener6(View.OnClickListener listener, int position) {
        if (powerIcon != null) {
            powerIcon.setOnClickListener(listener);
            powerIcon.setTag(position);
        }
    }

}
