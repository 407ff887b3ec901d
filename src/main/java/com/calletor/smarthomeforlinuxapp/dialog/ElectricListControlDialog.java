/*
 * Shows a bottom sheet listing the devices of one node and sends setSwitch or SetDCP commands for
 * them through sendCommand. Each control listener records the target row (currentPosition),
 * sub-switch (currentBit) and the status to keep on success (onStatus) or restore on failure
 * (offStatus) before sending. The reply comes back on messageHandler, which parses a Result, shows
 * its message and passes its status to applyStatus. applyStatus writes the chosen status into the
 * row and into electricData, redraws the list and, on success, writes electricData back into
 * panelArray and caches it. These fields describe only the latest request.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricControlAdapter2;
import com.calletor.smarthomeforlinuxapp.db.cache.MemoryDiskCache;
import com.calletor.smarthomeforlinuxapp.eleactivity.Dimmer;
import com.calletor.smarthomeforlinuxapp.eleactivity.ScenarioPanel;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class ElectricListControlDialog.
 */
public class ElectricListControlDialog extends BaseDialog {

	/** The context. */
	private Context context;

	/** The node id. */
	private int nodeId;
	
	/** The device id. */
	private String deviceId;

	/** The electric list control adapter. */
	private ElectricControlAdapter2 adapter;
	
	/** The electrics. */
	private ArrayList<Electric> electrics;
	
	/**
	 * This value is part of the cache key, and saveToCache writes only when it is not 0.
	 */
	private int listType;
	
	/** The electric data. */
	private JSONObject electricData;
	
	/** The panel array. */
	private JSONArray panelArray;
	
	/** The current position. */
	private int currentPosition=-1;
	
	/** The current bit. */
	private int currentBit=-1;
	
	/** The off status. */
	private int offStatus=-1;
	
	/** The on status. */
	private int onStatus=-1;
	
	/** Loading spinner shown while a request is out. */
	private SendDataDialog sendDataDialog;

	/** The handler. */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner opened by obtainResultMessage is closed for every reply, even one with
			// no payload.
			sendDataDialog.dismissDialog();
			// With a null obj, nothing is shown and the rows keep whatever the listener already
			// set.
			if(msg.obj!=null){
				Result result = new Gson().fromJson(msg.obj.toString(), Result.class);
				ToastUtil.showToast(context, result.getMsg());
				// A status of 1 counts as success in applyStatus; any other value restores
				// offStatus.
				applyStatus(result.getStatus());
			}
		}
	};
	
	/**
	 * applyStatus returns early while this or electricData is null. The array is where the updated
	 * panel is put back before caching.
	 */
	public void setPanelArray(JSONArray panelArray) {
		this.panelArray = panelArray;
	}
	
	/**
	 * This JSON is read for ElectricType and ConjoinedPanels, passed as a string extra to Dimmer
	 * and ScenarioPanel, and found in panelArray by reference.
	 */
	public void setElectricData(JSONObject electricData) {
		this.electricData = electricData;
	}

	/**
	 * Instantiates a new electric list control dialog.
	 *
	 * @param context the context
	 * @param electrics the electrics
	 * @param deviceId the device id
	 * @param nodeId the node id
	 */
	public ElectricListControlDialog(Context context, ArrayList<Electric> electrics,
			String deviceId, int nodeId) {
		super(context);
		this.context = context;
		this.sendDataDialog = new SendDataDialog(context);
		this.deviceId = deviceId;
		this.nodeId = nodeId;
		// The list is kept as given and shared with the adapter, so changes to its rows show up on
		// the next redraw.
		this.electrics = electrics;
	}
	
	public ElectricListControlDialog(Context context, Electric electric) {
		super(context);
		this.context = context;
		this.sendDataDialog = new SendDataDialog(context);
		// The rows, node and device are taken from the parent electric's slltc list.
		if(electric!=null) {
			electrics = electric.getSlltcList();
			nodeId = electric.getElectricNodeId();
			deviceId = electric.getEleDevid();
			// Each multilamp or DoublePanel row gets a one-element MultiElectric list built from
			// its own name, port and status. This lets the lamp listener and applyStatus address
			// it with bit 0.
			for (Electric e : electrics) {
				if (e.getElectricType().equals("multilamp")
						||e.getElectricType().equals("DoublePanel")) {
					ArrayList<MultiElectric> item = new ArrayList<MultiElectric>();
					MultiElectric multiElectric = new MultiElectric();
					multiElectric.setEleName(e.getElectricName());
					multiElectric.setElePort(e.getElectricZwavePort());
					multiElectric.setEleStatus(e.getElectricStatus());
					item.add(multiElectric);
					e.setMulitList(item);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.calletor.smarthomeforlinuxapp.dialog.BaseDialog#show()
	 */
	@Override
	public void show() {

		// Each call builds a new sheet and adapter over the same rows.
		BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);

		View dialogView = View.inflate(context, R.layout.dialog_slltc_ctrl,
				null);
		dialog.setContentView(dialogView);

		ListView electricLsv = (ListView) dialogView
				.findViewById(R.id.lsv_slltc);

		adapter = new ElectricControlAdapter2(electrics, context);

		// The listeners read the clicked view's tag as the row index, or as "row:bit" for the lamp
		// panel buttons.
		adapter.setLampPanelClickListener(createMultiLampListener());
		adapter.setOnClickListener(createOnListener());
		adapter.setStopClickListener(createValueThreeListener());
		adapter.setOffClickListener(createValueTwoListener());
		adapter.setSeekBarListener(createSeekBarListener());

		electricLsv.setAdapter(adapter);
		electricLsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				// Node and device ids are copied into the row before it is passed on, so the
				// opened screen can address it.
				Electric e = electrics.get(pos);
				e.setElectricNodeId(nodeId);
				e.setEleDevid(deviceId);
				// Only types containing multidimmer or sightpanel open a screen; a click on any
				// other row does nothing.
				if(e.getElectricType().contains("multidimmer")) {
					Intent intent=new Intent(context, Dimmer.class);
					intent.putExtra("clickItem",e);
					if(electricData!=null){
						intent.putExtra("ElectricData",electricData.toString());
					}
					context.startActivity(intent);
				} else if(e.getElectricType().contains("sightpanel")) {
					Intent intent=new Intent(context, ScenarioPanel.class);
					intent.putExtra("clickItem",e);
					if(electricData!=null){
						intent.putExtra("ElectricData",electricData.toString());
					}
					context.startActivity(intent);
				}
			}
		});

		dialog.show();

	}
	
	/**
	 * The spinner shown here is closed by messageHandler when the reply arrives. The what value is
	 * set but not checked there.
	 */
	protected Message obtainResultMessage() {
		sendDataDialog.showDialog();
		Message message = messageHandler.obtainMessage();
		message.what = R.string.control_back_result;
		return message;
	}
	


	/**
	 * Creates the seek bar listener.
	 *
	 * @return the seek bar change listener
	 */
	private SeekBar.OnSeekBarChangeListener createSeekBarListener() {

		return new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int value = seekBar.getProgress();

				// The tag must be a decimal row index; any other text throws
				// NumberFormatException.
				int position = Integer.parseInt(seekBar.getTag().toString());
				currentPosition=position;
				
				Electric electric = electrics.get(position);
				// offStatus keeps the row's current level to restore on failure; currentBit is
				// not reset.
				offStatus = electric.getElectricStatus();
				onStatus = value;
				// For example, node 5, port 2, progress 40 and device abc give
				// "setSwitch?nid=5&bit=2&value=40&devId=abc".
				String key = "setSwitch?nid=" + nodeId + "&bit="
						+ electric.getElectricZwavePort() + "&value=" + value
						+ "&devId=" + deviceId;
				sendCommand(key, obtainResultMessage());
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		};

	}

	/**
	 * Creates the on listener.
	 *
	 * @return the on click listener
	 */
	protected View.OnClickListener createOnListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = Integer.parseInt(v.getTag().toString());
				Electric electric = electrics.get(position);
				currentPosition=position;
				// Value 1 is sent; onStatus holds it and offStatus the row's current status,
				// while currentBit stays as the previous request left it.
				offStatus = electric.getElectricStatus();
				onStatus = 1;
				// nodeId goes through %s, so node 5, port 2 and device abc give
				// "setSwitch?nid=5&bit=2&value=1&devId=abc".
				String key = String.format(
						"setSwitch?nid=%s&bit=%d&value=%d&devId=%s", nodeId,
						electric.getElectricZwavePort(), 1, deviceId);
				sendCommand(key, obtainResultMessage());

			}

		};

	}

	/**
	 * Creates the value three listener.
	 *
	 * @return the on click listener
	 */
	protected View.OnClickListener createValueThreeListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = Integer.parseInt(v.getTag().toString());
				Electric electric = electrics.get(position);
				currentPosition=position;
				// Same request with value 3; onStatus and offStatus are set the same way.
				offStatus = electric.getElectricStatus();
				onStatus = 3;
				String key = String.format(
						"setSwitch?nid=%s&bit=%d&value=%d&devId=%s", nodeId,
						electric.getElectricZwavePort(), 3, deviceId);
				sendCommand(key, obtainResultMessage());

			}
		};

	}

	/**
	 * Creates the value two click listener.
	 *
	 * @return the on click listener
	 */
	protected View.OnClickListener createValueTwoListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = Integer.parseInt(v.getTag().toString());
				Electric electric = electrics.get(position);
				currentPosition=position;
				// Same request with value 2; onStatus and offStatus are set the same way.
				offStatus = electric.getElectricStatus();
				onStatus = 2;
				String key = String.format(
						"setSwitch?nid=%s&bit=%d&value=%d&devId=%s", nodeId,
						electric.getElectricZwavePort(), 2, deviceId);
				sendCommand(key, obtainResultMessage());

			}
		};
	}

	/**
	 * Creates the multi lamp control listener.
	 *
	 * @return the on click listener
	 */
	protected View.OnClickListener createMultiLampListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtil.logInfo("sllctCtrlDialog", "multiLamp-tag:"+v.getTag());
				
				// The tag must be "row:bit"; for example, "3:1" gives row 3 and bit 1. Any other
				// shape returns without sending.
				String[] vs = v.getTag().toString().split(":");
				if(vs.length != 2) return;
				
				int position = Integer.parseInt(vs[0]);
				
				// A row index past the end of the list, or a null list, sends nothing.
				if (electrics != null && position < electrics.size()) {
					
					int nodeId = ElectricListControlDialog.this.nodeId;
					String deviceId = ElectricListControlDialog.this.deviceId;
					
					Electric electric = electrics.get(position);
					
					int bit = Integer.parseInt(vs[1]);
					
					currentPosition=position;
					currentBit=bit;
					
					try {
						
						// Types containing DoublePanel use the SetDCP command; all others use
						// setSwitch.
						String key = "setSwitch";
						String eleType=electric.getElectricType();
						if(eleType.contains("DoublePanel")){
							key = "SetDCP";
						}

						boolean isDoublePanel = false;
						// Only an exact multilamp or DoublePanel type uses the row's own port and
						// status. Other types use the MultiElectric at currentBit.
						if (eleType.equals("multilamp") ||eleType.equals("DoublePanel")) {
							isDoublePanel = true;
						}
						
						if (isDoublePanel) { // multi lamp or double panel
						    // A status above 0 means the device is on, so 0 is sent. A status of 0
						    // sends 255; for example, status 0 gives value=255, onStatus 255 and
						    // offStatus 0.
						    boolean isOff = (electric.getElectricStatus() > 0) ? true : false;
							if (!isOff) {
								key += "?nid="+nodeId+"&bit="+electric.getElectricZwavePort()+"&value=255&devId="+deviceId;
								sendCommand(key, obtainResultMessage());
								offStatus = 0;
								onStatus = 255;
							} else {
								key += "?nid="+nodeId+"&bit="+electric.getElectricZwavePort()+"&value=0&devId="+deviceId;
								sendCommand(key, obtainResultMessage());
								offStatus = 255;
								onStatus = 0;
							}
							// The row shows the new status before the reply arrives. applyStatus
							// puts offStatus back if the reply is not a success.
							electric.setElectricStatus(onStatus);
						} else {
							boolean isOff = (electric.getMulitList().get(currentBit).getEleStatus() > 0) ? true : false;
							if (!isOff) {
								key += "?nid="+nodeId+"&bit="+electric.getMulitList().get(currentBit).getElePort()+"&value=255&devId="+deviceId;
								sendCommand(key, obtainResultMessage());
								offStatus = 0;
								onStatus = 255;
							} else {
								key += "?nid="+nodeId+"&bit="+electric.getMulitList().get(currentBit).getElePort()+"&value=0&devId="+deviceId;
								sendCommand(key, obtainResultMessage());
								offStatus = 255;
								onStatus = 0;
							}
						}
						// The MultiElectric at currentBit is also updated on every branch. A bit
						// outside its list throws here and is caught below, after the command has
						// already gone out.
						electrics.get(position).getMulitList().get(currentBit).setEleStatus(onStatus);
						adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		};

	}
	
	private String buildCacheKey() {
		// For example, prefix u1, listType 2 and node 7 give "u1ElectricList_2_7".
		return  SysApplication.userPrefix  + "ElectricList_" + listType +"_"+ nodeId;
	}
	
	/**
	 * Apply status.
	 *
	 * @param status the status
	 */
	private void applyStatus(int status) {
		if(panelArray==null||electricData==null){
			return;
		}
		LogUtil.logInfo("slltcCtrl", "currentCtrlPosition:"+currentPosition+",currentControlBit:"+currentBit+",status:"+status);
		try {
			
			// A missing ElectricType throws JSONException, which the catch below logs, so nothing
			// is redrawn or cached.
			String eleType=electricData.getString("ElectricType");
			System.out.println("eleType:"+eleType);
			// These types carry one-element MultiElectric lists, so the bit is forced to 0
			// whatever the listener recorded.
			if(eleType.equals("DoubleControlDimmer1")||eleType.equals("DoublePanel")||eleType.equals("multilamp")){
				currentBit=0;
			}
			
			// Only SLLTC panels get their row and JSON status updated. Other types go straight to
			// the redraw and cache step.
			if(eleType.contains("SLLTC")){
				JSONArray jsonArray=electricData.getJSONArray("ConjoinedPanels");
				if(currentPosition < 0 || currentPosition >= jsonArray.length()){
					return;
				}
				JSONObject item = electricData.getJSONArray("ConjoinedPanels").getJSONObject(currentPosition);
				
				Electric electric = electrics.get(currentPosition);
				
				String _eleType = electric.getElectricType();
				// Curtain, shutter and window rows return before the redraw and caching, so their
				// state is left as the listener set it.
				if (_eleType.equals("curtain") || _eleType.equals("rollershutterWXC") || _eleType.equals("window1g")) {
					return;
				}
				
				// A panel without MultiElectrics is treated as one device, and its Status is
				// updated on the row and the JSON item alike.
				if(item.isNull("MultiElectrics")){
					System.out.println("单位电器");
					if (status != 1) {
						electric.setElectricStatus(offStatus);
						item.put("Status", offStatus);
					} else {
						electric.setElectricStatus(onStatus);
						item.put("Status", onStatus);
					}
				} else{
					System.out.println("多位电器");
					JSONArray multiElectrics = item.getJSONArray("MultiElectrics");
					// A bit outside the JSON list changes neither the row nor the JSON.
					if(currentBit >= 0 && currentBit < multiElectrics.length()){
						if (status != 1) {
							electric.getMulitList().get(currentBit).setEleStatus(offStatus);
							multiElectrics.optJSONObject(currentBit).put("Status", offStatus);
						} else {
							electric.getMulitList().get(currentBit).setEleStatus(onStatus);
							multiElectrics.optJSONObject(currentBit).put("Status", onStatus);
						}
					}
				}
			}
			
			adapter.notifyDataSetChanged();
			
			//控制成功后，更新缓存
			if(panelArray!=null&&status==1){
				int panelIndex = indexOfPanel();
				// put replaces the entry in place. If electricData is not found, the unchanged
				// array is cached.
				JSONArray newJsonArray = panelIndex >= 0 ? panelArray.put(panelIndex,electricData) : panelArray;
				saveToCache(newJsonArray.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private int indexOfPanel() {
		for (int i = 0; i < panelArray.length(); i++) {
			// The comparison is by reference, so a JSONObject with equal content but a different
			// instance gives -1.
			if (panelArray.opt(i) == electricData) {
				return i;
			}
		}
		return -1;
	}
	
	private void saveToCache(String value) {
		if (listType != 0) {
			MemoryDiskCache.getInstance(context).put(buildCacheKey(), value);
		}
	}

}
