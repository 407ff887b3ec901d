/*
 * Binds a desktop row that has separate on and off buttons. initViews runs the base lookups and
 * then finds the two button views. bindOnButton and bindOffButton attach a listener from the
 * caller and tag each button with the row position. Both bind methods do nothing unless initViews
 * has already found the buttons.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;

import java.util.List;

/**
 * 开和关按钮
 */
public class ButtonHolder extends DesktopElectricHolder {
    /**
     * These are null until initViews finds them, so the bind methods check them before use.
     */
    private TextView onButton, offButton;

    private List<DesktopItem> items6;
    private int position;

    public ButtonHolder(View mView) {
        super(mView);
    }

    @Override
    public void setSectionEnabled(boolean flag) {
        super.setSectionEnabled(flag);
    }

    @Override
    public void bind(List<DesktopItem> items, int position, boolean sectionEnableFalg, Context context) {
        super.bind(items, position, sectionEnableFalg, context);
        // Keeps the list and position from the most recent bind so later calls on this holder can
        // refer to them.
        this.items6 = items;
        this.position = position;
    }

    @Override
    public DesktopItemHolder initViews(View mView) {
        super.initViews(mView);
        onButton = (TextView) mView.findViewById(R.id.tv_btn_on);
        offButton = (TextView) mView.findViewById(R.id.tv_btn_off);
        return this;
    }

    @Override
    public void setItemClickListener(List<DesktopItem> items, View.OnClickListener itemClickListener, int position) {
        super.setItemClickListener(items, itemClickListener, position);
    }

    /**
     * The tag is the boxed int position, so one listener shared by every row can read the tag back
     * to find the tapped item. Binding a recycled holder again replaces both the listener and the
     * tag.
     */
    public void bindOnButton(List<DesktopItem> items, View.OnClickListener itemClickListener, int position) {
        if (onButton != null) {
            onButton.setOnClickListener(itemClickListener);
            onButton.setTag(position);
        }
    }

    /**
     * This works the same way as bindOnButton, but for the off button.
     */
    public void bindOffButton(List<DesktopItem> items, View.OnClickListener itemClickListener, int position) {
        if (offButton != null) {
            offButton.setOnClickListener(itemClickListener);
            offButton.setTag(position);
        }
    }
}
