/*
 * Edits one scene step for a VRV air conditioner: power, mode, fan speed and a temperature from 18
 * to 32. onCreate fills the tag labels, and initViews builds the three tag rows and sets defaults
 * (cooling, high fan, 26, power on). Any commands already stored on sceneItem then overwrite those
 * defaults and the tag selections. The tag listeners and temperature buttons keep the mode, wind,
 * temp and onOff fields in step with the screen. The title bar's save action turns those fields
 * into a power command plus child commands and returns them to the caller.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneAssVRVActivity extends BaseAssEleActivity{

	private LayoutInflater inflater;

	private TextView tempText;
	private TextView windText;
	private TextView airTempText;
	private TextView emptyModeText;
	private TagFlowLayout switchLayout;
	private TagFlowLayout modeLayout;
	private TagFlowLayout windLayout;
	private RelativeLayout tempLayout;
	/**
	 * Created in initViews through addExecTimeFragment; when its JSON string is non-null, it is
	 * copied as "execTime" onto every command built at save time.
	 */
	private EleExecTimeFragment execTimeFragment;
	private ImageView minusButton;
	private ImageView addButton;
	/**
	 * These hold device codes, not tag positions: wind uses 3 high, 5 medium and 1 low; mode uses
	 * 2 cooling, 1 heating, 6 fan and 8 dehumidify. A value of 0 means the matching tag row has no
	 * selection, and it blocks saving while power is on.
	 */
	private int wind;
	private int temp;
	private int mode;
	com.zhy.view.flowlayout.TagAdapter<String> windAdapter;
	com.zhy.view.flowlayout.TagAdapter<String> modeAdapter;
	com.zhy.view.flowlayout.TagAdapter<String> switchAdapter;
	
	/**
	 * The label arrays are handed to the tag adapters in initViews, so onCreate must fill them
	 * before initViews runs.
	 */
	String [] switchLabels=new String[2];
	String [] modeLabels=new String[4];
	String [] windLabels=new String[3];
	/**
	 * 1 when the power tag is on, 0 when off; it decides whether the mode, temperature and wind
	 * commands are saved.
	 */
	private int onOff=1;
	/**
	 * Commands returned under the "child" extra; the power command is always added, the other
	 * three only when onOff is 1.
	 */
	private ArrayList<SceneAssMulitEleItem> childItems;
    
	/**
	 * 场景执行时间
	 */
	private void setupExecTimeFragment() {
		execTimeFragment = addExecTimeFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_ass_vrv);
		childItems=new ArrayList<SceneAssMulitEleItem>();
		 inflater = LayoutInflater.from(this);
		 
		 initTitleBar();
		switchLabels[0]=getString(R.string.btn_open);
		switchLabels[1]=getString(R.string.btn_close);
		 
		modeLabels[0]=getString(R.string.air_model_cold);
		modeLabels[1]=getString(R.string.air_model_hot);
		modeLabels[2]=getString(R.string.air_model_blowing);
		modeLabels[3]=getString(R.string.air_model_chushi);
		
		windLabels[0]=getString(R.string.wifiair_high);
		windLabels[1]=getString(R.string.wifiair_middle);
		windLabels[2]=getString(R.string.wifiair_low);
		// initViews sets defaults that the block below may replace, so restoring stored commands
		// has to come after it.
		initViews();
		LogUtil.logDebug("portsStr:", sceneItem.getPostsString());
		LogUtil.logDebug("mJsonStr:", sceneItem.getmJSONObjectStr());
		
		
	    // A non-null posts string means an existing step is being edited. It is a JSON array of
	    // command objects, each with an "iface" name and a "value" object, and they are read back
	    // into mode, temp, wind and the power state.
	    if (sceneItem.getPostsString() != null) {// 修改进来的
			try {
				JSONArray jsonArr = new JSONArray(sceneItem.getPostsString());
				 int len = jsonArr.length();
				 int switchStatus=0;
				 for (int i = 0; i < len; i++) {
					JSONObject jsonItem = jsonArr.optJSONObject(i);
					String iface = jsonItem.getString("iface");
					JSONObject jsonLevel = jsonItem.getJSONObject("value");
					if(iface.equals("setVRVairMode")  ){
						mode=jsonLevel.getInt("");
					}else if(iface.equals("setVRVairTemp") ){
						temp=jsonLevel.getInt("");
					}else if(iface.equals("setVRVairWind")){
						wind=jsonLevel.getInt("");
					} else if(iface.equals("VRVairPower")){
						 switchStatus=jsonLevel.getInt("Onoff");
					}
				} 
				 switchAdapter.setSelectedList(new int[]{//开关
		        	 
		         });
				 // The stored power state becomes onOff and decides whether the mode, fan and
				 // temperature rows are shown.
				 onOff=switchStatus;
				 if(switchStatus==1){
					 setPowerVisible(true);
				 }else {
					 setPowerVisible(false);
				}
				// Maps the device mode code to a tag position, the reverse of the mode listener:
				// for example a stored 6 selects position 2, and an unknown code leaves position
				// 0.
				int pos = 0;
				switch (mode) {
				case 1://热
					pos=1;
					break;
				case 2://冷
					pos=0;
					break;
				case 6://通风
					pos=2;
					break;
				case 8://除湿
					pos=3;
					break;
				}
				//模式标签
				modeAdapter.setSelectedList(new int[]{
					   pos
						
				});
				
				// Same reversal for fan speed: 1 maps to position 2, 3 to 0 and 5 to 1; any other
				// code selects position 0.
				int windPos=0;
				switch (wind) {
				case 1://低
					windPos=2;
					break;
				case 3://高
					windPos=0;
					break;
				case 5://中
					windPos=1;
					break;
				}
				
				//风速标签
				windAdapter.setSelectedList(new int[]{
					  windPos
				});
				
				tempText.setText(temp+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(""+mode+""+temp+""+wind);
	    }else{
	    	 setPowerVisible(false);
	    	 switchAdapter.setSelectedList(new int[]{
	         });
	    	 onOff=0;
	    }
	}

	/**
	 * Binds the views, wires the temperature buttons and tag rows, sets the defaults a new step
	 * starts from and adds the execution time fragment.
	 */
	private void initViews() {
		  tempLayout=(RelativeLayout) findViewById(R.id.rl_temp);
		windText=(TextView) findViewById(R.id.tv_aircond_wind);
		airTempText=(TextView) findViewById(R.id.tv_aircond_temp);
		emptyModeText=(TextView) findViewById(R.id.tv_mode_empty);
		tempText=(TextView) findViewById(R.id.tv_temp);
		minusButton=(ImageView) findViewById(R.id.imv_temprature_minus);
		addButton=(ImageView) findViewById(R.id.imv_temprature_add);
		minusButton.setOnClickListener(new View.OnClickListener() {//18~32
			
			public void onClick(View v) {
				// The buttons keep temp within 18 to 32: at 18 a minus tap does nothing, and from
				// 31 one plus tap reaches 32, after which plus taps are ignored.
				if(temp<=18){
					return;
				}
				temp--;
				tempText.setText(""+temp);
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(temp>=32){
					return;
				}
				temp++;
				tempText.setText(""+temp);
				
			}
		});
		switchLayout=(TagFlowLayout) findViewById(R.id.taglayout_switch);
		switchAdapter=new com.zhy.view.flowlayout.TagAdapter<String>(switchLabels) {
			
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				TextView tv = (TextView) inflater.inflate(R.layout.tag_layout,switchLayout,false);
				tv.setText(t);
				return tv;
			}
		};
		onOff=1;//默认打开开关
		switchAdapter.setSelectedList(new int[]{//开关
		    
  });
		
		switchLayout.setAdapter(switchAdapter);
		switchLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				// The local wind and the loop variable only shadow the fields. The loop leaves the
				// last position in the set, or -1 when the set is empty; position 0 is the open
				// label and 1 is the close label.
				int wind=-1;
				for (Integer temp : selectPosSet) {
					wind = temp;
				}
				if (wind == 0) {
					onOff=1;
					setPowerVisible(true);
				} else if(wind ==1){
					onOff=0;
					
					setPowerVisible(false);
				} 
				else if(wind ==-1){
					onOff=1;
					
					switchAdapter.setSelectedList(new int[]{//开关
				    	 
				    	 });
					setPowerVisible(true);
				}
			}
		});
		 modeLayout=(TagFlowLayout) findViewById(R.id.taglayout_mode);
		 modeAdapter=new com.zhy.view.flowlayout.TagAdapter<String>(modeLabels) {
			
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				  TextView tv = (TextView) inflater.inflate(R.layout.tag_layout,switchLayout,false);
				tv.setText(t);
				return tv;
			}
		};
		    mode=2;//默认制冷
		 modeAdapter.setSelectedList(new int[]{//模式
                 0
   });
		 modeLayout.setAdapter(modeAdapter);
		 modeLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				System.out.println(""+selectPosSet.toString());
				  // Converts the selected tag position into the device mode code stored in the
				  // field, e.g. position 3 gives 8. An empty selection stores 0, which makes save
				  // return early while power is on.
				  int mode=-1;
				for (Integer temp : selectPosSet) {
					mode = temp;
				}
				
				switch (mode) {
				case 0://冷
					SceneAssVRVActivity.this. mode=2;
					break;
				case 1://热
					SceneAssVRVActivity.this. mode=1;
					break;
				case 2://通风
					SceneAssVRVActivity.this. mode=6;
					break;
				case 3://除湿
					SceneAssVRVActivity.this. mode=8;
					break;
					
					
				case -1:
					SceneAssVRVActivity.this. mode=0;
					break;

				default:
					break;
				}
			}
		});
		 
		 windLayout=(TagFlowLayout) findViewById(R.id.taglayout_wind);
		 windAdapter=new com.zhy.view.flowlayout.TagAdapter<String>(windLabels) {
			
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				  TextView tv = (TextView) inflater.inflate(R.layout.tag_layout,switchLayout,false);
				tv.setText(t);
				return tv;
			}
		};
		wind=3;//默认高风
		windAdapter.setSelectedList(new int[]{//风速
              0
		});
		 windLayout.setAdapter(windAdapter);
		 windLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
			      // Same conversion for fan speed: for example position 1 becomes 5, and clearing
			      // the row stores 0.
			      int wind=-1;
					for (Integer temp : selectPosSet) {
						wind = temp;
					}
					switch (wind) {
					case 0:
						SceneAssVRVActivity.this. wind=3;//风高
						break;
					case 1:
						SceneAssVRVActivity.this. wind=5;//风中
						break;
					case 2:
						SceneAssVRVActivity.this. wind=1;//风低
						break;
					case -1:
						SceneAssVRVActivity.this. wind=0;
						break;
					
					}
			}
		});
		 // Default temperature for a new step; for an edited step, onCreate replaces it with the
		 // stored value.
		 temp=26;
		tempText.setText(temp+"");
		setupExecTimeFragment();//设置场景执行时间-
	}
	/**
	 * 电源控制：true 上电显示控制项，false 断电隐藏控制项
	 */
	private void setPowerVisible(boolean isWatt) {
		// The placeholder text views are the inverse of the controls, so one of the two groups is
		// visible at a time.
		if (isWatt) {
			modeLayout.setVisibility(View.VISIBLE);
			windLayout.setVisibility(View.VISIBLE);
			tempLayout.setVisibility(View.VISIBLE);
			emptyModeText.setVisibility(View.GONE);
			airTempText.setVisibility(View.GONE);
			windText.setVisibility(View.GONE);
		} else {
			tempLayout.setVisibility(View.GONE);
			modeLayout.setVisibility(View.GONE);
			windLayout.setVisibility(View.GONE);
			emptyModeText.setVisibility(View.VISIBLE);
			airTempText.setVisibility(View.VISIBLE);
			windText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Builds the title bar; its save action checks the fields, builds the commands and finishes
	 * with result code 0.
	 */
	public void initTitleBar() {
		TitleBar titleBar=new TitleBar(this);
		titleBar.setTitleText(getString(R.string.scene_ele_control_cmd));
		titleBar.setCancelText(getString(R.string.back));
		titleBar.setSaveAction(getString(R.string.save), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
		    	JSONObject jsonObject=new JSONObject(); 
				 Intent intent=new Intent();
				 
		            System.out.println("onOff:"+onOff);
		           // While power is on, any of mode, temp or wind still at 0 makes the tap return
		           // without saving or closing the screen.
		           if(onOff==1){//总开关打开
		           if(mode==0 || (temp==0) || (wind==0) ){
				    	 return;
				     }
		           }
		         try {
		        	
					// The parent command records the power interface, device id, execution time
					// and power state. It is stored on sceneItem as a JSON string, while the
					// per-function commands go into childItems.
					jsonObject.put("iface", "VRVairPower");
					jsonObject.put("", sceneItem.getElectricNodeId());
		            jsonObject.put("devId", sceneItem.getEleDevid());
					if (execTimeFragment.toJsonString() != null)
						jsonObject.put("execTime", execTimeFragment.toJsonString());
				 
					jsonObject.put("Onoff", onOff);
					
					SceneAssMulitEleItem assEle=new SceneAssMulitEleItem();
					JSONObject trueObject=new JSONObject(); 
					trueObject.put("iface", "VRVairPower");
					if(onOff==1){
						trueObject.put("Onoff", 1);
					}else if(onOff==0){
						trueObject.put("Onoff", 0);
					}  
					
					if (execTimeFragment.toJsonString() != null)
						trueObject.put("execTime", execTimeFragment.toJsonString());
					assEle.setJsonStr(trueObject.toString());
					
					SceneAssMulitEleItem assEle1=new SceneAssMulitEleItem();
					JSONObject trueObject1=new JSONObject(); 
					trueObject1.put("iface", "setVRVairMode");
					trueObject1.put("", mode);
					assEle1.setJsonStr(trueObject1.toString());
					
					SceneAssMulitEleItem assEle2=new SceneAssMulitEleItem();
					JSONObject trueObject2=new JSONObject(); 
					trueObject2.put("iface", "setVRVairTemp");
					trueObject2.put("", temp);
					trueObject2.put("", 1);
					assEle2.setJsonStr(trueObject2.toString());
					
					SceneAssMulitEleItem assEle3=new SceneAssMulitEleItem();
					JSONObject trueObject3=new JSONObject(); 
					trueObject3.put("iface", "setVRVairWind");
					trueObject3.put("", wind);
					assEle3.setJsonStr(trueObject3.toString());
					
					
					
					
					childItems.add(assEle);
					if(onOff==1){
					 childItems.add(assEle1);
					 childItems.add(assEle2);
					 childItems.add(assEle3);
					}
					// Every child command, the power one included, gets the device id and
					// execution time added before it is written back as a string.
					for (SceneAssMulitEleItem sceneAssMulitEleItem : childItems) {
						JSONObject jsonStr=new JSONObject(sceneAssMulitEleItem.getJsonStr().toString());
						jsonStr.put("", sceneItem.getElectricId());
							jsonStr.put("", sceneItem.getElectricNodeId());
							jsonStr.put("devId", sceneItem.getEleDevid());
							if (execTimeFragment.toJsonString() != null)
								jsonStr.put("execTime", execTimeFragment.toJsonString());
						sceneAssMulitEleItem.setJsonStr(jsonStr.toString());
					}
					sceneItem.setmJSONObjectSTr(jsonObject.toString());
					sceneItem.setAssScene(true);
					 intent.putExtra("data", sceneItem);
					  intent.putParcelableArrayListExtra("child", childItems);
				} catch (Exception e) {
				e.printStackTrace();
				}
		    	
			     setResult(0, intent);
				finish();
			}
		}); 
	}

	/**
	 * Returns no listener; the save action for this screen is attached directly in initTitleBar.
	 */
	@Override
	public View.OnClickListener createSaveListener() {
		 
		return null;
	}
	 
}
