/*
 * Supplies grid cells that each show one drawable from the given list. A cell is an ImageView with
 * a fixed blue background and is reused when the grid passes one back.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;

import java.util.ArrayList;

public class DrawableGridAdapter extends BaseAdapter {
	private ArrayList<Drawable> drawables;
	private Context context;

	public DrawableGridAdapter(Context context,ArrayList<Drawable> drawables) {
		this.drawables = drawables;
		this.context = context;
	}

	@Override
	public int getCount() {
		return drawables.size();
	}

	@Override
	public Object getItem(int i) {
		return drawables.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView imageView;
		if(view == null){
			imageView = new ImageView(context);
			// Each new cell is 150 by 100 dp, converted to pixels for the screen density, while
			// the padding below is 5 raw pixels, not dp.
			int src = DensityUtil.dipToPx(context,150);
			int targe = DensityUtil.dipToPx(context,100);
			imageView.setLayoutParams(new AbsListView.LayoutParams(src, targe));
			imageView.setBackgroundColor(Color.rgb(0x26, 0x60, 0xA6));
			imageView.setPadding(0, 5, 0, 5);
		}else imageView = (ImageView)view;
		Drawable drawable = drawables.get(position);
		// A null entry leaves the view's current image, so a recycled cell keeps the picture of
		// the row it showed before.
		if(drawable != null)
			imageView.setImageDrawable(drawable);
		return imageView;
	}
}
