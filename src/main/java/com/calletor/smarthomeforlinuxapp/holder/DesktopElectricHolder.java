/*
 * Binds an Electric desktop item into a row and, when sectionEnabled is set, also lays out the
 * section header from the adapter's static positionTypes and categoryNames. The section title
 * index comes from findCategoryIndex, which walks the stored items list through
 * countItemsOfCategory, so bind stores the list before that lookup. setItemClickListener tags the
 * icon with the Electric object itself, not with its position.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DesktopItemAdapter;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.List;

/**
 * 电器单元ViewHolder
 */
public class DesktopElectricHolder implements DesktopItemHolder {

    /**
     * Defaults to false, so bind leaves the section views alone until it is turned on.
     */
    public boolean sectionEnabled;

    private ImageView icon;

    private TextView name;

    /**
     * 设备状态
     */
    private TextView status;


    private List<DesktopItem> items;

    private TextView sectionSplit;
    private TextView sectionHeader;
    private LinearLayout sectionHeaderLayout;
    private RelativeLayout contentLayout;

    public DesktopElectricHolder(View itemView) {
        initViews(itemView);
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    @Override
    public void bind(List<DesktopItem> items, int position, boolean showFailed, Context context) {
        if (items!=null){
            // findCategoryIndex reads the stored list, so every bind stores the list it binds.
            this.items=items;
            if (icon!=null && name!=null){
                Object obj=items.get(position).getObj();
                // instanceof is already false for null. A non-Electric item skips the content
                // binding but still gets the section layout below.
                if(obj!=null&&obj instanceof Electric){
                    Electric electric=(Electric)obj;
                    name.setText(electric.getElectricName());
                    //判断设备是否故障
                    if(showFailed && electric.getElectricIsFailed()==1){
                        name.setTextColor(context.getResources().getColor(R.color.color_sub_title));
                        if(status!=null){
                            status.setVisibility(View.VISIBLE);
                        }
                    }else{
                        name.setTextColor(context.getResources().getColor(R.color.black));
                        if(status!=null){
                            status.setVisibility(View.GONE);
                        }
                    }
                    // The icon name comes from the DesktopItem, not from the Electric; only the
                    // on/off status is read from the Electric.
                    icon.setImageResource(IconResolver.getIconByFileName(items.get(position).getIcon()));

                    //是开关
                    if(items.get(position).getDeviceType().equals("switchSocket")) {

                        //状态开或关
                        if(electric.getElectricStatus()>0){
                            icon.setImageResource(IconResolver.getIconByFileName("on_"+items.get(position).getIcon()));
                        }else{
                            icon.setImageResource(IconResolver.getIconByFileName("off_"+items.get(position).getIcon()));
                        }
                    }

                }

                if (sectionEnabled) {
                    // Same type codes as the camera row: 1 opens a section, 2 is in the middle, 3
                    // is last, 4 is a section of one. Every case uses zero-margin params and the
                    // no_round background.
                    int type=DesktopItemAdapter.positionTypes.get(position);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);
                    switch (type) {
                        case 1://头部区域
                            if(sectionHeader!=null&&sectionSplit!=null&&contentLayout!=null){
                                sectionHeader.setVisibility(View.VISIBLE);
                                sectionHeaderLayout.setVisibility(View.VISIBLE);
                                sectionSplit.setVisibility(View.VISIBLE);
                                contentLayout.setBackgroundResource(R.drawable.no_round);
                                contentLayout.setLayoutParams(params);
                                sectionHeader.setLayoutParams(params);
                            }
                            break;
                        case 2://中间区域
                            if(sectionHeader!=null&&sectionSplit!=null&&contentLayout!=null){
                                contentLayout.setBackgroundResource(R.drawable.no_round);
                                contentLayout.setLayoutParams(params);
                                sectionHeader.setVisibility(View.GONE);
                                sectionHeaderLayout.setVisibility(View.GONE);
                                sectionSplit.setVisibility(View.GONE);
                            }
                            break;
                        case 3://最底部区域
                            if(sectionHeader!=null&&sectionSplit!=null&&contentLayout!=null){
                                contentLayout.setBackgroundResource(R.drawable.no_round);
                                sectionHeader.setVisibility(View.GONE);
                                sectionHeaderLayout.setVisibility(View.GONE);
                                sectionSplit.setVisibility(View.GONE);
                                contentLayout.setLayoutParams(params);
                            }
                            break;
                        case 4://独自形成一段
                            if(sectionHeader!=null&&sectionSplit!=null&&contentLayout!=null){
                                contentLayout.setBackgroundResource(R.drawable.no_round);
                                sectionHeader.setVisibility(View.VISIBLE);
                                sectionHeaderLayout.setVisibility(View.VISIBLE);
                                sectionSplit.setVisibility(View.VISIBLE);
                                contentLayout.setLayoutParams(params);
                            }

                            break;
                    }

                    if(sectionHeader!=null&&sectionSplit!=null&&contentLayout!=null){
                        // Only rows that open a section (types 1 and 4) get a title; all others
                        // are cleared so a recycled row does not keep a stale title.
                        if(DesktopItemAdapter.categoryNames!=null&&(type==1||type==4)){

                            //取index对应的标题
                            String title = DesktopItemAdapter.categoryNames.get(findCategoryIndex(position));
                            //赋值标题
                            sectionHeader.setText(title);
                        }else{
                            sectionHeader.setText("");
                        }
                    }

                }
            }
            // Runs on every bind with a non-null list, whether or not sections are enabled.
            sectionHeader.setOnClickListener(null);
        }
    }

    public DesktopItemHolder initViews(View view) {
        icon=(ImageView) view.findViewById(R.id.icon);
        name=(TextView) view.findViewById(R.id.name);
        sectionSplit=(TextView) view.findViewById(R.id.sectionSplit);
        sectionHeader=(TextView) view.findViewById(R.id.sectionHeader);
        sectionHeaderLayout=(LinearLayout)view.findViewById(R.id.ll_sectionHeader);
        contentLayout=(RelativeLayout)view.findViewById(R.id.rl_content);
        status=(TextView)view.findViewById(R.id.tv_ele_status);

        return this;

    }

    /**
     * The tag here is the Electric itself, so the listener must read it as an Electric and not as
     * a position. An item that is not an Electric leaves the previous tag in place.
     */
    public void setItemClickListener(List<DesktopItem> items,View.OnClickListener listener, int position) {
        if (icon!=null) {
            icon.setOnClickListener(listener);
            Object obj=items.get(position).getObj();
            if(obj!=null&&obj instanceof Electric){
                    icon.setTag(obj);
            }
        }
    }

    /**
     * 计算一个种类有几个元素
     * @param category
     * @return
     */
    private int countItemsOfCategory(int category) {
        // Category 0 counts items of type "Sight", category 2 counts "Camera", and any other
        // category counts every item in the list.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            String deviceType=items.get(i).getDeviceType();
            if(category==0) {
                if(deviceType.equals("Sight")){
                    ++count;
                }
            }else if(category==2) {
                if(deviceType.equals("Camera")){
                    ++count;
                }
            }else {
                ++count;
            }
        }
        return count;
    }

    /**
     * 通过在集合中的位置，找到它属于哪个种类
     * @param position
     * @return
     */
    private int findCategoryIndex(int position) {
        // Returns the first category whose running total is greater than position, or 5 if none
        // is. Example: 2 Sight items and 6 items in all give totals 2 then 8, so position 1 maps
        // to 0 and position 4 maps to 1. Because category 1 counts the whole list, any position
        // inside the list stops at 0 or 1.
        int sum = 0;
        for (int category = 0; category < 5; category++) {
            sum += countItemsOfCategory(category);
            if (sum > position) {
                return category;
            }
        }
        return 5;
    }
}
