/*
 * Builds one row per Electric in a device control list. It picks each row's layout from how the
 * device is addressed and from its type, then wires the adapter's click, check and seek listeners
 * into a holder made for that layout. getView calls createItemView first, which resolves the
 * layout id, inflates it and tags the view with a matching holder. It then calls bindItemView,
 * which resolves the same id again, casts the tag back to that holder class, hands over listeners
 * with the row position and finally asks the holder to bind the data. The listener setters should
 * run before rows are drawn, because bindItemView reads the fields at bind time and passes on
 * whatever they hold, null included.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.holder.AddViewHolder;
import com.calletor.smarthomeforlinuxapp.holder.BaseElectricHolder;
import com.calletor.smarthomeforlinuxapp.holder.DimmerPanelHolder2;
import com.calletor.smarthomeforlinuxapp.holder.DoubleButtonHolder;
import com.calletor.smarthomeforlinuxapp.holder.ElectricBinder;
import com.calletor.smarthomeforlinuxapp.holder.ElectricButtonsHolder;
import com.calletor.smarthomeforlinuxapp.holder.ElectricPowerHolder;
import com.calletor.smarthomeforlinuxapp.holder.ElectricTextHolder;
import com.calletor.smarthomeforlinuxapp.holder.IconStatusHolder;
import com.calletor.smarthomeforlinuxapp.holder.LampPanelHolder2;
import com.calletor.smarthomeforlinuxapp.holder.MultiElectricHolder;
import com.calletor.smarthomeforlinuxapp.holder.OnOffHolder;
import com.calletor.smarthomeforlinuxapp.holder.PowerIconClickHolder;
import com.calletor.smarthomeforlinuxapp.holder.PowerIconHolder;
import com.calletor.smarthomeforlinuxapp.holder.SeekBarHolder;
import com.calletor.smarthomeforlinuxapp.holder.SingleButtonHolder;
import com.calletor.smarthomeforlinuxapp.holder.SwitchHolder;
import com.calletor.smarthomeforlinuxapp.holder.TripleButtonHolder;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;

import java.util.ArrayList;

public class ElectricControlAdapter2 extends BaseAdapter {
    /**
     * Backing list, held by reference from the constructor or setElectrics and never copied.
     * getCount, getItem and both item-view methods index into it, so it must be non-null once the
     * list view asks for rows.
     */
    public ArrayList<Electric> electrics = null;
    private Context context;
    /**
     * Each listener field below is passed unchanged to the holders in bindItemView. A listener
     * whose setter was never called reaches the holder as null.
     */
    private CompoundButton.OnCheckedChangeListener switchCheckedListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener stopClickListener;
    private View.OnClickListener onClickListener;
    private View.OnClickListener offClickListener;
    private View.OnClickListener powerClickListener;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener addClickListener;
    private View.OnClickListener slltcOffClickListener;
    private View.OnClickListener slltcStopClickListener;
    private View.OnClickListener lampPanelClickListener;
    private View.OnClickListener dimmerPanelClickListener;
    private View.OnClickListener lampClickListener;
    /**
     * The slltc listeners, together with lampClickListener, rowClickListener and
     * contentClickListener, go only to the multi-device row holder, and they go without a
     * position.
     */
    private SeekBar.OnSeekBarChangeListener slltcSeekListener;
    private View.OnClickListener slltcItemClickListener;
    private View.OnClickListener rowClickListener;
    private View.OnClickListener infraredPowerClickListener;
    private View.OnClickListener onButtonClickListener;
    private View.OnClickListener infraredOffClickListener;
    private View.OnClickListener textClickListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private View.OnClickListener tuyaPrimaryClickListener;
    private View.OnClickListener tuyaSecondaryClickListener;
    private View.OnClickListener tuyaPowerClickListener;
    /**
     * Read once from AppPrefs in the constructor and handed to every holder's bind call. A later
     * change to that preference is not seen until a new adapter is built.
     */
    private boolean showAdvancedControls;

    public void setTuyaPrimaryClickListener(View.OnClickListener listener) {
        this.tuyaPrimaryClickListener = listener;
    }

    public void setTuyaSecondaryClickListener(View.OnClickListener listener) {
        this.tuyaSecondaryClickListener = listener;
    }

    public void setTuyaPowerClickListener(View.OnClickListener listener) {
        this.tuyaPowerClickListener = listener;
    }

    public void setSwitchCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.switchCheckedListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setStopClickListener(View.OnClickListener listener) {
        this.stopClickListener = listener;
    }

    public void setOffClickListener(View.OnClickListener listener) {
        this.offClickListener = listener;
    }

    public void setPowerClickListener(View.OnClickListener listener) {
        this.powerClickListener = listener;
    }

    public void setContentClickListener(View.OnClickListener listener) {
        this.contentClickListener = listener;
    }

    public void setAddClickListener(View.OnClickListener listener) {
        this.addClickListener = listener;
    }

    public void setSlltcOffClickListener(View.OnClickListener listener) {
        this.slltcOffClickListener = listener;
    }

    public void setSlltcStopClickListener(View.OnClickListener listener) {
        this.slltcStopClickListener = listener;
    }

    public void setLampPanelClickListener(View.OnClickListener listener) {
        this.lampPanelClickListener = listener;
    }

    public void setLampClickListener(View.OnClickListener listener) {
        this.lampClickListener = listener;
    }

    public void setSlltcSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        this.slltcSeekListener = listener;
    }

    public void setRowClickListener(View.OnClickListener listener) {
        this.rowClickListener = listener;
    }

    public void setDimmerPanelClickListener(View.OnClickListener listener) {
        this.dimmerPanelClickListener = listener;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    public ElectricControlAdapter2(ArrayList<Electric> e, Context c) {
        this.electrics = e;
        this.context = c;
        this.showAdvancedControls = AppPrefs.isNodeCheckEnabled(this.context);
    }

    /**
     * Swaps in the new list reference as given and redraws, so later getView calls index into the
     * new list.
     */
    public void setElectrics(ArrayList<Electric> e) {
        this.electrics = e;
        this.notifyDataSetChanged();
    }

    /**
     * Inflates an unbound row for the item at position and stores a holder for its layout in the
     * view's tag. bindItemView depends on that tag being present and of the expected class.
     */
    public View createItemView(int position) {
        Electric e = this.electrics.get(position);
        int layoutId;
        // The layout is chosen by a three-way test. A non-empty MAC selects the room-list layout
        // for the type; otherwise a non-empty user name selects the Tuya layout; otherwise
        // DeviceRouter decides. For example, an item with an empty MAC and user name "u" gets
        // DeviceTypeUtil.getTuyaLayout(type).
        if(!TextUtils.isEmpty(e.getMac())) {
            layoutId = DeviceTypeUtil.getRoomListLayout(e.getElectricType());
        } else if(!TextUtils.isEmpty(e.getUserName())) {
            layoutId = DeviceTypeUtil.getTuyaLayout(e.getElectricType());
        } else {
            // the router reads the current electric while resolving the layout
            DeviceRouter.currentElectric = e;
            layoutId = DeviceRouter.getLayoutForType(e.getElectricType());
            // Cleared straight after the lookup, so the static field does not keep pointing at
            // this item when the router is used for another item.
            DeviceRouter.currentElectric = null;
        }

        // Inflated with no parent, so layout parameters from the parent are not applied here.
        View view = LayoutInflater.from(this.context).inflate(layoutId, (ViewGroup)null);
        Object holder;
        // Each known layout gets the holder class that bindItemView later casts the tag to. The
        // two on/off layouts share DoubleButtonHolder, and the two on/stop/off layouts share
        // TripleButtonHolder.
        switch(layoutId) {
            case R.layout.adapter_electric_add:
                holder = new AddViewHolder(view);
                break;
            case R.layout.adapter_electric_mulitdimmer:
                holder = new DimmerPanelHolder2(view);
                break;
            case R.layout.adapter_electric_multilamp:
                holder = new LampPanelHolder2(view);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared:
                holder = new ElectricTextHolder(view);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared_on_off:
                holder = new ElectricButtonsHolder(view);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared_power:
                holder = new ElectricPowerHolder(view);
                break;
            case R.layout.adapter_roomlist_control_base:
                holder = new BaseElectricHolder(view);
                break;
            case R.layout.adapter_roomlist_control_on:
                holder = new SingleButtonHolder(view);
                break;
            case R.layout.adapter_roomlist_control_onoff:
                holder = new DoubleButtonHolder(view);
                break;
            case R.layout.adapter_roomlist_control_onoff_focus:
                holder = new DoubleButtonHolder(view);
                break;
            case R.layout.adapter_roomlist_control_onstopoff:
                holder = new TripleButtonHolder(view);
                break;
            case R.layout.adapter_roomlist_control_onstopoff_cagelifter:
                holder = new TripleButtonHolder(view);
                break;
            case R.layout.adapter_roomlist_control_power:
                holder = new PowerIconHolder(view);
                break;
            case R.layout.adapter_roomlist_control_seekbar:
                holder = new SeekBarHolder(view);
                break;
            case R.layout.adapter_roomlist_control_slltc:
                holder = new MultiElectricHolder(view);
                break;
            case R.layout.adapter_roomlist_control_slltcele:
                holder = new IconStatusHolder(view);
                break;
            case R.layout.adapter_roomlist_control_switch:
                holder = new SwitchHolder(view);
                break;
            case R.layout.adapter_tuya_wifi_on_off:
                holder = new OnOffHolder(view);
                break;
            case R.layout.adapter_tuya_wifi_power:
                holder = new PowerIconClickHolder(view);
                break;
            default:
                holder = null;
        }

        // A layout id not listed above leaves the view without a tag.
        if(holder != null) {
            view.setTag(holder);
        }

        return view;
    }

    /**
     * Must resolve the layout id exactly as createItemView does. Each case casts the view's tag to
     * the holder class that createItemView stored for that id, so a different id here would make
     * the cast fail.
     */
    public void bindItemView(View view, int position) {
        Electric e = this.electrics.get(position);
        int layoutId;
        if(!TextUtils.isEmpty(e.getMac())) {
            layoutId = DeviceTypeUtil.getRoomListLayout(e.getElectricType());
        } else if(!TextUtils.isEmpty(e.getUserName())) {
            layoutId = DeviceTypeUtil.getTuyaLayout(e.getElectricType());
        } else {
            DeviceRouter.currentElectric = e;
            layoutId = DeviceRouter.getLayoutForType(e.getElectricType());
            DeviceRouter.currentElectric = null;
        }

        Object holder;
        // Most cases pass the row position along with each listener, so a shared listener can tell
        // which item was touched.
        switch(layoutId) {
            case R.layout.adapter_electric_add:
                holder = (AddViewHolder)view.getTag();
                ((AddViewHolder)holder).setClickListener2(this.addClickListener, position);
                break;
            case R.layout.adapter_electric_mulitdimmer:
                holder = (DimmerPanelHolder2)view.getTag();
                ((DimmerPanelHolder2)holder).setClickListener(this.dimmerPanelClickListener, this.electrics, position);
                break;
            case R.layout.adapter_electric_multilamp:
                holder = (LampPanelHolder2)view.getTag();
                ((LampPanelHolder2)holder).setClickListener(this.lampPanelClickListener, this.electrics, position);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared:
                holder = (ElectricTextHolder)view.getTag();
                ((ElectricTextHolder)holder).setClickListener(this.itemClickListener, position);
                ((ElectricTextHolder)holder).setTextClickListener(this.textClickListener, position);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared_on_off:
                holder = (ElectricButtonsHolder)view.getTag();
                ((ElectricButtonsHolder)holder).setClickListener(this.itemClickListener, position);
                ((ElectricButtonsHolder)holder).setOnButtonClickListener(this.onButtonClickListener, position);
                ((ElectricButtonsHolder)holder).setOffButtonClickListener(this.infraredOffClickListener, position);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared_power:
                holder = (ElectricPowerHolder)view.getTag();
                ((ElectricPowerHolder)holder).setClickListener(this.itemClickListener, position);
                ((ElectricPowerHolder)holder).setPowerClickListener(this.infraredPowerClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_base:
                // The base row gets only the general item listener.
                holder = (BaseElectricHolder)view.getTag();
                ((BaseElectricHolder)holder).setClickListener(this.itemClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_on:
                holder = (SingleButtonHolder)view.getTag();
                ((SingleButtonHolder)holder).setClickListener(this.itemClickListener, position);
                ((SingleButtonHolder)holder).setClickListener3(this.onClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_onoff:
                // Both on/off layouts wire the item listener plus separate on and off listeners.
                holder = (DoubleButtonHolder)view.getTag();
                ((DoubleButtonHolder)holder).setClickListener(this.itemClickListener, position);
                ((DoubleButtonHolder)holder).setClickListener4(this.onClickListener, position);
                ((DoubleButtonHolder)holder).setOffClickListener(this.offClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_onoff_focus:
                holder = (DoubleButtonHolder)view.getTag();
                ((DoubleButtonHolder)holder).setClickListener(this.itemClickListener, position);
                ((DoubleButtonHolder)holder).setClickListener4(this.onClickListener, position);
                ((DoubleButtonHolder)holder).setOffClickListener(this.offClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_onstopoff:
                // The three-button rows also receive stopClickListener.
                holder = (TripleButtonHolder)view.getTag();
                ((TripleButtonHolder)holder).setClickListener(this.itemClickListener, position);
                ((TripleButtonHolder)holder).setOffClickListener(this.offClickListener, position);
                ((TripleButtonHolder)holder).setOnClickListener(this.onClickListener, position);
                ((TripleButtonHolder)holder).setStopClickListener(this.stopClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_onstopoff_cagelifter:
                holder = (TripleButtonHolder)view.getTag();
                ((TripleButtonHolder)holder).setClickListener(this.itemClickListener, position);
                ((TripleButtonHolder)holder).setOffClickListener(this.onClickListener, position);
                ((TripleButtonHolder)holder).setOnClickListener(this.offClickListener, position);
                ((TripleButtonHolder)holder).setStopClickListener(this.stopClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_power:
                // The power-icon row pairs the item listener with powerClickListener.
                holder = (PowerIconHolder)view.getTag();
                ((PowerIconHolder)holder).setClickListener(this.itemClickListener, position);
                ((PowerIconHolder)holder).setClickListener5(this.powerClickListener, position);
                break;
            case R.layout.adapter_roomlist_control_seekbar:
                holder = (SeekBarHolder)view.getTag();
                ((SeekBarHolder)holder).setClickListener(this.itemClickListener, position);
                ((SeekBarHolder)holder).setSeekListener(this.seekBarListener, position);
                ((SeekBarHolder)holder).setLabels(this.context, this.electrics.get(position).getElectricType());
                break;
            case R.layout.adapter_roomlist_control_slltc:
                // Unlike the other rows, the multi-device row's listeners are set without a
                // position.
                holder = (MultiElectricHolder)view.getTag();
                ((MultiElectricHolder)holder).setLampClickListener(this.lampClickListener);
                ((MultiElectricHolder)holder).setSeekListener(this.slltcSeekListener);
                ((MultiElectricHolder)holder).setRowClickListener(this.rowClickListener);
                ((MultiElectricHolder)holder).setOnClickListener2(this.contentClickListener);
                ((MultiElectricHolder)holder).setOffClickListener(this.slltcOffClickListener);
                ((MultiElectricHolder)holder).setStopClickListener(this.slltcStopClickListener);
                ((MultiElectricHolder)holder).setItemClickListener(this.slltcItemClickListener);
                break;
            case R.layout.adapter_roomlist_control_slltcele:
                // This row gets no listeners; only the final bind call fills it.
                holder = (IconStatusHolder)view.getTag();
                break;
            case R.layout.adapter_roomlist_control_switch:
                holder = (SwitchHolder)view.getTag();
                ((SwitchHolder)holder).setClickListener(this.itemClickListener, position);
                ((SwitchHolder)holder).setCheckedListener(this.switchCheckedListener, this.electrics, position);
                break;
            case R.layout.adapter_tuya_wifi_on_off:
                // Tuya on/off rows use the two Tuya listeners in place of the local on/off ones.
                holder = (OnOffHolder)view.getTag();
                ((OnOffHolder)holder).setClickListener(this.itemClickListener, position);
                ((OnOffHolder)holder).setOnClickListener(this.tuyaPrimaryClickListener, position);
                ((OnOffHolder)holder).setOffClickListener(this.tuyaSecondaryClickListener, position);
                break;
            case R.layout.adapter_tuya_wifi_power:
                holder = (PowerIconClickHolder)view.getTag();
                ((PowerIconClickHolder)holder).setClickListener(this.itemClickListener, position);
                ((PowerIconClickHolder)holder).setClickListener6(this.tuyaPowerClickListener, position);
                break;
            default:
                holder = null;
        }

        ((ElectricBinder)holder).bind(this.electrics, position, this.showAdvancedControls, this.context);
    }

    @Override
    public int getCount() {
        // Row count follows the current list size.
        return this.electrics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.electrics.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the item id, so ids shift when items are inserted or removed.
        return (long)id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and bound on every call and convertView is not reused, so each row
        // always carries a holder for its current layout. The background is applied before
        // binding.
        View view = this.createItemView(position);
        view.setBackgroundResource(R.drawable.ele_shape_bg);
        this.bindItemView(view, position);
        return view;
    }
}
