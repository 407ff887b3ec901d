/*
 * Shows the remotes attached to one device and sends on, off and power commands for each of them.
 * Each resume calls fetchRemotes, and the server's reply reaches the handler with what set to
 * R.string.get_result. populateList then rebuilds electricList and the parallel electricJson,
 * appends an "add_ele" row, and creates or refreshes the adapter. Row listeners read the row
 * position from the view tag, look up that row's JSON and send a command through sendDatatoServer.
 * A long press asks before deleting a remote, and a successful delete (what 1299) triggers a fresh
 * fetch.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.SelectElectricActivity;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricAdapter2;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRController extends BaseEleActivity {
	private int lastPosition = -1;
	private int lastPowerFlag = -1;
	/**
	 * Stays -1 until the switch listener first runs. After that it is 1 for checked and 0 for
	 * unchecked, and the listener copies it into the row's Electric status once a command is sent.
	 */
	private int lastPowerStatus = -1;
	/**
	 * Holds the adapter's rows: the parsed remotes in reply order, followed by one trailing
	 * "add_ele" placeholder. Index i matches electricJson index i for every parsed row.
	 */
	ArrayList<Electric> electricList;
	private ListView listView;
	private ElectricAdapter2 adapter;
	/**
	 * Holds the raw JSON objects in the same order as electricList. The placeholder row has no
	 * entry here, so opt at its position returns null.
	 */
	private JSONArray electricJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.view_ircontroller);
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
				.setTitles(backName, eleName);
		listView = (ListView) findViewById(R.id.lv);
		// Every server reply for this screen arrives here. The progress dialog is closed first.
		// The reply is then parsed into status and errMsg once, for use by every case. If obj is
		// null or is not JSON, status stays -1 and errMsg stays the default error string. If "msg"
		// is JSON null, errMsg becomes empty.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismissDialog();
				JSONObject jobj = null;
				int status = -1;
				String errMsg = getString(R.string.ERROR);
				if (msg.obj != null) {
					try {
						jobj = new JSONObject(msg.obj.toString());
						status = jobj.getInt("status");
						if (!jobj.isNull("msg")) {
							errMsg = jobj.getString("msg");
						} else {
							errMsg = "";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// msg.what is the code the sender put into the Message, such as 1299 from
				// deleteElectric or get_result from fetchRemotes.
				switch (msg.what) {
				case 1299:
					// A status of 1 means the delete succeeded, so the list is reloaded from the
					// server to drop the deleted row.
					if (status == 1) {
						fetchRemotes();
					} else {
						ToastUtil.show(IRController.this, errMsg);
					}
					break;
				case R.string.control_back_result:
					LogUtil.logInfo("电器控制结果:", msg.obj.toString());
					dialog.dismissDialog();

					// A toast appears only when the reply parsed and reported failure. An
					// unparsable reply shows nothing here.
					if (jobj != null && status != 1) {
						ToastUtil.show(IRController.this, errMsg);
					}
					break;
				case R.string.get_result:
					LogUtil.logDebug("IRController", errMsg);
					dialog.dismissDialog();
					if (msg.obj != null) {
						try {
							if (status != 1) {
								// When the reply did not parse, the default error text is shown.
								// Otherwise the server's "msg" is read again, and if that key is
								// absent the resulting JSONException is caught below.
								Toast.makeText(IRController.this, jobj == null ? errMsg : jobj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							} else {
								JSONArray array = jobj.getJSONArray("data");
								populateList(array);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * Requests the remotes for this node and device. The reply is handled under the
	 * R.string.get_result case.
	 */
	protected void fetchRemotes() {
		Message m = handler.obtainMessage();
		m.what = R.string.get_result;
		String url = "getRemote?nid=" + nodeID + "&devId=" + devId;
		sendDatatoServer(url, m);
	}

	/**
	 * A null array leaves the current list untouched. The list object is cleared and reused rather
	 * than replaced. For example, a reply with three entries where the second lacks ElectricIcon
	 * gives electricList = [entry0, entry2, add row] and electricJson = [entry0, entry2].
	 */
	protected void populateList(JSONArray array) {
		if (null != array) {
			// Listeners look up the raw JSON by row position. Entries that fail to parse are left
			// out of both electricList and electricJson.
			this.electricJson = new JSONArray();
			// 获取所有电器
			if (electricList == null) {
				electricList = new ArrayList<Electric>();
			} else {
				electricList.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				Electric ele = new Electric();
				JSONObject obj = (JSONObject) array.opt(i);
				try {
					// ElectricID, ElectricName, ElectricIcon, ElectricType and NodeId are
					// required; a missing one skips the whole entry. devId, Status and authorized
					// are optional and keep Electric's defaults when absent or null.
					ele.setElectricId(obj.getInt("ElectricID"));
					ele.setElectricName(obj.getString("ElectricName"));
					if (!obj.isNull("devId")) {
						ele.setEleDevid(obj.getString("devId"));
					}
					ele.setElectricImg(obj.getString("ElectricIcon"));
					ele.setElectricType(obj.getString("ElectricType"));
					ele.setElectricNodeId(obj.getInt("NodeId"));
					if (!obj.isNull("Status")) {
						ele.setElectricStatus(obj.getInt("Status"));
					}
					if (!obj.isNull("authorized"))
						ele.setAuthority(obj.getInt("authorized"));
					electricList.add(ele);
					electricJson.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The placeholder is added after the loop, so it is always the last row.
			addAddButton();
			// 显示列表
			if (adapter == null) {
				adapter = new ElectricAdapter2(electricList, this);
				adapter.setControlClickListener(createDetailListener());
				adapter.setOnOffClickListener(createOnListener());
				adapter.setOnOffFocusClickListener(createOffListener());
				adapter.setSwitchCheckedListener(createSwitchListener());
				adapter.setPowerClickListener(createPowerListener());
				adapter.setSeekBarClickListener(addClickListener);
				listView.setAdapter(adapter);
				listView.setOnItemLongClickListener(longClickListener);
			} else {
				adapter.setElectrics(electricList);
			}
		}
	}

	private void addAddButton() {
		// 添加item
		Electric ele = new Electric();
		// An id of -1 and the type "add_ele" mark this row as the placeholder, which the
		// long-click listener excludes from deletion.
		ele.setElectricId(-1);
		ele.setElectricType("add_ele");
		electricList.add(ele);
	}

	// 长按删除电器
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Only real remotes can be deleted: the placeholder and rows of type "ircontroller"
			// are ignored. Returning true consumes the long press in every case.
			if (position <= electricList.size() - 1
					&& !electricList.get(position).getElectricType()
					.equals("ircontroller")
					&& !"add_ele".equals(electricList.get(position).getElectricType())) {
				ConfirmDialog2 confirmDialog = new ConfirmDialog2(
						IRController.this);
				confirmDialog
						.builder()
						.setNegativeButton(getString(R.string.cancel), null)
						.setMsg(getString(R.string.sure_del_remote_ele))
						.setPositiveButton(getString(R.string.sure),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The row is looked up again when the user confirms, not
										// when the dialog opens.
										deleteElectric(electricList
												.get(position)
												.getElectricId());
									}
								}).show();
			}
			return true;
		}
	};
	/**
	 * Opens SelectElectricActivity to add a remote. Servers at version 340 or later are asked for
	 * remote templates only, while older ones get type 3. The current item, room id and device id
	 * are passed along.
	 */
	private View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(IRController.this,
					SelectElectricActivity.class);

			if (SysApplication.serverVersion >= 340) {
				intent.putExtra("justRemoteTempl", true);
			} else {
				intent.putExtra("type", 3);
			}

			intent.putExtra("controlEle", clickItem);
			intent.putExtra("roomid", rid);
			intent.putExtra("devId", devId);
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume makes remotes added in SelectElectricActivity appear on
		// return.
		fetchRemotes();
	}

	private void deleteElectric(int eid) {
		Message m = handler.obtainMessage();
		// 1299 routes the reply to the delete case, which reloads the list on success.
		m.what = 1299;
		sendDatatoServer("delRemote?eid=" + eid + "&devId=" + devId, m);
	}

	protected CompoundButton.OnCheckedChangeListener createSwitchListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton sbtn, boolean checked) {
				// The view tag holds the row position as text. The early return guards against an
				// adapter that is not built yet and against out-of-range positions.
				int pos = Integer.parseInt(sbtn.getTag()
						.toString());
				if (adapter == null || pos >= adapter.electrics.size()) {
					return;
				}
				Electric ele = adapter.electrics.get(pos);

				ele.getElectricIsFailed();
				lastPosition = pos;
				JSONObject obj;

				obj = (JSONObject) electricJson.opt(pos);
				if (checked) {
					lastPowerFlag = 0;
					lastPowerStatus = 1;

					try {
						int edid = obj.getInt("ElectricID");
						// ZWavePort is read even on the non-IR paths, so an entry without it
						// throws, and nothing is sent or updated.
						int btnNum = obj.getInt("ZWavePort");
						boolean isIrDevice = false;
						Intent intent = getIntent();
						Bundle extras = intent.getExtras();
						// The isIRDevice extra from the launching intent selects the infrared
						// command, where btnIndex 0 means on and ZWavePort is the channel.
						// Otherwise the command depends on ElectricType.
						if (extras != null && extras.containsKey("isIRDevice")) {
							isIrDevice = extras.getBoolean("isIRDevice");
						}
						if (isIrDevice) {
							sendDatatoServer("sendIR2cmd?eid=" + edid + "&btnIndex=0&channel="
									+ btnNum + "&devId=" + devId, getControlMsg());
						} else {
							if ("aircond2g".equals(obj.getString("ElectricType"))) {
								sendDatatoServer("airBoxOpen?nid=" + obj.getString("NodeId")
										+ "&eid=" + obj.getString("ElectricID"), getControlMsg());
							} else if ("alarm".equals(obj.getString("ElectricType"))) {
								sendDatatoServer("alarmOpen?nid=" + obj.getString("NodeId")
										+ "&devId=" + ele.getEleDevid(), getControlMsg());
							} else {
								sendDatatoServer("setOn?nid=" + obj.getString("NodeId")
										+ "&devId=" + ele.getEleDevid(), getControlMsg());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

				} else {
					// The off branch has no "alarm" case, so alarm rows receive setOff.
					lastPowerFlag = 1;
					lastPowerStatus = 0;
					try {
						int edid = obj.getInt("ElectricID");
						int btnNum = obj.getInt("ZWavePort");
						boolean isIrDevice = false;
						Intent intent = getIntent();
						Bundle extras = intent.getExtras();
						if (extras != null && extras.containsKey("isIRDevice")) {
							isIrDevice = extras.getBoolean("isIRDevice");
						}
						if (isIrDevice) {
							sendDatatoServer("sendIR2cmd?eid=" + edid + "&btnIndex=1&channel="
									+ btnNum + "&devId=" + devId, getControlMsg());
						} else {
							if ("aircond2g".equals(obj.getString("ElectricType"))) {
								sendDatatoServer("airBoxClose?nid=" + obj.getString("NodeId")
										+ "&eid=" + obj.getString("ElectricID"),
										getControlMsg());
							} else {
								sendDatatoServer("setOff?nid=" + obj.getString("NodeId")
										+ "&devId=" + ele.getEleDevid(), getControlMsg());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
				}
				// The row is marked on or off locally as soon as the command is sent, without
				// waiting for the server's reply. Both JSON-failure paths return before reaching
				// this line.
				adapter.electrics.get(pos).setElectricStatus(lastPowerStatus);
			}
		};
	}

	/**
	 * Adds ControlType 3 to the row's stored JSON object and asks DeviceRouter for an activity for
	 * its type. Because the object itself is changed, the key stays in electricJson afterwards.
	 * Types equal to "ircontroller" in any letter case are not opened.
	 */
	protected View.OnClickListener createDetailListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag()
						.toString());
				JSONObject obj = (JSONObject) electricJson.opt(pos);
				try {
					obj.put("ControlType", 3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = null;
				String eleType = "";
				try {
					eleType = obj.getString("ElectricType");
					intent = DeviceRouter.createDeviceIntent(IRController.this, eleType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (intent != null && !eleType.toLowerCase().equals("ircontroller")) {
					LogUtil.logInfo("事件", "onBtnOnClickListener/obj=" + obj.toString());
					// The detail screen receives the whole row, including ControlType, as a JSON
					// string.
					intent.putExtra("ElectricData", obj.toString());
					startActivity(intent);
				}
			}
		};
	}

	/**
	 * Sends the same on commands as a checked switch but leaves the row status unchanged. Only the
	 * adapter's list size is checked before the lookup.
	 */
	protected View.OnClickListener createOnListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logInfo("事件", "onBtnOnClickListener");
				int pos = Integer.parseInt(v.getTag()
						.toString());
				JSONObject obj;

				obj = (JSONObject) electricJson.opt(pos);

				if (pos < adapter.electrics.size()) {
					Electric ele = adapter.electrics.get(pos);
					try {
						int edid = obj.getInt("ElectricID");
						int btnNum = obj.getInt("ZWavePort");
						boolean isIrDevice = false;
						Intent intent = getIntent();
						Bundle extras = intent.getExtras();
						if (extras != null && extras.containsKey("isIRDevice")) {
							isIrDevice = extras.getBoolean("isIRDevice");
						}
						if (isIrDevice) {
							sendDatatoServer("sendIR2cmd?eid=" + edid + "&btnIndex=0&channel="
									+ btnNum + "&devId=" + devId, getControlMsg());
						} else {
							if ("aircond2g".equals(obj.getString("ElectricType"))) {
								sendDatatoServer("airBoxOpen?nid=" + obj.getString("NodeId")
										+ "&eid=" + obj.getString("ElectricID"), getControlMsg());
							} else if ("alarm".equals(obj.getString("ElectricType"))) {
								sendDatatoServer("alarmOpen?nid=" + obj.getString("NodeId")
										+ "&devId=" + ele.getEleDevid(), getControlMsg());
							} else {
								sendDatatoServer("setOn?nid=" + obj.getString("NodeId")
										+ "&devId=" + ele.getEleDevid(), getControlMsg());
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Mirrors the unchecked switch path, where btnIndex 1 means off, and likewise leaves the row
	 * status unchanged.
	 */
	protected View.OnClickListener createOffListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logInfo("事件", "offBtnOnClickListener");
				int pos = Integer.parseInt(v.getTag()
						.toString());
				if (pos < adapter.electrics.size()) {
					Electric ele = adapter.electrics.get(pos);
					JSONObject obj;
					obj = (JSONObject) electricJson.opt(pos);
					try {
						int edid = obj.getInt("ElectricID");
						int btnNum = obj.getInt("ZWavePort");
						boolean isIrDevice = false;
						Intent intent = getIntent();
						Bundle extras = intent.getExtras();
						if (extras != null && extras.containsKey("isIRDevice")) {
							isIrDevice = extras.getBoolean("isIRDevice");
						}
						if (isIrDevice) {
							sendDatatoServer("sendIR2cmd?eid=" + edid + "&btnIndex=1&channel="
									+ btnNum + "&devId=" + devId, getControlMsg());
						} else {
							if ("aircond2g".equals(obj.getString("ElectricType"))) {
								sendDatatoServer("airBoxClose?nid=" + obj.getString("NodeId")
										+ "&eid=" + obj.getString("ElectricID"),
										getControlMsg());
							} else {
								sendDatatoServer("setOff?nid=" + obj.getString("NodeId")
										+ "&devId=" + ele.getEleDevid(), getControlMsg());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Toggles power. IR devices use sendIR2PowerCmd and others use sendPowerCmd; both send this
	 * activity's devId rather than the row's. No range check is made on the position.
	 */
	protected View.OnClickListener createPowerListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logInfo("事件", "powerOnClickListener");
				int pos = Integer.parseInt(v.getTag()
						.toString());
				JSONObject obj;

				obj = (JSONObject) electricJson.opt(pos);
				try {
					int edid = obj.getInt("ElectricID");
					int btnNum = obj.getInt("ZWavePort");
					boolean isIrDevice = false;
					Intent intent = getIntent();
					Bundle extras = intent.getExtras();
					if (extras != null && extras.containsKey("isIRDevice")) {
						isIrDevice = extras.getBoolean("isIRDevice");
					}
					if (isIrDevice) {
						sendDatatoServer("sendIR2PowerCmd?eid=" + edid + "&channel="
								+ btnNum + "&devId=" + devId, getControlMsg());
					} else {
						sendDatatoServer("sendPowerCmd?eid=" + edid + "&channel=" + btnNum + "&devId=" + devId, getControlMsg());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
