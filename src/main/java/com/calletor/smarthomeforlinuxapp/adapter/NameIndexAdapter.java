/*
 * Feeds a list widget with NameString entries, where names of exactly one character act as index
 * headers and longer names act as ordinary rows. isEnabled and getView both branch on that length.
 * Headers are therefore not selectable and use the item_index layout, while other entries use
 * item2. setItems replaces the list and asks the widget to redraw.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.NameString;

import java.util.List;

public class NameIndexAdapter extends BaseAdapter{

    public List<NameString> items;
    private Context context;
    private IndexHolder holder;

    public NameIndexAdapter(Context context, List<NameString> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<NameString> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public boolean isEnabled(int position)
    {
        // A one-letter name such as "A" is a header and returns false, so the row cannot be
        // selected; a name like "Anna" falls through to the default.
        if(items.get(position).getName().length() == 1)
        {
            return false;
        }
        return super.isEnabled(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String content =  items.get(position).getName();
        // A new holder and a freshly inflated view are made on every call, and the convertView
        // passed in is overwritten rather than reused.
        holder = new IndexHolder();
        if(content.length() == 1)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index,null);
            holder.indexText = (TextView) convertView.findViewById(R.id.indexTv);
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.item2,null);
            holder.itemText = (TextView) convertView.findViewById(R.id.itemTv);
        }
        if(content.length() == 1)
        {
            holder.indexText.setText(items.get(position).getName());
        }else{
            holder.itemText.setText(items.get(position).getName());
        }
        return convertView;
    }

    private class IndexHolder{
        private TextView indexText;
        private TextView itemText;
    }

}
