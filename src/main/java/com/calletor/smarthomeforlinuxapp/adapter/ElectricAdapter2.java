/*
 * Feeds a list-based view with one row per Electric, choosing the row layout and holder class from
 * the item's type through DeviceRouter. getView builds every row in two steps. First, createView
 * inflates the layout and stores a matching holder in the view's tag. Then bindHolder reads that
 * tag back, attaches the listeners set through the setters along with the row position, and calls
 * bind with the list, position, authority flag and context. Listeners are read at bind time, so
 * they should be set before the list is shown, or be followed by notifyDataSetChanged.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.holder.AddViewHolder;
import com.calletor.smarthomeforlinuxapp.holder.BaseElectricHolder;
import com.calletor.smarthomeforlinuxapp.holder.DoubleButtonHolder;
import com.calletor.smarthomeforlinuxapp.holder.ElectricBinder;
import com.calletor.smarthomeforlinuxapp.holder.MultiElectricHolder;
import com.calletor.smarthomeforlinuxapp.holder.PowerIconHolder;
import com.calletor.smarthomeforlinuxapp.holder.SeekBarHolder;
import com.calletor.smarthomeforlinuxapp.holder.SwitchHolder;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;

import java.util.ArrayList;

public class ElectricAdapter2 extends BaseAdapter {

    /**
     * Public, so callers share this reference; getCount, getItem and both build steps index into
     * whatever list the field currently holds.
     */
    public ArrayList<Electric> electrics;
    private Context context;
    private View.OnClickListener controlClickListener;

    private CompoundButton.OnCheckedChangeListener switchCheckedListener;

    private View.OnClickListener onOffClickListener;
    private View.OnClickListener onOffFocusClickListener;
    private View.OnClickListener powerClickListener;
    private View.OnClickListener seekBarClickListener;

    /**
     * Read once from AppPrefs in the constructor and passed to every bind call, so a later change
     * to that preference is not seen by this adapter.
     */
    private boolean authorityEnabled;

    public void setSeekBarClickListener(View.OnClickListener seekBarClickListener) {
        this.seekBarClickListener = seekBarClickListener;
    }

    public void setSwitchCheckedListener(CompoundButton.OnCheckedChangeListener switchCheckedListener) {
        this.switchCheckedListener = switchCheckedListener;
    }

    public void setControlClickListener(View.OnClickListener controlClickListener) {
        this.controlClickListener = controlClickListener;
    }

    public void setOnOffClickListener(View.OnClickListener onOffClickListener) {
        this.onOffClickListener = onOffClickListener;
    }

    public void setOnOffFocusClickListener(View.OnClickListener onOffFocusClickListener) {
        this.onOffFocusClickListener = onOffFocusClickListener;
    }

    public void setPowerClickListener(View.OnClickListener powerClickListener) {
        this.powerClickListener = powerClickListener;
    }

    public ElectricAdapter2(ArrayList<Electric> electrics, Context context) {
        this.electrics = electrics;
        this.context = context;
        this.authorityEnabled = AppPrefs.isNodeCheckEnabled(this.context);
    }

    /**
     * 重新绑定数据源
     */
    public void setElectrics(ArrayList<Electric> electrics) {
        this.electrics = electrics;
        // Replacing the reference and then notifying makes the host view ask for every row again
        // against the new list.
        notifyDataSetChanged();
    }


    /**
     * 创建View
     */
    public View createView(int position) {
        // The layout id doubles as the row kind. This switch and the one in bindHolder both branch
        // on it, so they must list the same layouts with the same holder classes.
        int layoutId = DeviceRouter.getLayoutForType(electrics.get(position).getElectricType());

        // Inflated without a parent, so the row root's XML layout parameters are not applied
        // against the list.
        View convertView = LayoutInflater.from(context).inflate(layoutId, null);
        BaseElectricHolder holder=null;
        switch (layoutId) {
            case R.layout.adapter_roomlist_control_switch:
                holder = new SwitchHolder(convertView);
                break;
            case R.layout.adapter_roomlist_control_power:
                holder = new PowerIconHolder(convertView);
                break;
            case R.layout.adapter_roomlist_control_slltc:
                holder = new MultiElectricHolder(convertView);
                break;
            case R.layout.adapter_roomlist_control_seekbar:
                holder = new SeekBarHolder(convertView);
                break;
            case R.layout.adapter_roomlist_control_onoff:
                holder = new DoubleButtonHolder(convertView);
                break;
            // Both on/off layouts use DoubleButtonHolder and are wired identically in bindHolder;
            // only the inflated XML differs.
            case R.layout.adapter_roomlist_control_onoff_focus:
                holder = new DoubleButtonHolder(convertView);
                break;
            case R.layout.adapter_roomlist_control_base:
                holder = new BaseElectricHolder(convertView);
                break;
            case R.layout.adapter_electric_add:
                holder = new AddViewHolder(convertView);
                // The add row gets its background here, at creation, because bindHolder only
                // attaches its listener.
                convertView.findViewById(R.id.add_layout).setBackgroundResource(R.drawable.scene_add_item_bg);
                break;
        }
        // Only the eight recognised layouts get a tag, and bindHolder casts that tag for the same
        // layouts.
        if (holder != null)
            convertView.setTag(holder);

        return convertView;
    }


    /**
     * 为holder设置监听并绑定数据
     */
    public void bindHolder(View view, int position) {

        // Recomputes the layout id from the same position, so the view must be the one createView
        // built for this position; otherwise the casts below do not match the stored holder.
        int layoutId = DeviceRouter.getLayoutForType(electrics.get(position).getElectricType());

        ElectricBinder holder = null;
        switch (layoutId) {
            case R.layout.adapter_roomlist_control_switch:
                holder = (SwitchHolder) view.getTag();
                ((SwitchHolder) holder).setClickListener(controlClickListener, position);
                ((SwitchHolder) holder).setCheckedListener(switchCheckedListener, electrics, position);
                break;
            case R.layout.adapter_roomlist_control_power:
                // Rows with authority 0 are greyed out. No reset is needed for other values,
                // because getView never reuses a view and each row starts with its layout's own
                // background.
                if (electrics.get(position).getAuthority() == 0) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                }
                holder = (PowerIconHolder) view.getTag();
                ((PowerIconHolder) holder).setClickListener(controlClickListener, position);
                ((PowerIconHolder) holder).setClickListener5(powerClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_slltc:
                holder = (MultiElectricHolder) view.getTag();
                ((MultiElectricHolder) holder).setClickListener(controlClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_seekbar:
                holder = (SeekBarHolder) view.getTag();
                ((SeekBarHolder) holder).setClickListener(controlClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_onoff:
                holder = (DoubleButtonHolder) view.getTag();
                ((DoubleButtonHolder) holder).setClickListener(controlClickListener, position);
                ((DoubleButtonHolder) holder).setClickListener4(onOffClickListener, position);
                ((DoubleButtonHolder) holder).setOffClickListener(onOffFocusClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_onoff_focus:
                holder = (DoubleButtonHolder) view.getTag();
                ((DoubleButtonHolder) holder).setClickListener(controlClickListener, position);
                ((DoubleButtonHolder) holder).setClickListener4(onOffClickListener, position);
                ((DoubleButtonHolder) holder).setOffClickListener(onOffFocusClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_base:
                System.out.println("adapter_roomlist_control_base BaseHolder");
                holder = (BaseElectricHolder) view.getTag();
                ((BaseElectricHolder) holder).setClickListener(controlClickListener, position);
                break;
            case R.layout.adapter_electric_add:
                holder = (AddViewHolder) view.getTag();
                ((AddViewHolder) holder).setClickListener2(seekBarClickListener, position);
                break;
        }
        // Runs after the listeners are attached, with the full list and the position, so the
        // holder reads its own item from the list.
        holder.bind(electrics, position, authorityEnabled, context);
    }


    @Override
    public int getCount() {
        return electrics.size();
    }

    @Override
    public Object getItem(int position) {
        return electrics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes or is replaced
        // through setElectrics.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and every call inflates and binds a new row, so no state from a
        // previously shown row can carry over.
        View view = createView(position);

        bindHolder(view, position);

        return view;
    }
}
