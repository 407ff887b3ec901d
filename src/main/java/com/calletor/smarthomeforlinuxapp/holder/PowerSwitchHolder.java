/*
 * Row holder for a desktop item that adds a power icon to the base holder's views. initViews finds
 * the icon after the base views. setPowerClickListener gives it the caller's listener and tags it
 * with the item index, so a shared listener can tell rows apart.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;

import java.util.List;

public class PowerSwitchHolder extends DesktopElectricHolder {
	private ImageView powerIcon;

	public PowerSwitchHolder(View itemView) {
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
		// If initViews has not found the icon, nothing is attached and no tag is set.
		if (null != powerIcon) {
			powerIcon.setOnClickListener(clickListener);
			powerIcon.setTag(index);
		}
	}
}
