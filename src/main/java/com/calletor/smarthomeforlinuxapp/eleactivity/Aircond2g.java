/*
 * Activity that controls a 2G air conditioner from one panel. onCreate binds the views, sets the
 * defaults (off, no sweep, 16 degrees, mode 0, speed 3) and hides the panel. Each click on a bound
 * node changes one state field, sends the matching command URL through sendDataServer, and then
 * redraws only the affected view without waiting for a server reply. The per-view update methods
 * do nothing while power is off, so updateVisibility is the only method that hides the panel and
 * the only one that redraws all of it at once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

/**
 *
 * 2G空调
 *
 */
public class Aircond2g extends BaseEleActivity implements View.OnClickListener {
	//是否开机，是否扫风
	private boolean powerOn, windSweep;
	//温度，模式，风速
	// speed =0 auto , speed =1 low, speed =2 middle, speed =3 high
	private int temperature, mode, speed;
	//扫风、风速、模式按钮
	private Button windButton, speedButton, modeButton;
	//温度加减、电源、扫风、风速img
	private ImageView tempAddButton, tempDecreaseButton, powerButton,
			windImage, speedImage;
	//2G空调控制板上的Text
	private TextView tempText, tempMark, modeText, speedText;
	//未绑定提示
	private String notBindText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.view_aircond2g);
		// findView must run before the defaults and updateVisibility below, because those touch
		// the view fields it assigns.
		findView();

		if (nodeID == -1) {
			if (nodeID == 0)
				return;
		}

		notBindText = getResources().getString(R.string.air_NOTBIND);
		powerOn = false;
		windSweep = false;
		// 16 is the lower bound that the temperature buttons keep, so the first press of plus
		// sends 17.
		temperature = 16;
		mode = 0;
		speed = 3;
		// With powerOn false, this hides every panel control except the power button.
		updateVisibility();

	}

	/**
	 * 通过Id找到相应的控件
	 */
	@Override
	public void findView() {
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setNames(backName, eleName);

		windButton = findViewById(R.id.btn_wind);
		windButton.setOnClickListener(this);
		speedButton = findViewById(R.id.btn_speed);
		speedButton.setOnClickListener(this);
		modeButton = findViewById(R.id.btn_model);
		modeButton.setOnClickListener(this);
		tempAddButton = findViewById(R.id.img_tem_add);
		tempAddButton.setOnClickListener(this);
		tempDecreaseButton = findViewById(R.id.img_tem_decrease);
		tempDecreaseButton.setOnClickListener(this);
		powerButton = findViewById(R.id.img_power);
		powerButton.setOnClickListener(this);
		tempText = findViewById(R.id.text_tem);
		modeText = findViewById(R.id.text_model);
		windImage = findViewById(R.id.img_wind);
		speedText = findViewById(R.id.text_speed);
		tempMark = findViewById(R.id.text_tem_mark);
		speedImage = findViewById(R.id.img_speed);
	}

	/**
	 * 发送模式信息给服务器
	 */
	protected void sendModelCommand() {
		// Unlike the other commands, this URL carries no eid; for example, mode 1 on node 5 sends
		// changeModel?nid=5&t=1.
		String url = "changeModel?nid=" + nodeID + "&t=" + mode;
		sendDataServer(url);
	}

	/**
	 * 发送扫风指令给服务器
	 */
	protected void sendWindCommand() {
		if (windSweep) {
			sendDataServer("windSweep?nid=" + nodeID + "&eid=" + eleID);
		} else {
			sendDataServer("blowingOff?nid=" + nodeID + "&eid=" + eleID);
		}
	}

	/**
	 * 发送数据给服务器
	 */
	@Override
	public void sendDataServer(String url) {
		// Every command in this class goes through here, so each one pairs its URL with the
		// message returned by getControlMsg before handing both to sendDatatoServer.
		Message msg = getControlMsg();
		sendDatatoServer(url, msg);
	}
	
	/**
	 * 发送开关指令给服务器
	 */
	protected void sendPowerCommand() {
		if (powerOn) {
			sendDataServer("airBoxOpen?nid=" +nodeID+"&eid="+eleID);
		} else {
			sendDataServer("airBoxClose?nid="+nodeID+"&eid="+eleID);
		}
	}
	
	/**
	 * 发送风速指令给服务器
	 */
	protected void sendSpeedCommand() {
		sendDataServer("windSpeed?nid=" +nodeID+"&"+"eid="+eleID+"&t="+speed);
	}
	
	/**
	 * 发送温度指令给服务器
	 */
	protected void sendTemperatureCommand() {
		sendDataServer("temperature?nid=" +nodeID+"&"+"eid="+eleID+"&t="+temperature);
	}

	@Override
	public void onClick(View v) {
		// Both -1 and 0 count as unbound; the click only shows a toast and changes no state.
		if (nodeID == -1 || nodeID == 0) {
			// 还没有绑定
			ToastUtil.show(this, notBindText);
			return;
		}

		switch (v.getId()) {
		case R.id.img_power:
			// 设置开关信息
			powerOn = !powerOn;
			sendPowerCommand();
			updateVisibility();
			break;
		case R.id.img_tem_add:
			// 温度加
			if (powerOn) {
				// Temperature stays in 16..30. At 30 a press sends nothing, and the else branch
				// only pins the value back to 30.
				if (temperature < 30) {
					temperature++;
					sendTemperatureCommand();
					updateTemperatureView();
				} else {
					temperature = 30;
				}
			}
			break;
		case R.id.img_tem_decrease:
			// 温度减
			if (powerOn) {
				if (temperature > 16) {
					temperature--;
					sendTemperatureCommand();
					updateTemperatureView();
				} else {
					temperature = 16;
				}
			}
			break;
		case R.id.btn_wind:
			// 是否扫风
			if (powerOn) {
				windSweep = !windSweep;
				sendWindCommand();
				updateWindView();
			}
			break;
		case R.id.btn_speed:
			// 改变风速
			if (powerOn) {
				// Speed cycles 0,1,2,3,0, so a press at 3 (high) goes back to 0 (auto).
				if(speed >= 3) {
					speed = 0;
				} else {
					speed++;
				}
				sendSpeedCommand();
				updateSpeedView();
			}
			break;
		case R.id.btn_model:
			// 改变模式
			if (powerOn) {
				// Mode cycles 0,1,2,0, which updateModeView shows as the air_model_cold,
				// air_model_hot and air_model_chushi strings.
				if(mode >= 2) {
					mode = 0;
				} else {
					mode++;
				}
				sendModelCommand();
				updateModeView();
			}
			break;
		default:
			break;
		}
	}

	/** 更新整体的View*/
	protected void updateVisibility() {
		// The power button is never hidden here, so it stays the way to turn the unit back on.
		if (!powerOn) {
			tempText.setVisibility(View.INVISIBLE);
			modeText.setVisibility(View.INVISIBLE);
			windImage.setVisibility(View.INVISIBLE);
			speedText.setVisibility(View.INVISIBLE);
			tempMark.setVisibility(View.INVISIBLE);
			speedImage.setVisibility(View.INVISIBLE);
			windButton.setVisibility(View.INVISIBLE);
			speedButton.setVisibility(View.INVISIBLE);
			modeButton.setVisibility(View.INVISIBLE);
			tempAddButton.setVisibility(View.INVISIBLE);
			tempDecreaseButton.setVisibility(View.INVISIBLE);
		} else {
			tempText.setVisibility(View.VISIBLE);
			tempMark.setVisibility(View.VISIBLE);
			modeText.setVisibility(View.VISIBLE);
			windButton.setVisibility(View.VISIBLE);
			speedButton.setVisibility(View.VISIBLE);
			modeButton.setVisibility(View.VISIBLE);
			tempAddButton.setVisibility(View.VISIBLE);
			tempDecreaseButton.setVisibility(View.VISIBLE);
			// This branch does not set speedText, speedImage or windImage itself; the update calls
			// below choose which of those is visible for the current speed and sweep.
			updateSpeedView();
			updateModeView();
			updateTemperatureView();
			updateWindView();
		}
	}

	/** 更新风速View*/
	protected void updateSpeedView() {
		if (powerOn) {
			switch (speed) {
			// Speed 0 shows the text label in place of an image. Values 1 to 3 show the matching
			// speed1 to speed3 drawable, and any other value leaves both views as they were.
			case 0:
				speedText.setVisibility(View.VISIBLE);
				speedImage.setVisibility(View.INVISIBLE);
				break;
			case 1:
				speedText.setVisibility(View.INVISIBLE);
				speedImage.setVisibility(View.VISIBLE);
				speedImage.setImageResource(R.drawable.speed1);
				break;
			case 2:
				speedText.setVisibility(View.INVISIBLE);
				speedImage.setVisibility(View.VISIBLE);
				speedImage.setImageResource(R.drawable.speed2);
				break;
			case 3:
				speedText.setVisibility(View.INVISIBLE);
				speedImage.setVisibility(View.VISIBLE);
				speedImage.setImageResource(R.drawable.speed3);
				break;
			default:
				break;
			}
		}
	}

	/** 更新扫风View*/
	protected void updateWindView() {
		if (powerOn) {
			if (windSweep) {
				// The sweep icon is visible only while sweeping is on.
				windImage.setVisibility(View.VISIBLE);
			} else {
				windImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 更新模式View*/
	protected void updateModeView() {
		if (powerOn) {
			switch (mode) {
			case 0:
				modeText.setText(getResources().getString(
						R.string.air_model_cold));
				break;
			case 1:
				modeText.setText(getResources().getString(R.string.air_model_hot));
				break;
			case 2:
				modeText.setText(getResources().getString(
						R.string.air_model_chushi));
				break;
			default:
				break;
			}
		}
	}

	/**  更新温度View*/
	protected void updateTemperatureView() {
		if (powerOn) {
			// Concatenating with an empty string turns the int into text, for example 24 into
			// "24"; passing the int directly would select the setText overload that takes a
			// resource id.
			tempText.setText("" + temperature);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
