/*
 * Feeds a RecyclerView with execution-count statistics in two row kinds. getItemViewType maps an
 * item whose objectType is 1 to view type 1, and every other item to type 2. onCreateViewHolder
 * turns that type into a layout and holder class. onBindViewHolder then tells the kinds apart by
 * holder class, not by the type number. Both kinds show a start--end time range, a count text and
 * a progress bar filled from the item's ratio. Type 1 rows also show a name, a room and an icon
 * chosen from the electric type.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.HostCtrlCountBean;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.List;

public class HostCtrlCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<HostCtrlCountBean> items;
	private Context context;

	public HostCtrlCountAdapter(Context context, List<HostCtrlCountBean> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: an objectType of 1 gives 1, while 0 or 3 gives 2. This number is passed back to
		// onCreateViewHolder as viewType.
		if (items.get(position).getObjectType() == 1) return 1;
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Type 1 gets the device layout with icon and room. Every other type gets the event
		// layout.
		if (viewType == 1) {
			View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_host_ctrl_count, null);
			holder = new CtrlViewHolder(view);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_host_ctrl_other_count, null);
			holder = new OtherCtrlViewHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HostCtrlCountBean hostCtrlCountBean = items.get(position);

		// The holder's class already matches the item's view type, because RecyclerView only binds
		// holders created for that type.
		if (holder instanceof OtherCtrlViewHolder) {
			((OtherCtrlViewHolder) holder).eventNameView.setText(hostCtrlCountBean.getEvent());
			// Example: a start of "08:00" and an end of "09:00" give "08:00--09:00".
			StringBuilder timeRange = new StringBuilder(hostCtrlCountBean.getStart()).append("--").append(hostCtrlCountBean.getEnd());
			((OtherCtrlViewHolder) holder).timeRangeView.setText(timeRange.toString());
			((OtherCtrlViewHolder) holder).progressBar.setProgress(hostCtrlCountBean.getRatio());
			((OtherCtrlViewHolder) holder).countView.setText(new StringBuilder(hostCtrlCountBean.getExecTimes())
					.append("\r").append(context.getString(R.string.count2)));
		} else if (holder instanceof CtrlViewHolder) {
			((CtrlViewHolder) holder).nameView.setText(TextUtils.isEmpty(hostCtrlCountBean.getObjectName()) ? hostCtrlCountBean.getEvent() : hostCtrlCountBean.getObjectName());
			((CtrlViewHolder) holder).roomView.setText(hostCtrlCountBean.getRoomName());
			((CtrlViewHolder) holder).timeView.setText(new StringBuilder(hostCtrlCountBean.getStart()).append("--").append(hostCtrlCountBean.getEnd()));
			((CtrlViewHolder) holder).countView.setText(new StringBuilder(hostCtrlCountBean.getExecTimes())
					.append("\r").append(context.getString(R.string.count2)));
			((CtrlViewHolder) holder).progressBar.setProgress(hostCtrlCountBean.getRatio());
			((CtrlViewHolder) holder).iconView.setImageResource(IconResolver.getIconByFileName(new StringBuilder(hostCtrlCountBean.getElectricType())
					.append(".png").toString()));
		}

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Holder for event rows. All four views are looked up once, when the holder is created.
	 */
	class OtherCtrlViewHolder extends RecyclerView.ViewHolder {
		TextView eventNameView;
		TextView timeRangeView;
		TextView countView;
		ProgressBar progressBar;

		public OtherCtrlViewHolder(View itemView) {
			super(itemView);
			eventNameView = (TextView) itemView.findViewById(R.id.name);
			timeRangeView = (TextView) itemView.findViewById(R.id.tv_time);
			countView = (TextView) itemView.findViewById(R.id.tv_count);
			progressBar = (ProgressBar) itemView.findViewById(R.id.pb_ctrl);
		}
	}

	/**
	 * Holder for device rows. It adds the icon, name and room views to the fields that event rows
	 * also have.
	 */
	class CtrlViewHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		TextView nameView, timeView, roomView, countView;
		ProgressBar progressBar;

		public CtrlViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.ic_imv_ctrl);
			nameView = (TextView) itemView.findViewById(R.id.eleName);
			roomView = (TextView) itemView.findViewById(R.id.eleRoom);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			countView = (TextView) itemView.findViewById(R.id.tv_count);
			progressBar = (ProgressBar) itemView.findViewById(R.id.pb_ctrl);
		}
	}
}
