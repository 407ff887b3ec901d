/*
 * Fills one list row for a panel: its name, a failed marker, and up to four lamps, each shown as a
 * bulb icon and a label. bindViews finds the views once. bind then sets the text, colours,
 * visibility and on/off images for the item at a position. setClickListener attaches one listener
 * to the icons that hold a lamp.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class LampPanelHolder2 implements ElectricBinder{

	private TextView statusView;
	private TextView nameView;
	/**
	 * Slot i uses iconIds[i] and nameIds[i]. Each array has four entries, matching the icon and
	 * label arrays.
	 */
	private int[] iconIds = { R.id.img_panel_lamp_icon1,
			R.id.img_panel_lamp_icon2, R.id.img_panel_lamp_icon3,
			R.id.img_panel_lamp_icon4 };
	private int[] nameIds = { R.id.tv_panel_lamp_name1,
			R.id.tv_panel_lamp_name2, R.id.tv_panel_lamp_name3,
			R.id.tv_panel_lamp_name4 };
	private ImageView[] icons = new ImageView[4];
	private TextView[] labels = new TextView[4];

	public LampPanelHolder2(View mView) {
		bindViews(mView);
	}

	public ElectricBinder bindViews(View v) {
		statusView = (TextView) v.findViewById(R.id.tv_ele_status);
		nameView = (TextView) v.findViewById(R.id.tv_name);
		for (int i = 0; i < 4; i++) {
			icons[i] = (ImageView) v.findViewById(iconIds[i]);
			labels[i] = (TextView) v.findViewById(nameIds[i]);
		}
		return this;
	}

	@Override
	public void bind(List<Electric> elecList, int position, boolean sectionEnabled,
			Context mContext) {
		// With no list, the method returns without updating views.
		if (elecList == null) {
			return;
		}
		// The grey name and visible status appear only when sections are enabled and the failed
		// flag is 1.
		if ((!sectionEnabled) || (elecList.get(position).getElectricIsFailed() != 1)) {
			nameView.setText(elecList.get(position).getElectricName());
			nameView.setTextColor(mContext.getResources().getColor(
					R.color.black));
			if (null != statusView)
				statusView.setVisibility(View.GONE);
		} else {
			nameView.setText(elecList.get(position).getElectricName());
			nameView.setTextColor(mContext.getResources().getColor(
					R.color.color_sub_title));
			if (null != statusView)
				statusView.setVisibility(View.VISIBLE);
		}
		for (int j = 0; j < 4; j++) {
			// A null sub-list hides all four slots. A list longer than four shows only its first
			// four entries.
			if ((elecList.get(position).getMulitList() != null)
					&& (j < elecList.get(position).getMulitList().size())) {
				icons[j].setVisibility(View.VISIBLE);
				labels[j].setVisibility(View.VISIBLE);
				// Status 0 shows the off bulb; any other value, not just 1, shows the on bulb.
				if (elecList.get(position).getMulitList().get(j).getEleStatus() == 0) {
					icons[j].setImageResource(R.drawable.bulb_off);
				} else {
					icons[j].setImageResource(R.drawable.bulb_on);
				}
				labels[j].setText(elecList.get(position).getMulitList().get(j)
						.getEleName());
				// The tag is "position:slot", e.g. "2:0" for the first lamp of row 2.
				icons[j].setTag(position + ":" + j);
			} else {
				// INVISIBLE keeps the space of the slot, so every row keeps the same layout.
				icons[j].setVisibility(View.INVISIBLE);
				labels[j].setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setClickListener(View.OnClickListener listener, List<Electric> mList, int position) {
		if ((mList == null) || (mList.get(position).getMulitList() == null)
				|| (mList.get(position).getMulitList().size() <= 0)){
			return;
		}
		// Covers the smaller of the sub-list size and the four icons.
		for (int i = 0; i < mList.get(position).getMulitList().size() && i < icons.length; i++) {
			icons[i].setOnClickListener(listener);
		}
		
	}

}
