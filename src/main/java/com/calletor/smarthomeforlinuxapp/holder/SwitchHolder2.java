/*
 * Binds a row with a toggle switch. initViews goes through initSwitch, which runs the base lookups
 * and then finds the switch view. bindSwitch is called separately with the listener and sets the
 * switch state from the device status.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.NewSwitch;

import java.util.List;

public class SwitchHolder2 extends DesktopElectricHolder {

    private NewSwitch switchView;
    private int position;

    public SwitchHolder2(View mView) {
        super(mView);
    }

    @Override
    public DesktopItemHolder initViews(View mView) {
        // Delegating lets initSwitch also be called directly, returning the holder as a
        // DesktopElectricHolder.
        return initSwitch(mView);
    }

    @Override
    public void bind(List<DesktopItem> items, int position, boolean sectionEnableFalg, Context context) {
        super.bind(items, position, sectionEnableFalg, context);
        this.position = position;
    }

    public DesktopElectricHolder initSwitch(View mView) {
        super.initViews(mView);
        switchView = (NewSwitch) mView.findViewById(R.id.new_switch);
        return this;
    }

    public void bindSwitch(CompoundButton.OnCheckedChangeListener listener, List<DesktopItem> items, int position) {
        if (switchView != null) {
            Object object = items.get(position).getObj();
            if (object != null && object instanceof Electric) {
                final Electric ele = (Electric) object;
                // The listener is detached while the state is set from data and attached again
                // afterwards, so that binding the row does not reach the caller's listener.
                switchView.setOnCheckedChangeListener(null);
                // Any status above 0 shows as on, for example 40. A status of 0 or below shows as
                // off.
                switchView.setChecked(ele.getElectricStatus() > 0);
                switchView.setOnCheckedChangeListener(listener);
                // The tag is the Electric, so the listener can find the device from the switch.
                switchView.setTag(ele);
            }
        }
    }

}
