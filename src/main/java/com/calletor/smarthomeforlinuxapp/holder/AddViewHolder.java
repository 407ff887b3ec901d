/*
 * Holder for the add entry row. It reuses the base holder's binding and view lookup, then finds
 * the add_layout container so the caller can attach a click handler to it through
 * setClickListener2.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class AddViewHolder extends BaseElectricHolder {

    private LinearLayout addLayout;

    public AddViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view); // 调用 BaseElectricHolder 的方法来初始化父布局中的视图
        addLayout = (LinearLayout) view.findViewById(R.id.add_layout); // 并初始化本holder特有的视图
        return this;
    }

    /**
     * Stores the adapter position as the container's tag, so one shared listener can call getTag()
     * to learn which row was tapped. Does nothing when initViews found no add_layout.
     */
    public void setClickListener2(View.OnClickListener listener, int position) {
        if (addLayout != null) {
            addLayout.setOnClickListener(listener);
            addLayout.setTag(position);
        }
    }
}
