/*
 * Shows a group appliance with one master slider and a list holding a slider per sub-appliance.
 * Releasing the master sends switchAllSet tagged 105, and releasing a row sends setSwitch tagged
 * 106 with that row's bit. The chosen value is kept in groupStatus or singleStatus, with the row
 * in selectedItem, and copied into the list only when the handler sees status 1. updateView
 * applies pushed status reports for this node and device either to one sub-appliance or to the
 * master and all sub-appliances.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.NoScrollerListView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：组合电器界面
 * 
 */
public class GroupControlActivity extends BaseEleActivity
{
	private SeekBar							seekBar;							// 进度条
	private NoScrollerListView				listView;
	private List<MultiElectric>				electrics;
	private ElectricAdapter					adapter;
	/**
	 * Set when a row slider is released and read by the 106 reply, so it names the row of the
	 * latest single request.
	 */
	public MultiElectric					selectedItem;

	private int								groupStatus			= 0;			// 总电器的开关状态，在更新成功后，再予以改变
	/**
	 * Value of the last row slider release, applied to selectedItem on a successful 106 reply.
	 */
	private int								singleStatus		= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ele_group_control);
		TitleBarHelper helper = new TitleBarHelper(this,
				R.id.tv_room_name, R.id.tv_ele_name);
		helper.bind(backName,eleName);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Initial master position comes from the tapped item's stored status.
		seekBar.setProgress(clickItem.getElectricStatus());

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Recorded before the request. A 105 reply with status 1 copies it to every
				// sub-appliance.
				groupStatus = seekBar.getProgress();
				sendGroupSwitch(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
		});

		listView = (NoScrollerListView) findViewById(R.id.lsv_ctrl_single);
		electrics = clickItem.getMulitList();

		adapter = new ElectricAdapter();
		listView.setAdapter(adapter);

	}

	// 发送 组合电器开关 命令给服务器
	private void sendGroupSwitch(int value)
	{
		Message message = handler.obtainMessage();
		// Tag 105 makes a successful reply copy groupStatus to every sub-appliance.
		message.what = 105;
		sendDataServer(String.format(
				"switchAllSet?nid=%s&value=%d&devId=%s", nodeID,
				value, devId), message);
	}

	//  ElectricAdapter用于处理视图效果
	class ElectricAdapter extends BaseAdapter
	{

		/**
		 * One listener shared by all rows; the row is found from the seek bar's tag, which getView
		 * sets to the list position.
		 */
		private OnSeekBarChangeListener	seekListener	= new OnSeekBarChangeListener()
														{

															@Override
															public void onStopTrackingTouch(
																	SeekBar seekBar)
															{
																singleStatus = seekBar.getProgress();
																int index = (Integer) seekBar.getTag();
																selectedItem = electrics.get(index);

																Message message = handler.obtainMessage();
																message.what = 106;
																// bit is the list position plus one, so the first
																// row sends bit 1; in pushed reports bit 0 stands
																// for the whole group.
																sendDataServer(String.format("setSwitch?nid=%s&value=%d&devId=%s&bit=%d",
																		nodeID, seekBar.getProgress(), devId, index + 1), message);
															}

															@Override
															public void onStartTrackingTouch(
																	SeekBar seekBar)
															{
															}

															@Override
															public void onProgressChanged(
																	SeekBar seekBar,
																	int progress,
																	boolean fromUser)
															{
															}
														};

		@Override
		public int getCount()
		{
			return electrics.size();
		}

		@Override
		public Object getItem(int position)
		{
			return electrics.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;

			if (convertView == null)
			{
				convertView = View.inflate(context,
						R.layout.adapter_roomlist_control_seekbar, null);
				viewHolder = new ViewHolder();
				viewHolder.onText = (TextView) convertView.findViewById(R.id.tv_on);
				viewHolder.offText = (TextView) convertView.findViewById(R.id.tv_off);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.onText.setText(R.string.ele_down);
			viewHolder.offText.setText(R.string.ele_up);
			viewHolder.icon.setImageResource(R.drawable.juanlian);
			viewHolder.nameText.setText(electrics.get(arg0).getEleName());
			viewHolder.seekBar.setOnSeekBarChangeListener(seekListener);
			// Tag set on each bind because a recycled row keeps the tag of its previous position.
			viewHolder.seekBar.setTag(arg0);
			// Setting progress here reaches only onProgressChanged, which is empty, so binding a
			// row sends no request.
			viewHolder.seekBar.setProgress(electrics.get(arg0).getEleStatus());

			return convertView;
		}

		class ViewHolder
		{
			TextView	onText, offText, nameText;
			ImageView	icon;
			SeekBar		seekBar;
		}
	}

	@Override
	protected void updateView(JSONObject json) throws JSONException
	{
		super.updateView(json);
		// Three negations equal one: the block runs only for a non-null object whose text is not
		// empty.
		if (json != null && !!!TextUtils.isEmpty(json.toString()))
		{
			JSONObject content = new JSONObject(json.toString());
			/*
			 * 主动上报的内容包含 nid、value、devId，组合电器的子电器还带有 bit
			 * 当bit不为零时，表示该条信息为组合电器中的某一路的信息，为零时，则认为是组合电器的当前状态
			 * 
			 * 1.总电器需要响应：value值
			 * 2.子项电器只需考虑：bit不为空时，新的值
			 */
			final int _id = content.getInt("nid");
			final String devId=content.getString("devId");
			// 判断：nodeID 与 devId 必须都相等，才进行刷新
			if (clickItem.getElectricNodeId()!=_id||!clickItem.getEleDevid().equals(devId))
			{
				return ;
				
			}
			// bit表示的是第几路
			int bit =  content.isNull("bit")?0:content.getInt("bit");

			// A missing nid, devId or value throws JSONException out of updateView; a missing or
			// null bit counts as 0.
			final int status = content.getInt("value");
			
			if (bit != 0)
			{// 分项的电器状态更新
			
				// Matches by port number, not list position; the first match is updated and the
				// method returns, and no match changes nothing.
				for (MultiElectric e : electrics)
				{
					if (e.getElePort() == bit)
					{// 找到所指的电器，然后设置状态
						
						e.setEleStatus(status);
						adapter.notifyDataSetChanged();
						return;
					}
				}
				//没有找出所需子电器，不进行状态更改
				
			} else
			{// 总电器状态更新，子电器状态同时更新
				// A whole-group report sets the stored status, the master slider and every
				// sub-appliance to the same value.
				clickItem.setElectricStatus(status);
				seekBar.setProgress(status);
				for (MultiElectric elec : electrics)
				{
					elec.setEleStatus(status);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 消息处理
	 */
	private Handler	handler	= new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									// Dismissed before parsing, so it closes even when the reply
									// cannot be parsed.
									dialog.dismissDialog();
									try
									{
										JSONObject json = new JSONObject(msg.obj.toString());
										// A reply without msg throws here, before the switch, so
										// no local state is updated. Nor is it for a status other
										// than 1, whose msg tells the failure.
										String s = json.getString("msg");
										ToastUtil.show(context, s);

										// A status other than 1 maps to 0 and falls into default,
										// so a failure only shows the toast.
										switch (json.getInt("status") == 1 ? msg.what : 0)
										{
										case 105:
											// 全部开/关成功
											for (MultiElectric e : electrics)
											{
												e.setEleStatus(groupStatus);
											}
											adapter.notifyDataSetChanged();
											break;
										case 106:
											selectedItem.setEleStatus(singleStatus);// 选中项的子电器状态改变
											adapter.notifyDataSetChanged();
											break;
										default:
											break;
										}
									} catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							};

}
