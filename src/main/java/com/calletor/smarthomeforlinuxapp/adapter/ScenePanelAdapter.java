/*
 * Lists scene control panels; each row shows the panel's name and the name of its associated
 * scene. If there is no scene name, the row shows a no-associated-scene message instead. getView
 * reuses recycled rows through a ScenePanelHolder stored as the view's tag. The constructor
 * replaces the empty default list with the caller's list, so the caller's list supplies every row.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.ScenePanelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 情景控制面板适配器
 */
public class ScenePanelAdapter extends BaseAdapter {

    private Context context;

    private List<ScenePanelItem> items = new ArrayList<ScenePanelItem>();


    public ScenePanelAdapter(Context context, List<ScenePanelItem> items) {

        this.items = items;
        this.context = context;

    }

    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;
    private View.OnClickListener tertiaryClickListener;


    public void setPrimaryClickListener(View.OnClickListener primaryClickListener) {
        this.primaryClickListener = primaryClickListener;
    }

    public void setSecondaryClickListener(View.OnClickListener secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
    }

    public void setTertiaryClickListener(View.OnClickListener tertiaryClickListener) {
        this.tertiaryClickListener = tertiaryClickListener;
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

        // The id is the row position, not an id taken from the panel.
        return position;

    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ScenePanelHolder holder = null;

        if (convertView == null) {

            // Inflated with a null parent, so the item layout's root layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sceneario_panel, null);
            holder = new ScenePanelHolder();

            holder.sightNameText = (TextView) convertView.findViewById(R.id.tv_sightname);

            holder.infoText = (TextView) convertView.findViewById(R.id.info);

            // Storing the holder as the tag lets recycled rows skip both findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ScenePanelHolder) convertView.getTag();
        }
        ScenePanelItem Item = items.get(pos);

        // Both an empty and a null scene name show the no_ass_scene text. "".equals(null) is false
        // without throwing, so a null name still reaches the null test.
        if ("".equals(Item.getsName()) || Item.getsName() == null) {
            holder.infoText.setText(context.getString(R.string.no_ass_scene));

        } else
            holder.infoText.setText(Item.getsName());


        holder.sightNameText.setText(items.get(pos).getPanelName());//显示场景控制面板名称

        return convertView;
    }

    class ScenePanelHolder {
        TextView sightNameText;
        TextView infoText;


    }
}
