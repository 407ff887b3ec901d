/*
 * Adds a single on button to the parent electric row. bind delegates to the parent and records the
 * list and position, initViews looks up the button, and setOnButtonListener attaches a listener
 * that reads the row's Electric from the button's tag.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class SingleButtonHolder2 extends DesktopElectricHolder {
	private TextView onButton;
	private List<DesktopItem> items2;
	private int position;

	@Override
	public void bind(List<DesktopItem> items, int position, boolean showFailure, Context context) {

		super.bind(items, position, showFailure, context);
		// Kept so that initViews can check the device type of the bound row.
		this.items2 = items;
		this.position = position;

	}

	@Override
	public DesktopItemHolder initViews(View rooView) {
		super.initViews(rooView);
		onButton = (TextView) rooView.findViewById(R.id.tv_btn_on);
		if (items2 != null) {
			if (!items2.get(position).getDeviceType().equals("doorlock")) {
				if (items2.get(position).getDeviceType().equals("autodoor")) {

				}
			}
		}
		return this;
	}

	public SingleButtonHolder2(View rooView) {
		super(rooView);
	}

	/**
	 * The listener is attached even if the row's object is null or not an Electric; the tag is set
	 * only for an Electric. items must hold the position.
	 */
	public void setOnButtonListener(List<DesktopItem> items, View.OnClickListener listener, int position) {

		if (onButton != null) {
			onButton.setOnClickListener(listener);
			Object obj = items.get(position).getObj();
			if (obj != null) {
				if (obj instanceof Electric) {
					Electric mElectric = (Electric) obj;
					onButton.setTag(mElectric);

				}
			}
		}

	}

}
