/*
 * Holder for a row with a single on button. initViews finds the button and, for doorlock and
 * autodoor devices, restyles it with the unfocused background and grey text. setClickListener3
 * wires the listener together with the row position tag.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class SingleButtonHolder extends BaseElectricHolder {

    private TextView onButton;
    private List<Electric> electrics;
    private int position;

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
        this.electrics = electrics;
        this.position = position;
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view); // 初始化父布局
        onButton = (TextView) view.findViewById(R.id.tv_btn_on); // 初始化本布局特有视图

        // The type test reads the list and position stored by bind. The restyle therefore happens
        // only when initViews runs after a bind; before that, electrics is null and the default
        // style stays.
        if (electrics != null && (electrics.get(position).getElectricType().equals("doorlock") ||
                                  electrics.get(position).getElectricType().equals("autodoor"))) {
            onButton.setBackgroundResource(R.drawable.onoff_focus_shape_unfocus);
            onButton.setTextColor(Color.parseColor("#7c7c7c"));
        }
        return this;
    }

    public SingleButtonHolder(View view) {
        super(view);
    }

    /**
     * The tag lets a shared listener read the row position. Nothing happens if the button is
     * absent.
     */
    public void setClickListener3(View.OnClickListener listener, int position) {
        if (onButton != null) {
            onButton.setOnClickListener(listener);
            onButton.setTag(position);
        }
    }
}
