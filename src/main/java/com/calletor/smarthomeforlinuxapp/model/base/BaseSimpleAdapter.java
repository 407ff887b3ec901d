package com.calletor.smarthomeforlinuxapp.model.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the given list; the subclass makes the rows. The list is read live, so a
 * change to it shows after notifyDataSetChanged.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected List<T> data;

    public BaseSimpleAdapter(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
