/*
 * Row holder for a desktop item that adds a test text view to what the base holder shows. bind
 * also keeps the list and position of the current item, and initViews finds the text view after
 * the base views. setTestClickListener attaches a listener tagged with the item index.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;

import java.util.List;

public class TestTextHolder extends DesktopElectricHolder {

	private TextView testText;
	private int position;
	private List<DesktopItem> devices;

	public TestTextHolder(View itemView) {
		super(itemView);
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
		testText = (TextView) v.findViewById(R.id.tv_test);
		return this;
	}

	@Override
	public void setItemClickListener(List<DesktopItem> mList,
			View.OnClickListener itemCLick, int index) {
		super.setItemClickListener(mList, itemCLick, index);
	}

	public void setTestClickListener(View.OnClickListener clickListener, int index) {
		// If initViews has not found the text view, no listener or tag is set.
		if (null != testText) {
			testText.setOnClickListener(clickListener);
			testText.setTag(index);
		}
	}

}
