/*
 * Lists the switch positions of a scene panel and the scene linked to each, and lets the user
 * link, relink or unlink them. initData builds one row per position from the intent and the
 * clicked item. requestPanelList asks the server for the links on every onResume, and handler
 * passes the reply to updatePanelList, which rebuilds the rows and overlays the links by port. The
 * row buttons open SceneRelationDialog or call removeAssociation, and both paths end in
 * requestPanelList so the rows are refreshed.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.ScenePanelAssScene;
import com.calletor.smarthomeforlinuxapp.adapter.ScenePanelAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.SceneRelationDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.ScenePanelItem;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenarioPanel extends BaseEleActivity {
	/**
	 * Port read from the intent, defaulting to 0; it is sent only when slltcType contains SLLTC.
	 */
	private int port;
	private boolean autoRefresh = true;
	private ListView gv;
	private ArrayList<ScenePanelItem> datalist;
	private ScenePanelAdapter adapter;
	private TextView sightpannel_name;
	/**
	 * Holds the empty string rather than null after initData, so an absent extra takes the request
	 * without a port.
	 */
	private String slltcType="";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.view_sceneario_panel);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
		.setTitles(backName, eleName);
        datalist=new ArrayList<ScenePanelItem>();
        initViews();
    }
    
    private  void initViews() {
    	// initData runs before the adapter is created, so the first render already holds the rows
    	// built from the intent.
    	initData();
    	 sightpannel_name = (TextView) findViewById(R.id.tv_sightpannel_name);
    	 sightpannel_name.setText(eleName);  //场景面板名称//
    	 adapter = new ScenePanelAdapter(this, datalist);
		 gv=(ListView) findViewById(R.id.gv);
    	 gv.setAdapter(adapter);
    	 // Opens ScenePanelAssScene for the tapped row, passing the row object itself as the
    	 // scenePanel extra.
    	 gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScenePanelItem scenePanel = datalist.get(position);
				Intent intent = new Intent(ScenarioPanel.this,
						ScenePanelAssScene.class);
				intent.putExtra("scenePanel", scenePanel);
				startActivity(intent);

			}
		});
    	 // Primary button: opens the dialog in new mode for the row's device and switch position;
    	 // its refresh callback reloads the list.
    	 adapter.setPrimaryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScenePanelItem item = (ScenePanelItem) v.getTag();
				SceneRelationDialog dialog = new SceneRelationDialog(ScenarioPanel.this);
				dialog.setNew(true);
				dialog.setPid(nodeID);
				dialog.setDevId(item.getEleDevid());
				dialog.setBit(item.getElectricZwavePort());
				dialog.setRefreshLister(new SceneRelationDialog.RefreshLister() {
					
					@Override
					public void refresh() {
						requestPanelList();
					}
				});
				dialog.show();
			}
		});
    	 adapter.setSecondaryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScenePanelItem item = (ScenePanelItem) v.getTag();
				// The parent view's tag, parsed as an integer, is the scene id of the existing
				// link; the dialog opens in edit mode with that id, the scene's device and this
				// panel's devId.
				int index = Integer.valueOf(((View) v.getParent()).getTag()
						.toString());
				SceneRelationDialog dialog = new SceneRelationDialog(ScenarioPanel.this);
				dialog.setNew(false);
				dialog.setPid(nodeID);
				dialog.setSceneId(index);
				dialog.setSceneDevId(item.getEleDevid());
				dialog.setDevId(devId);
				dialog.setBit(item.getElectricZwavePort());
				dialog.setRefreshLister(new SceneRelationDialog.RefreshLister() {
					
					@Override
					public void refresh() {
						requestPanelList();
					}
				});
				dialog.show();
				
			}
		});
    	 // Tertiary button: unlinks the scene whose id is in the parent view's tag from this row's
    	 // switch position.
    	 adapter.setTertiaryClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ScenePanelItem item= (ScenePanelItem) v.getTag();
				final int zwport = item.getElectricZwavePort();
				int sightID = Integer.valueOf(((View)v.getParent()).getTag().toString());
				removeAssociation(sightID, zwport, devId);
				
			}
		});
    }
    /**
     * 解除选择场景与场景面板的关联
     * @param sightID
     * @param zwport
     * @param DevID
     */
    protected void removeAssociation(int sightID, int zwport, String DevID) {
    	Message msg=handler.obtainMessage();
		msg.what = R.string.DELETE;
		// Example: sid 7, nodeID 3, port 2 and devId d1 give
		// sightPanelRemoveAss?sid=7&pid=3&bit=2&devId=d1; the reply returns to handler as DELETE.
		String urlString = String.format("sightPanelRemoveAss?sid=%d&pid=%d&bit=%d&devId=%s",sightID,nodeID,zwport,DevID);
		sendDatatoServer(urlString, msg);
		
	}
    
    /**
     * After super.handleMessage it reads resultCode, response and resultMessage, none of which
     * this class assigns, and it dismisses the progress dialog before branching.
     */
    private Handler handler = new SafeHandler2() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismissDialog();
			switch (msg.what) {
			case R.string.get_result:
				try {
					// resultCode 1 overlays the returned links on the rows. resultCode 2
					// rebuilds the rows from the intent with no links. Any other value only shows
					// the message.
					if (resultCode == 1) {
						JSONArray temArray = response.getJSONArray("data");
						updatePanelList(temArray);
					} else if (resultCode == 2) {
						ToastUtil.showToast(ScenarioPanel.this, resultMessage);
						// The list is cleared first because initData only appends, which would
						// otherwise add a second copy of the rows.
						datalist.clear();
						initData();
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(ScenarioPanel.this, resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.string.DELETE:
				ToastUtil.showToast(ScenarioPanel.this, resultMessage);
				// The list is requested again only after a delete with resultCode 1.
				if (resultCode == 1) {
					requestPanelList();
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the links each time the user returns,
		// for example from ScenePanelAssScene.
		requestPanelList();
	}
	    /**
	     * Appends to datalist without clearing it, so callers clear it first; each call also
	     * rereads port and slltcType from the intent.
	     */
	    private void initData() {
        // 获取前一个界面传过来的端口和类型 //
    	 port = getIntent().getIntExtra("port", 0);
    	 slltcType = getIntent().getStringExtra("slltcType");
    	 if(slltcType==null){
    		 slltcType="";
    	 }
    	 System.out.println("initData:eleType:"+eleType+","+"slltcType:"+slltcType+","+"clickItem:"+clickItem.getElectricType());
    	 // A sightpanel type on either the activity or the clicked item gives a single row;
    	 // otherwise each entry of the clicked item's multi list becomes its own row with its own
    	 // name and port.
    	 if ("sightpanel".equals(eleType)||"sightpanel".equals(clickItem.getElectricType())) { // 普通场景面板设备
    		 //单键面板，根据开关位 看开关位是否有场景关联
    		 ScenePanelItem item = new ScenePanelItem();
    		 item.setPanelID(clickItem.getElectricId()); 
    		 item.setPanelDevID(clickItem.getEleDevid());
    		 item.setPanelNodeId(clickItem.getElectricNodeId());
    		// With an SLLTC eleType the row takes the item's Z-Wave port; otherwise it uses
    		// position 1, which a reply's Port must equal to link it.
    		if (eleType.contains("SLLTC")) {
    		  item.setZWPORT(clickItem.getElectricZwavePort());	
			}else {
				// 非SLLTC设备的位固定为1
				item.setZWPORT(1);
			}
    		item.setPanelName(clickItem.getElectricName()); 
    		datalist.add(item); 
    	} else {   // 多键开关
    		 for (int k = 0; k < clickItem.getMulitList().size();k++) {
    				ScenePanelItem item = new ScenePanelItem();
    				item.setPanelID(clickItem.getElectricId());
    				item.setPanelName(clickItem.getMulitList().get(k).getEleName());    
    				item.setPanelDevID(clickItem.getEleDevid());
    				item.setPanelNodeId(clickItem.getElectricNodeId());
    				item.setZWPORT(clickItem.getMulitList().get(k).getElePort());
    				datalist.add(item); 
    		} 
    	}
    	 LogUtil.logInfo("datalist.size=",datalist.size()+"");
    }
    
    /**
     * 重新获取面板关联列表
     */
    protected void requestPanelList() {
		Message msg = handler.obtainMessage();
		msg.what = R.string.get_result;

		// Example: eleID 5, port 2 and devId d1 with an SLLTC type give
		// getsightPanelAssList?id=5&port=2&devId=d1; without the type the port part is left out.
		if(slltcType.contains("SLLTC")){
			
			String urlString = "getsightPanelAssList?id=" + eleID + "&port=" + port + "&devId=" + devId;
			sendDatatoServer(urlString, msg);
		}else{
			String urlString = "getsightPanelAssList?id=" + eleID + "&devId=" + devId;
			sendDatatoServer(urlString, msg);
		}
		
	}
    public void updatePanelList(JSONArray jsonArray) throws JSONException {
		if (jsonArray != null) {
			
			// Rows are rebuilt from the intent before links are applied, so a row whose link is
			// gone from the reply shows as unlinked again. A null array leaves the list untouched.
			datalist.clear();
    		initData();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject panelObj = jsonArray.getJSONObject(i);
					int sightID = panelObj.getInt("ID");
					int zwPort = panelObj.getInt("Port");
					// Only the first row with the same port is linked, a Port that matches no row
					// is ignored, and a later entry with the same Port overwrites the row.
					// Example: rows with ports 1, 2 and 3 and data [{Port:2,...}] link only the
					// second row.
					for (int j = 0; j < datalist.size(); j++) {
						ScenePanelItem item = null;
						if (datalist.get(j).getZWPORT() == zwPort) {
							item = datalist.get(j);
							item.setSid(sightID);
							item.setsName(panelObj.getString("Name"));
							item.setsDevid(panelObj.getString("devIdForSight"));
							break;
						}
					}
				} catch (Exception e) {
					// A malformed entry is skipped and the remaining entries are still applied.
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
