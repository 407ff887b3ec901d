/*
 * Shows sub-devices from a Security list as rows with a name and an icon. getView reuses the
 * convertView handed back by the list when there is one, keeping its child views in a tag holder
 * so that findViewById runs only when a row is first inflated. setSecurities swaps in a new list
 * and asks the list view to redraw.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Security;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;

/**
 * sub device
 */

public class SecurityAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Security> securities;
    /**
     * Every row uses this single layout, which is why any convertView can be reused for any
     * position.
     */
    private int itemLayoutId= R.layout.adapter_zwave315_child_item;

    public SecurityAdapter(Context context, ArrayList<Security> securities) {
        this.context = context;
        this.securities = securities;
    }


    public void setSecurities(ArrayList<Security> securities) {
        this.securities = securities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return securities.size();
    }

    @Override
    public Object getItem(int position) {
        return securities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SecurityViewHolder holder = null;

        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);

            holder = new SecurityViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_item);

            convertView.setTag(holder);
        }else{
            // A reused view already carries the holder set when it was first inflated, so only the
            // text and image need rebinding below.
            holder = (SecurityViewHolder) convertView.getTag();
        }

        holder.nameView.setText(securities.get(position).getElectricName());
        // The image field holds a file name that IconResolver maps to the drawable resource id
        // passed to setImageResource.
        holder.iconView.setImageResource(IconResolver.getIconByFileName(securities.get(position).getElectricImg()));

        return convertView;
    }

    class SecurityViewHolder {
        ImageView iconView;
        TextView nameView;
    }

}
