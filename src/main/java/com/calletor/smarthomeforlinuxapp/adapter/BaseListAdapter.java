/*
 * Keeps the list it was given and reports a null list as empty. Uses the position as the item id,
 * so subclasses only supply getView.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据为给定的 List（同一对象，调用方改动后 notifyDataSetChanged），
 * 子类只需实现 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public BaseListAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this has no null check.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
