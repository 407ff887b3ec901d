/*
 * Base adapter for a dropdown list whose rows are a single text label. getView reuses recycled
 * rows through a tag-held holder, a subclass supplies each row's text via bindItemText, and the
 * row at selectedPosition is drawn with highlight colours. setSelectedPosition stores the choice
 * and redraws.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.List;

/**
 * 下拉菜单adapter
 */
public abstract class DropdownAdapter<T> extends BaseAdapter {

    private List<T> items;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until a selection is set; -1 turns off all
     * colour changes.
     */
    private int selectedPosition = 0;

    public DropdownAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * 设置选中的位置
     */
    public void setSelectedPosition(int position) {
        // Redraws right away so the highlight moves to the new row.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DropdownViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row reuses the label stored in
        // its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dropdown_default, null);
            holder = new DropdownViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_dropdown_default);
            convertView.setTag(holder);
        } else {
            holder = (DropdownViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(int position, DropdownViewHolder holder) {
        T t = items.get(position);
        bindItemText(t, holder.label);
        // With -1 the colours are left as they are, so a recycled row keeps the colours from its
        // previous use.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.label.setTextColor(context.getResources().getColor(R.color.blue_nvg));
                holder.label.setBackgroundResource(R.color.check_bg);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                holder.label.setBackgroundResource(R.color.white);
            }
        }

    }

    /**
     * Subclasses turn one item into label text; colours are applied afterwards by bindItem.
     */
    public abstract void bindItemText(T item, TextView textView);

    class DropdownViewHolder {
        TextView label;
    }
}
