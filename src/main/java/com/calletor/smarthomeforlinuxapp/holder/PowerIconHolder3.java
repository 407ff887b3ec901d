/*
 * Row holder for a desktop item that adds a power icon to what the base holder shows. initViews
 * finds the icon after the base views. setPowerClickListener attaches the caller's listener and
 * tags the icon with the item index, so one listener can serve many rows.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;

import java.util.List;

public class PowerIconHolder3 extends DesktopElectricHolder {
	private ImageView powerIcon;

	public PowerIconHolder3(View itemView) {
		super(itemView);
	}

	@Override
	public void setSectionEnabled(boolean enabled) {
		super.setSectionEnabled(enabled);
	}

	@Override
	public void bind(List<DesktopItem> devices, int position, boolean enabled,
			Context mContext) {
		super.bind(devices, position, enabled, mContext);
	}

	@Override
	public DesktopItemHolder initViews(View v) {
		super.initViews(v);
		powerIcon = (ImageView) v.findViewById(R.id.img_control_power);
		return this;
	}

	@Override
	public void setItemClickListener(List<DesktopItem> mList,
			View.OnClickListener itemClick, int index) {
		super.setItemClickListener(mList, itemClick, index);
	}

	public void setPowerClickListener(List<DesktopItem> mList,
			View.OnClickListener clickListener, int index) {
		// If initViews has not found the icon, no listener or tag is set.
		if (null != powerIcon) {
			powerIcon.setOnClickListener(clickListener);
			powerIcon.setTag(index);
		}
	}
}
