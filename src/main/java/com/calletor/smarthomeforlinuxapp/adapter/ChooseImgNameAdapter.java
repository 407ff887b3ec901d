/*
 * Backs a ListView of ImgName choices, each row showing an icon, a name and a tick that only the
 * selected row displays. The selection is a single index in selectedPosition, which starts at -1
 * so that no row is ticked. setSelectedPosition and setImgNames both call notifyDataSetChanged, so
 * getView redraws every visible row after either change. getView reuses recycled rows through an
 * ImgNameHolder stored as the view's tag.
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
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.model.ImgName;

import java.util.ArrayList;
import java.util.List;

public class ChooseImgNameAdapter extends BaseAdapter {
    private Context context;
    private List<ImgName> imgNames = new ArrayList<ImgName>();
    /**
     * Index of the ticked row, or -1 for none. setImgNames does not reset it, so after a list swap
     * the same index stays ticked in the new list.
     */
    private int selectedPosition;

    public ChooseImgNameAdapter(Context context, List<ImgName> imgNames) {
        this.context = context;
        this.imgNames = imgNames;
        this.selectedPosition = -1;
    }

    public void setSelectedPosition(int position) {

        selectedPosition = position;
        notifyDataSetChanged();

    }

    public void setImgNames(List<ImgName> imgNames) {
        this.imgNames = imgNames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgNames.size();
    }

    @Override
    public Object getItem(int position) {
        return imgNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids change meaning whenever setImgNames replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ImgNameHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_choose_img_name_item, null);
            holder = new ImgNameHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.eleImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.eleNameText);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.chooseImg);

            // Storing the holder as the tag lets a recycled convertView skip the three
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ImgNameHolder) convertView.getTag();
        }
        // getImgName() holds the icon's file name, which IconResolver maps to a drawable.
        holder.imageView.setImageResource(IconResolver.getIconByFileName(imgNames.get(pos).getImgName()));
        holder.nameText.setText(imgNames.get(pos).getName());

        // Visibility is set in both branches because a recycled view may still show the tick from
        // the row it last displayed. INVISIBLE keeps the tick's space in the layout, whereas GONE
        // would not.
        if (pos == selectedPosition) {
            holder.chooseIcon.setVisibility(View.VISIBLE);

        } else {
            holder.chooseIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    class ImgNameHolder {
        ImageView imageView;
        TextView nameText;
        ImageView chooseIcon;
    }
}
