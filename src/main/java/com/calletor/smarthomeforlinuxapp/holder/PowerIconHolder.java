/*
 * Uses the same power-icon view as the clickable variant but exposes only setClickListener5 for
 * the icon. All binding is left to the base holder.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class PowerIconHolder extends BaseElectricHolder {

    private ImageView powerIcon;

    public PowerIconHolder(View view) {
        super(view);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
        // PowerIconHolder 并不需要特别的绑定逻辑
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view); // 调用 BaseElectricHolder 的 initViews 方法来初始化父布局中的视图
        powerIcon = (ImageView) view.findViewById(R.id.img_control_power); // 并初始化本 holder 特有的视图
        return this;
    }

    /**
     * Sets the listener and the position tag on the icon, or does nothing when initViews found no
     * img_control_power view.
     */
    public void setClickListener5(View.OnClickListener listener, int position) {
        if (powerIcon != null) {
            powerIcon.setOnClickListener(listener);
            powerIcon.setTag(position);
        }
    }

}
