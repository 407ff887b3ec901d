/*
 * Adds an on button and an off button to the parent electric row. bind runs the parent's bind
 * first, then highlights the button that matches getElectricStatus for a fixed set of device
 * types. initViews looks up both buttons after the parent's lookups. The set…ButtonListener
 * methods attach a caller's listener and tag the button with the row's Electric.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class OnOffSwitchHolder extends DesktopElectricHolder {

	private TextView onButton;
	private TextView offButton;
	private List<DesktopItem> items3;
	private int position;

	@Override
	public void bind(List<DesktopItem> items, int position, boolean showFailure, Context context) {

		super.bind(items, position, showFailure, context);

		// Stores the list and position so that a later initViews call can check the device type.
		this.items3 = items;
		this.position = position;
		if(items!=null){
			// getDeviceType must be non-null here because equals is called on it. Types outside
			// the five listed keep their current button styling.
			String type = items.get(position).getDeviceType();
			if(type.equals("standardswitchpanel") || type.equals("watervalve")||type.equals("SLMWA-S002F") || type.equals("86TypeSocket")|| type.equals("FT145k19")){

				Object obj = items.get(position).getObj();
				if(obj!=null){
					if(obj instanceof Electric){
						Electric electric = (Electric)obj;
						// Status 0 gives the off button the focus shape and the on button the
						// unfocus shape, with swapped text colours; any other status reverses
						// this.
						if(electric.getElectricStatus() == 0){
							onButton.setBackgroundResource(R.drawable.onoff_focus_shape_unfocus);
							offButton.setBackgroundResource(R.drawable.onoff_focus_shape);
							onButton.setTextColor(Color.parseColor("#7c7c7c"));
							offButton.setTextColor(Color.parseColor("#ffffff"));
						}else{
							onButton.setBackgroundResource(R.drawable.onoff_focus_shape);
							offButton.setBackgroundResource(R.drawable.onoff_focus_shape_unfocus);
							onButton.setTextColor(Color.parseColor("#ffffff"));
							offButton.setTextColor(Color.parseColor("#7c7c7c"));
						}
					}
				}
			}

		}

	}

	@Override
	public DesktopItemHolder initViews(View rooView) {
		super.initViews(rooView);
		onButton = (TextView) rooView.findViewById(R.id.tv_btn_on);
		offButton = (TextView) rooView.findViewById(R.id.tv_btn_off);
		// items3 is non-null only after a bind, so the off button is hidden for doorlock and
		// autodoor only when initViews runs after bind.
		if(items3!=null){
			if(items3.get(position).getDeviceType().equals("doorlock") || items3.get(position).getDeviceType().equals("autodoor")){
				offButton.setVisibility(View.GONE);
			}
		}
		return this;
	}

	public OnOffSwitchHolder(View rooView) {
		super(rooView);

	}

	/**
	 * The listener is attached even when the row's object is not an Electric; in that case the tag
	 * is not updated. items must be non-null.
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
	 * Mirrors setOnButtonListener for the off button; the listener reads the Electric from the
	 * tag.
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
