/*
 * Drives an air-conditioner panel. Each click changes local power, mode, fan speed, blow state or
 * the current mode's target temperature, sends the matching server command, and redraws the
 * affected views. Settings are also filled from a status reply (what UPDATE_STATUS with status
 * 20), which reads the first data entry. One Timer schedules delayed state queries, and while a
 * query is pending the send flag blocks power toggles. The handler is also added to
 * GatewayListDialog's handler list, and the timer is cancelled in onDestroy.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaikinPPanelActivity extends BaseEleActivity implements View.OnClickListener {
	private boolean powerOn; // 电源开关
	private ImageView mTmpAddBtn;
	private ImageView mTmpDecrBtn;
	private TextView mTmpTv;
	private TextView mModelTv;
	private TextView tv_temp;
	private ImageView img_wind;
	private ImageView img_speed;
	private TextView text_speed;
	
	private Button button;
	private boolean windOn;
	private int mode; // 模式 0 送风，1 制热，2 制冷， 3 自动, 4 除湿
	/**
	 * Heating, cooling and auto each keep their own setpoint, which the click handlers hold within
	 * 16 to 32.
	 */
	private int hotTemp;
	private int coldTemp;
	private int autoTemp;
	private int fanSpeed; // 风速，1～5
	/**
	 * While false, onClick rejects every click with a toast. A successful what-111 reply sets it
	 * back to true.
	 */
	private boolean s2 = true;
	/**
	 * False from the moment a state query is scheduled until its timer task runs.
	 */
	private volatile boolean send = true; // 发送控制
	/**
	 * Set to null in onDestroy, which makes later scheduleStateQuery calls return early.
	 */
	private Timer queryTimer = new Timer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_daikin_ppanel);
		
		findView();
		// The handler is assigned before scheduleStateQuery and the GatewayListDialog
		// registration, since both use it. msg.obj must already be a JSONObject. Messages whose
		// status could not be read keep -1 and are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					JSONObject jsonObj = null;
					String str = "";
					int status = -1;
					try {
						jsonObj = (JSONObject) msg.obj;
						status = jsonObj.getInt("status");
						if (!jsonObj.isNull("msg")) {
							str = jsonObj.getString("msg");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (status != -1) {
						switch (msg.what) {
							case 111:
								dialog.dismissDialog();
								if (status != 1) {
									ToastUtil.showMessage(DaikinPPanelActivity.this, str);
								} else {
									s2 = true;
								}
								break;
							case R.string.control_back_result:
								dialog.dismissDialog();
								if (status != 1) {
									ToastUtil.showMessage(DaikinPPanelActivity.this, str);
								}
								break;
							case 337:
								dialog.dismissDialog();
								break;
							case R.string.UPDATE_STATUS:
								dialog.dismissDialog();
								try {
									// Only status 20 is applied, and only when state is non-zero;
									// state 0 leaves every field unchanged. Example: {state:1,
									// temp:22, model:2, airvolum:3} sets powerOn, coldTemp 22,
									// mode 2 and fanSpeed 3. Model 7 maps to mode 4.
									if (jsonObj.getInt("status") == 20) {
										JSONArray jsonarray = jsonObj.getJSONArray("data");
										JSONObject jo = jsonarray.getJSONObject(0);
										if (jo.getInt("state") != 0) {
											powerOn = true;
											int temp = jo.getInt("temp");
											int model = jo.getInt("model");
											int wind = jo.getInt("airvolum");
											if (model == 1) {
												hotTemp = temp;
											} else if (model == 2) {
												coldTemp = temp;
											} else if (model == 3) {
												autoTemp = temp;
											}
											fanSpeed = wind;
											mode = model == 7 ? 4 : model;
											updatePowerView();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							// Dismisses the dialog for any power reply. If the panel is now on, it
							// queries the state again after 5 seconds.
							case 1001:
								dialog.dismissDialog();
								if (powerOn) {
									scheduleStateQuery(5000);
								}
								break;
							default:
								break;
						}
					}
				}
			}
		};
		if ((nodeID == -1) && (nodeID != 0)) {
			
		}
		// Defaults are set first; the query 1 ms later can then overwrite them from the device.
		resetDefaults();
		// 立即更新
		scheduleStateQuery(1);
		GatewayListDialog.getHandlers().add(handler);
	}
	
	/**
	 * 默认值。
	 */
	protected void resetDefaults() {
		powerOn = false;
		windOn = false;
		autoTemp = 25;
		coldTemp = 25;
		hotTemp = 25;
		mode = 0;
		fanSpeed = 1;
	}
	
	public void findView() {
		// 加载通用工具栏的选择
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setNames(backName, eleName);
		
		findViewById(R.id.btn_wind).setOnClickListener(this);
		button = (Button) findViewById(R.id.btn_speed);
		button.setOnClickListener(this);
		findViewById(R.id.btn_model).setOnClickListener(this);
		mTmpAddBtn = (ImageView) findViewById(R.id.img_tem_add);
		mTmpAddBtn.setOnClickListener(this);
		mTmpDecrBtn = (ImageView) findViewById(R.id.img_tem_decrease);
		mTmpDecrBtn.setOnClickListener(this);
		findViewById(R.id.img_power).setOnClickListener(this);
		
		mTmpTv = (TextView) findViewById(R.id.text_tem);
		mModelTv = (TextView) findViewById(R.id.text_model);
		img_wind = (ImageView) findViewById(R.id.img_wind);
		text_speed = (TextView) findViewById(R.id.text_speed);
		tv_temp = (TextView) findViewById(R.id.text_tem_mark);
		img_speed = (ImageView) findViewById(R.id.img_speed);
	}
	
	protected void sendMode() {
		// Mode 4 is sent as 7, and modes 0 to 3 are sent unchanged, matching the mapping used when
		// a status is read.
		int model = mode >= 4 ? 7 : mode;
		sendDataServer(String.format("daikinSetModel?nid=%d&t=%d&devId=%s", nodeID, model, devId));
	}
	
	protected void sendWind() {
		sendDataServer("daikinBlow?nid=" + nodeID);
	}
	
	protected void sendPower() {
		// what 1001 routes the reply to the follow-up query. onClick toggles powerOn before
		// calling this, so the new state is what gets sent.
		Message msg = handler.obtainMessage();
		msg.what = 1001;
		// 开关
		if (powerOn) {
			sendDataServer("daikinOpen?nid=" + nodeID + "&eid=" + eleID + "&devId=" + devId, msg);
		} else {
			sendDataServer("daikinClose?nid=" + nodeID + "&eid=" + eleID + "&devId=" + devId, msg);
		}
	}
	
	protected void sendSpeed() {
		sendDataServer(String.format("daikinSetAirVolume?nid=%d&t=%d&devId=%s", nodeID, fanSpeed, devId));
	}
	
	protected void sendTemp(int temp) {
		sendDataServer(String.format("daikinSetTemp?nid=%d&t=%d&devId=%s", nodeID, temp, devId));
	}
	
	/**
	 * 延时（毫秒）后查询状态，用于更新状态。
	 */
	protected void scheduleStateQuery(int timestamp) {
		// Power toggles are blocked until the timer fires. All calls share one Timer thread,
		// and send is reset there; hence volatile.
		if (queryTimer == null) {
			// The timer is null after onDestroy. Scheduling on a cancelled Timer would throw
			// IllegalStateException.
			return;
		}
		send = false;
		queryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				send = true;
				Message msg = handler.obtainMessage();
				msg.what = 337;
				// The reply uses what 337, which only dismisses the dialog and does not update any
				// fields.
				sendDatatoServer("daikinGetState?nid=" + nodeID + "&devId=" + devId, msg);
			}
		}, timestamp);
	}
	
	
	@Override
	public void onClick(View view) {
		if (!s2) {
			ToastUtil.showResMessage(this, R.string.DAJIN_RESET_FAILED);
			return;
		}
		switch (view.getId()) {
			
			case R.id.img_power:
				// Power toggles are ignored while a state query is pending.
				if (send) {
					powerOn = !powerOn;
					
					sendPower();
					updatePowerView();
				}
				break;
			case R.id.img_tem_add:
				// Temperature changes only in modes 1 to 3. At the limit nothing is sent: for
				// example, hotTemp 32 stays 32 when + is pressed.
				if (powerOn) {
					if (mode == 1) {
						if (hotTemp < 32) {
							hotTemp++;
							sendTemp(hotTemp);
							showTemp(hotTemp);
						} else {
							hotTemp = 32;
						}
					} else if (mode == 2) {
						if (coldTemp < 32) {
							coldTemp++;
							sendTemp(coldTemp);
							showTemp(coldTemp);
						} else {
							coldTemp = 32;
						}
					} else if (mode == 3) {
						if (autoTemp < 32) {
							autoTemp++;
							sendTemp(autoTemp);
							showTemp(autoTemp);
						} else {
							autoTemp = 32;
						}
					}
				}
				break;
			
			case R.id.img_tem_decrease:
				// Mirrors the increase branch with a lower limit of 16.
				if (powerOn) {
					if (mode == 1) {
						if (hotTemp > 16) {
							hotTemp--;
							sendTemp(hotTemp);
							showTemp(hotTemp);
						} else {
							hotTemp = 16;
						}
					} else if (mode == 2) {
						if (coldTemp > 16) {
							coldTemp--;
							sendTemp(coldTemp);
							showTemp(coldTemp);
						} else {
							coldTemp = 16;
						}
					} else if (mode == 3) {
						if (autoTemp > 16) {
							autoTemp--;
							sendTemp(autoTemp);
							showTemp(autoTemp);
						} else {
							autoTemp = 16;
						}
					}
				}
				break;
			
			case R.id.btn_wind:
				if (powerOn) {
					windOn = !windOn;
					sendWind();
					updateWindView();
				}
				break;
			
			case R.id.btn_speed:
				if (powerOn) {
					// Fan speed cycles 1 to 5, and 5 wraps to 1.
					fanSpeed++;
					if (fanSpeed > 5) {
						fanSpeed = 1;
					}
					sendSpeed();
					updateSpeedView();
				}
				break;
			
			case R.id.btn_model:
				if (powerOn) {
					// Mode cycles 0 to 4, and 4 wraps to 0.
					mode++;
					if (mode >= 5) {
						mode = 0;
					}
					sendMode();
					updateModeView();
				}
				break;
		}
	}
	
	protected void updatePowerView() {
		// Power off hides the readouts. Power on shows them and lets the speed, mode and wind
		// views set the rest.
		if (!powerOn) {
			mTmpTv.setVisibility(View.INVISIBLE);
			mModelTv.setVisibility(View.INVISIBLE);
			img_wind.setVisibility(View.INVISIBLE);
			text_speed.setVisibility(View.INVISIBLE);
			tv_temp.setVisibility(View.INVISIBLE);
			img_speed.setVisibility(View.INVISIBLE);
		} else {
			mTmpTv.setVisibility(View.VISIBLE);
			tv_temp.setVisibility(View.VISIBLE);
			mModelTv.setVisibility(View.VISIBLE);
			updateSpeedView();
			updateModeView();
			updateWindView();
		}
	}
	
	/**
	 * 更新风扇风速
	 */
	protected void updateSpeedView() {
		if (powerOn) {
			text_speed.setVisibility(View.VISIBLE);
			// img_speed is hidden for every speed and only the number is shown. A value outside 1
			// to 5, such as an unexpected airvolum, leaves the text unchanged.
			switch (fanSpeed) {
				case 1:
					img_speed.setVisibility(View.INVISIBLE);
					img_speed.setImageResource(R.drawable.speed2);
					text_speed.setText("1");
					break;
				
				case 2:
					img_speed.setVisibility(View.INVISIBLE);
					img_speed.setImageResource(R.drawable.speed3);
					text_speed.setText("2");
					break;
				
				case 3:
					img_speed.setVisibility(View.INVISIBLE);
					img_speed.setImageResource(R.drawable.speed1);
					text_speed.setText("3");
					break;
				case 4:
					img_speed.setVisibility(View.INVISIBLE);
					img_speed.setImageResource(R.drawable.speed2);
					text_speed.setText("4");
					break;
				case 5:
					img_speed.setVisibility(View.INVISIBLE);
					img_speed.setImageResource(R.drawable.speed3);
					text_speed.setText("5");
					break;
			}
		}
	}
	
	/**
	 * 设置出风口状态
	 */
	protected void updateWindView() {
		if (powerOn) {
			if (windOn) {
				img_wind.setVisibility(View.VISIBLE);
			} else {
				img_wind.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	protected void updateModeView() {
		if (powerOn) {
			// Visibility is reset to shown before the switch, and each mode then hides its own
			// controls: blowing hides the temperature, and dehumidify also hides the speed
			// controls. Mode 4 is mapped to 7 so it matches case 7.
			mTmpAddBtn.setVisibility(View.VISIBLE);
			mTmpDecrBtn.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			mTmpTv.setVisibility(View.VISIBLE);
			tv_temp.setVisibility(View.VISIBLE);
			text_speed.setVisibility(View.VISIBLE);
			int model = mode == 4 ? 7 : mode;
			switch (model) {
				// 送风
				case 0:
					mModelTv.setText(R.string.air_model_blowing);
					mTmpTv.setVisibility(View.INVISIBLE);
					tv_temp.setVisibility(View.INVISIBLE);
					mTmpAddBtn.setVisibility(View.INVISIBLE);
					mTmpDecrBtn.setVisibility(View.INVISIBLE);
					break;
				
				case 1:
					mModelTv.setText(R.string.air_model_hot);
					showTemp(hotTemp);
					break;
				// 制冷
				case 2:
					mModelTv.setText(R.string.air_model_cold);
					showTemp(coldTemp);
					break;
				// 自动
				case 3:
					mModelTv.setText(R.string.air_model_auto);
					showTemp(autoTemp);
					break;
				// 除湿
				case 7:
					mModelTv.setText(R.string.air_model_chushi);
					mTmpTv.setVisibility(View.INVISIBLE);
					tv_temp.setVisibility(View.INVISIBLE);
					text_speed.setVisibility(View.INVISIBLE);
					mTmpAddBtn.setVisibility(View.INVISIBLE);
					mTmpDecrBtn.setVisibility(View.INVISIBLE);
					button.setVisibility(View.INVISIBLE);
					break;
			}
		}
	}
	
	protected void showTemp(int temp) {
		// Draws only while powered, so setpoints changed while off stay hidden.
		if (powerOn) {
			mTmpTv.setVisibility(View.VISIBLE);
			mTmpTv.setText(temp + "");
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling drops any pending query, and nulling the timer stops later scheduling.
		if (queryTimer != null) {
			queryTimer.cancel();
			queryTimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
