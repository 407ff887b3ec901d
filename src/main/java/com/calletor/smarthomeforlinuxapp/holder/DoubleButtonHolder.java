/*
 * Holder for a row with an on button and an off button, built on the base holder. bind keeps the
 * list and position and prints the current status. initViews looks up both buttons and hides the
 * off button for doorlock and autodoor types. The caller then wires each button with its own
 * setter, which also tags it with the row position.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class DoubleButtonHolder extends BaseElectricHolder {

    private TextView onButton;
    private TextView offButton;
    private List<Electric> electrics;
    private int position;

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFailed, Context context) {
        super.bind(electrics, position, isNotFailed, context);
        this.electrics = electrics;
        this.position = position;
        if (electrics != null) {
            System.out.println("Status更新：" + electrics.get(position).getElectricStatus());
            String currentType = electrics.get(position).getElectricType();
        }
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view); // 初始化父布局
        onButton = (TextView) view.findViewById(R.id.tv_btn_on); // 初始化本布局特有的视图
        offButton = (TextView) view.findViewById(R.id.tv_btn_off); // 初始化本布局特有的视图

        // This check reads the list and position saved by bind. If initViews runs before any bind,
        // electrics is still null, the check is skipped and the off button stays visible.
        if (electrics != null) {
            String type = electrics.get(position).getElectricType();
            if (type.equals("doorlock") || type.equals("autodoor")) {
                offButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public DoubleButtonHolder(View view) {
        super(view);
    }

    /**
     * Both setters store the position as an Integer tag so a shared listener can tell rows apart.
     * The null check skips wiring when the layout has no such button.
     */
    public void setClickListener4(View.OnClickListener listener, int position) {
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
