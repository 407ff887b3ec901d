/*
 * Adds separate on and off buttons to the base electric row. Drawing is left to
 * BaseElectricHolder; this class also keeps the bound list and position. Each button carries its
 * row position as a tag, so one listener can serve every row.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class ElectricButtonsHolder extends BaseElectricHolder{
    /**
     * 开启按钮
     */
    private TextView onButton;
    /**
     * 关闭按钮
     */
    private TextView offButton;

    private List<Electric> electrics;
    private int position;

    public ElectricButtonsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean showFailed, Context context) {
        // Base binding runs first; the stored list and position are then the ones just drawn.
        super.bind(electrics,position,showFailed,context);
        this.electrics=electrics;
        this.position=position;
    }

    @Override
    public ElectricBinder initViews(View view) {
        // The base lookups must run first so the icon, name and status views exist; this override
        // runs from the base constructor.
        super.initViews(view);
        onButton=(TextView) view.findViewById(R.id.tv_btn_on);
        offButton=(TextView) view.findViewById(R.id.tv_btn_off);
        return this;
    }

    @Override
    public void setClickListener(View.OnClickListener listener, int position) {
        super.setClickListener(listener, position);
    }

    /**
     * 开启按钮点击事件
     * @param listener
     * @param position
     */
    public void setOnButtonClickListener(View.OnClickListener listener,int position) {
        // A layout without this button is skipped, and no listener is set.
        if(onButton!=null){
            onButton.setOnClickListener(listener);
            onButton.setTag(position);
        }
    }
    /**
     * 关闭按钮点击事件
     * @param listener
     * @param position
     */
    public void setOffButtonClickListener(View.OnClickListener listener,int position) {
        // Same pattern as the on button: the tag holds the row position for the shared listener.
        if(offButton!=null){
            offButton.setOnClickListener(listener);
            offButton.setTag(position);
        }
    }
}
