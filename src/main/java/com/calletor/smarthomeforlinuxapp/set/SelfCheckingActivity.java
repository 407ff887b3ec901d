/*
 * Runs the host self-check screen: it starts a check, shows a spinning ring while it runs, and
 * then lists the nodes that failed so they can be repaired. onCreate sizes the circle and list to
 * the screen, registers SelfCheckReceiver, builds the dialogs and the rotation, and finally sends
 * selfChecking. Replies come back either as handler messages, whose what code chooses the branch,
 * or as broadcasts. A finished check saves the result to AppPrefs, stores resultJson, plays the
 * result animation and fills detailList with the entries whose status is not 1. The isChecking
 * flag decides what back, the title actions and the stop button do.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SelfCheckDetailBean;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主机系统自检页面：发起或停止自检，显示自检结果并修复失败的节点
 */
public class SelfCheckingActivity extends BaseActivity{
	TitleBar titleBar;
	public Button stopButton;
	public ImageView circleBgView, circleOkView, circleRotateView;
	public FrameLayout iconLayout;
	public RelativeLayout rootLayout;
	public TextView statusText;
	public ListView errorListView;
	public SelfCheckAdapter adapter;
	public List<SelfCheckDetailBean> detailList;
	/**
	 * Holds the finished check's JSON. It stays null until a result arrives, and the title bar's
	 * save action starts a repair only when it is set.
	 */
	public JSONObject resultJson;
	public LinearLayout listLayout;
	private ProgressDialog progressDialog;
	/**点了哪个listview的item*/
	public int clickedPosition;
	public SelfCheckReceiver receiver;
	private ConfirmDialog2 repairDialog;
	/**
	 * True while a check is believed to be running. The replies in cases 111 and 301 set it; a
	 * finished result, a confirmed stop, a repair broadcast or the 8-second timer started by
	 * stopChecking clear it.
	 */
	private boolean isChecking;
	private static final String TAG = SelfCheckingActivity.class.getSimpleName();

	/**
	 * Taken from the default display's metrics in onCreate, before initViews reads them to size
	 * the circle and list.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Built once in initRotateAnimator. onDestroy and several handler branches call it, so
	 * onCreate must create it before any message can arrive.
	 */
	public ObjectAnimator rotateAnimator;

	/**
	 * Launches the screen with the given string under the "data" extra.
	 */
	public static void start(Context context, String data) {
		Intent intent = new Intent(context, SelfCheckingActivity.class);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_checking);
		initTitleBar();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		LogUtil.logVerbose(TAG, "onCreate()  width = " + screenWidth + " ； height = " + screenHeight);
		registerReceivers();
		initProgressDialog();
		initViews();
		initRepairDialog();
		initRotateAnimator();
		// The views, dialogs and animator must all exist before this send, because the reply
		// branches touch every one of them.
		startChecking();
	}

    public void initTitleBar() {
    	titleBar = new TitleBar(SelfCheckingActivity.this);
    	titleBar.setTitleText(getString(R.string.setting_assist_host_systemselfcheck));
    	// The save action starts a repair, but only once a result exists and no check is running.
    	// During a check it only shows a toast.
    	titleBar.setSaveAction(getString(R.string.ele_op_update), new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (isChecking) {
			            ToastUtil.show(SelfCheckingActivity.this, getString(R.string.selfcheck_now));
			      } else {
			            if (null != resultJson) {
			            	startRepair();
						}
			      }
			}
		});
    	// While a check runs, back asks before stopping, matching onKeyDown.
    	titleBar.setCancelAction(getString(R.string.back), new android.view.View.OnClickListener() {
			public void onClick(View v) {
				 if (isChecking) {
			           showStopDialog();
			     } else {
			        	finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false once handled here, so the default back handling is skipped. Other
		// keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isChecking){
				showStopDialog();
			}else {
				finish();
			}
		}else {
			return super.onKeyDown(keyCode,event);
		}
		return false;
	}

	private void showStopDialog(){
		// The positive button runs stopChecking. The negative button has no listener, so it only
		// closes the dialog.
		new ConfirmDialog2(this).builder().setMsg(getString(R.string.is_stop_checking)).
				setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopChecking();
			}
		}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void registerReceivers(){
		// Both actions go to the one receiver kept in the field, so onDestroy can unregister it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.boke.smarthome.selfcheck");
		intentFilter.addAction("com.boke.smarthome.repair");
		receiver = new SelfCheckReceiver();
		// From API 33 the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps out. Before API 33 the app's own signature permission does.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		// rotateAnimator is assumed non-null here because onCreate always builds it.
		if(rotateAnimator.isRunning()){
			rotateAnimator.cancel();
		}
	}

	private void initViews(){
		statusText = (TextView) findViewById(R.id.tv_selfchecking_status);
		stopButton = (Button) findViewById(R.id.btn_selfchecking_stop);
		circleBgView = (ImageView) findViewById(R.id.iv_checking_circle_bg);
		iconLayout = (FrameLayout)findViewById(R.id.fl_selfchecking_icon);
		circleOkView = (ImageView) findViewById(R.id.iv_checking_circle_ok);
		circleRotateView = (ImageView) findViewById(R.id.iv_checking_circle_rotate4);

		// The outer circle is screen width minus 150 px, square. For example, 1080 px wide gives
		// 930 px, applied to both the background and the OK image.
		int circleWidth = screenWidth - 150;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circleBgView.getLayoutParams();
		params.width =  circleWidth;
		params.height =  circleWidth;
		circleBgView.setLayoutParams(params);
		circleOkView.setLayoutParams(params);

		FrameLayout.LayoutParams rotateParams = (FrameLayout.LayoutParams) circleRotateView.getLayoutParams();
		// The rotating ring keeps a 334:564 ratio to the outer circle. Multiplying first keeps
		// integer division from reaching zero: 334 * 930 / 564 = 550 px.
		rotateParams.width =  334 * circleWidth / 564;
		rotateParams.height =  334 * circleWidth / 564;
		circleRotateView.setLayoutParams(rotateParams);

		errorListView = (ListView) findViewById(R.id.listview_selfcheck_err);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_selfchecking);
		listLayout = (LinearLayout) findViewById(R.id.ll_listview_selfcheck);

		FrameLayout.LayoutParams listLayoutParams = (FrameLayout.LayoutParams) listLayout.getLayoutParams();
		// The result list takes half the screen height, for example 960 px on a 1920 px tall
		// screen. It starts hidden and later slides up from screenHeight.
		listLayoutParams.height = screenHeight / 2;
		listLayout.setLayoutParams(listLayoutParams);

		// The adapter holds this same list object, so adding to detailList and calling
		// notifyDataSetChanged refreshes the rows.
		detailList = new ArrayList<>();
		adapter = new SelfCheckAdapter(this);
		adapter.setItems(detailList);
		errorListView.setAdapter(adapter);

		stopButton.setOnClickListener(createButtonListener());

	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		// Shown while a single node's updateRouter request is pending. hideProgressTask closes it
		// after 30 seconds if no reply comes.
		progressDialog.setMessage(getString(R.string.is_repairing));
	}

	private View.OnClickListener createButtonListener(){
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logVerbose(TAG, "按钮被点击...isChecking = " + isChecking);
					// With no check running, the button starts one only when its label is the
					// start text. That text is set after a confirmed stop or a 301 reply with an
					// unknown code.
					if(isChecking){
						LogUtil.logVerbose(TAG, "按钮被点击...");
						stopChecking();
					}else if(stopButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.selfcheck_start))){
						startChecking();
					}
				}
			};
	}

	private Handler handler = new SafeHandler2() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(dialog.isShowing()){
				dialog.dismissDialog();
			}
			LogUtil.logVerbose(TAG,"handler...handleMessage()...what=" + msg.what);
			switch (msg.what) {
				// Sent by hideProgressTask after the 30-second wait. It closes the progress dialog
				// and drops any still-pending copy of the task.
				case 0:
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					handler.removeCallbacks(hideProgressTask);
					break;
				case 102:
					LogUtil.logVerbose(TAG, "ClientSocket.STATUS_BACKSTATUS...");
					if(msg.obj != null){
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							// On status 1 the row recorded in clickedPosition switches to success,
							// and getView then shows the success icon. Any other status toasts the
							// host's message. The progress dialog closes in both cases.
							if(jsonObject.getInt("status") != 1) {
								ToastUtil.show(SelfCheckingActivity.this, jsonObject.getString("msg"));
							}else {
								detailList.get(clickedPosition).setStatus(1);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					progressDialog.dismiss();
					break;
					/**老版主机自检返回*/
				case 120:
					LogUtil.logVerbose(TAG, "老版主机自检返回..."  + msg.obj);
		            String errMsg = "";
					// Older hosts put the whole result in msg.obj. A null reply is ignored and
					// leaves the ring spinning.
					if(msg.obj == null){
						return;
					}
					JSONObject object = null;
					int status = 0;
					try {
						object = new JSONObject(msg.obj.toString());
						// If parsing fails, status stays 0 and the else branch only toasts.
						status = object.getInt("status");
						errMsg = object.getString("msg");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					handler.removeCallbacks(timeoutTask);
					// Status 112 means the check finished. The screen switches to its result
					// layout and lists the failed nodes. Status 111 means a check is already
					// running, and 113 opens the detail page with the same JSON.
					if(status == 112){
						isChecking = false;
						playResultAnimation();
						AppPrefs.saveSelfCheckData(SelfCheckingActivity.this,object.toString());
						resultJson = object;
						stopButton.setVisibility(View.GONE);
						isChecking = false;
						statusText.setText(getString(R.string.selfcheck_finish));
						titleBar.setTitleText(getString(R.string.selfcheck_finish));
						listLayout.setVisibility(View.VISIBLE);
						circleOkView.setVisibility(View.VISIBLE);
						loadErrorItems(object);
					}else {
						ToastUtil.show(SelfCheckingActivity.this, errMsg);
						if(status == 111){
							statusText.setText(getString(R.string.selfcheck_now));
							stopButton.setText(getString(R.string.selfcheck_stop));
							isChecking = true;
						}else if(status == 113){
							openDetailPage(object);
							AppPrefs.saveSelfCheckData(SelfCheckingActivity.this,object.toString());
						}
					}
					// Every parsed reply from an older host stops the rotation, whatever its
					// status.
					rotateAnimator.cancel();
		            break;
				case 1001:
					LogUtil.logVerbose(TAG, "停止自检...并且不能立即控制电器,需要休眠...");
					if(msg.obj == null){
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						ToastUtil.show(SelfCheckingActivity.this, jsonObject.getString("msg"));
						// Only status 1 confirms the stop and restores the start label, so the
						// button can start a new check. Other statuses only toast the message.
						if(jsonObject.getInt("status") == 1){
							stopButton.setText(getString(R.string.selfcheck_start));
							isChecking = false;
							rotateAnimator.cancel();
							statusText.setText(getString(R.string.selfcheck_is_stopped));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1002:
					try {
						JSONObject jsonObject = new JSONObject("" + msg.obj);
						// Reply to stopRepair. Both status branches show the host's message.
						if(jsonObject.getInt("status") == 125){
							ToastUtil.show(SelfCheckingActivity.this, jsonObject.getString("msg"));
						}else {
							ToastUtil.show(SelfCheckingActivity.this,jsonObject.getString("msg"));
						}
					}catch (JSONException e){
						Log.e(TAG,e.getMessage(),e);
					}
					break;

				case 1003:
					try {
						JSONObject jsonObject = new JSONObject("" + msg.obj);
						// Newer hosts, from version 520, first confirm that the repair was
						// accepted. The repair dialog appears only on status 1.
						if(jsonObject.getInt("status") == 1){
							repairDialog.show();
						}else {
							ToastUtil.show(SelfCheckingActivity.this, jsonObject.getString("msg"));
						}
					}catch (JSONException e){
						Log.e(TAG,e.getMessage(),e);
					}
					break;
				case 1004:
					try {
						JSONObject jsonObject = new JSONObject("" + msg.obj);
						// Older hosts report the repair result directly. Status 1 changes the
						// dialog text to repair complete, and any other status closes it.
						if(jsonObject.getInt("status") == 1){
							repairDialog.setMsg(getString(R.string.repair_complete));
						}else {
							repairDialog.dismiss();
						}
					} catch (JSONException e) {
						Log.e(TAG,e.getMessage(),e);
					}

					break;
				// A string resource id is used as the message code here. Only status 117 shows the
				// host's message.
				case R.string.UPDATE_STATUS:
					LogUtil.logVerbose(TAG,"R.string.UPDATE_STATUS...");
					try {
						JSONObject jsonObject = new JSONObject("" + msg.obj);
						if(jsonObject.getInt("status") == 117){
							ToastUtil.show(SelfCheckingActivity.this, jsonObject.getString("msg"));
						}
					}catch (JSONException e){
						Log.e(TAG,e.getMessage(),e);
					}
					break;
					/**新版主机自检返回*/
				case 301:
					LogUtil.logVerbose(TAG,"新版主机自检返回..." + msg.obj );
					// Newer hosts report through resultCode and message rather than msg.obj.
					// Codes 1 and 111 both mean the check is running; any other code returns the
					// screen to its start state.
					if(resultCode == 1 ){
						statusText.setText(getString(R.string.selfcheck_now));
						stopButton.setText(getString(R.string.selfcheck_stop));
						isChecking = true;
						rotateAnimator.start();
					}else if (resultCode == 111){
						statusText.setText(getString(R.string.selfcheck_now));
						stopButton.setText(getString(R.string.selfcheck_stop));
						isChecking = true;
						ToastUtil.show(SelfCheckingActivity.this,message);
						rotateAnimator.start();
					}else {
						isChecking = false;
						statusText.setText("");
						stopButton.setText(getString(R.string.selfcheck_start));
						ToastUtil.show(SelfCheckingActivity.this,message);
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Posts a message with what 300.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = 300;
			handler.sendMessage(msg);
		}
	};

	private void stopChecking(){
		// After 8 seconds isChecking is cleared on the timer thread, whether or not the stop reply
		// has arrived.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				//8秒后重置自检状态
				isChecking = false;
			}
		}, 8*1000);
    	statusText.setText(getString(R.string.selfcheck_stopping));
    	// The stopSelfChecking send runs on a new thread. Its reply is tagged 1001, the branch
    	// that confirms the stop.
    	new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 1001;
				sendDatatoServer("stopSelfChecking\r\n", msg);
			};
		}.start();
	}

	private Runnable hideProgressTask = new Runnable() {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			message.what = 0;
			message.sendToTarget();
		}
	};

	private void startChecking(){
		LogUtil.logVerbose(TAG, "准备自检...SysApplication.serverVersion=" + SysApplication.serverVersion);
		Message msg = handler.obtainMessage();
		// Server version 331 and later answer through branch 301, and older versions through
		// branch 120. For example, 330 maps to 120.
		if(SysApplication.serverVersion >= 331){
			msg.what = 301;
		}else{
			msg.what = 120;
		}
		sendDatatoServer("selfChecking\r\n", msg, false);
	}


	private void loadErrorItems(JSONObject json){
		try {
			// Every data entry must have count, eleName, icon, nodeId, roomName, status and time,
			// while devId is optional. A JSONException ends the loop early, keeps the entries
			// already added and still refreshes the adapter.
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				SelfCheckDetailBean bean = new SelfCheckDetailBean();
				JSONObject obj = array.getJSONObject(i);
				bean.setCount(obj.getInt("count"));
				String eleName = obj.getString("eleName");
				bean.setEleName(eleName);
				bean.setIcon(obj.getString("icon"));
				bean.setNodeId(obj.getLong("nodeId"));
				bean.setRoomName(obj.getString("roomName"));
				bean.setStatus(obj.getInt("status"));
				bean.setTime(obj.getInt("time"));
				if(!obj.isNull("devId")){
					bean.setDevId(obj.getString("devId"));
				}
				// Entries with status 1 passed and are left out, so the list shows only nodes that
				// need repair.
				if(bean.getStatus() != 1){
					detailList.add(bean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.setItems(detailList);
		adapter.notifyDataSetChanged();
	}

	private void playResultAnimation(){
		// Read at call time, so it reflects the icon layout's laid-out height. For example, a
		// height of 500 moves the icon up by 70 px while it shrinks to 72 percent.
		float height = iconLayout.getHeight();
		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(circleBgView, "alpha", 1, 0);
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(circleOkView, "alpha", 0, 1);
		ObjectAnimator alpha3 = ObjectAnimator.ofFloat(circleRotateView, "alpha", 1, 0);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(listLayout, "translationY", screenHeight, 0);
		ObjectAnimator scalexAnimator = ObjectAnimator.ofFloat(iconLayout, "scaleX", 1f, 0.72f);
		ObjectAnimator scaleyAnimator = ObjectAnimator.ofFloat(iconLayout, "scaleY", 1f, 0.72f);
		ObjectAnimator scaleTranslate = ObjectAnimator.ofFloat(iconLayout, "translationY", 0, -(float)(height * 0.14));
		scalexAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				Log.v("devlog--selfcheck","icon结束高度：" + iconLayout.getHeight());
				// Once the shrink ends, an empty failure list gets a long toast saying that no
				// node failed.
				if(detailList.size() <= 0 ){
					Toast.makeText(SelfCheckingActivity.this,getString(R.string.no_faild_ele),Toast.LENGTH_LONG).show();
				}
			}
		});

		AnimatorSet set = new AnimatorSet();
		// All seven animations share one second and one decelerating curve. The circles
		// cross-fade, the ring fades out and the list slides in from below the screen.
		set.setDuration(1000);
		set.playTogether(alpha1,alpha2,translationY,scalexAnimator,scaleyAnimator,scaleTranslate,alpha3);
		set.setInterpolator(new DecelerateInterpolator());
		set.start();

	}

	private void openDetailPage(JSONObject json){
		Intent intent = new Intent();
		intent.setClass(this, SelfCheckActivity.class);
		intent.putExtra("selfcheck", json.toString());
		startActivity(intent);
	}

	private void startRepair() {
		final Message msg = handler.obtainMessage();
		// From server version 520 the dialog waits for the host's acceptance in branch 1003. Older
		// hosts show it at once, and their reply goes to branch 1004.
		if(SysApplication.serverVersion >= 520) {
			msg.what = 1003;
		} else {
			msg.what = 1004;
			repairDialog.show();
		}
		sendDatatoServer("repair\r\n",msg,false);
	}

	/**
	 * 根据网关版本决定修复对话框是否提供停止修复的按钮
	 * */
	private void initRepairDialog(){
		// Below version 520 the dialog has no button. From 520 it gets a stop-repair button that
		// sends stopRepair on a new thread, with the reply going to branch 1002.
		if(SysApplication.serverVersion < 520 ) {
			repairDialog = new ConfirmDialog2(this).builder().setTitle(getString(R.string.prompt)).setMsg(getString(R.string.ele_op_is_repairing));
		} else {
			repairDialog = new ConfirmDialog2(this).builder().setTitle(getString(R.string.prompt)).setMsg(getString(R.string.ele_op_is_repairing))
					.setPositiveButton(getString(R.string.stop_repair), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new Thread(){
								public void run() {
									Message msg = handler.obtainMessage();
									msg.what = 1002;
									sendDatatoServer("stopRepair\r\n",msg,false);
								}
							}.start();
						}
					});
		}

	}

	private void initRotateAnimator(){
		if(rotateAnimator == null){
			// Each turn takes 4 seconds at constant speed. A repeat count of 200 gives 201 turns,
			// about 804 seconds, unless a result or stop cancels it first.
			rotateAnimator = ObjectAnimator.ofFloat(circleRotateView, "rotation", 0, 360);
			rotateAnimator.setDuration(4000);
			rotateAnimator.setRepeatCount(200);
			rotateAnimator.setInterpolator(new LinearInterpolator());
		}
	}

	/**
	 * Fills the failure list from items, which must be set through setItems before the list draws.
	 */
	class SelfCheckAdapter extends BaseAdapter {
    	
    	public LayoutInflater inflater;
		public List<SelfCheckDetailBean> items;
		public ViewHolder holder;
		public Context context;
		
		public SelfCheckAdapter(Context context){
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}
		
		public void setItems(List<SelfCheckDetailBean> items) {
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout and keep their views in a ViewHolder tag, while recycled
			// rows reuse that holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_selfcheck_detail, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_selfcheck_detial);
				holder.placeText = (TextView) convertView.findViewById(R.id.tv_item_selfcheck_place);
				holder.roomText = (TextView) convertView.findViewById(R.id.tv_item_selfcheck_room);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_item_selfcheck_status);
				holder.settingIcon = (ImageView) convertView.findViewById(R.id.iv_item_selfcheck_setting);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final SelfCheckDetailBean detail = items.get(position);
			holder.icon.setImageResource(IconResolver.getIconByFileName(detail.getIcon()));
			holder.placeText.setText(detail.getEleName());
			holder.roomText.setText(detail.getRoomName());
			// Only failed rows get a click listener on the setting icon.
			if(detail.getStatus() == 1){
				holder.statusText.setText(getString(R.string.node_success));
				holder.settingIcon.setImageResource(R.drawable.sefl_check_success);
			}else{
				holder.statusText.setText(getString(R.string.node_fail));
				holder.settingIcon.setImageResource(R.drawable.sefl_check_error);
				holder.settingIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is recorded so that branch 102 can mark this row once the
						// host answers. The progress dialog is given a 30-second fallback close.
						clickedPosition = position;
						final long nodeId = detail.getNodeId();
						progressDialog.show();
						handler.postDelayed(hideProgressTask,30000);// 延迟30秒消失
						new Thread(){
							public void run() {
								Message msg = handler.obtainMessage();
								msg.what = 102;
								// The node id is sent as updateRouter?nid=<id> on a new thread,
								// and the reply is tagged 102.
								sendDatatoServer("updateRouter?nid="+nodeId+"\r\n", msg);
							};
						}.start();
					}
				});
			}
			
			return convertView;
		}
    }

	class ViewHolder{
		public ImageView icon;
		public TextView placeText;
		public TextView roomText;
		public TextView statusText;
		public ImageView settingIcon;
	}
	
	class SelfCheckReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A self-check broadcast runs the same finish steps as a 112 reply: it saves the JSON,
			// stores resultJson, stops the ring, switches to the result layout and lists the
			// failures.
			if(intent.getAction().equals("com.boke.smarthome.selfcheck")){
				String jsonStr = intent.getStringExtra("data");
				LogUtil.logInfo(TAG, "SelfCheckReceiver接收到：" + jsonStr);
				AppPrefs.saveSelfCheckData(SelfCheckingActivity.this,jsonStr);
				try {
					resultJson = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isChecking = false;
				playResultAnimation();
				rotateAnimator.cancel();
				statusText.setText(getString(R.string.selfcheck_finish));
				stopButton.setVisibility(View.GONE);
				titleBar.setTitleText(getString(R.string.selfcheck_finish));
				listLayout.setVisibility(View.VISIBLE);
				circleOkView.setVisibility(View.VISIBLE);
				loadErrorItems(resultJson);
			}else if(intent.getAction().equals("com.boke.smarthome.repair")){
				String jsonStr = intent.getStringExtra("data");
				LogUtil.logInfo(TAG, "repairResultReceiver接收到：" + jsonStr);
				isChecking = false;
				repairDialog.dismiss();
			}
		}

	}

	/**
	 * Launches the screen with the given string under the "selfcheckResult" extra.
	 */
	public static void start5(Context context, String xml) {
		Intent intent = new Intent(context, SelfCheckingActivity.class);
		intent.putExtra("selfcheckResult",xml);
		context.startActivity(intent);
	}
}
