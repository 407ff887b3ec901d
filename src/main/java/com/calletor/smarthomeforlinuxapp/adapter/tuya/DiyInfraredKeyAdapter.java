/*
 * Displays a list of custom infrared keys followed by one trailing add button, built on a plain
 * RecyclerView.Adapter. getItemViewType marks the position equal to the list size as type 2 and
 * every other position as type 1. onCreateViewHolder inflates the key layout or the add layout
 * from that type, and onBindViewHolder fills whichever holder it gets. Taps, long presses and add
 * taps go out through three optional listener interfaces set after construction, with positions
 * read when the event fires.
 */
package com.calletor.smarthomeforlinuxapp.adapter.tuya;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredInfoBean;

import java.util.List;

public class DiyInfraredKeyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DiyInfraredInfoBean> items;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private AddClickListener addListener;

    public DiyInfraredKeyAdapter(Context context, List<DiyInfraredInfoBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the list reference; no notify call happens here, so the view reflects the new
     * list only after the caller triggers one.
     */
    public void setItems(List<DiyInfraredInfoBean> items) {
        this.items = items;
    }

    public void setAddListener(AddClickListener addListener) {
        this.addListener = addListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 is a key; any other type, in practice 2, gets the add layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_tuya_diy_button, parent, false);
            holder = new KeyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_tuya_diy_add_button, parent, false);
            holder = new AddViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are recycled across positions. The
        // position is read through getAdapterPosition when the event fires, so it follows later
        // inserts or moves rather than the bind-time position.
        if (holder instanceof KeyViewHolder) {
            ((KeyViewHolder) holder).keyText.setText(items.get(position).getKeyName());

            ((KeyViewHolder) holder).keyText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });

            ((KeyViewHolder) holder).keyText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(holder.getAdapterPosition());
                        return true;
                    }
                    // With no long-click listener the long press is left unconsumed, so the click
                    // listener may also fire when the finger lifts.
                    return false;
                }
            });

        } else if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).addText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (addListener != null) {
                        addListener.onAddClick();
                    }
                }
            });
        }
    }

    // One extra slot for the trailing "add" button
    @Override public int getItemCount() {
        return items.size() + 1;
    }

    /**
     * Example: with 3 keys, getItemCount is 4, positions 0 to 2 are type 1, and position 3, equal
     * to items.size(), is type 2.
     */
    @Override public int getItemViewType(int position) {
        return isAddPosition(position) ? 2 : 1;
    }

    private boolean isAddPosition(int position) {
        return position == items.size();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {

        public TextView keyText;

        public KeyViewHolder(View itemView) {
            super(itemView);
            keyText = (TextView) itemView.findViewById(R.id.tv_key_name);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {

        public TextView addText;

        public AddViewHolder(View itemView) {
            super(itemView);
            addText = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }

    /**
     * Receives the adapter position of a tapped key, which indexes items directly because every
     * key comes before the add slot.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        public void onItemLongClick(int position);
    }

    public interface AddClickListener {
        public void onAddClick();
    }
}
