/*
 * Builds control rows for a list of electric devices, choosing a layout per device type and a
 * holder class to match it. Every getView call inflates a fresh row with createItemView, which
 * stores the holder in the view tag. bindItemView then casts that tag back, attaches the listeners
 * that fit the row kind together with the row position, and has the holder fill the row from the
 * list. Listeners are supplied through setters and read only at bind time, so a listener set later
 * applies to rows bound afterwards.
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

public class ElectricControlAdapter extends BaseAdapter{
	public  ArrayList<Electric> electrics;
	private Context context;
	/**
	 * The add listener reaches only the add row, and primary reaches every other row kind.
	 * Secondary and third reach only the two on/off layouts, fourth only the power layout, and the
	 * checked-change listener only switch rows.
	 */
	private View.OnClickListener addClickListener;
	private View.OnClickListener primaryClickListener;
	private View.OnClickListener secondaryClickListener;
	private View.OnClickListener thirdClickListener;
	private View.OnClickListener fourthClickListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * Read from the preferences once, in the constructor, so a later change to that setting takes
	 * effect only in a new adapter.
	 */
	private boolean showDetails;
	
	public void setAddClickListener(View.OnClickListener addClickListener){
		this.addClickListener = addClickListener;
	}
	public void setCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}
	public void setPrimaryClickListener(View.OnClickListener clickListener1) {
		this.primaryClickListener = clickListener1;
	}
	public void setSecondaryClickListener(View.OnClickListener clickListener2) {
		this.secondaryClickListener = clickListener2;
	}
	public void setThirdClickListener(View.OnClickListener clickListener3) {
		this.thirdClickListener = clickListener3;
	}
	public void setFourthClickListener(View.OnClickListener clickListener4) {
		this.fourthClickListener = clickListener4;
	}
	public ElectricControlAdapter(ArrayList<Electric> electrics,Context context) {
		this.electrics = electrics;
		this.context = context;
		showDetails = AppPrefs.isNodeCheckEnabled(this.context);
	}
	/**
	 * Stores the list reference and redraws, which rebuilds every visible row through getView.
	 */
	public void setElectrics(ArrayList<Electric> electrics) {
		this.electrics = electrics;
		notifyDataSetChanged();
	}

	/**
	 * Inflates a new row for the position's device type and tags it with the holder for that
	 * layout. A layout matching none of the cases yields an untagged view.
	 */
	public View createItemView(int pos){
		BaseElectricHolder holder = null;
		// DeviceRouter derives the layout resource from the device type string, and the switch
		// below maps each known layout to its holder.
		int layout = DeviceRouter.getLayoutForType(electrics.get(pos).getElectricType());
		View contentView = LayoutInflater.from(this.context).inflate(layout, null);

		switch (layout) {
		case R.layout.adapter_electric_add:
			holder = new AddViewHolder(contentView);
			contentView.findViewById(R.id.add_layout).setBackgroundResource(R.drawable.scene_add_item_bg);
			break;
		case R.layout.adapter_roomlist_control_base:
			holder = new BaseElectricHolder(contentView);
			break;
		case R.layout.adapter_roomlist_control_switch:
			holder = new SwitchHolder(contentView);
			break;
		case R.layout.adapter_roomlist_control_onoff:
			holder = new DoubleButtonHolder(contentView);
			break;
		// Both on/off layouts use the same holder class and listeners; only the inflated layout
		// differs.
		case R.layout.adapter_roomlist_control_onoff_focus:
			holder = new DoubleButtonHolder(contentView);
			break;
		case R.layout.adapter_roomlist_control_seekbar:
			holder = new SeekBarHolder(contentView);
			break;
		case R.layout.adapter_roomlist_control_slltc:
			holder = new MultiElectricHolder(contentView);
			break;
		case R.layout.adapter_roomlist_control_power:
			holder = new PowerIconHolder(contentView);
			break;
		}
		if (holder != null) {
			contentView.setTag(holder);
		}
		return contentView;	
	}
	
	/**
	 * Expects a view made by createItemView for the same position. It recomputes the layout from
	 * the device type and casts the tag to the holder created for that layout.
	 */
	public void bindItemView(View contentView , int pos){
		int layout = DeviceRouter.getLayoutForType(electrics.get(pos).getElectricType());
		ElectricBinder holder = null;
		System.out.println("position:"+pos);
		switch (layout) {
		case R.layout.adapter_electric_add:
			holder = (AddViewHolder) contentView.getTag();
			((AddViewHolder)holder).setClickListener2(addClickListener,pos);
			break;
		case R.layout.adapter_roomlist_control_base:
			System.out.println("adapter_roomlist_control_base BaseHolder");
			holder = (BaseElectricHolder) contentView.getTag();
			((BaseElectricHolder)holder).setClickListener(primaryClickListener,pos);
			break;
		case R.layout.adapter_roomlist_control_switch:
			holder = (SwitchHolder) contentView.getTag();
			((SwitchHolder)holder).setClickListener(primaryClickListener, pos);
			((SwitchHolder)holder).setCheckedListener(checkedChangeListener,electrics, pos);
			break;
		case R.layout.adapter_roomlist_control_onoff:
			holder = (DoubleButtonHolder) contentView.getTag();
			((DoubleButtonHolder)holder).setClickListener(primaryClickListener,pos);
			((DoubleButtonHolder)holder).setClickListener4(secondaryClickListener, pos);
			((DoubleButtonHolder)holder).setOffClickListener(thirdClickListener, pos);
			break;
		case R.layout.adapter_roomlist_control_onoff_focus:
			holder = (DoubleButtonHolder) contentView.getTag();
			((DoubleButtonHolder)holder).setClickListener(primaryClickListener,pos);
			((DoubleButtonHolder)holder).setClickListener4(secondaryClickListener, pos);
			((DoubleButtonHolder)holder).setOffClickListener(thirdClickListener, pos);
			break;
		case R.layout.adapter_roomlist_control_power:
			holder = (PowerIconHolder) contentView.getTag();
			((PowerIconHolder)holder).setClickListener(primaryClickListener,pos);
			((PowerIconHolder)holder).setClickListener5(fourthClickListener, pos);
			break;
		case R.layout.adapter_roomlist_control_slltc:
			holder = (MultiElectricHolder) contentView.getTag();
			((MultiElectricHolder)holder).setClickListener(primaryClickListener, pos);
			break;
		default:
			break;
		}
		holder.bind(electrics,pos,showDetails,context);
	}
	
	@Override
	public int getCount() {
		return electrics.size();
	}

	@Override
	public Object getItem(int pos) {
		return electrics.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * convertView is ignored and every call builds a new row, so a recycled row of another device
	 * type is never rebound with the wrong holder.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		convertView = createItemView(pos);
		bindItemView(convertView,pos);
		return convertView;
	}

	


}
