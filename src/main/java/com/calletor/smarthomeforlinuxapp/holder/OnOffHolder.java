/*
 * Holder for an on/off row built on the base holder. initViews finds the two buttons, bind keeps
 * the list and position, and the caller wires each button separately with a listener and the row
 * position as its tag.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

/**
 * onoff
 * */
public class OnOffHolder extends BaseElectricHolder {

    private TextView onButton;
    private TextView offButton;
    private List<Electric> electrics;
    private int position;

    public OnOffHolder(View view) {
        super(view);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
        this.electrics = electrics;
        this.position = position;
        // OnOffHolder 目前没有需要额外绑定的特定数据
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view); // 调用父类初始化视图方法
        // 初始化本 holder 特有的视图
        onButton = (TextView) view.findViewById(R.id.tv_btn_on);
        offButton = (TextView) view.findViewById(R.id.tv_btn_off);
        return this;
    }

    /**
     * Only forwards to the base implementation, so the inherited click wiring behaves exactly as
     * in BaseElectricHolder.
     */
    @Override
    public void setClickListener(View.OnClickListener listener, int position) {
        super.setClickListener(listener, position);
    }

    /**
     * Both button setters tag their button with the position so one shared listener can look up
     * the row. They do nothing when initViews found no such button.
     */
    public void setOnClickListener(View.OnClickListener listener, int position) {
        if (onButton != null) {
            onButton.setOnClickListener(listener);
            onButton.setTag(position);
        }
    }

    public void setOffClickListener(View.OnClickListener listener, int position) {
        if (offButton != null) {
            offButton.setOnClickListener(listener);
            offButton.setTag(position);
        }
    }
}
