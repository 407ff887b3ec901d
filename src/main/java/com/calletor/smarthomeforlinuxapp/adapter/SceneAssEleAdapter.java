/*
 * Lists electric items that can be tied to a scene, each with a name, an icon resolved from its
 * image file name and a check mark. A row is checked when it matches the selected item by electric
 * id and device id. When no item is selected, a row is checked if the same match appears anywhere
 * in allItems.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;
import java.util.List;

public class SceneAssEleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SceneAssEleItem> listItems;
    private int itemLayout = R.layout.adapter_scene_ass_ele;
    private View.OnClickListener itemClickListener;
    private List<SceneAssEleItem> allItems;
    private SceneAssEleItem selectedItem;

    public SceneAssEleAdapter(Context context, List<SceneAssEleItem> items) {
        this.context = context;
        // items must be an ArrayList, or this cast throws ClassCastException; setItems has the
        // same rule.
        this.listItems = (ArrayList<SceneAssEleItem>) items;
    }

    /**
     * Stores the selection without calling notifyDataSetChanged, so visible rows keep their check
     * marks until the list redraws.
     */
    public void setSelection(SceneAssEleItem selectedItem, List<SceneAssEleItem> allItems){
        this.selectedItem = selectedItem;
        this.allItems = allItems;
    }

    public void setItems(List<SceneAssEleItem> items) {
        this.listItems = (ArrayList<SceneAssEleItem>) items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup params) {
        View itemView = convertView;
        AssEleViewHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(itemLayout,null);
            holder = new AssEleViewHolder();
            holder.nameView = (TextView)itemView.findViewById(R.id.name);
            holder.checkView = (ImageView)itemView.findViewById(R.id.is_ass_cb);
            holder.iconView = (ImageView)itemView.findViewById(R.id.icon);
            holder.itemLayout = (RelativeLayout)itemView.findViewById(R.id.scene_name_rtlayout);
            itemView.setTag(holder);
        }else{
            holder = (AssEleViewHolder)itemView.getTag();
        }

        SceneAssEleItem item = listItems.get(position);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.nameView.setText(item.getElectricName());
        holder.iconView.setImageResource(IconResolver.getIconByFileName(item.getElectricImg()));

        // A selected item takes precedence: only the row that matches it is checked, even if other
        // rows are in allItems.
        if(selectedItem != null){
            if(item.getElectricId() == selectedItem.getElectricId() && item.getEleDevid().equals(selectedItem.getEleDevid())){
                holder.checkView.setVisibility(View.VISIBLE);
            }else{
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }else{
            if(isAssociated(item))
                holder.checkView.setVisibility(View.VISIBLE);
            else
                holder.checkView.setVisibility(View.INVISIBLE);
        }


        return itemView;

    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class AssEleViewHolder{
        TextView nameView;
        ImageView iconView;
        ImageView checkView;
        RelativeLayout itemLayout;
    }


    /**
     * Requires allItems to be non-null, which means setSelection must have been called before rows
     * bind with no selected item. An empty allItems leaves every row unchecked.
     */
    private boolean isAssociated(SceneAssEleItem item){


        Boolean r = false;
        for (SceneAssEleItem s : allItems){
            if (s.getElectricId() == item.getElectricId() && s.getEleDevid().equals(item.getEleDevid())){
                r = true;
                break;
            }
        }
        return r;
    }
}
