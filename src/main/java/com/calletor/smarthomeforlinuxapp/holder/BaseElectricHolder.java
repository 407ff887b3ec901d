/*
 * Binds one Electric from a list into a row's icon, name and optional failure-status views, and
 * lets a click listener be put on the icon. The constructor finds the views once through
 * initViews, which subclasses override to find more views, so bind and setClickListener work with
 * whatever views were found. Both bind and setClickListener store the position as the icon's tag,
 * so one listener can tell which row was tapped.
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
 * 电器列表中电器Holder父类
 * 电器列表Adapter中最基本的ViewHolder类
 */
public class BaseElectricHolder implements ElectricBinder {

    /**
     * 电器图标控件
     */
    private ImageView iconView;
    /**
     * 电器名称控件
     */
    private TextView nameView;
    /**
     * 电器状态控件
     */
    private TextView statusView;

    public BaseElectricHolder(View itemView) {
        // initViews can be overridden and runs during this constructor, before a subclass's own
        // field initializers run, so a subclass must not give its view fields default values where
        // they are declared or the lookups here would be overwritten.
        initViews(itemView);
    }

    /**
     * 绑定数据
     * @param electrics
     * @param position
     * @param showFailed
     * @param context
     */
    @Override
    public void bind(List<Electric> electrics, int position, boolean showFailed, Context context) {
        // A layout without an icon or name view is left untouched; statusView is optional and is
        // checked on its own.
        if (iconView!=null && nameView!=null){
            nameView.setText(electrics.get(position).getElectricName());

            //判断设备是否故障
            if(showFailed && electrics.get(position).getElectricIsFailed()==1){
                nameView.setTextColor(context.getResources().getColor(R.color.color_sub_title));
                if(statusView!=null){
                    statusView.setVisibility(View.VISIBLE);
                }
            }else{
                nameView.setTextColor(context.getResources().getColor(R.color.black));
                if(statusView!=null){
                    statusView.setVisibility(View.GONE);
                }
            }
            // The plain icon is always set first; for a switch socket it is then replaced by the
            // prefixed variant, e.g. image "lamp" with status 2 resolves "on_lamp", and with
            // status 0 resolves "off_lamp".
            iconView.setImageResource(IconResolver.getIconByFileName(electrics.get(position).getElectricImg()));
            iconView.setTag(position);

            //是开关
            if(electrics.get(position).getElectricType().equals("switchSocket")) {

                //状态开或关
                if(electrics.get(position).getElectricStatus()>0){
                    iconView.setImageResource(IconResolver.getIconByFileName("on_"+electrics.get(position).getElectricImg()));
                }else{
                    iconView.setImageResource(IconResolver.getIconByFileName("off_"+electrics.get(position).getElectricImg()));
                }
            }
        }
    }

    /**
     * Returns this so a caller can chain calls; any id missing from the layout leaves its field
     * null, which bind and setClickListener tolerate.
     */
    public ElectricBinder initViews(View view) {
        iconView=(ImageView)view.findViewById(R.id.icon);
        nameView=(TextView)view.findViewById(R.id.name);
        statusView=(TextView)view.findViewById(R.id.tv_ele_status);
        return this;
    }

    /**
     * Sets the same tag that bind sets, so it does not matter which of the two runs last.
     */
    public void setClickListener(View.OnClickListener listener, int position) {
        if(iconView!=null){
            iconView.setOnClickListener(listener);
            iconView.setTag(position);
        }
    }
}
