/*
 * Edits one scene action for a panel with up to four channels, which can be driven either all
 * together or channel by channel. onCreate reads the child channel items from the intent's "child"
 * extra and binds the views. initValue then shows one row per child, and refreshState restores the
 * saved sceneJsonObject into the radio group, the all-channel switch and the rows. When saved,
 * submitResult writes the panel-level JSON into sceneItem and a per-channel JSON string and status
 * into each child item, and returns both through the result intent. childItems is indexed by list
 * position in initValue and submitResult, but refreshState places each child by its port minus
 * one.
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
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景双控面板子动作
 */
public class SceneAssEleMultiDoubleControlActivity extends BaseAssEleActivity {
	//----------------------------------------------------------------------------------------------
	// 总控布局用到的控件
    private EleExecTimeFragment execTimeFragment;        // 执行时间
	/**
	 * In all-channel mode this switch's state picks "255" or "0" as the value for the panel and
	 * for every child.
	 */
	private SwitchButton allSwitch;
	private TextView nameText; //名称
   
	/**
	 * The checked radio id decides which layout is visible and which branch submitResult takes.
	 */
	private RadioGroup controlTypeGroup;
	private LinearLayout allControlLayout;
	private LinearLayout singleControlLayout;
	 // 用于保存子电器对象
	private ArrayList<SceneAssMulitEleItem> childItems;
	
	//---------------------------------------------------------------------------------------
	// 单控布局用到的控件
	// 没有的话，隐藏掉。
	private LinearLayout[] singleRows = new LinearLayout[4];
	private SwitchButton[] rowSwitches = new SwitchButton[4];
	private CheckBox[] rowChecks = new CheckBox[4];
	/**
	 * Each row's command text is 开, 关 or empty, and submitResult turns that text back into a
	 * value.
	 */
	private TextView[]  rowCmdViews = new TextView[4];
	 
	
	
	//----------------------------------------------------------------------------------------
	/**
	 * 创建 对应的fragment 
	 */
	private void setupExecTimeFragment(){
		// submitResult reads this fragment without a null check, so it has to be created before
		// the save button can be used.
		execTimeFragment = addExecTimeFragment();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_scene_ass_mulitlamp);
        // childItems is loaded first because initValue and refreshState both read it, and the
        // views are bound before initValue fills them.
        loadChildren();
		findView();
		initValue();
       
        // Runs after initValue has attached the radio listener, so the check() calls in
        // refreshState also switch the visible layout.
        refreshState();
	}
	/**
	 * 刷新状态
	 */
	public void refreshState() {
        if (sceneJsonObject != null) {
            // All-channel mode is taken when the saved bit or port is -1. org.json's getInt parses
            // numeric strings, so a stored "-1" also matches.
            try {
                //如果bit或port为-1,则表示为总控，否则为单控
                if ((!sceneJsonObject.isNull("bit") && sceneJsonObject.getInt("bit") == -1) || (!sceneJsonObject.isNull("port") && sceneJsonObject.getInt("port") == -1)) {
                    System.out.println("双控面板总控");
                	controlTypeGroup.check(R.id.control_type_all_rb);
                    // Defaults to empty so the equals tests below still work when iface is absent.
                    String method = "";
                    if(!sceneJsonObject.isNull("iface")){
                        method = sceneJsonObject.getString("iface");
                    }
                    if(method.equals("setOn")){
                    	allSwitch.setCheckedState(true, false);
                    }else if(method.equals("setOff")){
                    	allSwitch.setCheckedState(false, false);
                    }else{
                    	// Any other iface, such as TCPOpen or SetDCP written by submitResult,
                    	// falls back to value: "255" turns the switch on and "0" turns it off.
                    	// Without a value, the switch is left as it is.
                    	if(!sceneJsonObject.isNull("value")){
                            if (sceneJsonObject.getInt("value")>0){
                            	allSwitch.setCheckedState(true, false);
                            }else{
                            	allSwitch.setCheckedState(false, false);
                            }
                    	}
                    }
                }else{
                	System.out.println("双控面板单控");
                	controlTypeGroup.check(R.id.control_type_single_rb);
                	if(childItems != null){
                		for(int idx=0;idx<childItems.size();idx++){
                			
                			try {
                				SceneAssMulitEleItem assChild = childItems.get(idx);
                				System.out.println("assChild:"+assChild.getEleName()+",port:"+assChild.getElePort()+",status:"+assChild.getEleStatus());
                				// Rows are chosen by port, so port 1 maps to row 0. A status above
                				// 0 checks the row and shows 开, a status of 0 checks it and shows
                				// 关, and -1 unchecks it and clears the text. An exception for one
                				// child, such as a port outside 1 to 4, is caught and that child
                				// is skipped.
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
                			} catch (Exception e) {
                			}
                		}
                	}else{
                		Log.v("DoubleCtrlActivity","childData ==null");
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
		// Null when the intent has no "child" extra; refreshState and initValue then show and fill
		// no rows.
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
		controlTypeGroup = (RadioGroup) findViewById(R.id.controlTypeRG);
		allControlLayout = (LinearLayout) findViewById(R.id.all_control_layout);
		singleControlLayout = (LinearLayout) findViewById(R.id.single_control_layout);
		// Relies on the layout: the first four children of singleControlLayout are the rows, and
		// each row's first child is its CheckBox.
		for (int i = 0; i < singleRows.length; i++) {
			singleRows[i] = (LinearLayout) singleControlLayout.getChildAt(i);
			rowSwitches[i] = (SwitchButton) singleRows[i].findViewById(R.id.sb_all_control);
			rowChecks[i] = (CheckBox) singleRows[i].getChildAt(0);
			TextView single_cmd = (TextView)singleRows[i].findViewById(R.id.tv_single_cmd);
			rowCmdViews[i] = single_cmd;
			// Tapping a row's command opens a sheet with two choices, which write 开 or 关 back into
			// the same TextView for submitResult to read.
			single_cmd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Declared final so the sheet listeners can capture the tapped view.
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
		// The fragment is created here so it exists before initValue and refreshState run.
		setupExecTimeFragment();
	}

	@Override
	public void initValue() {
		super.initValue();
		nameText.setText(sceneItem.getElectricName());
		
		//单控界面
		for(int i=0;i<singleRows.length;i++){
			// Every row is hidden first, then one row is shown per child in list order, so row idx
			// matches childItems index idx.
			singleRows[i].setVisibility(View.GONE);
		}
		if(childItems != null){
			for(int idx=0;idx<childItems.size();idx++){
				singleRows[idx].setVisibility(View.VISIBLE);
				SceneAssMulitEleItem assChild = childItems.get(idx);
				rowChecks[idx].setText(assChild.getEleName());
				// When SysApplication.serverVersion is below 620, every shown row is forced
				// checked and locked, so single-channel mode submits each shown row.
				if(SysApplication.serverVersion < 620){
					rowChecks[idx].setChecked(true);
					rowChecks[idx].setClickable(false);
				}
			}
		}
		// The listener shows the all layout only for control_type_all_rb. Any other id shows the
		// rows.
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
			
			// For TriplePanel3 the panel's iface depends on the all switch; every other type uses
			// SetDCP.
			if(sceneItem.getElectricType().equals("TriplePanel3")){
				//如果类型是 TriplePanel3
				if(allSwitch.isChecked()){
					jsonObject.put("iface", "TCPOpen");
				}else{
					jsonObject.put("iface", "TCPClose");
				}
			}else{
				//其他类型
				jsonObject.put("iface", "SetDCP");
			}
			
			jsonObject.put("nid", sceneItem.getElectricNodeId());
			jsonObject.put("devId", sceneItem.getEleDevid());
			
			// Value is stored as a string and follows the all switch even in single mode.
			if(allSwitch.isChecked()){
			    jsonObject.put("value", "255");
			}else{
				jsonObject.put("value", "0");
			}
			
			//全控时 TriplePanel3 取值为"-1"，其他类型为"1"；单控为"0"
			if(controlTypeGroup.getCheckedRadioButtonId() == R.id.control_type_all_rb){
				if(sceneItem.getElectricType().equals("TriplePanel3")){
				   jsonObject.put("bit", "-1");
				}else{
				   jsonObject.put("bit", "1");
				}
			}else{
				jsonObject.put("bit", "0");
			}
			
			// execTime is added only when the fragment returns a non-null string. The child
			// objects below test execTimes.size() instead.
			if(execTimeFragment.toJsonString() != null){
				jsonObject.put("execTime", execTimeFragment.toJsonString());
			}
			
			//总控的话每路状态都要改变，并要保存
			if(controlTypeGroup.getCheckedRadioButtonId() == R.id.control_type_all_rb){
				// One child object is reused, and its bit and value are overwritten for each child
				// before it is copied out with toString. Example: with ports 1 and 2 and the
				// switch on, child 0 stores bit 1 with value "255", child 1 stores bit 2 with
				// value "255", and both get status 255.
				JSONObject jsonObjectChild = new JSONObject();
				if(sceneItem.getElectricType().equals("TriplePanel3")){
					if(allSwitch.isChecked()){
						jsonObjectChild.put("iface", "TCPOpen");
					}else{
						jsonObjectChild.put("iface", "TCPClose");
					}
					jsonObjectChild.put("eid", sceneItem.getElectricId());
					jsonObjectChild.put("nid", sceneItem.getElectricNodeId());
					jsonObjectChild.put("devId", sceneItem.getEleDevid());
					
					if(execTimeFragment.execTimes.size() > 0){
                        jsonObjectChild.put("execTime", execTimeFragment.toJsonString());
					}
					
					//这里需要改变子控件的状态为 总控的状态,同时构造对应的json 对象
					for(int idx=0;childItems != null && idx < childItems.size();idx++){
						jsonObjectChild.put("bit", childItems.get(idx).getElePort());
						if(allSwitch.isChecked()){
							jsonObjectChild.put("value", "255");
							childItems.get(idx).setEleStatus(255);
						}else{
							jsonObjectChild.put("value", "0");
							childItems.get(idx).setEleStatus(0);
						}
						System.out.println("总控childJson:idx:"+idx+","+jsonObjectChild.toString());
						childItems.get(idx).setJsonStr(jsonObjectChild.toString());
					}
				}else{
					// Same as the TriplePanel3 branch, except iface is SetDCP whatever the switch
					// state.
					jsonObjectChild.put("iface", "SetDCP");
					jsonObjectChild.put("eid", sceneItem.getElectricId());
					jsonObjectChild.put("nid", sceneItem.getElectricNodeId());
					jsonObjectChild.put("devId", sceneItem.getEleDevid());
					
					if(execTimeFragment.execTimes.size() > 0){
                        jsonObjectChild.put("execTime", execTimeFragment.toJsonString());
					}
					
					//这里需要改变子控件的状态为 总控的状态,同时构造对应的json 对象
					for(int idx=0;childItems != null && idx < childItems.size();idx++){
						jsonObjectChild.put("bit", childItems.get(idx).getElePort());
						if(allSwitch.isChecked()){
							jsonObjectChild.put("value", "255");
							childItems.get(idx).setEleStatus(255);
						}else{
							jsonObjectChild.put("value", "0");
							childItems.get(idx).setEleStatus(0);
						}
						System.out.println("总控childJson:idx:"+idx+","+jsonObjectChild.toString());
						childItems.get(idx).setJsonStr(jsonObjectChild.toString());
					}
				}
				
				
			}else if(sceneItem.getElectricType().equals("TriplePanel3")){
	            //如果选择的是单控

				//得到每一路的对应的状态
				for(int idex=0;idex < rowChecks.length;idex++){
					
					// Walks all four rows and takes row idex's port from childItems at the same
					// index, which matches the ordering set up in initValue.
					if(rowChecks[idex].isChecked()){
						JSONObject jsonObjectChild = new JSONObject();
						// TriplePanel3 channels are set one by one with SetTCP.
						jsonObjectChild.put("iface", "SetTCP");
						jsonObjectChild.put("eid", sceneItem.getElectricId());
						jsonObjectChild.put("nid", sceneItem.getElectricNodeId());
						jsonObjectChild.put("devId", sceneItem.getEleDevid());
						
						jsonObjectChild.put("bit", childItems.get(idex).getElePort());
						String cmdTxt = rowCmdViews[idex].getText().toString();
						System.out.println("idx:"+idex+",cmdTxt:"+cmdTxt);
						// Only 开 or 关 sets a value. Example: a checked row with 关 stores bit set
						// to its port, value "0" and status 0. A checked row with empty text
						// stores nothing, so that child keeps its previous JSON and status.
						if(cmdTxt != null && !cmdTxt.equals("")){
							
							if(cmdTxt.equals("开")){
								jsonObjectChild.put("value", "255");
								childItems.get(idex).setEleStatus(255);
							}else if(cmdTxt.equals("关")){
								jsonObjectChild.put("value", "0");
								childItems.get(idex).setEleStatus(0);
							}
						}
						if(!jsonObjectChild.isNull("value")){
							childItems.get(idex).setJsonStr(jsonObjectChild.toString());
						}
						
					}
				}
				
		   }else{
				//如果选择的是单控

				//得到每一路的对应的状态
				for(int idex=0;idex < rowChecks.length;idex++){
					
					// Same single-channel logic for other panel types, using SetDCP.
					if(rowChecks[idex].isChecked()){
						JSONObject jsonObjectChild = new JSONObject();
						jsonObjectChild.put("iface", "SetDCP");
						jsonObjectChild.put("eid", sceneItem.getElectricId());
						jsonObjectChild.put("nid", sceneItem.getElectricNodeId());
						jsonObjectChild.put("devId", sceneItem.getEleDevid());
						
						jsonObjectChild.put("bit", childItems.get(idex).getElePort());
						String cmdTxt = rowCmdViews[idex].getText().toString();
						System.out.println("idx:"+idex+",cmdTxt:"+cmdTxt);
						if(cmdTxt != null && !cmdTxt.equals("")){
							
							if(cmdTxt.equals("开")){
								jsonObjectChild.put("value", "255");
								childItems.get(idex).setEleStatus(255);
							}else if(cmdTxt.equals("关")){
								jsonObjectChild.put("value", "0");
								childItems.get(idex).setEleStatus(0);
							}
						}
						if(!jsonObjectChild.isNull("value")){
							childItems.get(idex).setJsonStr(jsonObjectChild.toString());
						}
						
					}
				}
			}
			
		} catch (JSONException e) {
			// A JSON error is only printed, and the method still stores whatever was built and
			// sets the result.
			e.printStackTrace();
		}
        // The panel JSON goes into sceneItem, and assScene is set to true here whatever the switch
        // state.
        sceneItem.setmJSONObjectSTr(jsonObject.toString());
        sceneItem.setAssScene(true);
        
        LogUtil.logInfo("DoubleCtrlActivity", "json:"+jsonObject.toString());
        Intent intent = new Intent();
        intent.putExtra("data", sceneItem);
        intent.putParcelableArrayListExtra("child", childItems);
        // The result code is RESULT_CANCELED even though the data and child extras are attached.
        setResult(RESULT_CANCELED, intent);
	}


	@Override
	public View.OnClickListener createSaveListener() {
		return new View.OnClickListener() {
            public void onClick(View v) {
                // submitResult runs before finish so the result is set before the activity closes.
                submitResult();
                finish();
            }
        };
	}
}
