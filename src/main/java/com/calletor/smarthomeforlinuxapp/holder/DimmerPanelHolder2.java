/*
 * Fills one list row for a panel: its name, a failed marker, and up to four sub-devices, each
 * shown as an icon and a label. bindViews finds the fixed views once, and bind refreshes them for
 * the item at a position. setClickListener then attaches one listener to the icons that hold a
 * sub-device.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class DimmerPanelHolder2 implements ElectricBinder {
	private TextView statusView;
	private TextView nameView;
	/**
	 * iconIds and nameIds are paired by index, so slot i uses the i-th entry of each. Both hold
	 * four entries to match the view arrays.
	 */
	private int[] iconIds = { R.id.img_panel_dimme_icon1,
			R.id.img_panel_dimme_icon2, R.id.img_panel_dimme_icon3,
			R.id.img_panel_dimme_icon4 };
	private int[] nameIds = { R.id.tv_panel_dimme_name1,
			R.id.tv_panel_dimme_name2, R.id.tv_panel_dimme_name3,
			R.id.tv_panel_dimme_name4 };
	private ImageView[] icons = new ImageView[4];
	private TextView[] labels = new TextView[4];

	public DimmerPanelHolder2(View v) {
		bindViews(v);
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
		// With no list, the method returns before touching any view.
		if (elecList == null) {
			return;
		}
		// A missing sub-list counts as zero, so every slot is hidden.
		int count = (elecList.get(position).getMulitList() == null) ? 0
				: elecList.get(position).getMulitList().size();
		// The grey failed look appears only when sections are enabled and the failed flag is 1;
		// otherwise the name is black and the status view is gone.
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
			// Only the first four sub-devices get a slot; any beyond four are not shown.
			if (j < count) {
				icons[j].setVisibility(View.VISIBLE);
				labels[j].setVisibility(View.VISIBLE);
				labels[j].setText(elecList.get(position).getMulitList().get(j)
						.getEleName());
				// The tag records row and slot, e.g. position 3, slot 1 gives "3:1".
				icons[j].setTag(position + ":" + j);
			} else {
				// INVISIBLE rather than GONE keeps the space of empty slots, so every row keeps
				// the same layout.
				icons[j].setVisibility(View.INVISIBLE);
				labels[j].setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setClickListener(View.OnClickListener listener, List<Electric> mList, int position) {
		if ((mList == null) || (mList.get(position).getMulitList() == null)
				|| (mList.get(position).getMulitList().size() <= 0)) {
			return;
		}
		// Stops at the smaller of the sub-list size and the four icons.
		for (int i = 0; i < mList.get(position).getMulitList().size() && i < icons.length; i++) {
			icons[i].setOnClickListener(listener);
		}
	}

}
