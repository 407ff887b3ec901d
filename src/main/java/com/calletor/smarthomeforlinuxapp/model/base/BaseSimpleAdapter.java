package com.calletor.smarthomeforlinuxapp.model.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the given list; the subclass makes the rows. The list is read live, so a
 * change to it shows after notifyDataSetChanged.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public BaseSimpleAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
