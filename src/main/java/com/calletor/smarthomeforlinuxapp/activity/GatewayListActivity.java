/*
 * Lists home gateways found on the local network and, in cloud mode, the ones already bound to the
 * user, with edit, delete and pin actions. onCreate empties the four public static lists, reads
 * the login mode and the cloud lists from the intent, and wires the views. Each onResume,
 * pull-down refresh or popup confirm starts DeviceSearcher on a worker thread. Replies reach
 * handler, whose case 1 parses them into foundGateways and newlyFoundGateways and calls updateList
 * to build or refresh the adapter for the current mode. Deletion runs the cloud call on a thread
 * and hands the reply to case 2, which removes the gateway from hadAddedGateways and moves it to
 * newlyFoundGateways.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.GatewayAdapter2;
import com.calletor.smarthomeforlinuxapp.dialog.PopupDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.network.DeviceSearcher;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网关列表界面
 */

public class GatewayListActivity extends BaseActivity {

	/**
	 * Static, so its contents outlive this instance. Case 1 adds found gateways whose devId is not
	 * in hadAddedDevIds, and successful deletes add the removed gateway; the list is passed to
	 * AddGatewayActivity.
	 */
	public static ArrayList<GateWayInfo> newlyFoundGateways = new ArrayList<GateWayInfo>(); // 新发现(未添加)的网关
	/**
	 * Cleared in onCreate and in readLoginModel; its size is the bound checked by the pin
	 * listener.
	 */
	public static ArrayList<GateWayInfo> addedGateways = new ArrayList<GateWayInfo>();	// 已添加的网关
	/**
	 * In mode 2 this is replaced by the "hadAddedGatewayDevids" extra; a found gateway whose devId
	 * is listed here does not count as new.
	 */
	public static ArrayList<String> hadAddedDevIds = new ArrayList<String>(); // 已添加的devIds 
	/**
	 * Rows shown in any mode other than 1. In mode 2 it is replaced by the "hadAdds" extra; the
	 * edit, delete, pin and item callbacks index into it.
	 */
	public static ArrayList<GateWayInfo> hadAddedGateways = new ArrayList<GateWayInfo>(); // 已添加的可置顶的网关(内存,云端)信息

	private PullDownToRefreshGridView gatewayGrid; // 网关列表(GridView)
	private GatewayAdapter2 adapter; // 网关列表适配器2
	private LinearLayout headLayout; // 头部布局
	private TextView addGatewayButton; // 网关添加按钮
	private TextView noticeText; 	//notice提示
	private PopupDialog popupDialog; // 弹窗

	private int userId; // 用户ID
	private GateWayInfo pendingDeleteGateway; // 即将被删除的网关

	/**
	 * Rows shown in mode 1. Refreshes only append to it, so repeated searches accumulate until the
	 * next onCreate.
	 */
	private ArrayList<GateWayInfo> foundGateways = new ArrayList<GateWayInfo>(); // 已搜索到的设备信息
	/**
	 * Holds ip strings from search results; case 1 skips a result whose ip is already here, even
	 * if its devId differs.
	 */
	private ArrayList<String> foundDevIds = new ArrayList<String>(); // 已搜索到的网关IP

	/**
	 * updateList treats every value other than 1 as cloud mode; -1 remains when the extra is
	 * absent.
	 */
	private int loginModel = -1; // 登录模式: 1-本地扫描, 2-云端

	// 读取数据
	private void readLoginModel() {

		addedGateways.clear();	
		
		Intent intent = getIntent();
		loginModel = intent.getIntExtra("loginModel", -1);
		Log.i("loginModel:", loginModel + "/");
		// Mode 2 replaces both static lists with the objects read from the extras. userId is set
		// only when a "uid" extra is present; otherwise it keeps its default of 0.
		if (loginModel == 2) {
			hadAddedDevIds = (ArrayList<String>) intent.getSerializableExtra("hadAddedGatewayDevids");
			hadAddedGateways = (ArrayList<GateWayInfo>) intent.getSerializableExtra("hadAdds");
			Log.i("列表界面获得已添加数量", hadAddedDevIds.size() + "/");
			Log.i("列表界面获得hadAdds", hadAddedGateways.size() + "/");
			if (intent.getIntExtra("uid", -1) != -1) {
				userId = intent.getIntExtra("uid", -1);
				Log.i("listAct获得uid:", userId + "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gateway_list);
		
		Log.i("GatewayList:", "onCreate" + newlyFoundGateways.size());
		
		// 初始化变量
		addedGateways.clear();
		// Static lists keep entries from earlier instances, so they are emptied before
		// readLoginModel may replace them.
		hadAddedGateways.clear();
		hadAddedDevIds.clear();
		newlyFoundGateways.clear();
		
		readLoginModel(); // 获得登录方式
		initViews();

		// 清空数据
		foundGateways.clear();
		foundDevIds.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("onResume:", "onResume");
		// A search therefore runs on first show and again on each return to this screen.
		refreshGateways(); // 刷新列表
	}

	// 初始化视图view
	private void initViews() {

		gatewayGrid = (PullDownToRefreshGridView) findViewById(R.id.lsv_gateways);
		headLayout = (LinearLayout) findViewById(R.id.head);
		// The pull-down grid supplies its own view, which is inserted into the head layout with
		// weight 17.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		headLayout.addView(gatewayGrid.getView(), lp);

		addGatewayButton = (TextView) findViewById(R.id.tv_addgateway);
		noticeText = (TextView) findViewById(R.id.tv_notice_new_gateways);
		
		// 返回按钮
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		// 下拉刷新网关列表
		gatewayGrid.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i("gatawaylsvAct:", "下拉刷新..");
				refreshGateways();
			}
		});

		// 点击一个网关登录
		gatewayGrid.setOnItemClickListener(itemClickListener);
		addGatewayButton.setOnClickListener(showPopupListener);
		//设置气泡提示
		noticeText.setVisibility(View.VISIBLE);
		// The notice starts visible. updateList later hides it unless the mode is 2 and new
		// gateways exist; tapping it opens AddGatewayActivity.
		noticeText.setOnClickListener(addGatewayClickListener);
	}

	// 刷新网关列表
	private void refreshGateways() {
		// 显示加载框
		if (dialog != null && !dialog.isShowing()) {
			// The inherited loading dialog is only shown if it is not already up, so repeated
			// refreshes do not stack it; handler cases 0 and 1 dismiss it.
			dialog.showDialog();
		}
		// 搜索设备
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The handler was created on the main thread, so replies passed to it are
					// handled there while this thread does no UI work.
					DeviceSearcher.startSearch(GatewayListActivity.this, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 更新网关列表
	private void updateList() {
		// 网关列表
		Log.i("showData:", loginModel + "/" + "已添加hadAdds:" + hadAddedGateways.size());

			// The first call builds the adapter over the current mode's list; later calls point
			// adapter.gateways at that list and notify. In mode 1 the notice is hidden because
			// only mode 2 can show it.
			if (adapter == null) {
				if (loginModel == 1) {
					adapter = new GatewayAdapter2(GatewayListActivity.this, foundGateways, loginModel, userId);
					noticeText.setVisibility(View.GONE);	
				} else {
					adapter = new GatewayAdapter2(GatewayListActivity.this, hadAddedGateways, loginModel, userId);
				}
				gatewayGrid.setAdapter(adapter);
			} else {
				Log.i("adapter:", "refresh");
				if (loginModel == 1) {
					adapter.gateways = foundGateways;
				} else {
					adapter.gateways = hadAddedGateways;
				}
				adapter.notifyDataSetChanged();
			}
			
			// This counts newlyFoundGateways. For example, 5 found with 3 of them already added
			// shows "新发现2个网关".
			int gap = newlyFoundGateways.size();
			// newlyFoundGateways is only appended to, by case 1 and by successful deletes, so the
			// count can grow across refreshes within one visit.
			if (loginModel == 2 && gap > 0) {
				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText("新发现" + gap + "个网关,点击可以添加!");
			} else {
				noticeText.setVisibility(View.GONE);
			}

			// Listeners are attached again on every update; each callback reads its row index from
			// the clicked view's Integer tag.
			adapter.setPrimaryClickListener(editClickListener);
			adapter.setSecondaryClickListener(deleteClickListener);
			adapter.setTertiaryClickListener(pinTopClickListener);
			adapter.setOnItemClickListener(new GatewayAdapter2.ItemClickCallback() {
				@Override
				public void onClick(View view, int position) {
					Log.i("GatewayLsvAct:", "选择网关云端登录" + position);
					// Cloud login path: opens LocalLoginActivity with loginModel 2 and the
					// hadAddedGateways entry at the tapped position.
					GateWayInfo gateItem = hadAddedGateways.get(position);
					Intent intent = new Intent(GatewayListActivity.this,
							LocalLoginActivity.class);
					intent.putExtra("cloudLoginItem", gateItem);
					intent.putExtra("loginModel", 2);
					startActivity(intent);
				}
			});
	}

	// 将选中的网关排在首位并输出排序结果
	private void removeGatewayFromList(GateWayInfo item) {
		
		// Puts item in slot 0 and the entries not equal to it after it in their original order,
		// e.g. [A,B,C] with B gives [B,A,C], then logs each name; hadAddedGateways itself is not
		// reordered.
		GateWayInfo[] gates = new GateWayInfo[hadAddedGateways.size()];
		int index = 1;
		
		for (int i = 0; i < hadAddedGateways.size(); i++) {
			GateWayInfo tempGate = hadAddedGateways.get(i);
			gates[0] = item;
			if (!tempGate.equals(item)) {
				gates[index] = tempGate;
				index++;
			}
		}
		for (int i = 0; i < gates.length; i++) {
			Log.i("gates:", gates[i].getGatewayName() + "");
		}
	}

	// 处理网关搜索与删除结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. what 0 ends a search and shows a toast when obj is null, 1
			// carries a JSON array of search results, and 2 carries the cloud reply to a delete.
			switch (msg.what) {
			case 0:
				if (dialog != null) {
					dialog.dismissDialog();
				}
				if (msg.obj == null) {
					ToastUtil.show(GatewayListActivity.this, R.string.NO_FIND_SERVER);
				}
				break;

			case 1:
				// 关闭加载框
				if (dialog != null) {
					dialog.dismissDialog();
				}
				// 设备查询完毕後更新设备信息
				if (msg.obj != null) {
					try {
						JSONArray jarr = new JSONArray(msg.obj.toString());
						if (jarr != null && jarr.length() > 0) {
							for (int i = 0; i < jarr.length(); i++) {
								// Each array entry must hold a "data" array whose first object has
								// ip, name and port. A missing key throws, and the catch below
								// abandons the rest of the batch, including the call to
								// updateList.
								JSONObject data = jarr.getJSONObject(i).getJSONArray("data").getJSONObject(0);
								String ip;
								String devId = null;
								GateWayInfo gateway = new GateWayInfo();
								ip = data.getString("ip");
								gateway.setGatewayName(data.getString("name"));
								gateway.setGatewayIp(ip);
								gateway.setGatewayPort(data.getInt("port"));
								// devId and homeId are optional; when devId is absent it stays
								// null, and that null is what gets looked up in hadAddedDevIds.
								if (!data.isNull("devId")) {
									devId = data.getString("devId");
									gateway.setDevId(devId);
								}
								if (!data.isNull("homeId")) {
									gateway.setHomeId(data.getString("homeId"));
								}
								// 未搜索到过的IP才加入
								if (!foundDevIds.contains(ip)) {
									foundDevIds.add(data.getString("ip"));
									foundGateways.add(gateway);
									// 新添加的网关保存到新添加集合, 如果添加过了就不用了
									if (!hadAddedDevIds.contains(devId)) {
										// In mode 1 hadAddedDevIds is empty after onCreate, so
										// each newly seen ip is also counted as new here.
										newlyFoundGateways.add(gateway);
									}
								}
							}
							Log.i("gateways.size", foundGateways.size() + "");
							Log.i("已添加数量:", addedGateways.size() + "");
							Log.i("已添加hadAdds:", hadAddedGateways.size() + "");
							Log.i("新发现:", newlyFoundGateways.size() + "");

							// Only reached with a non-empty array; an empty result leaves the list
							// unchanged.
							updateList();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 2:
				// 删除网关
				try {
					if (msg != null) {
						if (msg.obj != null) {
							JSONObject json = new JSONObject(msg.obj.toString());
							// The server's msg is shown as a toast whatever the outcome; only
							// status 1 changes the lists.
							int status = json.getInt("status");
							String info = json.getString("msg");
							ToastUtil.show(GatewayListActivity.this, info);
							// 删除成功
							if (status == 1) {
								// 移除数据&更新列表
								hadAddedGateways.remove(pendingDeleteGateway);
								// After the equals-based remove above, any remaining entry with
								// the same devId is removed too; i-- keeps the loop on the element
								// that shifted into slot i.
								for (int i = 0; i < hadAddedGateways.size(); i++) {
									GateWayInfo rmitem = hadAddedGateways.get(i);
									if (rmitem.getDevId().equals(pendingDeleteGateway.getDevId())) {
										hadAddedGateways.remove(i);
										i--;
									}
								}
								// The deleted gateway goes back into the new list, so the notice
								// count rises by one, e.g. from 2 to 3.
								newlyFoundGateways.add(pendingDeleteGateway);
								adapter.gateways = hadAddedGateways;
								updateList();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};




	/**
	 * 设备添加监听器
	 */
	private View.OnClickListener addGatewayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hands AddGatewayActivity the current static list of new gateways and userId.
			Intent intent = new Intent(GatewayListActivity.this,
					AddGatewayActivity.class);
			intent.putExtra("newsearchedGateways", newlyFoundGateways); // 新搜索的新网关
			intent.putExtra("uid", userId);
			Log.i("传递新增数量:", newlyFoundGateways.size() + "");
			startActivity(intent);
		}
	};

	// 家庭信息
	private FloorInfo floorInfo = new FloorInfo();

	/**
	 * 网关列表监听器，进行网关登录
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("网关列表点击:", position + "/");
			// 本地扫描网关1-扫描,2-添加
			if (loginModel == 1) {
				// A grid tap logs in only in mode 1, and only for positions inside the scanned
				// list; this screen finishes after starting the login.
				if (foundGateways != null && foundGateways.size() > 0) {
					if (position < foundGateways.size()) {
						GateWayInfo gatewayitem = foundGateways.get(position);
						Intent intent = new Intent(GatewayListActivity.this, LocalLoginActivity.class);
						intent.putExtra("gatewayitem", gatewayitem);
						intent.putExtra("loginModel", 1);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	};

	/**
	 * 弹窗
	 */
	private View.OnClickListener showPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// 显示弹窗
			popupDialog = new PopupDialog(GatewayListActivity.this,
					popupConfirmListener, null, popupCancelListener);
			WindowManager.LayoutParams lp = popupDialog.getWindow().getAttributes();
			// lp.x is half the screen width, and lp.y moves the popup up by half the screen height
			// minus 112dp; e.g. with a 1920px-tall screen and 336px for 112dp, y is -(960-336) =
			// -624.
			lp.x = ScreenUtil.getScreenWidth(GatewayListActivity.this) / 2;
			lp.y = -(ScreenUtil.getScreenHeight(GatewayListActivity.this) / 2 - DensityUtil
					.dip2px(GatewayListActivity.this, 112));
			popupDialog.show();
		}
	};

	/**
	 * 确定弹窗监听器
	 */
	private View.OnClickListener popupConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (popupDialog != null) {
				popupDialog.dismiss();
			}
			// Confirming dismisses the popup and then starts a new search.
			refreshGateways();
		}
	};

	/**
	 * 取消弹窗监听器
	 */
	private View.OnClickListener popupCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (popupDialog != null) {
				popupDialog.dismiss();
			}
		}
	};
	
	/**
	 * 置顶功能监听器
	 */
	private View.OnClickListener pinTopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Log.i("normalOnClick:", "置顶");
			// 获取position
			int position = (Integer) view.getTag();
			// The row index comes from the view tag, and the hadAddedGateways entry at that index
			// is passed to removeGatewayFromList.
			if (position >= 0 && position <= addedGateways.size()) {
				GateWayInfo gatewayItem = hadAddedGateways.get(position);
				removeGatewayFromList(gatewayItem);
			}
		}
	};

	/**
	 * 编辑网关监听器
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			// Edit is bounds-checked against hadAddedGateways; EditGatewayAct receives the gateway
			// and userId.
			if (position >= 0 && position < hadAddedGateways.size()) {
				GateWayInfo editItem = hadAddedGateways.get(position);
				Intent intent = new Intent(GatewayListActivity.this, EditGatewayAct.class);
				intent.putExtra("editItem", editItem);
				intent.putExtra("uid", userId);
				startActivity(intent);
			}
		}
	};
	
	// 删除
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			// The chosen gateway goes to deleteGateway, which makes the network call off the main
			// thread.
			GateWayInfo DeleteItem = hadAddedGateways.get(position);
			Log.i("列表：", "删除" + DeleteItem.getGatewayName());
			deleteGateway(DeleteItem);
		}
	};

	// 删除网关
	private void deleteGateway(final GateWayInfo item) {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.i("删除网关:", item.getGatewayName());
					JSONObject json = null;
					// This is set on the main thread just before case 2 of the handler reads it,
					// so each reply handles its own gateway.
					json = CloudSoapApi.updateOrDeleteGateway(userId,
							item.getDevId(), null, -1, 2, item); // 删除
					// The cloud call blocks, so it runs on this worker thread; its JSON result
					// becomes msg.obj for handler case 2.
					final Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = json;
					handler.post(new Runnable() {
						@Override
						public void run() {
							pendingDeleteGateway = item;
							// dispatchMessage is called inside a posted Runnable, so case 2 runs
							// right away on the main thread rather than being queued a second
							// time.
							handler.dispatchMessage(msg);
						}
					});
				} catch (Exception e) {
					// A failed call is only printed, so no toast or list change follows.
					e.printStackTrace();
				}
			}
		}.start();
	}

	
}
