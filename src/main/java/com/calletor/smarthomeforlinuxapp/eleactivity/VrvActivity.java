/*
 * Lists the VRV air-conditioner units of a node and lets the user open, add, edit, delete, or set
 * one as the host. Every onResume and every pull-to-refresh requests getVRVairlist. The 1205 reply
 * clears elecArr, parses the units, appends an "add_layout" placeholder and refreshes VrvAd. Click
 * handlers subtract one from the list position to index elecArr. A delete reply (1100) reloads the
 * list on success, while a set-host reply (102) only shows the server message.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.RefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.Slippage;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VrvActivity extends BaseEleActivity {
	private RefreshListView listView;
	private VrvAd adapter;
	/**
	 * Holds this activity for the anonymous listeners that start other activities.
	 */
	private VrvActivity acitvity;
	/**
	 * Parsed units followed by one placeholder whose type is "add_layout". It backs VrvAd and is
	 * cleared and refilled in place.
	 */
	private ArrayList<Electric> elecArr = new ArrayList<Electric>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		ActivityLayoutHelper.setLayout(this, R.layout.activity_vrv);	
		acitvity = this;
		TitleBarHelper titlebar = new TitleBarHelper(this,R.id.tv_room_name,R.id.tv_ele_name);
		titlebar.setTitles(getString(R.string.back), getResources().getString(R.string.vrv_control));		
        listView = (RefreshListView)findViewById(R.id.lsv_vrv);	
        listView.setonRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);	
	}
	
	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,	long id) {
	        Log.i("点击=", "pos="+pos);
			// List positions are one ahead of elecArr, e.g. pos 1 maps to elecArr[0]. Position 0
			// and out-of-range clicks do nothing.
			int position = pos-1;
			if(position>=0 && position<elecArr.size()){
				// The placeholder opens AddVrvAircondActivity with node, rid and devId only. The
				// edit path below also passes eid and addr.
				if(elecArr.get(position).getElectricType().equals("add_layout")){//增加空调设备
					Intent intent = new Intent(acitvity, AddVrvAircondActivity.class);
					intent.putExtra("nid", nodeID);
					intent.putExtra("rid", rid);
					intent.putExtra("devId", devId);
			    	startActivity(intent);
				}else{//点击进入控制页面
					Intent intent = new Intent(VrvActivity.this, VrvControlActivity.class);	
					try {
						Electric electric = elecArr.get(position);
						// The unit is passed as a JSON string carrying its id, name and devId. If
						// building it throws, the exception is caught and the control screen still
						// starts without the extra.
						JSONObject eledata= new JSONObject();	
					    eledata.put("ElectricID", electric.getElectricId());
					    eledata.put("ElectricName", electric.getElectricName());
					    eledata.put("devId", electric.getEleDevid());
					    intent.putExtra("ElectricData", eledata.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}	
					startActivity(intent);
				}
				
			}
		}
	};
	
		/**
		 * 长按事件
		 */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int pos, long id) {	
			final int position = pos-1;
			// Out-of-range presses return false, so the long click is not consumed. The
			// placeholder returns true without opening a dialog.
			if(position<0 || position>=elecArr.size()){
				return false;
			}
			final Electric electric = elecArr.get(position);
			Log.i("长按事件==","pos=="+pos+"/eleType="+elecArr.get(position).getElectricType());
			if(!elecArr.get(position).getElectricType().equals("add_layout")){//非添加按钮
				// The dialog is shown first, then its window content is replaced with the
				// operations layout and its three actions are relabelled.
				final AlertDialog dialog  = new AlertDialog.Builder(VrvActivity.this).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.layout_operations_dialog);
                TextView deltxt = (TextView) window.findViewById(R.id.tv_operation);
                TextView edittxt = (TextView) window.findViewById(R.id.tv_edit);  
                TextView setVrvairhost = (TextView) window.findViewById(R.id.vrv_main);               
                deltxt.setText(getString(R.string.vrv_aircond_delete));
                edittxt.setText(getString(R.string.vrv_aircond_edit));
                setVrvairhost.setText(getString(R.string.vrv_aircond_setmain));   
                deltxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recomputes the index from the final pos captured by the listener and
						// deletes that unit.
						int position = pos-1;
						dialog.cancel();
						deleteVrv(elecArr.get(position));//删除       
					}
                });
                edittxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Edit passes the unit id, node id and Z-Wave port, plus this screen's
						// devId.
						Intent intent = new Intent(acitvity, AddVrvAircondActivity.class);
						intent.putExtra("eid", electric.getElectricId());//空调设备id
						intent.putExtra("nid", electric.getElectricNodeId());//空调主机id
						intent.putExtra("addr", electric.getElectricZwavePort());//空调设备地址
						intent.putExtra("devId", devId);
						acitvity.startActivity(intent);
					}
                });
                setVrvairhost.setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						dialog.dismiss();
  						Message msg = messageHandler.obtainMessage(); 	 
  			    		msg.what = 102;
  						// The reply is handled by messageHandler's 102 case, which only shows the
  						// message.
  						sendDataServer(String.format("setVRVairHost?nid=%d&addr=%d&devId=%s", 
  								electric.getElectricNodeId(),electric.getElectricZwavePort(),electric.getEleDevid()),msg);
  					}
                });
			}
			return true;
		}		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets units added or edited in AddVrvAircondActivity appear
		// when the user returns.
		getControlData();
	}
	
	private void getControlData() {		
		Message msg = messageHandler.obtainMessage(); 	 
		msg.what=1205;//获取到主机信息
		// The reply is handled by the 1205 case, which rebuilds elecArr.
		sendDatatoServer("getVRVairlist?nid=" + nodeID + "&devId=" + devId, msg);
	}
	
	/**
	 * 删除空调设备
	 */
	private void deleteVrv(Electric electric){
		Message msg = messageHandler.obtainMessage(); 
    	msg.what = 1100;
		// The 1100 reply triggers a full reload when status is 1.
		sendDataServer("delVRVairInfo?eid=" + electric.getElectricId() + "&devId=" + electric.getEleDevid(),msg);	   
	}
	
		/**
		 * 刷新
		 */
	private RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener(){		
		@Override
		public void onRefresh() {
			 // Waits 500 ms in the background, then requests the list. onPostExecute hides the
			 // refresh indicator once getControlData has returned.
			 new AsyncTask< Void, Void, Void >() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep( 500 );
					} catch (Exception e) {
						e.printStackTrace();
					}
					 getControlData();
					 return null;
				 }
				 @Override
				 protected void onPostExecute(Void result){
					 listView.onRefreshComplete();//隐藏
				 }  	   
			 }.execute();	
		}		
	};
	
	/**
	 * 解析空调设备信息并存入列表
	 * @param data
	 */
	private void parseElectrics(JSONArray data){
		try {
			// Every field except devId is required. A missing one throws and stops parsing, but
			// units already added stay in elecArr.
			for(int i=0;i<data.length();i++){
				JSONObject  electric = data.getJSONObject(i);
				Electric ed = new Electric();
				ed.setElectricId(electric.getInt("ElectricID"));
				ed.setElectricName(electric.getString("ElectricName"));
				ed.setElectricImg(electric.getString("ElectricIcon"));
				ed.setElectricType(electric.getString("ElectricType"));
				ed.setElectricNodeId(electric.getInt("NodeId"));
				ed.setElectricIsFailed(electric.getInt("IsFailed"));
				ed.setElectricOrder(electric.getInt("Order"));
				ed.setElectricStatus(electric.getInt("Status"));
				ed.setElectricZwavePort(electric.getInt("ZWavePort"));
				ed.setControlType(electric.getInt("ControlType"));
				if(!electric.isNull("devId"))
					ed.setEleDevid(electric.getString("devId"));
				elecArr.add(ed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 刷新适配器
	 */
	private void refreshAdapter(){
		// The placeholder is appended on each refresh. It is not duplicated because the 1205 case
		// clears elecArr before parsing.
		addAddItem();
	    if(adapter==null){
	    	adapter = new VrvAd();
			listView.setAdapter(adapter);
	    }else{
	    	adapter.notifyDataSetChanged();
	    }
	}
	
	/**
	 * 添加空调设备的ItemView
	 */
	private void addAddItem(){
		Electric eled = new Electric();
		eled.setElectricType("add_layout");
		elecArr.add(eled);
	}
	
	protected Handler messageHandler = new Handler(){	
	public void handleMessage(Message msg) {		
			JSONObject responseData = null;	//json数据
			JSONArray data = null;	
			int status=0;
			// Defaults to an empty string, so a toast never receives null.
			String errorInfo="";
			try {								
				String respStr = msg.obj.toString();						
				responseData = new JSONObject(respStr);	
				status = responseData.getInt("status");
				if(!responseData.isNull("msg")){
					 errorInfo = responseData.getString("msg");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				errorInfo = "";
			}		
			// The loading dialog is dismissed for every reply, whatever its what code.
			dialog.dismissDialog();
			switch (msg.what) {
			case 1205://获取到对应id主机的调用信息
				elecArr.clear();//清空
				dialog.dismissDialog();
				try {	
					// On failure the server message is shown, and refreshAdapter still runs so the
					// placeholder row appears.
					if(status==1){
						data = responseData.optJSONArray("data");
						if(data!=null){
							parseElectrics(data);
						}
					}else{
						ToastUtil.show(VrvActivity.this, errorInfo);
					}
					refreshAdapter();//刷新
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;	
			case 1100://删除空调设备
				try {	
					if(status==1){
						getControlData();
					}else{
						ToastUtil.show(VrvActivity.this, errorInfo);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;	
	        case 102://设置空调主机
				// The server message is shown whether or not setting the host succeeded.
				ToastUtil.show(VrvActivity.this, errorInfo);
				break;
			}	
		};			
    };
	
	/**
	 * 电器列表adapter
	 *
	 */
	class VrvAd extends BaseAdapter{
		private Map<Integer, Slippage> slipMap = new HashMap<Integer,Slippage>();

		@Override
		public int getCount() {
			return elecArr.size();
		}

		@Override
		public Object getItem(int position) {
			return elecArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
			// Each call inflates a new row and tags it with its position.
			View view = View.inflate(VrvActivity.this, R.layout.adapter_item_vrvaircond, null);
			view.setTag(Integer.valueOf(position));
			RelativeLayout dev_layout = (RelativeLayout) view.findViewById(R.id.rl_itemview);   //设备布局
		    LinearLayout add_layout = (LinearLayout)view.findViewById(R.id.add_layout);         //添加布局
		    TextView name = (TextView)view.findViewById(R.id.name);
		    name.setText(elecArr.get(position).getElectricName());
			// The placeholder row shows only the add layout; unit rows show only the device
			// layout.
			if(elecArr.get(position).getElectricType().equals("add_layout")){
				dev_layout.setVisibility(View.GONE);
				add_layout.setVisibility(View.VISIBLE);
				
		    }else{
		    	dev_layout.setVisibility(View.VISIBLE);
				add_layout.setVisibility(View.GONE);
		    };

			return view;
		}
		
	}
}
