/*
 * Drives an air-conditioner style panel through text commands named "zxt110…". State is held in
 * fields: power, sweep, a temperature from 17 to 30, and indexes into the mode and fan-speed
 * tables. Each click in onClick checks that the element is bound, changes one piece of state,
 * sends the matching command through sendDataServer and then redraws the affected views. The
 * refresh methods do nothing while power is off. refreshVisibility hides or shows the whole panel
 * and then calls the other refresh methods in turn.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

public class ZXT110 extends BaseEleActivity implements View.OnClickListener
{

	private TextView tempText, modeText, speedText, tempUnitText;
	private ImageView windIcon, speedIcon, tempUpButton, tempDownButton;
	private Button windButton, speedButton, modeButton;
	private ImageView powerButton;

	private boolean powerOn, windOn;
	private String[] modeNames;
	/**
	 * These values are sent as the fan "type". speedIndex cycles from 0 to 3, and refreshSpeed
	 * shows text for index 0 and an icon for indexes 1 to 3.
	 */
	private int[] speedLevels = new int[] { 0, 1, 2, 3 };
	/**
	 * These values are sent as the mode "type". modeIndex runs in parallel with modeNames, so
	 * index 0 is sent as type 1 and labelled with the first name.
	 */
	private int[] modeTypes = new int[] { 1, 2, 3, 6, 8 };
	/**
	 * onClick keeps temperature between 17 and 30, and every mode change resets it to 17.
	 */
	private int modeIndex, speedIndex, temperature;

	private String notBindMsg = "";// 电器尚未绑定提示语
	private String tempNotChangeMsg = "";//不能调温度提示语
	private String windSpeedNotUseMsg = "";//不能设置风速提示语

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 初始化UI及其它变量的值
		ActivityLayoutHelper.setLayout(this, R.layout.view_zxt110);
		findView();
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(
				backName, eleName);

		if ((nodeID == -1) && (nodeID != 0))
		{
		}
		// initStrings must run before refreshVisibility, because refreshMode reads modeNames once
		// power is on.
		initStrings();
		// The screen starts powered off at 17 degrees, in the first mode, at the top fan level
		// (index 3, the speed3 icon). With power off, refreshVisibility hides the panel.
		powerOn = false;
		windOn = false;
		temperature = 17;
		modeIndex = 0;
		speedIndex = 3;
		refreshVisibility();
	}

	/**
	 * 初始化一些字符串
	 */
	private void initStrings()
	{
		notBindMsg = getResources().getString(R.string.air_NOTBIND);
		tempNotChangeMsg = getResources()
				.getString(R.string.air_NOT_CHANGE_TEM);
		windSpeedNotUseMsg = getResources().getString(
				R.string.air_NOT_USE_WINDSPEED);
		// The order of these names must match modeTypes, because both arrays are read with the
		// same modeIndex.
		modeNames = new String[] {
				getResources().getString(R.string.air_model_hot),
				getResources().getString(R.string.air_model_cold),
				getResources().getString(R.string.air_model_auto),
				getResources().getString(R.string.air_model_blowing),
				getResources().getString(R.string.air_model_choushi) };
		return;
	}

	@Override
	public void findView()
	{

		windButton = (Button) findViewById(R.id.btn_wind);
		// refreshVisibility never changes windButton, so it stays hidden, and the btn_wind case in
		// onClick only runs if the button is made visible elsewhere.
		windButton.setVisibility(View.GONE);
		windButton.setOnClickListener(this);
		speedButton = (Button) findViewById(R.id.btn_speed);
		speedButton.setOnClickListener(this);
		modeButton = (Button) findViewById(R.id.btn_model);
		modeButton.setOnClickListener(this);
		tempUpButton = (ImageView) findViewById(R.id.img_tem_add);
		tempUpButton.setOnClickListener(this);
		tempDownButton = (ImageView) findViewById(R.id.img_tem_decrease);
		tempDownButton.setOnClickListener(this);
		powerButton = (ImageView) findViewById(R.id.img_power);
		powerButton.setOnClickListener(this);

		tempText = (TextView) findViewById(R.id.text_tem);
		modeText = (TextView) findViewById(R.id.text_model);
		windIcon = (ImageView) findViewById(R.id.img_wind);
		speedText = (TextView) findViewById(R.id.text_speed);

		tempUnitText = (TextView) findViewById(R.id.text_tem_mark);
		speedIcon = (ImageView) findViewById(R.id.img_speed);
	}

	/**
	 * 向服务器发送数据
	 * 
	 * @param cmd
	 */
	@Override
	public void sendDataServer(String cmd)
	{
		// Every command from this class goes through this method and is paired with the message
		// returned by getControlMsg.
		sendDatatoServer(cmd, getControlMsg());

	}

	/**
	 * 发起设定运行模式,调空调专用接口发送
	 */
	protected void sendModeCommand()
	{
		// Example: with modeIndex 3 this sends "zxt110Mode?nid=<nodeID>&type=6&devId=<devId>".
		sendDataServer("zxt110Mode?nid=" + nodeID + "&type="
				+ this.modeTypes[modeIndex] + "&devId=" + devId);
	}

	/**
	 * 发起打开/关闭电源请求
	 */
	protected void sendPowerCommand()
	{
		String cmd;
		// onClick flips powerOn before calling this method, so the command reflects the new state:
		// Open after switching on, Close after switching off.
		if (powerOn)
		{
			cmd = "zxt110Open?nid=" + nodeID + "&devId=" + devId;
		} else
		{
			cmd = "zxt110Close?nid=" + nodeID + "&devId=" + devId;
		}
		sendDataServer(cmd);
	}

	/**
	 * 发起设置风速请求,调空调专用接口发送
	 */
	protected void sendFanCommand()
	{
		// Index 0 sends type 0, and index 3 sends type 3.
		sendDataServer("zxt110Fan?nid=" + nodeID + "&type="
				+ this.speedLevels[this.speedIndex] + "&devId=" + devId);

	}

	/**
	 * 发起设定温度请求,调空调专用接口发送
	 */
	protected void sendTemperatureCommand()
	{
		// The current mode type is sent together with the temperature, so a temperature change
		// also carries the mode it applies to.
		sendDataServer("zxt110Temperature?nid=" + nodeID + "&temp="
				+ this.temperature + "&type=" + this.modeTypes[this.modeIndex]);
	}

	/**
	 * 发起摇风命令
	 */
	protected void sendWindCommand()
	{
		if (this.windOn)
		{
			// The sweep commands use the element id (eid), while the other commands here use
			// devId.
			sendDataServer("windSweep?nid=" + nodeID + "&eid=" + eleID);

		} else
		{
			sendDataServer("blowingOff?nid=" + nodeID + "&eid=" + eleID);
		}
	}

	/**
	 * 控件点击事件处理，包括刷新某些控件
	 */
	@Override
	public void onClick(View v)
	{
		// A nodeID of -1 or 0 means the element is unbound. The guard runs before the switch, so
		// no command is sent and no state changes.
		if ((this.nodeID == -1) || (this.nodeID == 0))
		{
			ToastUtil.show(this, notBindMsg);
			return;
		}

		switch (v.getId())
		{
		case R.id.img_power:
			// Power is toggled first so that both the command and the redraw use the new state.
			this.powerOn = !this.powerOn;
			sendPowerCommand();
			refreshVisibility();
			break;

		case R.id.img_tem_add:
			if (powerOn)
			{
				// Mode indexes 2 and 3 (types 3 and 6) refuse temperature changes. The break
				// leaves the switch, so nothing is sent.
				if (this.modeIndex == 2 || this.modeIndex == 3)
				{
					ToastUtil.show(this, tempNotChangeMsg);
					break;
				}
				// Example: 29 becomes 30 and is sent. At 30 nothing is sent and the value stays at
				// 30.
				if (this.temperature < 30)
				{
					this.temperature++;
					sendTemperatureCommand();
					refreshTemperature();
				} else
				{
					this.temperature = 30;
				}
			}
			break;

		case R.id.img_tem_decrease:
			if (powerOn)
			{
				if (this.modeIndex == 2 || this.modeIndex == 3)
				{
					ToastUtil.show(this, tempNotChangeMsg);
					break;
				}
				// Example: 18 becomes 17 and is sent. At 17 nothing is sent.
				if (this.temperature > 17)
				{
					this.temperature--;
					sendTemperatureCommand();
					refreshTemperature();
				} else
				{
					this.temperature = 17;
				}
			}
			break;

		case R.id.btn_wind:
			if (powerOn)
			{
				// Sweep can only change while power is on. The toggle happens before sending so
				// the command matches the new state.
				this.windOn = !this.windOn;
				sendWindCommand();
				refreshWind();
			}
			break;

		case R.id.btn_speed:
			if (powerOn)
			{
				//在自动模式或抽湿模式不发送指令,并提示用户
				if (this.modeIndex == 4 || this.modeIndex == 2)
				{
					ToastUtil.show(this, windSpeedNotUseMsg);
					break;
				}
				// The index wraps from the last level back to 0. Example: index 3 becomes 0, which
				// sends type 0 and shows the speed text.
				if (this.speedIndex >= this.speedLevels.length - 1)
				{
					this.speedIndex = 0;
				} else
				{
					this.speedIndex++;
				}
				sendFanCommand();
				refreshSpeed();
			}
			break;

		case R.id.btn_model:
			if (powerOn)
			{
				// The index wraps after the fifth mode. Example: index 4 becomes 0, which sends
				// type 1.
				if (this.modeIndex >= this.modeTypes.length - 1)
				{
					this.modeIndex = 0;
				} else
				{
					this.modeIndex++;
				}
				// Only the mode command is sent. The reset to 17 changes the displayed value but
				// sends no temperature command.
				this.temperature = 17;
				this.sendModeCommand();
				refreshMode();
				refreshTemperature();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 整体界面刷新
	 */
	protected void refreshVisibility()
	{
		if (!this.powerOn)
		{
			// Switching off hides every status view and control except the power button.
			// windButton is left as it was.
			this.tempText.setVisibility(View.INVISIBLE);
			this.modeText.setVisibility(View.INVISIBLE);
			this.windIcon.setVisibility(View.INVISIBLE);
			this.speedText.setVisibility(View.INVISIBLE);
			this.tempUnitText.setVisibility(View.INVISIBLE);
			this.speedIcon.setVisibility(View.INVISIBLE);
			this.speedButton.setVisibility(View.INVISIBLE);
			this.modeButton.setVisibility(View.INVISIBLE);
			this.tempUpButton.setVisibility(View.INVISIBLE);
			this.tempDownButton.setVisibility(View.INVISIBLE);
		} else
		{
			// windIcon, speedText and speedIcon are left to refreshWind and refreshSpeed, because
			// which of them shows depends on the current state.
			this.tempText.setVisibility(View.VISIBLE);
			this.tempUnitText.setVisibility(View.VISIBLE);
			this.modeText.setVisibility(View.VISIBLE);
			this.speedButton.setVisibility(View.VISIBLE);
			this.modeButton.setVisibility(View.VISIBLE);
			this.tempUpButton.setVisibility(View.VISIBLE);
			this.tempDownButton.setVisibility(View.VISIBLE);

			refreshSpeed();
			refreshMode();
			refreshTemperature();
			refreshWind();
		}
	}

	/**
	 * 风速界面刷新
	 */
	protected void refreshSpeed()
	{
		if (powerOn)
		{
			// Index 0 shows the text instead of an icon. Any index outside 0 to 3 leaves both
			// views as they were.
			switch (this.speedIndex)
			{
			case 0:
				speedText.setVisibility(View.VISIBLE);
				speedIcon.setVisibility(View.INVISIBLE);
				break;

			case 1:
				speedText.setVisibility(View.INVISIBLE);
				speedIcon.setVisibility(View.VISIBLE);
				speedIcon.setImageResource(R.drawable.speed1);
				break;

			case 2:
				speedText.setVisibility(View.INVISIBLE);
				speedIcon.setVisibility(View.VISIBLE);
				speedIcon.setImageResource(R.drawable.speed2);
				break;

			case 3:
				speedText.setVisibility(View.INVISIBLE);
				speedIcon.setVisibility(View.VISIBLE);
				speedIcon.setImageResource(R.drawable.speed3);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 风界面刷新
	 */
	protected void refreshWind()
	{
		if (powerOn)
		{
			if (this.windOn)
			{
				windIcon.setVisibility(View.VISIBLE);
			} else
			{
				windIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 模式界面刷新
	 */
	protected void refreshMode()
	{
		if (powerOn)
		{
			// This is indexed in parallel with modeTypes, so the label always names the mode that
			// was last sent.
			modeText.setText(this.modeNames[this.modeIndex]);
		}
	}

	/**
	 * 温度界面刷新
	 */
	protected void refreshTemperature()
	{
		if (powerOn)
		{
			tempText.setText(this.temperature + "");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
