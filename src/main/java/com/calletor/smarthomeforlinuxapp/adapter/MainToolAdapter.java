/*
 * Builds the grid of main tool entries from a list of labels, giving each position a fixed top
 * icon and, at position 4 only, a red dot when debug logging is on and a host update flag is set.
 * The flag comes from stored preferences for the last logged-in account and device. It is re-read
 * only in notifyDataSetChanged, so it stays false until that method is first called.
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
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.List;

public class MainToolAdapter extends BaseAdapter{
    private Context context;
    private List<String> list;
    /**
     * Cached result of the preference check; getView reads it for position 4 only.
     */
    private boolean hasUpdates;

    public MainToolAdapter(Context context, List<String> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 更新数据
     */
    @Override
    public void notifyDataSetChanged(){
        // The account and device id of the last login select which stored update flag is read.
        FloorInfo floorInfo=AppPrefs.getLastLoginInfo(context);
        hasUpdates=AppPrefs.isHostUpdateShown(context, floorInfo.getAccount(), floorInfo.getDevid());
        LogUtil.logInfo("notify：","canUpdate="+ SysApplication.debugLogging+",canshow:"+hasUpdates);
        // The flag must be refreshed before the parent call, because that call triggers the redraw
        // whose getView reads it.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and any recycled view is ignored, so no state
        // carries over between rows.
        View view1 = LayoutInflater.from(context).inflate(R.layout.ui_adapter_main_tool, null);
        TextView tv = (TextView) view1
                .findViewById(R.id.function_text);
        ImageView iv_reddot= (ImageView) view1.findViewById(R.id.reddot);
        tv.setVisibility(View.VISIBLE);
        tv.setText(list.get(i));
        // Both conditions are needed for the dot; every other case hides it, which also covers
        // positions 0 to 3 and 5 onward.
        if(i==4 && SysApplication.debugLogging) {
            if(hasUpdates) {
                iv_reddot.setVisibility(View.VISIBLE);
            }else {
                iv_reddot.setVisibility(View.GONE);
            }
        }else {
            iv_reddot.setVisibility(View.GONE);
        }
        // Icons are tied to positions, not to label text: with more than eight labels, positions 8
        // and above get no icon, and reordering the list mismatches labels and icons.
        switch (i) {
            case 0:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context
                        .getResources().getDrawable(R.drawable.set_music), null, null);
                break;
            case 1:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context
                        .getResources().getDrawable(R.drawable.set_usermanager), null, null);
                break;
            case 2:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context
                        .getResources().getDrawable(R.drawable.set_health), null, null);
                break;
            case 3:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context
                        .getResources().getDrawable(R.drawable.set_selfcheck), null, null);
                break;
            case 4:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources()
                        .getDrawable(R.drawable.set_hostsettting), null, null);
                break;
            case 5:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.set_help), null, null);
                break;
            case 6:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.icon_smart_voice), null, null);
                break;
            case 7:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ic_host_recd), null, null);
                break;
        }
        return view1;
    }
}
