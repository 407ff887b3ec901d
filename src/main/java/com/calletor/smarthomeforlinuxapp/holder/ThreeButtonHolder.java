/*
 * Adds on, off and stop buttons to the parent electric row. initViews looks all three up after the
 * parent's views, and bind relabels on and off as up and down for one device type. Each
 * set…Listener method attaches the caller's listener and tags its button with the row's Electric,
 * so one listener can serve many rows.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class ThreeButtonHolder extends DesktopElectricHolder {

	private TextView onButton;
	private TextView offButton;
	private TextView stopButton;
	private int position;

	@Override
	public void bind(List<DesktopItem> items, int position, boolean showFailure, Context context) {

		super.bind(items, position, showFailure, context);
		this.position = position;
		// items must be non-null with a non-null device type here, since equals is called on it
		// directly.
		String type = items.get(position).getDeviceType();
		if (type.equals("SLMWA-W001F")) {

			// Only "SLMWA-W001F" rows swap the labels to the up and down strings; other types
			// leave the text as it is.
			onButton.setText(R.string.ele_up);
			offButton.setText(R.string.ele_down);

		}

	}

	@Override
	public DesktopItemHolder initViews(View rooView) {
		super.initViews(rooView);
		onButton = (TextView) rooView.findViewById(R.id.tv_btn_on);
		offButton = (TextView) rooView.findViewById(R.id.tv_btn_off);
		stopButton = (TextView) rooView.findViewById(R.id.tv_btn_stop);
		return this;
	}

	public ThreeButtonHolder(View rooView) {
		super(rooView);

	}

	/**
	 * Does nothing when the button was not found; otherwise it attaches the listener and tags the
	 * button only when the row's object is an Electric.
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

	/**
	 * Same pattern for the stop button, which bind never relabels.
	 */
	public void setStopButtonListener(List<DesktopItem> items, View.OnClickListener listener, int position) {

		if (stopButton != null) {
			stopButton.setOnClickListener(listener);
			Object obj = items.get(position).getObj();
			if (obj != null) {
				if (obj instanceof Electric) {
					Electric mElectric = (Electric) obj;
					stopButton.setTag(mElectric);
				}
			}
		}

	}

	/**
	 * Same pattern for the off button, which shows the down label for "SLMWA-W001F" rows.
	 */
	public void setOffButtonListener(List<DesktopItem> items, View.OnClickListener listener, int position) {

		if (offButton != null) {
			offButton.setOnClickListener(listener);
			Object obj = items.get(position).getObj();
			if (obj != null) {
				if (obj instanceof Electric) {
					Electric mElectric = (Electric) obj;
					offButton.setTag(mElectric);
				}
			}
		}
	}

}
