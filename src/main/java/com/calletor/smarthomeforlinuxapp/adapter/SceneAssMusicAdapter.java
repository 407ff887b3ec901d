/*
 * Lists music files for a scene with a checkbox on each row and keeps at most one track associated
 * at a time. getView shows the track name, falling back to the file name when the name is empty or
 * 未知, and mirrors each item's isAssScene flag in the checkbox. A click clears the flag on every
 * item, sets the clicked item's flag to the checkbox's new state, and redraws the list so the
 * other ticks disappear.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMusicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 音乐关联适配器
 */
public class SceneAssMusicAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SceneAssMusicItem> items;

    public SceneAssMusicAdapter(Context context, List<SceneAssMusicItem> items) {
        // The list must be an ArrayList, otherwise this cast, and the one in setItems, throws
        // ClassCastException.
        this.items = (ArrayList<SceneAssMusicItem>) items;
        this.context = context;
    }

    public void setItems(List<SceneAssMusicItem> items) {
        this.items = (ArrayList<SceneAssMusicItem>) items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneAssMusicHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_scene_ass_music_item, null);
            holder = new SceneAssMusicHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.musicNameText = (TextView) convertView
                    .findViewById(R.id.music_name_tv);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.is_ass_cb);

            convertView.setTag(holder);
        } else {
            holder = (SceneAssMusicHolder) convertView.getTag();
        }

        // getName() must not be null. An empty name or 未知 shows the file name instead; a name of
        // "" with the file name song.mp3 shows song.mp3.
        if (items.get(position).getName().equals("")
                || items.get(position).getName().equals("未知"))
            holder.musicNameText.setText(items.get(position).getFileName());
        else {
            holder.musicNameText.setText(items.get(position).getName());
        }
        // Any displayed text that is 未知 after trimming, whether it came from the name or the file
        // name, is replaced with the localized unknown string.
        if (holder.musicNameText.getText().toString().trim().equals("未知")) {
            holder.musicNameText.setText(R.string.unknown);
        }

        holder.checkBox.setChecked(items.get(position).isAssScene());
        // The tag carries the row position, which the click listener parses back to find the item.
        holder.checkBox.setTag(position);
        // Each bind creates a new listener object, and every one of them acts on the shared items
        // list.
        holder.checkBox.setOnClickListener(createCheckListener());

        return convertView;
    }


    private View.OnClickListener createCheckListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox check = (CheckBox) view;
                // Reads back the position that getView stored as the tag.
                int pos = Integer.parseInt(view.getTag().toString());
                // Clearing every item first keeps the association exclusive, so unticking the
                // ticked box leaves no track associated.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setAssScene(false);
                    System.out.println("pos:" + i);
                }
                // A CheckBox toggles itself before onClick runs, so isChecked already reports the
                // new state.
                items.get(pos).setAssScene(check.isChecked());
                // Redraws all rows so the checkboxes cleared above are unticked on screen.
                notifyDataSetChanged();

            }
        };
    }

    class SceneAssMusicHolder {

        ImageView icon;
        TextView musicNameText;
        CheckBox checkBox;

    }

}
