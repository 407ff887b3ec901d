/*
 * Air-conditioner remote-control screen that turns the user's mode, fan and temperature choices
 * into a numeric button index and sends it to the server as a query-string command. The arrow and
 * fan handlers change modeIndex, windIndex or tempIndex, and then a refresh method updates the
 * text and calls sendCommand(-1). sendCommand derives the index through computeCommandType and
 * computeButtonIndex. Server replies come back as what=1200 messages to responseHandler, which
 * dismisses the loading dialog and shows a toast on failure. A second panel, wired up in findView,
 * shows one of six mode layouts at a time, and finishOP builds the static LearnedButtonHelper that
 * onDestroy clears again.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LearnedButtonHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog3;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class Aircond extends BaseEleActivity implements BaseView {
	// 空调控制面板
	public static LearnedButtonHelper panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Labels must be loaded before bindViews, because initControlPanel reads modeLabels and
		// windLabels straight away.
		initStrings();
		setContentView(R.layout.layout_remotecontrol_aircond);
		initViews();
		bindViews();
	}

	/**
	 * Index 0 and 1 match the windIndex values set by the soft-open and soft-close texts.
	 */
	private String[] windLabels = new String[2];
	/**
	 * Order is shared with modeIcons and updateModeIcon, so modeIndex 0..2 selects the label and
	 * the icon together.
	 */
	private String[] modeLabels = new String[3];

	private void initStrings() {
		Resources res = getResources();
		windLabels[0] = res.getString(R.string.air_wind_on);
		windLabels[1] = res.getString(R.string.air_wind_off);
		modeLabels[0] = res.getString(R.string.air_model_cold);
		modeLabels[1] = res.getString(R.string.air_model_hot);
		modeLabels[2] = res.getString(R.string.air_model_blowing);
	}

	private ImageButton powerButton;
	private TextView closeText;
	private TextView openText;
	private ImageView modeImage;
	private ImageView windImage;
	private TextView modeText;
	private TextView windText;
	private TextView sofoOpenText;
	private TextView sofoCloseText;
	private RelativeLayout addTempLayout;
	private RelativeLayout minusTempLayout;
	private TextView temperatureText;
	private TextView tempText;
	private TextView modeSelectedText;
	private RelativeLayout windAddLayout;
	private RelativeLayout windMinusLayout;
	private RelativeLayout learnGuideLayout;

	public void initViews() {
		learnGuideLayout = (RelativeLayout) findViewById(R.id.rl_learnguid);
		// The readok button only hides the guide overlay; the Help menu item makes it visible
		// again.
		findViewById(R.id.imbtn_readok).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						learnGuideLayout.setVisibility(View.GONE);
					}
				});
		// 初始化标题栏
		TitleBar titleBar = new TitleBar(
				this);
		titleBar.setTitleText(eleName);
		titleBar.setCancelText(backName);
		titleBar.setSaveAction(getString(R.string.function),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 showMenu(v);
					}
				});
		// Created once here and refilled on every showMenu call.
		actionPopup = new TitlePopupWindow(this,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				getWindow());
	}
	
	private TitlePopupWindow actionPopup;
	private void showMenu(View v){
		// Items are cleared first so that repeated taps on the function button do not stack
		// duplicate entries.
		actionPopup.clearItems();
		actionPopup.addItem(new ActionItem(this, getString(R.string.remoter_study_model), new TitlePopupWindow.OnActionItemClickListener() {
			@Override
			public void onItemSelected(ActionItem item, int position) {
				// The learn screen gets this appliance's eid, devId and controlType so that it can
				// record buttons for the same device.
				Intent it = new Intent(Aircond.this, RemoteGenAircondLearnActivity.class);
				it.putExtra("eid", eleID);
				it.putExtra("devId", devId);
				it.putExtra("controlType", controlType);
				startActivity(it);
			}
		}));
		actionPopup.addItem(new ActionItem(this, getString(R.string.help), new TitlePopupWindow.OnActionItemClickListener() {
			@Override
			public void onItemSelected(ActionItem item, int position) {
				learnGuideLayout.setVisibility(View.VISIBLE);
			}
		}));
		actionPopup.showAtAnchor(v);
	}
	
	/**
	 * layoutIndex is the position in modeLayouts; sideSelected (1 or 0) and buttonSelected (1..3)
	 * decide it in findView.
	 */
	int layoutIndex = 0;
	int sideSelected = 1;
	int buttonSelected = 1;
	private ArrayList<String> tempLabels = new ArrayList<String>();
	private int modeIndex = 0;
	private int windIndex = 0;
	/**
	 * tempIndex points into tempLabels; the starting value 4 selects "24".
	 */
	private int tempIndex = 4;

	private void bindViews() {
		// Builds eight labels, 16, 18 … 30, so every index from 0 to 7 is valid and the plus and
		// minus handlers clamp to that range.
		for (int i = 16; i <= 30; i = i + 2) {
			tempLabels.add(String.valueOf(i));
		}

		closeText = (TextView) findViewById(R.id.aircond_close);
		openText = (TextView) findViewById(R.id.aircond_open);
		temperatureText = (TextView) findViewById(R.id.tv_temperature);
		modeImage = (ImageView) findViewById(R.id.imv_mode);
		windImage = (ImageView) findViewById(R.id.imv_wind);
		modeText = (TextView) findViewById(R.id.tv_mode);
		windText = (TextView) findViewById(R.id.tv_wind);
		sofoOpenText = (TextView) findViewById(R.id.tv_sofo_open);
		sofoCloseText = (TextView) findViewById(R.id.tv_sofo_close);
		addTempLayout = (RelativeLayout) findViewById(R.id.rl_aircond_addtemp);
		minusTempLayout = (RelativeLayout) findViewById(R.id.rl_aircond_minustemp);
		tempText = (TextView) findViewById(R.id.tv_temp);

		windAddLayout = (RelativeLayout) findViewById(R.id.rl_aircond_windadd);
		windMinusLayout = (RelativeLayout) findViewById(R.id.rl_aircond_windminus);
		modeSelectedText = (TextView) findViewById(R.id.tv_modeselected);
		powerButton = (ImageButton) findViewById(R.id.imbtn_aircond_power);

		// The open and close texts skip the state lookup and send the numeric tag stored on the
		// view itself.
		openText.setOnClickListener(tagClickListener);
		closeText.setOnClickListener(tagClickListener);

		sofoOpenText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windIndex = 0;
				refreshWindText();
			}
		});

		sofoCloseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windIndex = 1;
				refreshWindText();
			}
		});

		addTempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamps at 7, the last entry in tempLabels; pressing plus at 30 resends the same
				// command.
				if (tempIndex >= 7) {
					tempIndex = 7;
				} else {
					tempIndex++;
				}
				refreshTempText();
			}
		});

		minusTempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tempIndex <= 0) {
					tempIndex = 0;
				} else {
					tempIndex--;
				}
				refreshTempText();
			}
		});

		windAddLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler steps modeIndex down and stops at 0; the windMinus handler steps it
				// up and stops at 2.
				if (modeIndex <= 0) {
					modeIndex = 0;
				} else {
					modeIndex--;
				}
				refreshModeView();
			}
		});

		windMinusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (modeIndex >= 2) {
					modeIndex = 2;
				} else {
					modeIndex++;
				}
				refreshModeView();
			}
		});

		initControlPanel();
	}

	/**
	 * Shows the starting state only and sends nothing to the device.
	 */
	private void initControlPanel() {
		temperatureText.setText(tempLabels.get(tempIndex));
		updateModeIcon(modeIndex);
		modeText.setText(modeLabels[modeIndex]);
		windText.setText(windLabels[windIndex]);
	}

	/**
	 * Values outside 0..2 leave the current image unchanged.
	 */
	private void updateModeIcon(int model) {
		switch (model) {
		case 0:
			modeImage.setImageResource(R.drawable.aircond_mcold);
			break;
		case 1:
			modeImage.setImageResource(R.drawable.aircond_mhot);
			break;
		case 2:
			modeImage.setImageResource(R.drawable.aircond_song);
			break;
		}
	}

	/**
	 * Each refresh method updates its label and then sends the full combined state, so every
	 * change transmits mode, fan and temperature together.
	 */
	private void refreshWindText() {
		windText.setText(windLabels[windIndex]);
		sendCommand(-1);
	}

	private void refreshTempText() {
		temperatureText.setText(tempLabels.get(tempIndex));
		sendCommand(-1);
	}

	private void refreshModeView() {
		LogUtil.logInfo("AircondModeIdx=", "" + modeIndex);
		modeImage.setImageResource(modeIcons[modeIndex]);
		modeText.setText(modeLabels[modeIndex]);
		sendCommand(-1);
	}

	// 根据模式和风的按钮索引来计算空调命令索引
	private int computeCommandType(int mIndex, int wIndex) {
		int index = 0;
		if (mIndex == 0) {
			if (wIndex == 0) {

			} else if (wIndex == 1) {
				index = 1;
			}

		} else if (mIndex == 1) {
			if (wIndex == 0) {
				index = 2;
			} else if (wIndex == 1) {
				index = 3;
			}

		} else if (mIndex == 2) {
			if (wIndex == 0) {
				index = 4;
			} else if (wIndex == 1) {
				index = 5;
			}
		}

		LogUtil.logInfo("空调命令类型=", "index=" + index);
		return index;
	}

	/**
	 * temBtnId -1 means the index is derived from the current state; any other value is sent
	 * exactly as given.
	 */
	private void sendCommand(int temBtnId) {
		// 发送命令
		int sendBtnId = temBtnId;
		// The message comes from responseHandler with what=1200, so the server reply lands in the
		// 1200 case, which closes the dialog.
		Message sendMeg = responseHandler.obtainMessage();
		sendMeg.what = 1200;
		if (temBtnId == -1) {
			sendBtnId = computeButtonIndex(
					computeCommandType(modeIndex, windIndex), tempIndex);
		}
		// controlType 3 goes to the sendIR2cmd endpoint and every other type goes to
		// sendLearnedCmd; both get the same parameters.
		if (controlType == 3) {
			sendDatatoServer("sendIR2cmd?" + "eid=" + eleID + "&channel="
					+ channel + "&btnIndex=" + sendBtnId + "&devId=" + devId,
					sendMeg);
		} else {
			sendDatatoServer("sendLearnedCmd?" + "eid=" + eleID + "&channel="
					+ channel + "&btnIndex=" + sendBtnId + "&devId=" + devId,
					sendMeg);
		}
	}

	@Override
	public void initValue() {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		panel = null;
		super.onDestroy();
	}

	/**
	 * 处理服务器返回的数据
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If the reply is not valid JSON or lacks status, status stays 0, and the 1200 case
			// treats that as a failure.
			int status = 0;
			String remarks = null;
			try {
				JSONObject jObject = new JSONObject(msg.obj.toString());
				status = jObject.getInt("status");
				remarks = jObject.getString("msg");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			switch (msg.what) {
			case 1200:
				dialog.dismissDialog();
				// Only status 1 counts as success; any other value shows the server's msg text as
				// a toast.
				if (status != 1) {
					ToastUtil.show(Aircond.this, remarks);
				}
				break;
			}
		}
	};

	private ArrayList<Integer> intList = new ArrayList<Integer>();

	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's tag must hold an integer string, or parseInt throws.
			int tag = Integer.parseInt(v.getTag().toString());
			// 发送指令
			sendCommand(tag);
		}
	};
	private int[] modeIcons = { R.drawable.aircond_mcold,
			R.drawable.aircond_mhot, R.drawable.aircond_song };

	/**
	 * Maps a command type (0..5) and a temperature index (0..7) to a button id. Type 0 gives
	 * 13..20 and type 1 gives 5..12. Types 2 to 5 give 21+(type-2)*8+tempIdx; for example, type 3
	 * at index 4 (24) gives 33. Unmatched inputs return 0.
	 */
	private int computeButtonIndex(int modelIdx, int tempIdx) {
		int realCmdId = 0;
		switch (modelIdx) {
		case 0:
			switch (tempIdx) {
			case 0:// 16
				realCmdId = 13;
				break;
			case 1:// 18
				realCmdId = 14;
				break;
			case 2:// 20
				realCmdId = 15;
				break;
			case 3:// 22
				realCmdId = 16;
				break;
			case 4:// 24
				realCmdId = 17;
				break;
			case 5:// 26
				realCmdId = 18;
				break;
			case 6:// 28
				realCmdId = 19;
				break;
			case 7:// 30
				realCmdId = 20;
				break;
			}
			break;
		case 1:
			switch (tempIdx) {
			case 0:// 16
				realCmdId = 5;
				break;
			case 1:// 18
				realCmdId = 6;
				break;
			case 2:// 20
				realCmdId = 7;
				break;
			case 3:// 22
				realCmdId = 8;
				break;
			case 4:// 24
				realCmdId = 9;
				break;
			case 5:// 26
				realCmdId = 10;
				break;
			case 6:// 28
				realCmdId = 11;
				break;
			case 7:// 30
				realCmdId = 12;
				break;
			}
			break;
		case 2:
			switch (tempIdx) {
			case 0:// 16
				realCmdId = 21;
				break;
			case 1:// 18
				realCmdId = 22;
				break;
			case 2:// 20
				realCmdId = 23;
				break;
			case 3:// 22
				realCmdId = 24;
				break;
			case 4:// 24
				realCmdId = 25;
				break;
			case 5:// 26
				realCmdId = 26;
				break;
			case 6:// 28
				realCmdId = 27;
				break;
			case 7:// 30
				realCmdId = 28;
				break;
			}
			break;
		case 3:
			switch (tempIdx) {
			case 0:// 16
				realCmdId = 29;
				break;
			case 1:// 18
				realCmdId = 30;
				break;
			case 2:// 20
				realCmdId = 31;
				break;
			case 3:// 22
				realCmdId = 32;
				break;
			case 4:// 24
				realCmdId = 33;
				break;
			case 5:// 26
				realCmdId = 34;
				break;
			case 6:// 28
				realCmdId = 35;
				break;
			case 7:// 30
				realCmdId = 36;
				break;
			}
			break;
		case 4:
			switch (tempIdx) {
			case 0:// 16
				realCmdId = 37;
				break;
			case 1:// 18
				realCmdId = 38;
				break;
			case 2:// 20
				realCmdId = 39;
				break;
			case 3:// 22
				realCmdId = 40;
				break;
			case 4:// 24
				realCmdId = 41;
				break;
			case 5:// 26
				realCmdId = 42;
				break;
			case 6:// 28
				realCmdId = 43;
				break;
			case 7:// 30
				realCmdId = 44;
				break;
			}
			break;
		case 5:
			switch (tempIdx) {
			case 0:// 16
				realCmdId = 45;
				break;
			case 1:// 18
				realCmdId = 46;
				break;
			case 2:// 20
				realCmdId = 47;
				break;
			case 3:// 22
				realCmdId = 48;
				break;
			case 4:// 24
				realCmdId = 49;
				break;
			case 5:// 26
				realCmdId = 50;
				break;
			case 6:// 28
				realCmdId = 51;
				break;
			case 7:// 30
				realCmdId = 52;
				break;
			}
			break;
		}
		return realCmdId;
	}

	@Override
	public void finishOP() {
		// Rebuilds the learned-button panel each time an operation finishes, replacing the
		// previous static instance.
		initControlPanelDialog();
	}

	/**
	 * 初始化控制板弹出框
	 */
	private void initControlPanelDialog() {
		// A new loading dialog is created on every rebuild and shared with the helper, and
		// onActivityResult dismisses it.
		opDialog = LoadingDialog3.create(Aircond.this);
		// The six mode layouts plus the on/off layout are the views that LearnedButtonHelper
		// receives.
		int[] controPanelIDs = { R.id.AC130330_cryogen1,
				R.id.AC130330_cryogen0, R.id.AC130330_heating1,
				R.id.AC130330_heating0, R.id.AC130330_blast1,
				R.id.AC130330_blast0, R.id.onoff_layout };
		// 初始化弹出窗口板
		panel = new LearnedButtonHelper(
				this, controPanelIDs, eleType, nodeID, eleID, devId,
				channel, controlType, opDialog);
	}

	private ArrayList<LinearLayout> modeLayouts;

	@Override
	public void findView() {
		Button but1 = (Button) findViewById(R.id.AC130330_but1);
		Button but2 = (Button) findViewById(R.id.AC130330_but2);
		Button but3 = (Button) findViewById(R.id.AC130330_but3);

		Button sf1 = (Button) findViewById(R.id.AC130330_sf1);
		Button sf2 = (Button) findViewById(R.id.AC130330_sf2);

		// The list order matters: each button owns a pair, with the sideSelected==1 layout first,
		// so the index is (buttonSelected-1)*2 plus 0 for side 1 or 1 for side 0.
		modeLayouts = new ArrayList<LinearLayout>();
		LinearLayout cryogen1Layout = (LinearLayout) findViewById(R.id.AC130330_cryogen1);
		LinearLayout cryogen0Layout = (LinearLayout) findViewById(R.id.AC130330_cryogen0);

		LinearLayout heating1Layout = (LinearLayout) findViewById(R.id.AC130330_heating1);
		LinearLayout heating0Layout = (LinearLayout) findViewById(R.id.AC130330_heating0);

		LinearLayout blast1Layout = (LinearLayout) findViewById(R.id.AC130330_blast1);
		LinearLayout blast0Layout = (LinearLayout) findViewById(R.id.AC130330_blast0);

		modeLayouts.add(cryogen1Layout);
		modeLayouts.add(cryogen0Layout);

		modeLayouts.add(heating1Layout);
		modeLayouts.add(heating0Layout);

		modeLayouts.add(blast1Layout);
		modeLayouts.add(blast0Layout);

		but1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				but1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_focus_bg));
				but2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));
				but3.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));

				// The index is picked from the current side; for example, but1 while sf2 is active
				// gives 1, the cryogen0 layout.
				buttonSelected = 1;
				if (sideSelected == 1) {
					layoutIndex = 0;
				} else {
					layoutIndex = 1;
				}
				showModeLayout(layoutIndex);
			}
		});
		but2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				but1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));
				but2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_focus_bg));
				but3.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));

				buttonSelected = 2;
				// With side 1 this picks heating1 at index 2, otherwise heating0 at index 3.
				if (sideSelected == 1) {
					layoutIndex = 2;
				} else {
					layoutIndex = 3;
				}
				showModeLayout(layoutIndex);
			}
		});
		but3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				but1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));
				but2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));
				but3.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_focus_bg));

				buttonSelected = 3;
				// With side 1 this picks blast1 at index 4, otherwise blast0 at index 5.
				if (sideSelected == 1) {
					layoutIndex = 4;
				} else {
					layoutIndex = 5;
				}
				showModeLayout(layoutIndex);
			}
		});
		sf1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sf1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_focus_bg));
				sf2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));
				sideSelected = 1;
				// The side buttons keep the chosen button and swap only the column; if
				// buttonSelected is not 1..3, layoutIndex keeps its old value.
				if (buttonSelected == 1) {
					layoutIndex = 0;
				} else if (buttonSelected == 2) {
					layoutIndex = 2;
				} else if (buttonSelected == 3) {
					layoutIndex = 4;
				}
				showModeLayout(layoutIndex);
			}
		});
		sf2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sf1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_stylesquare));
				sf2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_focus_bg));

				sideSelected = 0;
				if (buttonSelected == 1) {
					layoutIndex = 1;
				} else if (buttonSelected == 2) {
					layoutIndex = 3;
				} else if (buttonSelected == 3) {
					layoutIndex = 5;
				}
				showModeLayout(layoutIndex);
			}
		});

		// The starting highlight matches the default fields, buttonSelected 1 and sideSelected 1,
		// so layoutIndex 0 is shown first.
		but1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_focus_bg));
		sf1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_focus_bg));

		showModeLayout(layoutIndex);

	}

	/**
	 * index must be between 0 and 5; the chosen layout becomes VISIBLE and the rest become
	 * INVISIBLE, so they keep their place in the layout.
	 */
	public void showModeLayout(int index) {
		modeLayouts.get(index).setVisibility(View.VISIBLE);
		for (int i = 0; i < modeLayouts.size(); i++) {
			if (i != index) {
				modeLayouts.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode：" + requestCode);
		System.out.println("resultCode：" + resultCode);
		// Only request code 2 closes the pending loading dialog and rebuilds the control panel
		// through finishOP.
		if (requestCode == 2) {
			if (opDialog.isShowing()) {
				opDialog.dismiss();
			}

			finishOP();
		}
	}
}
