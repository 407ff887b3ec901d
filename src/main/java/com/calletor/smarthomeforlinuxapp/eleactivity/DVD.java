/*
 * Builds a DVD remote-control screen whose fixed ImageButtons and grid of custom buttons show
 * which keys have been learned. onCreate collects the ImageButtons from seven layout groups,
 * passes them to a RemoteControlHelper and the grid to a RemoteButtonBinder, then requests
 * learned-key info from the server. The reply reaches messageHandler under what 1099, which clears
 * both lists and rebuilds them in tvLoadBtn. Indices up to 30 mark fixed keys as learned, higher
 * indices become custom buttons, and an "add" entry with index -1 is appended last. The title-bar
 * action switches learning mode on and off, and both helpers are told of each change.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog3;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.CustomRemoteBtn;
import com.calletor.smarthomeforlinuxapp.unit.CustomBtnGridView;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.IrCommandBuilder;
import com.calletor.smarthomeforlinuxapp.util.RemoteButtonBinder;
import com.calletor.smarthomeforlinuxapp.util.RemoteControlHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DVD遥控面板
 * 
 */
public class DVD extends BaseEleActivity {
	/** 指导布局 */
	private RelativeLayout guide_layout;
	
	/** 指令数据对象 */
	private IrCommandBuilder irCommandBuilder;
	
	/** 按键集合 */
	private ArrayList<View> ibtnArrayList = new ArrayList<View>();
	
	/** 学习信息集合 */
	private ArrayList<Integer> listInfo = new ArrayList<Integer>();
	
	/** 学习助手 */
	private RemoteControlHelper controlHandler;
	
	/** 学习模式状态 */
	private boolean isStudyModelNow = false;
	
	/** 自定义按钮集合 */
	private ArrayList<CustomRemoteBtn> listCusbtns = new ArrayList<CustomRemoteBtn>();
	
	/** 自定义按钮索引最大值 */
	private int cusindexMax = 30;
	
	/** 自定义按钮管理类 */
	private RemoteButtonBinder tvCustomBtnManager;
	
	/** 保存按钮 */
	private TextView tv_save;
	/** 标题按钮 */
	private TextView tv_title;
	/** 标题弹出菜单 */
	private TitlePopupWindow titlePopupWindow;
	
	/** 遥控器自定义按键 */
	private CustomBtnGridView gridView;
	
	  /***********dvd的面板控制********************/
	 private LinearLayout index_layout;//菜单布局
	 private LinearLayout function_layout;//功能界面布局
	  /**
	   * Dismissed in onActivityResult when a request-code-2 result arrives, provided it exists and
	   * is showing.
	   */
	  private LoadingDialog3 loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.layout_remote_control_dvd);
		// initViews must run first: it finds gridView, which the RemoteButtonBinder below needs,
		// and registers the title-bar listener that later calls controlHandler and
		// tvCustomBtnManager.
		initViews();
		
		/** 初始化按钮集合 */
		initbuttion();
		
		// The builder must exist before GetLearnInfo, which asks it for the learned-info URL. The
		// helper below receives ibtnArrayList only after initbuttion has filled it.
		irCommandBuilder = new IrCommandBuilder(controlType, eleID, devId, channel, this);
		/** 初始化遥控学习助手 */
		controlHandler = new RemoteControlHelper(this, eleID, devId, controlType, channel, eleType, ibtnArrayList);
		
		
		/** 初始化自定义按钮管理类 */
		tvCustomBtnManager = new RemoteButtonBinder(this, gridView, eleID, channel, eleType, listCusbtns, cusindexMax, controlType, devId);
		
		/** 查询学习信息 */
		GetLearnInfo(eleID);
	}
	
	/**
	 * 初始化View
	 */
	public void initViews() {
		tv_save = (TextView) findViewById(R.id.btn_save);
		tv_title = (TextView) findViewById(R.id.top_name);
		
		/** 指导布局 */
		guide_layout = (RelativeLayout) findViewById(R.id.rl_learnguid);
		// The guide overlay is hidden by its confirm button and shown again from the Help menu
		// item.
		findViewById(R.id.imbtn_readok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guide_layout.setVisibility(View.GONE);
			}
		});
		
		/** 初始化自定义按钮 */
		/** 遥控器自定义布局 */
		gridView = (CustomBtnGridView) findViewById(R.id.gridView1);
		gridView.setFocusable(false);
		
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setTitleText(eleName);
		mTitleBar.setCancelText(backName);
		mTitleBar.setSaveAction(getString(R.string.function), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Outside learning mode the action opens the function menu. Inside it, the action
				// works as a Finish button: it restores the label and title and tells both helpers
				// that learning is off.
				if (!isStudyModelNow) {
					/** 功能按钮 */
					showPopWindow(v);
				} else {
					/** 保存按钮 */
					tv_save.setText(getString(R.string.function));
					tv_title.setText(eleName);
					isStudyModelNow = false;
					controlHandler.setLearnMode(isStudyModelNow);
					tvCustomBtnManager.setEditMode(isStudyModelNow);
				}
			}
		});
		
		/** 功能菜单 */
		titlePopupWindow = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getWindow());
	}
	
	/**
	 * 显示popWindow菜单
	 * 
	 * @param view
	 */
	private void showPopWindow(View view) {
		// The menu is rebuilt on every open, so the items are cleared before they are added.
		titlePopupWindow.clearItems();
		/** 添加学习模式 */
		titlePopupWindow.addItem(new ActionItem(this, getString(R.string.remoter_study_model), new TitlePopupWindow.OnActionItemClickListener() {
			
			@Override
			public void onItemSelected(ActionItem item, int position) {
				// Entering learning mode relabels the action as Finish and adds the study-mode
				// label in brackets after the appliance name in the title.
				tv_save.setText(getString(R.string.FINISH));
				tv_title.setText(eleName + "(" + getString(R.string.remoter_study_model) + ")");
				isStudyModelNow = true;
				controlHandler.setLearnMode(isStudyModelNow);
				tvCustomBtnManager.setEditMode(isStudyModelNow);
			}
		}));
		
		titlePopupWindow.addItem(new ActionItem(this, getString(R.string.help), new TitlePopupWindow.OnActionItemClickListener() {
			
			@Override
			public void onItemSelected(ActionItem item, int position) {
				guide_layout.setVisibility(View.VISIBLE);
			}
		}));
		titlePopupWindow.showAtAnchor(view);
	}
	
	/**
	 * 初始化按钮集合
	 */
	private void initbuttion() {
		// Cleared first so that a repeat call does not add the same buttons twice.
		ibtnArrayList.clear();
		// The order of these groups, and of the children inside each one, fixes the order of
		// ibtnArrayList handed to RemoteControlHelper.
		int[] layoutGroup = {R.id.rl_layout1, R.id.rl_layout2, R.id.rl_layout3, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7 };
		for (int i = 0; i < layoutGroup.length; i++) {
			initButton(layoutGroup[i]);
		}
	}
	
	/**
	 * 存储按钮Button到集合
	 * 
	 * @param layoutId
	 */
	private void initButton(int layoutId) {
		// Collects ImageButtons from a RelativeLayout up to three levels deep, or from
		// RelativeLayouts that are direct children of a LinearLayout. ImageButtons placed directly
		// in the LinearLayout are not collected. An id that resolves to another type, or to null,
		// adds nothing.
		View view = findViewById(layoutId);
		if (view instanceof RelativeLayout) {
			RelativeLayout rl_Layout = (RelativeLayout) view;
			for (int i = 0; i < rl_Layout.getChildCount(); i++) {
				View v = rl_Layout.getChildAt(i);
				if (v instanceof ImageButton) {
					ibtnArrayList.add(v);
				} else if (v instanceof RelativeLayout) {
					RelativeLayout r2layout = (RelativeLayout) v;
					for (int j = 0; j < r2layout.getChildCount(); j++) {
						View v2 = r2layout.getChildAt(j);
						if (v2 instanceof ImageButton) {
							ibtnArrayList.add(v2);
						} else if (v2 instanceof RelativeLayout) {
							RelativeLayout rl3layout = (RelativeLayout) v2;
							for (int k = 0; k < rl3layout.getChildCount(); k++) {
								View v3 = rl3layout.getChildAt(k);
								if (v3 instanceof ImageButton) {
									ibtnArrayList.add(v3);
								}
							}
						}
					}
				}
			}
		} else if (view instanceof LinearLayout) {
			LinearLayout ll_layout = (LinearLayout) view;
			for (int i = 0; i < ll_layout.getChildCount(); i++) {
				View v = ll_layout.getChildAt(i);
				if (v instanceof RelativeLayout) {
					RelativeLayout r3layout = (RelativeLayout) v;
					for (int j = 0; j < r3layout.getChildCount(); j++) {
						View v2 = r3layout.getChildAt(j);
						if (v2 instanceof ImageButton) {
							ibtnArrayList.add(v2);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 学习信息
	 * 
	 * @param eleId 电器ID
	 */
	public void GetLearnInfo(int eleId) {
		// The reply is delivered to messageHandler with what 1099, where the lists are cleared and
		// tvLoadBtn rebuilds them.
		Message msg = messageHandler.obtainMessage();
		msg.what = 1099;
		sendDatatoServer(irCommandBuilder.getLearnedInfoUrl(), msg);
	}
	
	/** 遥控器适配器 */
	private RemoteButtonAdapter adapter;
	
	/**
	 * 加载按钮
	 * 
	 * @param dataArray
	 */
	private void tvLoadBtn(JSONArray dataArray) {
		// Each record must have BtnIndex, BtnValue and Channel. A missing key throws, and the
		// catch then skips the remaining records and the UI refresh below. Example: {BtnIndex:5,
		// Channel:2} marks key 5 learned; with Channel -1 key 5 stays unlearned; BtnIndex 34
		// becomes a custom button.
		try {
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonObj = dataArray.getJSONObject(i);
				int btnIndex = jsonObj.getInt("BtnIndex");
				String btnValue = jsonObj.getString("BtnValue");
				int channel = jsonObj.getInt("Channel");
				
				/** 按键索引最大值 */
				if (btnIndex > cusindexMax) {
					cusindexMax = btnIndex;
				}
				// Fixed keys use indices up to 30. A record with channel -1 does not count as
				// learned.
				if (!listInfo.contains(btnIndex) && btnIndex <= 30 && channel != -1) {
					listInfo.add(btnIndex);
				}
				// Indices above 30 become custom grid buttons and keep their channel, which the
				// adapter uses to pick the text colour.
				if (!listCusbtns.contains(btnIndex) && btnIndex > 30) {
					CustomRemoteBtn btn = new CustomRemoteBtn();
					btn.setCusIndex(btnIndex);
					btn.setCusBtnValue(btnValue);
					btn.setChannel(channel);
					listCusbtns.add(btn);
					
				}
			}
			Log.i("已学习按钮索引==", "size=" + listInfo.size() + "/自定义按钮数量=" + listCusbtns.size());
			// Icons are refreshed first. The add entry is then appended so it sits last, and only
			// after that does the binder receive the list, with the add entry included.
			initPicTvButtons();
			addAddButton();
			
			tvCustomBtnManager.updateButtons(listCusbtns, cusindexMax);
			tvCustomBtnManager.setEditMode(isStudyModelNow);
			// The adapter reads listCusbtns directly, so it is created once and later reloads only
			// notify it.
			if (adapter == null) {
				adapter = new RemoteButtonAdapter();
				gridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加“添加”按键
	 */
	private void addAddButton() {
		// Index -1 marks this entry. getView checks for it and draws the add icon instead of text.
		CustomRemoteBtn btn = new CustomRemoteBtn();
		btn.setCusIndex(-1);
		btn.setCusBtnValue("添加");
		listCusbtns.add(btn);
	}
	
	/**
	 * 选中动态加载图片
	 */
	private void initPicTvButtons() {
		// Each collected button's tag must parse as an integer key index. A missing or non-numeric
		// tag throws, and because this runs inside tvLoadBtn's try, the add entry and the grid
		// update are then skipped.
		for (int i = 0; i < ibtnArrayList.size(); i++) {
			ImageButton ibtn = (ImageButton) ibtnArrayList.get(i);
			int index = Integer.valueOf(ibtn.getTag().toString());
			/** 获取图片串 */
			ibtn.setImageResource(IconResolver.getRemoteKeyIcon(index, listInfo.contains(index), eleType));
		}
	}
	
	/**
	 * 主要为标题栏服务
	 */
	@Override
	public void findView() {
		// Starts with the menu layout showing and the function layout hidden. DVDMenCD swaps to
		// the function layout and the close image swaps back, so only one of the two is visible at
		// a time.
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setNames(backName, eleName);
		index_layout=(LinearLayout)findViewById(R.id.index_layout);
		
		function_layout=(LinearLayout)findViewById(R.id.function_layout);
		function_layout.setVisibility(View.GONE);
		index_layout.setVisibility(View.VISIBLE);
		/***********点击界面中的CDMen按钮*******************/
		findViewById(R.id.DVDMenCD).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index_layout.setVisibility(View.GONE);
				function_layout.setVisibility(View.VISIBLE);
			}
		});
		/********点击功能指令的返回按钮********************/
		findViewById(R.id.img_close_function_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				function_layout.setVisibility(View.GONE);
				index_layout.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Re-queries learned info so the panel reflects newly learned keys. onActivityResult calls it
	 * for request code 2.
	 */
	@Override
	public void finishOP() {
		/** 获取按钮学习信息 */
		GetLearnInfo(eleID);
	}
	
	/** 遥控器适配器 */
	class RemoteButtonAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// The count includes the trailing add entry.
			return listCusbtns.size();
		}
		
		@Override
		public Object getItem(int position) {
			return listCusbtns.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = View.inflate(DVD.this, R.layout.item_remote_custombtn, null);
			TextView tv = (TextView) v.findViewById(R.id.btn_custom);
			/** 最后一个按钮为“添加”按钮 */
			CustomRemoteBtn btn = listCusbtns.get(position);
			if (btn.getCusIndex() == -1) {
				tv.setBackgroundResource(R.drawable.remote_control_addicon);
			} else {
				String key = btn.getCusBtnValue();
				/** 控制按钮显示字长度 */
				if (key.length() > 4) {
					key = key.substring(0, 4);
				}
				
				// The tag carries the custom index. Buttons with channel -1 are drawn gray, all
				// others blue.
				tv.setTag(btn.getCusIndex());
				tv.setText(key);
				if (btn.getChannel() == -1) {
					tv.setTextColor(getResources().getColor(R.color.gray));
				} else {
					tv.setTextColor(getResources().getColor(R.color.blue));
				}
			}
			return v;
		}
	}
	
	
	/**
	 * 当前Handler处理与服务器发送的消息传递
	 */
	private Handler messageHandler = new Handler() {
		
		// msg.obj is parsed as JSON text. If parsing fails, status stays 0 and sMsg stays null, so
		// case 1099 takes the failure branch. dataArray is set only when status is 1 and data is
		// non-null.
		public void handleMessage(android.os.Message msg) {
			JSONObject jsonObj;
			int status = 0;
			String sMsg = null;
			JSONArray dataArray = null;
			try {
				jsonObj = new JSONObject(msg.obj.toString());
				status = jsonObj.getInt("status");
				sMsg = jsonObj.getString("msg");
				if (status == 1 && !jsonObj.isNull("data")) {
					dataArray = jsonObj.getJSONArray("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
				case 1099:
					/** 自定义按钮设置信息 */
					dialog.dismissDialog();
					// Both lists are cleared before the reload. On failure tvLoadBtn still runs
					// with an empty array, so fixed keys show as unlearned and the grid holds only
					// the add entry.
					listInfo.clear();
					listCusbtns.clear();
					if (status == 1) {
						/** 加载自定义按钮 */
						tvLoadBtn(dataArray != null ? dataArray : new JSONArray());
						
					} else {
						tvLoadBtn(new JSONArray());
						ToastUtil.showMessage(DVD.this, sMsg);
					}
					
					break;
				
				// Only dismisses the dialog, and shows the server message when status is not 1.
				case 1788:
					dialog.dismissDialog();
					if (status != 1) {
						ToastUtil.showMessage(DVD.this, sMsg);
					}
					break;
				
				default:
					break;
			}
		};
	};
	

	
	/**
	 * For request code 2, the loading dialog is closed and learned info is reloaded. Both codes
	 * are printed first.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode：" + requestCode);
		System.out.println("resultCode：" + resultCode);
		if (requestCode == 2) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			finishOP();
		}
	}
}
