/*
 * Edits one scene action for a multi-way lamp with up to four channels, driven either all together
 * or one by one. onCreate loads the child channel items from the intent's "child" extra, binds the
 * views and shows one row per child. refreshState then restores the saved sceneJsonObject, which
 * selects the mode and sets the switch or each row's command. On save, submitResult writes a
 * setSwitch JSON for the lamp into sceneItem and a per-channel JSON and status into each child,
 * then returns both through the result intent. refreshState places children by port minus one,
 * while initValue and submitResult use list position.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景 多路灯子控制项
 */
public class SceneAssEleMultiLampActivity extends BaseAssEleActivity{
	//----------------------------------------------------------------------------------------------
	// 总控布局用到的控件
    private EleExecTimeFragment execTimeFragment;        // 执行时间
	private SwitchButton allSwitch;
	private TextView nameText; //名称
	// 控制类型选择
	private RadioGroup controlTypeGroup;
	private LinearLayout allControlLayout;
	private LinearLayout singleControlLayout;
	 // 用于保存子电器对象
	private ArrayList<SceneAssMulitEleItem> childItems;
	
	/**
	 * Tag used for the verbose logs in refreshState.
	 */
	private final String logTag = "SceneAssEleMultiLampAct";
	//---------------------------------------------------------------------------------------
	// 单控布局用到的控件
	// 没有的话，隐藏掉。
	private LinearLayout[] singleRows = new LinearLayout[4];
	private SwitchButton[] rowSwitches = new SwitchButton[4];
	private CheckBox[] rowChecks = new CheckBox[4];
	private TextView[]  rowCmdViews = new TextView[4];
	
	
	
	//----------------------------------------------------------------------------------------
	/**
	 * 创建 对应的fragment 
	 */
	private void setupExecTimeFragment(){
		execTimeFragment = addExecTimeFragment();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentView(this, R.layout.view_scene_ass_mulitlamp);
        // childItems is loaded before initValue and refreshState, which both read it.
        loadChildren();
		findView();
		initValue();
       
        // Called last so the radio listener attached in initValue reacts to the check() calls made
        // here.
        refreshState();
	}
	/**
	 * 刷新状态
	 */
	public void refreshState() {
        if (sceneJsonObject != null) {
            try {
            	// Logs the saved JSON before it is parsed.
            	Log.v(logTag, sceneJsonObject.toString());
                //如果bit或port为-1,则表示为总控，否则为单控
                if ((!sceneJsonObject.isNull("bit") && sceneJsonObject.getInt("bit") == -1) || (!sceneJsonObject.isNull("port") && sceneJsonObject.getInt("port") == -1)) {
                	// submitResult writes bit "-1" in all mode and "0" in single mode, and getInt
                	// parses these strings, so a saved action reopens in the mode it was saved in.
                	controlTypeGroup.check(R.id.control_type_all_rb);
                    String method = "";
                    if(!sceneJsonObject.isNull("iface")){
                        method = sceneJsonObject.getString("iface");
                    }
                    if(method.equals("setOn")){
                    	allSwitch.setCheckedState(true, false);
                    }else if(method.equals("setOff")){
                    	allSwitch.setCheckedState(false, false);
                    }else{
                    	// setSwitch, which submitResult writes, is neither setOn nor setOff, so
                    	// value decides: "255" means on, "0" means off, and a missing value leaves
                    	// the switch untouched.
                    	if(!sceneJsonObject.isNull("value")){
                            if (sceneJsonObject.getInt("value")>0){
                            	allSwitch.setCheckedState(true, false);
                            }else{
                            	allSwitch.setCheckedState(false, false);
                            }
                    	}
                    }
                }else{
                	controlTypeGroup.check(R.id.control_type_single_rb);
                	if(childItems != null){
                		System.out.println("单控,size:"+childItems.size());
                		for(int idx=0;idx<childItems.size();idx++){
                			
                			try {

                				SceneAssMulitEleItem assChild = childItems.get(idx);
                				System.out.println("assChild:"+assChild.getEleName()+",port:"+assChild.getElePort()+",status:"+assChild.getEleStatus());
                				// Port 2 maps to row 1. A status above 0 gives a checked row with
                				// 开, 0 gives a checked row with 关, and -1 unchecks the row and
                				// clears it.
                				int sectionIdx = assChild.getElePort()-1;
                				if(assChild.getEleStatus() >0){
                        			rowChecks[sectionIdx].setChecked(true);
                        			rowCmdViews[sectionIdx].setText("开");
                        		}else if(assChild.getEleStatus() ==0){
                        			rowChecks[sectionIdx].setChecked(true);
                        			rowCmdViews[sectionIdx].setText("关");
                        		}else if(assChild.getEleStatus() == -1){
                        			rowChecks[sectionIdx].setChecked(false);
                        			rowCmdViews[sectionIdx].setText("");
                        		}
                				
                			}catch (Exception e){
                				
                			}
                		}
                	}else{
                		Log.v(logTag,"childData ==null");
                	}
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

	/**
	 * 加载子电器信息
	 */
	private void loadChildren() {
		// Null when the intent carries no "child" extra.
		childItems = getIntent().getParcelableArrayListExtra("child");
		if(childItems != null){
			for(SceneAssMulitEleItem	item:childItems){
				LogUtil.logInfo("child", item.getEleName()+",port:"+item.getElePort()+",status:"+item.getEleStatus());
			}
		}
		
	}
	
	@Override
	public void findView() {
		super.findView();
		allSwitch = (SwitchButton) this.findViewById(R.id.sb_all_control);
		nameText = (TextView) findViewById(R.id.name_tv);
		//----------------------------------------------------------
		// 布局控制项
		controlTypeGroup = (RadioGroup) findViewById(R.id.controlTypeRG);
		allControlLayout = (LinearLayout) findViewById(R.id.all_control_layout);
		singleControlLayout = (LinearLayout) findViewById(R.id.single_control_layout);
		for (int i = 0; i < singleRows.length; i++) {
			// Depends on the layout order: rows are the first four children, and each row's
			// CheckBox is its first child.
			singleRows[i] = (LinearLayout) singleControlLayout.getChildAt(i);
			rowSwitches[i] = (SwitchButton) singleRows[i].findViewById(R.id.sb_all_control);
			rowChecks[i] = (CheckBox) singleRows[i].getChildAt(0);
			TextView single_cmd = (TextView)singleRows[i].findViewById(R.id.tv_single_cmd);
			
			rowCmdViews[i] = single_cmd;
			// The sheet's two choices write 开 or 关 into the tapped row's text, which is the only
			// input submitResult reads per row.
			single_cmd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final TextView contentView = (TextView)v;
					new ActionSheetDialog(context).setTitle("选择命令")
					.addSheetItem(getString(R.string.open),
			                ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
			                    @Override
			                    public void onClick(int which) {
			                    	contentView.setText("开");
			                    }
			                })
			        .addSheetItem(getString(R.string.close),
			                ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
			                    @Override
			                    public void onClick(int which) {
			                    	contentView.setText("关");
			                    }
			                })
			        .builder().show();
				}
			});
		}
		//-----------------------------------------------------------------------------------
		// 加载执行时间配置控件
		setupExecTimeFragment();
	}

	@Override
	public void initValue() {
		super.initValue();
		nameText.setText(sceneItem.getElectricName());
		
		//单控面板初始化
		for(int i=0;i<singleRows.length;i++){
			// Every row is hidden, then rows are shown in childItems order, so row idx pairs with
			// child idx.
			singleRows[i].setVisibility(View.GONE);
		}
		
		if(childItems != null){
			for(int idx=0;idx<childItems.size();idx++){
				singleRows[idx].setVisibility(View.VISIBLE);
				SceneAssMulitEleItem assChild = childItems.get(idx);
				rowChecks[idx].setText(assChild.getEleName());
				// Below server version 620 each shown row is checked and locked, so all of them
				// are submitted in single mode.
				if(SysApplication.serverVersion < 620){
					rowChecks[idx].setChecked(true);
					rowChecks[idx].setClickable(false);
				}
			}
		}
		// Attached before refreshState runs, so restoring the mode also switches the visible
		// layout.
		controlTypeGroup.setOnCheckedChangeListener(createControlTypeListener());
		
	}

 
	/**
	 * 选择控制类型的监听器
	 */
	private RadioGroup.OnCheckedChangeListener createControlTypeListener() {
		return new RadioGroup.OnCheckedChangeListener() {
		    //RadioGroup.getCheckedRadioButtonId()的id
            public void onCheckedChanged(RadioGroup group, int checkedId) {
		          if(checkedId == R.id.control_type_all_rb){
		              allControlLayout.setVisibility(View.VISIBLE);
		              singleControlLayout.setVisibility(View.GONE);
		          }else{
		              allControlLayout.setVisibility(View.GONE);
		              singleControlLayout.setVisibility(View.VISIBLE);
		          }
		      }
	    };
	}
	
	/**
	 * 将数据压入 JSON中,并返回 Intent
	 */
	public void submitResult(){
		JSONObject jsonObject = new JSONObject();
		try {
			
			// Every object built in this method uses the setSwitch iface.
			jsonObject.put("iface", "setSwitch");
			jsonObject.put("nid", sceneItem.getElectricNodeId());
			jsonObject.put("devId", sceneItem.getEleDevid());
			
			if(allSwitch.isChecked()){
			    jsonObject.put("value", "255");
			}else{
				jsonObject.put("value", "0");
			}
			
			//取值为"-1",表示全控，否则为单控
			if(controlTypeGroup.getCheckedRadioButtonId() == R.id.control_type_all_rb){
				// "-1" marks all-channel mode and "0" single mode, which is the value refreshState
				// tests on reopening.
				jsonObject.put("bit", "-1");
			}else{
				jsonObject.put("bit", "0");
			}
			// execTime is added only when at least one execution time has been set.
			if(execTimeFragment.execTimes.size() > 0){
                jsonObject.put("execTime", execTimeFragment.toJsonString());
			}
			
			
			//总控的话每路状态都要改变，并要保存
			if(controlTypeGroup.getCheckedRadioButtonId() == R.id.control_type_all_rb){
				// One child object is reused, with bit and value replaced for each child before
				// toString copies it. Example: ports 1 and 3 with the switch off give child 0 bit
				// 1 with value "0" and child 1 bit 3 with value "0", and both get status 0.
				JSONObject jsonObjectChild = new JSONObject();
				jsonObjectChild.put("iface", "setSwitch");
				jsonObjectChild.put("eid", sceneItem.getElectricId());
				jsonObjectChild.put("nid", sceneItem.getElectricNodeId());
				jsonObjectChild.put("devId", sceneItem.getEleDevid());
				
				if(execTimeFragment.execTimes.size() > 0){
                    jsonObjectChild.put("execTime", execTimeFragment.toJsonString());
				}
				
				//这里需要改变子控件的状态为 总控的状态,同时构造对应的json 对象
				for(int idx=0;idx < childItems.size();idx++){
						jsonObjectChild.put("bit", childItems.get(idx).getElePort());
						if(allSwitch.isChecked()){
							jsonObjectChild.put("value", "255");
							childItems.get(idx).setEleStatus(255);
						}else{
							jsonObjectChild.put("value", "0");
							childItems.get(idx).setEleStatus(0);
						}
					childItems.get(idx).setJsonStr(jsonObjectChild.toString());
				}
				
			}else{
				
				
				//得到每一路的对应的状态
				for(int idex=0;idex < rowChecks.length;idex++){
					
					// Only checked rows are written, and each takes its port from the child at the
					// same index.
					if(rowChecks[idex].isChecked()){
						JSONObject jsonObjectChild = new JSONObject();
						jsonObjectChild.put("iface", "setSwitch");
						jsonObjectChild.put("eid", sceneItem.getElectricId());
						jsonObjectChild.put("nid", sceneItem.getElectricNodeId());
						jsonObjectChild.put("devId", sceneItem.getEleDevid());
						jsonObjectChild.put("bit", childItems.get(idex).getElePort());
						
						String cmdTxt = rowCmdViews[idex].getText().toString();
						System.out.println("idx:"+idex+",cmdTxt:"+cmdTxt);
						// Empty text leaves value unset. execTime is added only when a command was
						// chosen.
						if(cmdTxt != null && !cmdTxt.equals("")){
							
							if(cmdTxt.equals("开")){
								jsonObjectChild.put("value", "255");
								childItems.get(idex).setEleStatus(255);
							}else if(cmdTxt.equals("关")){
								jsonObjectChild.put("value", "0");
								childItems.get(idex).setEleStatus(0);
							}
							if(execTimeFragment.execTimes.size() > 0){
								jsonObjectChild.put("execTime", execTimeFragment.toJsonString());
							}
						}
						System.out.println("childJson:idx="+idex+",json:"+jsonObjectChild.toString());
						// A child's JSON is replaced only when a command gave it a value;
						// otherwise it keeps its previous JSON.
						if(!jsonObjectChild.isNull("value")){
							//这里需要将对应的 childJson 保存下来 
							childItems.get(idex).setJsonStr(jsonObjectChild.toString());
						}
					}
				}

		   
			}
			
		} catch (JSONException e) {
			// A JSON error is printed and the partly built object is still saved.
			e.printStackTrace();
		}
        sceneItem.setmJSONObjectSTr(jsonObject.toString());
        // Unlike the panel value, the assScene flag comes from the base class's switchButton
        // state.
        sceneItem.setAssScene(switchButton.isChecked());
        
        Intent intent = new Intent();
        intent.putExtra("data", sceneItem);
        intent.putParcelableArrayListExtra("child", childItems);
        // Data and children are returned under RESULT_CANCELED.
        setResult(RESULT_CANCELED, intent);
	}


	@Override
	public View.OnClickListener createSaveListener() {
		return new View.OnClickListener() {
            public void onClick(View v) {
                // The result is set before finish closes the activity.
                submitResult();
                finish();
            }
        };
	}
}
