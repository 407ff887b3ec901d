/*
 * Row holder for a desktop item that adds on and off buttons to what the base holder shows.
 * initViews finds the two buttons after the base views. The button setters attach the caller's
 * listener and tag the button with the item index, so one listener can serve every row.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;

import java.util.List;

public class OnOffHolder2 extends DesktopElectricHolder {
	private TextView onButton;
	private TextView offButton;
	/**
	 * Row index and list saved by bind for the item now shown.
	 */
	private int position;
	private List<DesktopItem> devices;

	public OnOffHolder2(View itemView) {
		super(itemView);
	}

	@Override
	public void setSectionEnabled(boolean enabled) {
		super.setSectionEnabled(enabled);
	}

	@Override
	public void bind(List<DesktopItem> devices, int position,
			boolean sectionEnabled, Context mContext) {
		super.bind(devices, position, sectionEnabled, mContext);
		this.devices = devices;
		this.position = position;
	}

	@Override
	public DesktopItemHolder initViews(View v) {
		super.initViews(v);
		onButton = (TextView) v.findViewById(R.id.tv_btn_on);
		offButton = (TextView) v.findViewById(R.id.tv_btn_off);
		return this;
	}

	@Override
	public void setItemClickListener(List<DesktopItem> mList,
			View.OnClickListener itemCLick, int index) {
		super.setItemClickListener(mList, itemCLick, index);
	}

	public void setOnButtonListener(List<DesktopItem> mList,
			View.OnClickListener clickListener, int index) {
		// If initViews has not found the button, no listener or tag is set.
		if (null != onButton) {
			onButton.setOnClickListener(clickListener);
			onButton.setTag(index);
		}
	}

	public void setOffButtonListener(List<DesktopItem> mList,
			View.OnClickListener clickListener, int index) {
		if (null != offButton) {
			offButton.setOnClickListener(clickListener);
			// Both buttons carry the same index tag for a given row.
			offButton.setTag(index);
		}

	}
}
