/*
 * Holder for a row with a toggle switch. bind keeps the list and position, initViews finds the
 * new_switch view, and setCheckedListener syncs the switch to the device status before attaching
 * the change listener.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.NewSwitch;

import java.util.List;

/**
 * 开关
 * */
public class SwitchHolder extends BaseElectricHolder {

    private NewSwitch switchView;
    private List<Electric> electrics;
    private int position;

    public SwitchHolder(View view) {
        super(view);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
        this.electrics = electrics;
        this.position = position;
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view); // 初始化父布局
        switchView = (NewSwitch) view.findViewById(R.id.new_switch); // 初始化本布局特有的视图
        return this;
    }

    /**
     * The listener is removed before setChecked so that restoring state from the data does not
     * fire it as if the user had toggled. Checked means a status above 0: 0 is off and 45 is on.
     * The listener and the position tag are attached afterwards.
     */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener, List<Electric> electrics, int position) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(electrics.get(position).getElectricStatus() > 0);
            switchView.setOnCheckedChangeListener(listener);
            switchView.setTag(position);
        }
    }
}
