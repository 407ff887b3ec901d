/*
 * Adds a power icon to the parent electric row: initViews looks it up after the parent's views,
 * bind only delegates to the parent, and setPowerListener attaches a click listener and tags the
 * icon with the row's Electric.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class PowerIconHolder2 extends DesktopElectricHolder {
	private ImageView powerIcon;


	public PowerIconHolder2(View rooView) {
		super(rooView);
	}

	@Override
	public void bind(List<DesktopItem> items, int position, boolean showFailure, Context context) {
		
		super.bind(items,position,showFailure,context);
	}
	
	@Override
	public DesktopItemHolder initViews(View rooView) {
		super.initViews(rooView);
		powerIcon = (ImageView) rooView.findViewById(R.id.img_control_power);
		return this;
	}

	/**
	 * Does nothing if the icon was not found. The Electric tag is set only when the row's object
	 * is one, so the listener should read the tag rather than assume it.
	 */
	public void setPowerListener(List<DesktopItem> items, View.OnClickListener listener, int position) {

		if (powerIcon != null) {
			powerIcon.setOnClickListener(listener);
			Object obj = items.get(position).getObj();
			if (obj != null) {
				if (obj instanceof Electric) {
					Electric mElectric = (Electric) obj;
					powerIcon.setTag(mElectric);

				}
			}
		}

	}

}
