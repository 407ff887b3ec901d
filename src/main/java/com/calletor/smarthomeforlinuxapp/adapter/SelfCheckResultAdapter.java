/*
 * Shows self-check results in an expandable list: groups are room names taken from the keys of the
 * given map, and each group's children are that room's result items. Group order follows the map's
 * own iteration order, and every child lookup goes through the room name at the group index. Items
 * with status 1 show as passed; the others show a failed label and a repair link tagged with a
 * "group:child" position. markCompletedDevices turns items whose node id is in a given map to
 * passed.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.model.SelfCheckResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelfCheckResultAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> roomNames;
    private Map<String, List<SelfCheckResultItem>> childrenByRoom;
    private View.OnClickListener repairClickListener;

    public SelfCheckResultAdapter(Context context, Map<String, List<SelfCheckResultItem>> children) {
        this.context = context;
        this.childrenByRoom = children;
        this.roomNames = new ArrayList<>();
        roomNames = collectRoomNames(children);
    }

    public List<String> collectRoomNames(Map<String, List<SelfCheckResultItem>> children){
        List<String> names = new ArrayList<>();
        // A null or empty map yields no groups, so no child lookups happen.
        if(children == null || children.size() == 0)
            return names;
        Iterator<Map.Entry<String, List<SelfCheckResultItem>>> iterator =
                children.entrySet().iterator();
        if(iterator != null){
            while (iterator.hasNext()){
                String name = iterator.next().getKey();
                names.add(name);
            }
        }
        return names;
    }

    public void setRepairListener(View.OnClickListener repairClickListener) {
        this.repairClickListener = repairClickListener;
    }

    public void markChildSuccess(int groupPosition, int childPosition) {
        SelfCheckResultItem item = (SelfCheckResultItem) getChild(groupPosition, childPosition);
            // Changes the item held in the map itself, so the map passed to the constructor sees
            // the new status too.
            item.setStatus(1);
            // Redraws at once; markCompletedDevices calls this once per match, so three matches
            // cause three redraws.
            notifyDataSetChanged();
    }

    public void markCompletedDevices(HashMap<Integer, String> devices) {
        if (devices != null && devices.size() > 0) {
            // Walks every child of every group; only the key set of the given map is used and its
            // values are ignored.
            for (int i = 0; i < roomNames.size(); i++) {
                for (int j = 0; j < this.getChildrenCount(i); j++) {
                    // keys are Integer node ids, so look up with an int rather than a boxed long
                    if (devices.containsKey((int) getChildId(i, j))) {
                        markChildSuccess(i, j);
                    }
                }
            }
        }
    }

    @Override
    public Object getChild(int i1, int i2) {

        // Looks up the room name by group index and then the item by child index; an index out of
        // range throws.
        return childrenByRoom.get(roomNames.get(i1)).get(i2);
    }

    @Override
    public long getChildId(int i1, int i2) {
        // Child ids are the items' node ids, the values markCompletedDevices matches against.
        return childrenByRoom.get(roomNames.get(i1)).get(i2).getNodeId();
    }

    public String getDeviceIdAt(int groupPosition, int childPosition){
        return childrenByRoom.get(roomNames.get(groupPosition)).get(childPosition).getDevId();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        SelfCheckChildHolder holder = null;
        // Views are looked up only for new rows; recycled rows reuse the holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_selfcheck_child_item, null);
            holder = new SelfCheckChildHolder();
            holder.lineView = (TextView) view.findViewById(R.id.selfcheck_line);
            holder.iconView = (ImageView) view.findViewById(R.id.eleImg);
            holder.nameText = (TextView) view.findViewById(R.id.eleNameText);
            holder.countText = (TextView) view.findViewById(R.id.countText);
            holder.timeText = (TextView) view.findViewById(R.id.timeText);
            holder.statusText = (TextView) view.findViewById(R.id.statusText);
            holder.repairText = (TextView)view.findViewById(R.id.tv_repair);
            holder.repairLayout = (RelativeLayout) view.findViewById(R.id.rl_repair);
            view.setTag(holder);
        } else {
            holder = (SelfCheckChildHolder) view.getTag();
        }
        SelfCheckResultItem item = childrenByRoom.get(roomNames.get(groupPosition)).get(childPosition);
        holder.iconView.setImageResource(IconResolver.getIconByFileName(item.getIcon()));
        holder.nameText.setText(item.getEleName());
        // The count is followed directly by the localized count string, e.g. 3 then that suffix.
        holder.countText.setText(item.getCount() + context.getString(R.string.count));
        holder.timeText.setText(formatDuration(item.getTime()));
        // Both branches set the repair layout, status text, colour and listener, so a recycled row
        // never keeps the other state.
        if (item.getStatus() == 1) {
            holder.repairLayout.setVisibility(View.GONE);
            holder.statusText.setText(R.string.node_success);
            holder.statusText.setTextColor(Color.parseColor("#1590E9"));
            // The listener is removed for passed items so a hidden repair link does nothing.
            holder.repairText.setOnClickListener(null);
        } else {
            holder.repairLayout.setVisibility(View.VISIBLE);
            holder.statusText.setText(R.string.node_fail);
            holder.statusText.setTextColor(Color.parseColor("#ff0000"));
            holder.repairText.setVisibility(View.VISIBLE);
            holder.repairText.setOnClickListener(repairClickListener);
        }
        // The tag is set in both states, e.g. "1:2" for the third item of the second room, so a
        // listener can recover both indexes by splitting on the colon.
        holder.repairText.setTag(groupPosition + ":" + childPosition);
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        return childrenByRoom.get(roomNames.get(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        return roomNames.get(i);
    }

    @Override
    public int getGroupCount() {
        return roomNames.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // Group rows are inflated fresh each time; the arrow points up when the group is expanded
        // and down when collapsed.
        View v = LayoutInflater.from(context).inflate(R.layout.view_selfcheck_parent_item, null);
        TextView tv = (TextView) v.findViewById(R.id.roomName);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_arrow);
        tv.setText(roomNames.get(i));
        if (b) {
            iv.setImageResource(R.drawable.sefl_check_up);
        } else {
            iv.setImageResource(R.drawable.sefl_check_down);
        }

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children cannot be selected, so taps reach only views with their own listeners, such as
        // the repair link.
        return false;
    }

    /**
     * Formats milliseconds: under one second it prints the raw value, e.g. 500 gives "500 ms "; up
     * to 60 seconds whole seconds, e.g. 60000 gives "60 s  "; above that whole minutes, e.g.
     * 150000 gives "2 min". Zero and negative inputs take the first branch.
     */
    public String formatDuration(long timespan) {
        long seconds = (timespan / 1000);

        if (seconds <= 0) {
            return timespan + " ms ";
        } else if (seconds > 60) {
            long minute = seconds / 60;
            return minute + " min";
        }

        return "" + seconds + " s  ";
    }

    class SelfCheckChildHolder {
        TextView lineView;
        ImageView iconView;
        TextView nameText;
        TextView countText;
        TextView timeText;
        TextView statusText;
        TextView repairText;
        RelativeLayout repairLayout;
    }
}
