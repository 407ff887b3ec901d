/*
 * Binds MatchRemoteControl items to rows of a match list, one row per item. The row at
 * selectedPosition shows the pressed icon and every other row shows the normal icon. Each row's
 * text is the name and model joined by a dash. Clicks on the close, open and select views go to
 * the child-click listener that BaseQuickAdapter manages.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import com.calletor.smarthomeforlinuxapp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvirio.sdk.model.MatchRemoteControl;

import java.util.List;

public class AirCondMatchListAdapter extends BaseQuickAdapter {

    /**
     * Starts at 0, so the first row is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public AirCondMatchListAdapter(List data) {
        super(R.layout.adapter_air_cond_match_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The list is raw, so every item must be a MatchRemoteControl or this cast throws.
        MatchRemoteControl remoteControl = (MatchRemoteControl) item;
        if (holder.getLayoutPosition() == selectedPosition) {
            holder.setImageResource(R.id.img_air_cond, R.drawable.yk_air_cond_list_select_pressed);
        } else {
            holder.setImageResource(R.id.img_air_cond, R.drawable.yk_air_cond_list_select_normal);
        }
        holder.setText(R.id.tv_air_cond_name, remoteControl.getName() + "-" + remoteControl.getRmodel());
        holder.addOnClickListener(R.id.btn_air_cond_close, R.id.btn_air_cond_open, R.id.layout_select);
    }

    /**
     * Only stores the index; rows are redrawn only when the adapter is notified of a change.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
