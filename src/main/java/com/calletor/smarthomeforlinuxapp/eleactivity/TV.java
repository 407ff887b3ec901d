/*
 * A TV infrared remote screen: fixed ImageButton keys show whether they have been learned, and a
 * grid holds custom keys plus an "add" entry. onCreate first collects the fixed keys from seven
 * layouts, then builds the command, control and binding helpers, then asks the server for learned
 * keys. The reply reaches messageHandler, which clears both key lists and calls loadButtons to
 * rebuild the icons, the custom list and the grid adapter. The title-bar action switches learn
 * mode on and off, and each switch is passed to both RemoteControlHelper and RemoteButtonBinder.
 * finishOP, and an activity result with request code 2, run the same reload.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.IrCommandBuilder;
import com.calletor.smarthomeforlinuxapp.util.LearnedButtonHelper;
import com.calletor.smarthomeforlinuxapp.util.RemoteButtonBinder;
import com.calletor.smarthomeforlinuxapp.util.RemoteControlHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.CustomRemoteBtn;
import com.calletor.smarthomeforlinuxapp.unit.CustomBtnGridView;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TV extends BaseEleActivity {
	private CustomBtnGridView remoteGrid;
	private RelativeLayout  learnGuideLayout;
	private TitlePopupWindow menuPopUp;
	private boolean isLearn=false;
	/**
	 * Every ImageButton found under the fixed layouts. Each one's tag must parse as an int key
	 * index, because refrushBtnBackground reads it that way. This same list object is handed to
	 * RemoteControlHelper.
	 */
	private ArrayList<View> heightLieghtBtnList = new ArrayList<View>();
	/**
	 * Fixed-key indexes (32 or below) that the server reports with a channel other than -1. An
	 * index in this list gets the learned icon.
	 */
	private ArrayList<Integer> learnedBtnList = new ArrayList<Integer>();
	private ArrayList<CustomRemoteBtn> cstBtnlist = new ArrayList<CustomRemoteBtn>();
	/**
	 * Starts at 32 and is only ever raised, to the highest BtnIndex seen. It is not reset when the
	 * data is reloaded.
	 */
	private int maxBtnIndex = 32;
	private CustomBtnAdapter cusAdapter;
	private TextView saveBtn,topTextView;
	private RemoteControlHelper remoteHelper; //遥控器功能控制类
	private IrCommandBuilder mController;
	private RemoteButtonBinder cbindHelper;//遥控器绑定类
	public static LearnedButtonHelper lernedBtnHelper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_remotecontrol_tv);		
		initViews();
		// Runs before the helpers are constructed, so RemoteControlHelper receives
		// heightLieghtBtnList already filled.
		getAllViewWidthTag();	
		mController = new IrCommandBuilder(controlType, eleID, devId, channel,this);
		remoteHelper = new RemoteControlHelper(this,eleID, devId, controlType, channel,eleType,heightLieghtBtnList);	
		cbindHelper  = new RemoteButtonBinder(this, remoteGrid,eleID,channel,eleType,cstBtnlist,maxBtnIndex,controlType,devId);
		// The reply arrives later in messageHandler, with what set to R.string.get_result.
		getData(eleID);
	}
	
	public void initViews(){
		saveBtn = (TextView)findViewById(R.id.btn_save);
		topTextView = (TextView)findViewById(R.id.top_name);
	    learnGuideLayout = (RelativeLayout)findViewById(R.id.rl_learnguid);
	    findViewById(R.id.imbtn_readok).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				learnGuideLayout.setVisibility(View.GONE);					
			}
		});		
		remoteGrid = (CustomBtnGridView)findViewById(R.id.gridView1);//自定义按键的gridview
		remoteGrid.setFocusable(false);		
		TitleBar titlebar = new TitleBar(this);
		titlebar.setTitleText(eleName);
		titlebar.setCancelText(backName);
		titlebar.setSaveAction(getString(R.string.function),new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 // Outside learn mode this button opens the menu. In learn mode it acts as FINISH:
				 // it restores the title and label and turns learn/edit mode off in both helpers.
				 if(!isLearn){
					 showMenu(v);	
				 }else{
					 saveBtn.setText(getString(R.string.function));
				     topTextView.setText(eleName);	     				  
		           	 isLearn = false;	
		           	 remoteHelper.setLearnMode(isLearn);
		           	 cbindHelper.setEditMode(isLearn);	
				 }							
			}
		});		
		menuPopUp = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,getWindow());
	}
	
	private void showMenu(View view){
		// The items are cleared and added again each time the menu opens.
		menuPopUp.clearItems();
		menuPopUp.addItem(new ActionItem(this,getString(R.string.remoter_study_model), new TitlePopupWindow.OnActionItemClickListener(){
			@Override
			public void onItemSelected(ActionItem item, int position) {
			    // Entering learn mode reverses the FINISH branch in the title-bar listener. The
			    // button reads FINISH and the title gets a study-mode suffix.
			    saveBtn.setText(getString(R.string.FINISH));
			    topTextView.setText(eleName +"("+ getString(R.string.remoter_study_model)+")");
	           	isLearn = true;
	           	remoteHelper.setLearnMode(isLearn);	
	           	cbindHelper.setEditMode(isLearn);
			}}));
		menuPopUp.addItem(new ActionItem(this,getString(R.string.help), new TitlePopupWindow.OnActionItemClickListener(){
			@Override
			public void onItemSelected(ActionItem item, int position) {
				learnGuideLayout.setVisibility(View.VISIBLE);	
			}}));

		menuPopUp.showAtAnchor(view);
	}
	
	/**
	 * 获取所有按键的view
	 */
	private void  getAllViewWidthTag(){
		// Cleared first, so a second call does not add the same buttons twice.
		heightLieghtBtnList.clear();
		int RelLayouts[] = {R.id.tv_layout1,R.id.tv_layout2,R.id.tv_layout3,R.id.layout5,R.id.layout6,R.id.layout7,R.id.layout8};
		for(int i=0;i<RelLayouts.length;i++){
			getViewWidthTag(RelLayouts[i]);
		}
	}
	/**
	 * Walks RelativeLayout roots three levels deep and LinearLayout roots only through child
	 * RelativeLayouts. An ImageButton directly under a LinearLayout root is therefore not
	 * collected. An id that findViewById cannot resolve matches neither branch and is skipped.
	 */
	private void getViewWidthTag(int layoutId){
		View layoutView = findViewById(layoutId);
		if(layoutView instanceof RelativeLayout){
			RelativeLayout  fatherl= (RelativeLayout) layoutView;
			for(int i=0;i<fatherl.getChildCount();i++){
				View childview=fatherl.getChildAt(i);
				if(childview instanceof ImageButton){
					ImageButton imbbtn =  (ImageButton)childview; 				
					heightLieghtBtnList.add(imbbtn);
				}else if(childview instanceof RelativeLayout){
					RelativeLayout  childRel= (RelativeLayout) childview;
					for(int j=0;j<childRel.getChildCount();j++){
						View childRelview=childRel.getChildAt(j);                                         
						if(childRelview instanceof ImageButton){
							ImageButton imbbtn =  (ImageButton)childRelview; 				
							heightLieghtBtnList.add(imbbtn);
						}else if(childRelview instanceof RelativeLayout){
							RelativeLayout  childRel1= (RelativeLayout) childRelview;
							for(int k=0;k<childRel1.getChildCount();k++){
								View viewrel = childRel1.getChildAt(k);                                         
								if(viewrel instanceof ImageButton){   							
								   ImageButton imbbtn =  (ImageButton)viewrel; 				
					               heightLieghtBtnList.add(imbbtn);
				                }		  
				            }
					    }
				    }
			    }	
		    }
		}else if(layoutView instanceof LinearLayout){
			LinearLayout  fatherll= (LinearLayout) layoutView;
			for(int i=0;i<fatherll.getChildCount();i++){
				View childview=fatherll.getChildAt(i);
				if(childview instanceof RelativeLayout){
					RelativeLayout  childRel=(RelativeLayout)childview;
					for(int j=0;j<childRel.getChildCount();j++){
						View viewrel = childRel.getChildAt(j);                                         
					    if(viewrel instanceof ImageButton){   					        	
						   ImageButton imbbtn =  (ImageButton)viewrel; 						              
			               heightLieghtBtnList.add(imbbtn);
		                }		  
				    }						
			    }			
		    }			
		}			
	}
	
	/**
	 * 获取遥控器已经收藏的按键数据
	 * @param eleId
	 */
	private void getData(int eleId) {	
		Message msg = messageHandler.obtainMessage(); 	 
		// The message comes from messageHandler, so the server reply is dispatched to its
		// get_result case.
		msg.what = R.string.get_result;
		sendDatatoServer(mController.getLearnedInfoUrl(), msg);
	}
			
	/**
	 * 加载和添加按键
	 * @param datas
	 */
	private void loadButtons(JSONArray datas){	
		try {
			// Example: {BtnIndex:5, Channel:2} adds 5 to learnedBtnList. {BtnIndex:40,
			// BtnValue:"Mute", Channel:-1} becomes a custom button and raises maxBtnIndex to 40.
			// {BtnIndex:7, Channel:-1} changes neither list. A record missing a field throws, and
			// that skips every remaining step, including the icon refresh.
			for(int i=0;i<datas.length();i++){
				JSONObject  object = datas.getJSONObject(i);
				int cusBtn = object.getInt("BtnIndex");//标识
				String cusBtnValue = object.getString("BtnValue");//按键名称
				int ch = object.getInt("Channel");//频道		
				// Channel -1 marks a key that is not learned, so such a fixed key keeps its
				// unlearned icon.
				if(!learnedBtnList.contains(cusBtn)&&cusBtn<=32&&ch!=-1){
					learnedBtnList.add(cusBtn);
				}
				if(cusBtn>32){
					if(!cstBtnlist.contains(cusBtn)){//防止加载重复数据
						CustomRemoteBtn cbtn = new CustomRemoteBtn();
						cbtn.setCusIndex(cusBtn);
						cbtn.setCusBtnValue(cusBtnValue);
						cbtn.setChannel(ch);
						cstBtnlist.add(cbtn);		
					}
				}
				if(cusBtn>maxBtnIndex){
					maxBtnIndex = cusBtn;//获取最大的Btn值
				}
			}											
			// The order matters. Icons are refreshed only once learnedBtnList is complete, and the
			// add entry is appended before the binder copies the list, so the binder sees it as
			// the last item.
			refrushBtnBackground();
			addAddButotn();			
			cbindHelper.updateButtons(cstBtnlist,maxBtnIndex);//添加自定以按键数据到GridView里
			cbindHelper.setEditMode(isLearn);
			// The adapter is created and attached on the first load only. Later reloads just
			// notify it, because it reads cstBtnlist directly.
			if(cusAdapter==null){
				cusAdapter = new  CustomBtnAdapter();//自定义按键的适配器
				remoteGrid.setAdapter(cusAdapter);
			}else{
				cusAdapter.notifyDataSetChanged();
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义按键的适配器
	 *
	 */
	class CustomBtnAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cstBtnlist.size();
		}

		@Override
		public Object getItem(int position) {
			return cstBtnlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View newView = View.inflate(TV.this, R.layout.item_remote_custombtn, null);
			TextView cusbtnView = (TextView)newView.findViewById(R.id.btn_custom);
			CustomRemoteBtn cr = cstBtnlist.get(position);
			// Index -1 is the add entry. It gets only the add icon, with no text and no tag.
			if(cr.getCusIndex()==-1){
				cusbtnView.setBackgroundResource(R.drawable.remote_control_addicon);
			}else{
			    String value = cr.getCusBtnValue();//获取按键名称
			    // Names longer than four characters are cut, e.g. "Volume" shows as "Volu".
			    if(value.length()>4){
			    	value = value.substring(0, 4);
			    }
			 	// The tag holds the key index, so a click handler can look up which custom key was
			 	// pressed.
			 	cusbtnView.setTag(cr.getCusIndex());
			 	cusbtnView.setText(value);
			 	// Gray marks a custom key with channel -1; blue marks one with any other channel.
			 	if(cr.getChannel()==-1){
			 		cusbtnView.setTextColor(getResources().getColor(R.color.gray));
			 	}else{
			 		cusbtnView.setTextColor(getResources().getColor(R.color.blue));
			 	}
			}
			return newView;
		}
		
	}
	
	/****************************添加学习按键*******************************/
	private  void addAddButotn(){
		CustomRemoteBtn cbtn = new CustomRemoteBtn();
		// -1 is the sentinel that getView checks to draw the add icon instead of a key name.
		cbtn.setCusIndex(-1);
		cbtn.setCusBtnValue("添加");
		cstBtnlist.add(cbtn);
	}
	
	/**
	 * 刷新已收藏按钮的背景
	 */
	private void refrushBtnBackground(){
		 for(int i=0;i<heightLieghtBtnList.size();i++){
			 ImageButton btnview = (ImageButton)heightLieghtBtnList.get(i);
			 // A tag that is null or not numeric throws here. Because this runs inside
			 // loadButtons' try, the remaining icons are left unchanged.
			 int index = Integer.valueOf(btnview.getTag().toString());
			 int bgRes = IconResolver.getRemoteKeyIcon(index, learnedBtnList.contains(index), eleType);;
			 btnview.setImageResource(bgRes);  //设置按键背景图片
		 }	
	}
	
	@Override
	public void finishOP() {
		// Reloads from the server, which clears and rebuilds both key lists.
		getData(eleID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Request code 2 dismisses the operation dialog if it is showing, then reloads the keys.
		if(requestCode == 2){
			if(opDialog.isShowing()){
				opDialog.dismiss();		
			}
			finishOP();
		}		
	}


	private Handler messageHandler = new Handler(){
		
		public void handleMessage(Message msg) {		
			JSONObject response = null;
			JSONArray data = null;
			// If the reply cannot be parsed, status stays 0 and the failure branch below runs.
			int status=0;
			String errorInfo=null;
			try {		
				String respStr = msg.obj.toString();
				response = new JSONObject(respStr);	
				status = response.getInt("status");
				errorInfo = response.optString("msg", null);
				if(status==1){
					if(!response.isNull("data")){
						data = response.getJSONArray("data");
					}
				}				
			} catch (Exception e1) {
				e1.printStackTrace();
			}		
			switch (msg.what) {
				case R.string.get_result://获取遥控器收藏按键
					dialog.dismissDialog();
					// Both lists are emptied before loading, so a reload does not duplicate keys.
					// maxBtnIndex is not reset here.
					learnedBtnList.clear();//清空已收藏按键数据
					cstBtnlist.clear();//清空自定义按键信息
					if(status==1){
						// A success with no data still goes through loadButtons, so icons reset
						// and the add entry appears.
						loadButtons(data != null ? data : new JSONArray());
					}else{
						// On failure an empty array is still loaded, leaving every fixed key
						// unlearned and only the add entry in the grid.
						loadButtons(new JSONArray());	
					    ToastUtil.show(TV.this, errorInfo);
					}
					break;
			}	
			
		};			
     };
	
}
