/*
 * Drives an infrared air-conditioner remote screen: onCreate loads the label strings, inflates the
 * layout, sets up the title bar and function menu, then binds the controls and shows a starting
 * state of 26 degrees, mode 0, wind 1 and time 0. Each change to mode, wind, time or temperature
 * updates its label and then sends one server request whose button index is derived from all four
 * current settings by computeIndex and mapKeyToBtn. The open, close and ventilation controls send
 * fixed indices instead. Replies come back to the handler, which closes the loading dialog and
 * shows the server's message when the status is not 1.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog3;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONObject;

//红外空调
public class Genaircond extends BaseEleActivity implements BaseView
{
	private ImageButton						closeButton, openButton;
	private ImageView						modeImage, windImage;// 模式图片
	private TextView						temperatureText, modeText,
			timeStatusText, windText, tempPlusText,

			tempReduceText, modeSelectedText;
	private LinearLayout					windLayout, timeLayout, modeLayout,
			tongfengLayout;
	private RelativeLayout					learnGuideLayout;

	/**
	 * Created once in initViews and refilled by showMenu each time the menu is opened.
	 */
	private TitlePopupWindow				popupMenu;// 右上角弹出菜单

	// 时间状态内容
	private ArrayList<String>				timeStatuStrings	= new ArrayList<String>();

	/**
	 * Indexed by windIndex: slot 0 holds the on label and slot 1 the off label.
	 */
	private String[]						windStrings_ON		= new String[2];	// 风向的开关状态
	/**
	 * Indexed by modelIndex: 0 is cooling and 1 heating, the same order as model_image and the
	 * branches of computeIndex.
	 */
	private String[]						modelStrings		= new String[2];

	private int[]							model_image			= {
			R.drawable.aircond_mcold, R.drawable.aircond_mhot					};

	/**
	 * Toggled between 0 and 1 by the mode row.
	 */
	private int								modelIndex			= 0;
	/**
	 * Starts at 1, so the first screen shows the off label from windStrings_ON.
	 */
	private int								windIndex			= 1;
	/**
	 * Cycles 0, 1, 2 and back to 0 on each tap of the time row.
	 */
	private int								timeIndex			= 0;

	private int								btnRow_index		= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Labels must be loaded before bindViews, because refreshUi at the end of bindViews reads
		// the label arrays and the time list.
		loadLabels();
		setContentView(R.layout.layout_remotecontrol_genaircond);
		initViews();
		bindViews();
	}

	// 加载标签
	private void loadLabels()
	{
		// 风向的状态 开关
		Resources res = getResources();
		windStrings_ON[0] = res.getString(R.string.air_wind_on1);
		windStrings_ON[1] = res.getString(R.string.air_wind_off1);

		// 模式
		modelStrings[0] = res.getString(R.string.air_model_cold);
		modelStrings[1] = res.getString(R.string.air_model_hot);

		timeStatuStrings.add(res.getString(R.string.air_time_forever));
		timeStatuStrings.add(res.getString(R.string.air_time_2_hour));
		timeStatuStrings.add(res.getString(R.string.air_time_5_hour));
	}

	/**
	 * Left empty; view lookup is done in initViews and bindViews instead.
	 */
	@Override
	public void findView()
	{

	}

	@Override
	public void initValue()
	{

	}

	public void initViews()
	{
		// 学习模式指导页面
		learnGuideLayout = (RelativeLayout) this
				.findViewById(R.id.rl_learnguid);
		(this.findViewById(R.id.imbtn_readok)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				learnGuideLayout.setVisibility(View.GONE);
			}
		});
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleText(eleName);
		titleBar.setCancelText(backName);
		// The title bar's action button opens the function menu anchored on that button.
		titleBar.setSaveAction(this.getString(R.string.function), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMenu(v);
			}
		});
		popupMenu = new TitlePopupWindow(Genaircond.this,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				this.getWindow());
	}

	private void showMenu(View v)
	{
		// Cleared first so that repeated opens do not stack duplicate entries.
		popupMenu.clearItems();
		ActionItem actionItem1 = new ActionItem(Genaircond.this,
				getString(R.string.remoter_study_model), new TitlePopupWindow.OnActionItemClickListener()
				{
					@Override
					public void onItemSelected(ActionItem item, int position)
					{
						Intent intent = new Intent(Genaircond.this,
								RemoteGenAircondLearnActivity.class);
						// Passes the appliance id, device id and control type inherited from
						// BaseEleActivity on to the learning screen.
						intent.putExtra("eid", eleID);
						intent.putExtra("devId", devId);
						intent.putExtra("controlType", controlType);
						startActivity(intent);
					}
				});
		ActionItem actionItem2 = new ActionItem(Genaircond.this,
				getString(R.string.help), new TitlePopupWindow.OnActionItemClickListener()
				{
					@Override
					public void onItemSelected(ActionItem item, int position)
					{
						learnGuideLayout.setVisibility(View.VISIBLE);
					}
				});
		popupMenu.addItem(actionItem1);
		popupMenu.addItem(actionItem2);
		popupMenu.showAtAnchor(v);
	}

	// 绑定界面控件
	private void bindViews()
	{
		closeButton = (ImageButton) this.findViewById(R.id.aircond_close);
		openButton = (ImageButton) this.findViewById(R.id.aircond_open);
		temperatureText = (TextView) this.findViewById(R.id.tv_temperature);
		modeImage = (ImageView) this.findViewById(R.id.imv_mode);
		windImage = (ImageView) this.findViewById(R.id.imv_wind);
		modeText = (TextView) this.findViewById(R.id.tv_mode);
		timeStatusText = (TextView) this.findViewById(R.id.tv_time_statu);
		windText = (TextView) this.findViewById(R.id.tv_wind);
		windLayout = (LinearLayout) this.findViewById(R.id.ll_wind);
		timeLayout = (LinearLayout) this.findViewById(R.id.ll_time);
		tempPlusText = (TextView) this.findViewById(R.id.tv_temp_plus);
		tempReduceText = (TextView) this.findViewById(R.id.tv_temp_reduce);
		modeLayout = (LinearLayout) this.findViewById(R.id.ll_mode);
		tongfengLayout = (LinearLayout) this.findViewById(R.id.ll_tongfeng);
		modeSelectedText = (TextView) this.findViewById(R.id.tv_modeselected);

		// Both buttons share oncliener, which sends the index stored in the tapped view's tag
		// rather than a computed one.
		openButton.setOnClickListener(oncliener);
		closeButton.setOnClickListener(oncliener);

		// 风向状态
		windLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (windIndex == 0)
				{
					windIndex = 1;
				} else
				{
					windIndex = 0;
				}
				refreshWind();
			}
		});

		// 时间状态 永远 2小时 5小时
		timeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (timeIndex == 0)
				{
					timeIndex = 1;
				} else if (timeIndex == 1)
				{
					timeIndex = 2;
				} else if (timeIndex == 2)
				{
					timeIndex = 0;
				}
				// sendCommand(-1) then recomputes the index from the new timeIndex together with
				// the current temperature, mode and wind.
				timeStatusText.setText(timeStatuStrings.get(timeIndex));
				sendCommand(-1);
			}
		});
		// 减少1度
		tempReduceText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 先判断 若低于16°时 不再发送
				int tem = Integer.parseInt(temperatureText.getText().toString());
				if (tem > 16)
				{
					temperatureText.setText(tem - 1 + "");
					sendTemperature();
				}
			}
		});

		// 增加1度 最多30度 不再发送
		tempPlusText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int tem = Integer.parseInt(temperatureText.getText().toString());
				// Ceiling of 30 mirrors the floor of 16: at 30 a tap changes nothing and sends no
				// request.
				if (tem < 30)
				{
					temperatureText.setText(tem + 1 + "");
					sendTemperature();
				}
			}
		});

		// 模式 改变的图片
		modeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (modelIndex == 0)
				{
					modelIndex = 1;
				} else
				{
					modelIndex = 0;
				}
				refreshMode();
			}
		});

		// 通风
		tongfengLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ventilation sends fixed index 3 whatever the temperature, mode, wind or time.
				sendCommand(3);
			}
		});

		refreshUi();
	}

	// 初始界面
	private void refreshUi()
	{
		// Starting temperature; with the initial indices (cooling, wind 1, time 0) this state maps
		// to button index 20.
		temperatureText.setText("" + 26);
		setModeIcon(modelIndex);
		modeText.setText(modelStrings[modelIndex]);
		windText.setText(windStrings_ON[windIndex]);
		timeStatusText.setText(timeStatuStrings.get(timeIndex));
	}

	// 设置模式 图标 0 制冷 1 热。。。
	private void setModeIcon(int index)
	{
		// An index other than 0 or 1 leaves the icon unchanged.
		switch (index)
		{
		case 0:
			modeImage.setImageResource(model_image[0]);
			break;
		case 1:
			modeImage.setImageResource(model_image[1]);
			break;
		}
	}

	// 风向
	private void refreshWind()
	{
		windText.setText(windStrings_ON[windIndex]);
		sendCommand(-1);
	}

	// 温度发生变化时
	private void sendTemperature()
	{
		sendCommand(-1);
	}

	// 模式
	private void refreshMode()
	{
		LogUtil.logInfo("AircondModeIdx=", modelIndex + "");
		modeImage.setImageResource(model_image[modelIndex]);
		modeText.setText(modelStrings[modelIndex]);
		sendCommand(-1);
	}

	private void sendCommand(int index)
	{
		Message message = handler.obtainMessage();
		// Tag 1200 is the case the handler below treats as a control reply.
		message.what = 1200;
		// -1 means derive the index from the current settings; e.g. 26 degrees, cooling, wind 1
		// and time 0 give group 0 and index 20.
		if (index == -1)
		{
			index = computeIndex(
					Integer.parseInt(temperatureText.getText().toString()),
					modelIndex, timeIndex, windIndex);
		}
		LogUtil.logInfo("控制按钮索引=", "btnIndex=" + index);

		// controlType 3 selects the sendIR2cmd request; any other value selects sendLearnedCmd
		// with the same parameters.
		if (controlType == 3)
		{
			sendDatatoServer("sendIR2cmd?eid=" + eleID + "&channel=" + channel
					+ "&btnIndex=" + index + "&devId=" + devId, message);
		} else
		{// 机器学习
			sendDatatoServer("sendLearnedCmd?eid=" + eleID + "&channel="
					+ channel + "&btnIndex=" + index + "&devId=" + devId,
					message);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void finishOP()
	{
		showOpDialog();
	}

	/*
	 * 点击处理
	 */
	OnClickListener	oncliener	= new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										// The tag is parsed as an int, so each view using this
										// listener needs a numeric tag.
										int index = Integer.parseInt(v.getTag().toString());
										sendCommand(index);
									}
								};
	private Handler	handler		= new Handler()
								{

									@Override
									public void handleMessage(Message msg)
									{
										// If parsing fails, status stays 0 and ms stays null, so
										// the reply is handled as unsuccessful.
										int status = 0;
										String ms = null;
										try
										{
											JSONObject json = new JSONObject(msg.obj.toString());
											status = json.getInt("status");
											ms = json.getString("msg");
										} catch (Exception e)
										{
											e.printStackTrace();
										}

										switch (msg.what)
										{
										case 1200:
											// The dialog field comes from the base class; it is
											// closed for each 1200 reply, successful or not.
											dialog.dismissDialog();
											if (status != 1)
											{
												ToastUtil.show(
														Genaircond.this, ms);
											}
											break;
										default:
											break;
										}
									}

								};

	// 提示用户正在操作 加载对话框
	private void showOpDialog()
	{
		opDialog = LoadingDialog3.create(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// For request code 2 the loading dialog is closed if showing, and finishOP then opens a
		// fresh one through showOpDialog.
		case 2:
			if (opDialog.isShowing())
			{
				opDialog.dismiss();
			}
			finishOP();
			break;
		}
	}

	// 索引计算
	private int computeIndex(int tem, int mode, int timeIdx, int windIdx)
	{
		// Picks a group from 0 to 11 and lets mapKeyToBtn add the temperature offset: cooling uses
		// groups 0 to 2 with wind 1 and 3 to 5 with wind 0, heating uses 6 to 8 with wind 1 and 9
		// to 11 with wind 0, each trio ordered by time 0, 1, 2. E.g. heating, wind 0, time 2 gives
		// group 11. A time index outside 0 to 2 leaves the result at 0.
		int result = 0;
		if (mode == 0)
		{
			// 制冷
			if (windIdx == 0)
			{
				if (timeIdx == 0)
				{
					// 永远
					result = mapKeyToBtn(tem, 3);
				} else if (timeIdx == 1)
				{
					// 2小时
					result = mapKeyToBtn(tem, 4);
				} else if (timeIdx == 2)
				{
					// 5小时
					result = mapKeyToBtn(tem, 5);
				}

			} else
			{
				if (timeIdx == 0)
				{
					// 永远
					result = mapKeyToBtn(tem, 0);
				} else if (timeIdx == 1)
				{
					// 2小时
					result = mapKeyToBtn(tem, 1);
				} else if (timeIdx == 2)
				{
					// 5小时
					result = mapKeyToBtn(tem, 2);
				}
			}
		} else
		{
			// 制热
			if (windIdx == 0)
			{
				if (timeIdx == 0)
				{
					// 永远
					result = mapKeyToBtn(tem, 9);
				} else if (timeIdx == 1)
				{
					// 2小时
					result = mapKeyToBtn(tem, 10);
				} else if (timeIdx == 2)
				{
					// 5小时
					result = mapKeyToBtn(tem, 11);
				}

			} else
			{
				if (timeIdx == 0)
				{
					// 永远
					result = mapKeyToBtn(tem, 6);
				} else if (timeIdx == 1)
				{
					// 2小时
					result = mapKeyToBtn(tem, 7);
				} else if (timeIdx == 2)
				{
					// 5小时
					result = mapKeyToBtn(tem, 8);
				}
			}
		}

		return result;
	}

	// 每个温度(16-30°)对应的按钮索引
	public int mapKeyToBtn(int temp, int rational_index)
	{
		// Each group owns a block of 20 indices and temperatures 16 to 30 take offsets 10 to 24,
		// so the result is group * 20 + temp - 6 and blocks never overlap; e.g. group 11 at 16
		// degrees gives 230 and group 0 at 30 gives 24. Any other temperature returns 0.
		int result = 0;
		switch (temp)
		{
		case 16:
			result = rational_index * 20 + 10;
			break;
		case 17:
			result = rational_index * 20 + 11;
			break;
		case 18:
			result = rational_index * 20 + 12;
			break;
		case 19:
			result = rational_index * 20 + 13;
			break;
		case 20:
			result = rational_index * 20 + 14;
			break;
		case 21:
			result = rational_index * 20 + 15;
			break;
		case 22:
			result = rational_index * 20 + 16;
			break;
		case 23:
			result = rational_index * 20 + 17;
			break;
		case 24:
			result = rational_index * 20 + 18;
			break;
		case 25:
			result = rational_index * 20 + 19;
			break;
		case 26:
			result = rational_index * 20 + 20;
			break;
		case 27:
			result = rational_index * 20 + 21;
			break;
		case 28:
			result = rational_index * 20 + 22;
			break;
		case 29:
			result = rational_index * 20 + 23;
			break;
		case 30:
			result = rational_index * 20 + 24;
			break;
		}
		return result;
	}
}
