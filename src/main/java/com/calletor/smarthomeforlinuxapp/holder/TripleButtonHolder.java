/*
 * Holder for a row with on, off and stop buttons. initViews must run before bind, because bind
 * writes to onButton and offButton to relabel them up and down for the rollershutterWXC,
 * SLMWA-W001F and cagelifter types. Each button has its own setter that attaches a listener and
 * the row position tag.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class TripleButtonHolder extends BaseElectricHolder {
    private TextView onButton;
    private TextView offButton;
    private TextView stopButton;
    private List<Electric> electrics;
    private int position;

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
        this.electrics = electrics;
        this.position = position;
        if (electrics != null) {
            String type = electrics.get(position).getElectricType();
            if (type.equals("rollershutterWXC") || type.equals("SLMWA-W001F") || type.equals("cagelifter")) {
                onButton.setText(R.string.ele_up);
                offButton.setText(R.string.ele_down);
            }
        }
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view);
        onButton = (TextView) view.findViewById(R.id.tv_btn_on);
        offButton = (TextView) view.findViewById(R.id.tv_btn_off);
        stopButton = (TextView) view.findViewById(R.id.tv_btn_stop);
        return this;
    }

    public TripleButtonHolder(View view) {
        super(view);
    }

    /**
     * The position is stored as the tag so listeners shared by all rows can find the device. The
     * null checks skip buttons missing from the layout.
     */
    public void setOnClickListener(View.OnClickListener listener, int position) {
        if (onButton != null) {
            onButton.setOnClickListener(listener);
            onButton.setTag(position);
        }
    }

    public void setStopClickListener(View.OnClickListener listener, int position) {
        if (stopButton != null) {
            stopButton.setOnClickListener(listener);
            stopButton.setTag(position);
        }
    }

    public void setOffClickListener(View.OnClickListener listener, int position) {
        if (offButton != null) {
            offButton.setOnClickListener(listener);
            offButton.setTag(position);
        }
    }
}
