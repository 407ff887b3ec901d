/*
 * Lists devices that can be tied to a scene, each row showing an icon, a name and a selected or
 * unselected mark. An item whose electric type is "add" is drawn as an add-entry row instead.
 * getView takes the icon from IconResolver by the item's image file name and overrides it for four
 * sensor types. It marks a row selected when the item is associated with the scene or has status
 * 1. The check icon carries its row position as a tag and gets checkClickListener, so the click
 * handler can find the item from the clicked view.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 关联设备适配器
 */
public class SceneAssEleAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<SceneAssEleItem> items;
    private ArrayList<Integer> selectedIds;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener checkClickListener;

    private int itemLayoutId;

    public SceneAssEleAdapter2(Context context, List<SceneAssEleItem> items) {
        itemLayoutId = R.layout.adapter_scene_ass_ele_item;
        this.context = context;
        // The list must be an ArrayList; any other List implementation makes this cast throw
        // ClassCastException. The same holds for the other constructor and for setItems.
        this.items = (ArrayList<SceneAssEleItem>) items;
    }


    public SceneAssEleAdapter2(Context context, List<SceneAssEleItem> items, ArrayList<Integer> selectedIds) {
        itemLayoutId = R.layout.adapter_scene_ass_ele_item;
        this.context = context;
        this.items = (ArrayList<SceneAssEleItem>) items;
        this.selectedIds = selectedIds;
    }

    public void setItems(List<SceneAssEleItem> items) {
        this.items = (ArrayList<SceneAssEleItem>) items;
        this.notifyDataSetChanged();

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
    public long getItemId(int position) {
        // The id is the row position, not an id taken from the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneAssEleHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the item layout's root layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
            holder = new SceneAssEleHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.is_ass_cb);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.scene_name_rtlayout);

            convertView.setTag(holder);
        } else {
            holder = (SceneAssEleHolder) convertView.getTag();
        }

        SceneAssEleItem item = items.get(position);

        // add_layout is not cached in the holder, so it is looked up again on every bind.
        LinearLayout linearlayout = (LinearLayout) convertView.findViewById(R.id.add_layout);

        // getElectricType() must not be null. The "add" row shows only the add layout, and every
        // other row hides it and shows the icon, check mark and name. This also restores views
        // recycled from an add row.
        if (item.getElectricType().equals("add")) {
            linearlayout.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.GONE);

        } else {
            linearlayout.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameLayout.setVisibility(View.VISIBLE);

        }
        // Name and icon are set even on an add row, where they stay hidden.
        holder.nameText.setText(item.getElectricName());
        holder.icon.setImageResource(IconResolver.getIconByFileName(item.getElectricImg()));
        // These four types replace the file-name icon with a fixed drawable; for example,
        // ZWflameSensor always shows fire, whatever getElectricImg returns.
        String elilecType = item.getElectricType();
        if (elilecType.equals("ZWsmokeDetectors"))
            holder.icon.setImageResource(R.drawable.smoke);
        else if (elilecType.equals("ZWflameSensor"))
            holder.icon.setImageResource(R.drawable.fire);
        else if (elilecType.equals("ZWinfraredSensors"))
            holder.icon.setImageResource(R.drawable.hongwai);
        else if (elilecType.equals("ZWdoormagnetic"))
            holder.icon.setImageResource(R.drawable.menci);


        // Either flag selects the row, so an item not associated with the scene but with status 1
        // still shows as selected.
        if (item.isAssScene() || item.getElectricStatus() == 1) {
            holder.checkIcon.setImageResource(R.drawable.selected);
        } else {
            holder.checkIcon.setImageResource(R.drawable.unselected);
        }


        // The listener and the position tag are set again on every bind, because the same check
        // view is reused for different rows.
        holder.checkIcon.setOnClickListener(checkClickListener);

        holder.checkIcon.setTag(position);

        return convertView;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class SceneAssEleHolder {
        TextView nameText;
        ImageView checkIcon;
        ImageView icon;
        RelativeLayout nameLayout;
    }

}
