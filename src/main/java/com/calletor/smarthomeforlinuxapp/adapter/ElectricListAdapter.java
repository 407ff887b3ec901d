/*
 * Shows a list of Electric items, one row each with its icon and name, adding a failure label to
 * the name of any item flagged as failed. The list is held by reference, so edits to it appear
 * after notifyDataSetChanged.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.List;

/**
 * 电器列表
 */

public class ElectricListAdapter extends BaseAdapter {
    private List<Electric> electrics;
    private Activity activity;

    public ElectricListAdapter(Activity activity, List<Electric> electricList) {
        electrics = electricList;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return electrics.size();
    }

    @Override
    public Object getItem(int i) {
        return electrics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused; a row is inflated only when none is passed in.
        if(view == null)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_ele_add_richtext,null);
        }
        Electric electric=electrics.get(i);
        // The row carries its Electric as its tag, so click handlers can get the item from the
        // view.
        view.setTag(electric);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tvRoom = view.findViewById(R.id.tvTypeName);
        String name=electric.getElectricName();
        // Only the value 1 counts as failed; the label string is appended straight after the name
        // with no separator.
        if(electric.getElectricIsFailed()==1){
            name=String.format("%s%s",name,activity.getString(R.string.FAILED));
        }
        tvRoom.setText(name);
        ivIcon.setImageResource(IconResolver.getIconByFileName(electric.getElectricImg()));
        return view;
    }
}
