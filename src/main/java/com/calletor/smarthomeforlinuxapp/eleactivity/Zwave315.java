/*
 * Lists the sub-devices of a 315 security host in a grid and lets the user add, open or delete
 * them. The list is fetched from the server with sendDatatoServer on each resume, after a
 * RESULT_OK result and after each delete. The handler parses the JSON reply ("status", "msg",
 * "data") and passes the data to setDeviceList. setDeviceList rebuilds securityList, which the
 * adapter draws, and shownItems, which holds the raw JSON in the same order, so one grid position
 * indexes the same device in both lists. A tap opens Reomter315Activity for that device, and a
 * long press offers deletion.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.Reomter315Activity;
import com.calletor.smarthomeforlinuxapp.activity.SelectElectricActivity;
import com.calletor.smarthomeforlinuxapp.adapter.SecurityAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ChooseOperateDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.Security;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zwave315 extends BaseEleActivity {

	/**
	 * This list is filled only in setDeviceList, alongside shownItems, and stays null until the
	 * first list arrives.
	 */
	ArrayList<Security> securityList;

	private ChooseOperateDialog deleteDialog;
	private GridView gridView;
	private SecurityAdapter adapter;
	/**
	 * This holds the last array received. It is passed whole to the detail screen.
	 */
	private JSONArray deviceArray;
	private ArrayList<JSONObject> shownItems = new ArrayList<JSONObject>();

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.view_zwave315);

		initViews();
		initGridList();
		Log.i("zwave..当前安防主机信息:", zwave315Hostjson.toString());
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// If obj is missing or is not valid JSON, err stays -1 and the message stays the
				// generic error string. A null "msg" becomes an empty message.
				String msgString = getString(R.string.ERROR);
				JSONObject result = null;
				int err = -1;
				if (msg.obj != null) {
					try {
						result = new JSONObject(msg.obj.toString());
						err = result.getInt("status");
						if (!result.isNull("msg"))
							msgString = result.getString("msg");
						else
							msgString = "";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				switch (msg.what) {
				case R.string.control_back_result: {
					dialog.dismissDialog();
					if (result != null) {
						// Status 1 is treated as success and shows nothing. Any other status shows
						// the server message.
						if (err == 1) {
						} else {
							ToastUtil.show(Zwave315.this, msgString);
						}
					}
				}
					break;
				case R.string.get_result: {
					dialog.dismissDialog();
					if (msg.obj != null) {
						try {
							// A status other than 1 clears the grid by passing an empty array and
							// shows the message. The break inside the try leaves the switch.
							if (err != 1) {
								setDeviceList(new JSONArray());
								Toast.makeText(Zwave315.this, msgString,
										Toast.LENGTH_SHORT).show();
								break;
							}
							// If "data" is missing, getJSONArray throws. The exception is caught
							// and the grid keeps its previous contents.
							setDeviceList(result.getJSONArray("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
					break;
				// deleteDevice sets this code. The list is fetched again whatever the delete reply
				// says.
				case 10002:// 删除子设备
					requestDeviceList();
					break;

				default:
					break;
				}
			}

		};

	}

	/**
	 * 初始化各个界面控件
	 */
	private void initViews() {
		TextView tvName, tvBack;
		ImageView ivAdd;
		tvName = (TextView) findViewById(R.id.tv_name);
		tvBack = (TextView) findViewById(R.id.tv_back);

		ivAdd = (ImageView) findViewById(R.id.iv_add);

		tvName.setText(eleName);
		tvBack.setText(backName);

		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker screen is started without waiting for a result. Because onResume also
				// calls requestDeviceList, the list is fetched again when this screen comes back
				// to the front.
				Intent intent = new Intent(Zwave315.this,
						SelectElectricActivity.class);
				intent.putExtra("roomid", 0);
				intent.putExtra("just-315sec-ele", true);
				intent.putExtra("devId", devId);
				intent.putExtra("zwaveHostJson", zwave315Hostjson.toString());
				startActivity(intent);
				// This redraws from the current list only once a list has arrived, and it does not
				// fetch anything.
				if (securityList != null) {
					refreshGrid();
				}
			}
		});
	}

	private void initGridList() {
		gridView = (GridView) findViewById(R.id.lv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i("onItemClick=", "pos=" + position + "/");
				JSONObject item = null;
				try {
					// The tapped position is bounds-checked against the items shown in the grid.
					// Tapping the host entry itself (type zwave315) opens nothing.
					if (position < shownItems.size()) {
						item = shownItems.get(position);
						if (item.getString("ElectricType").equals("zwave315")) {
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// item stays null when the position is beyond shownItems or a JSON read fails, and
				// in that case nothing opens.
				if (item != null) {
					Intent intent = new Intent(Zwave315.this,
							Reomter315Activity.class);
					// The detail screen gets the full array and the tapped device, both as JSON
					// strings.
					intent.putExtra("secJsonArray", deviceArray.toString());
					intent.putExtra("securityData", item.toString());
					startActivity(intent);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog is kept in a field so that its delete action can dismiss it.
				deleteDialog = new ChooseOperateDialog(Zwave315.this)
						.addOperate(getString(R.string.delete),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										deleteDialog.dismiss();
										// The ElectricID string is parsed to an int. A non-numeric
										// id throws, the exception is caught, and no delete is
										// sent.
										if (position < securityList.size()) {
											try {
												deleteDevice(Integer
														.parseInt(securityList
																.get(position)
																.getElectricId()));
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});
				deleteDialog.show();
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			Log.i("onActivityResult", "RESULT_OK");
			requestDeviceList();
		}
	}

	protected void requestDeviceList() {
		// The reply is routed by message code: get_result here and 10002 in deleteDevice. Each
		// code matches a case in the handler.
		Message msg = handler.obtainMessage();
		msg.what = R.string.get_result;
		sendDatatoServer("get315SecurityDevList?nid=" + nodeID + "&devId="
				+ devId, msg);

	}

	private void deleteDevice(int elelId) {
		Message msg = handler.obtainMessage();
		msg.what = 10002;
		sendDatatoServer("delSecurityProd?eid=" + elelId + "&devId=" + devId,
				msg);
	}

	protected void setDeviceList(JSONArray data) {
		// A null array leaves all state unchanged. An empty array clears both lists and the grid.
		if (data == null)
			return;
		this.deviceArray = data;
		shownItems.clear();
		if (securityList == null)
			securityList = new ArrayList<Security>();
		else
			securityList.clear();
		for (int i = 0; i < data.length(); i++) {
			Security security = new Security();
			JSONObject item = (JSONObject) data.opt(i);
			try {
				// These keys are required. If any of them is missing, a JSONException skips that
				// item in both lists, so the two lists stay aligned by position.
				security.setElectricId(item.getString("ElectricID"));
				security.setElectricName(item.getString("ElectricName"));
				security.setElectricImg(item.getString("ElectricIcon"));
				security.setElectricZWaveType(item.getString("ZWaveType"));
				security.setElectricNodeId(item.getInt("NodeId"));
				security.setElectricZWavePort(item.getInt("ZWavePort"));
				security.setElectricIsFailed(item.getInt("IsFailed"));
				security.setElectricType(item.getString("ElectricType"));
				// "devId" and "Status" are optional and are read only when present and non-null.
				if (!item.isNull("devId")) {
					security.setDevId(item.getString("devId"));
				}
				if (!item.isNull("Status")) {
					security.setElectricStatus(item.getInt("Status"));
				}
				if (security.getRelaName() == null
						|| security.getRelaName().length() == 0
						|| item.getInt("RelaType") == 0) {
					security.setTip(0);
				}
				// Each item is added to both lists only after every read has succeeded.
				securityList.add(security);
				shownItems.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		refreshGrid();
	}

	private void refreshGrid() {
		// The adapter is created once and attached to the grid. Later calls only hand it the new
		// list. The grid height is recomputed every time.
		if (adapter == null) {
			adapter = new SecurityAdapter(this, securityList);
			gridView.setAdapter(adapter);
		} else
			adapter.setSecurities(securityList);
		setGridHeight(gridView);
	}

	@Override
	protected void onResume() {
		// The list is requested on every resume, including the first display after onCreate, and
		// the request is made before the superclass call.
		requestDeviceList();
		super.onResume();
	}

	/**
	 * 重设gridView的高度以适应LinearLayout
	 * 
	 * @param gridView
	 */
	public void setGridHeight(GridView gridView) {
		// 获取gridView的adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 一共有多少项
		int totalCount = listAdapter.getCount();
		int totalHeight = 0;
		// measure(0, 0) uses unspecified measure specs, so each item reports its natural height.
		// The heights are summed as if each item took its own row.
		for (int i = 0; i < totalCount; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// params.height最后得到整个gridView完整显示需要的高度
		params.height = totalHeight
				+ (gridView.getVerticalSpacing() * (listAdapter.getCount() - 1));
		gridView.setLayoutParams(params);
	}
}
