/*
 * Lets the user choose one scene and save it as a link for the pid, bit and devId supplied by the
 * caller. onCreate sends a scene-list request chosen by SysApplication.serverVersion. The reply
 * reaches the SafeHandler2, which keeps only scenes whose ExecTime is "now" and installs the
 * adapter and row-tap listener. A row tap records sceneId and sightDevId, and the save button
 * sends an add or an update command depending on isNew. When a save reply has status 1, the dialog
 * closes and the RefreshLister is called, so the caller must set one before saving.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneRelationDialog extends BaseDialog implements View.OnClickListener {
	
	private Context context;
	
	private ListView sceneList;
	
	private Button saveButton;
	
	/**
	 * true by default, which sends the add command. Setting it to false sends the update command
	 * with the same parameters.
	 */
	private boolean isNew =true;
	
	/**
	 * pid, bit and sceneId start at -1. saveScene does nothing until a scene is tapped or preset
	 * through setSceneId and bit is at least 1.
	 */
	private int pid = -1;
	private String devId;
	private int bit = -1;
	private int sceneId = -1;
	private String sceneDevId;
	
	private ArrayList<Scene> scenes;
	
	private SendDataDialog loadingHelper;
	
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
	
	public void setDevId(String devId){
		this.devId = devId;
	}

	public void setBit(int bit) {
		this.bit = bit;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
	
	/***
	 * 同时设置用于判断选中项和随保存请求发送的场景设备ID
	 * @param devId
	 */
	public void setSceneDevId(String devId){
		this.sceneDevId = devId;
		// Both fields start with the same value. A row tap later replaces sightDevId, which the
		// adapter compares against, while sceneDevId keeps the value first given.
		this.sightDevId = devId;
	}

	private RefreshLister refreshLister;
	
	public void setRefreshLister(RefreshLister refreshLister) {
		this.refreshLister = refreshLister;
	}

	public SceneRelationDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.scen_relation_make);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_scen_guanlian);
		loadingHelper = new SendDataDialog(context);
		
		// The list is created before the request goes out, so parseScenes always has a list to
		// clear.
		scenes = new ArrayList<Scene>();
		
		bindViews();
		
		requestScenes();
		
	}
		
	private void bindViews() {
		sceneList = (ListView) findViewById(R.id.lvScen);
		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			saveScene();
			break;
		}
	}
	
	/**
	 * 请求所有场景
	 */
	private void requestScenes() {
		Message message = handler.obtainMessage();
		message.what = GET_SCENS_RESULT;
		
		// The checks run highest first. For example, version 400 sends getSightListV3, 330 sends
		// getSightListV2 and 300 sends getSightList. A version of 0 sends no request, so the list
		// stays empty.
		if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 350) {
			sendCommand("getSightListV3", message);
		}
		else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 320) {
			sendCommand("getSightListV2", message);
		}
		else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion < 320) {
			sendCommand("getSightList", message);
		}
	}
	
	/**
	 * 保存场景关联
	 */
	private void saveScene() {
		// With no chosen scene or with bit below 1, this returns silently: no request is sent and
		// no message is shown.
		if (sceneId == -1 || bit < 1) {
			return;
		}
		
		Message message = handler.obtainMessage();
		if (isNew) {
			message.what = ADD_SCEN_GUANLIAN_RESULE;
			// For example, pid 3, bit 2, sceneId 9, sightDevId D1 and devId P5 give
			// sightPanelAss?pid=3&bit=2&sid=9&devIdForSight=D1&devId=P5. A null sightDevId is
			// written as the text "null".
			String url = String.format(
					"sightPanelAss?pid=%d&bit=%d&sid=%d&devIdForSight=%s&devId=%s", 
					pid, bit, sceneId, sightDevId, devId);
			sendCommand(url, message);
		}
		else {
			message.what = EDIT_SCEN_GUANLIAN_RESULT;
			String url = String.format(
					"sightPanelUpdateAss?pid=%d&bit=%d&sid=%d&devIdForSight=%s&devId=%s", 
					pid, bit, sceneId,sightDevId,devId);
			sendCommand(url, message);
		}
	}
	
	/**
	 * 解析json中的场景
	 * @param array
	 * @throws JSONException 
	 */
	private void parseScenes(JSONArray array) throws JSONException {
		// A null array returns before clearing, so any earlier list and adapter stay as they were.
		if (array == null) {
			return;
		}
		
		// Clearing first means a repeated reply replaces the rows instead of duplicating them.
		scenes.clear();
		
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			
			// getInt and getString throw when a key is missing. That ends the parse in the
			// handler's catch block with the list partly filled and no new adapter set.
			int id = object.getInt("ID");
			String name = object.getString("Name");
			String icon = object.getString("Icon");
			// ExecTime is trimmed and lowercased, so " NOW " also matches. Every other value is
			// skipped.
			String execTime = object.getString("ExecTime").trim().toLowerCase();
			
			if (execTime.equals("now")) {
				Scene scene = new Scene();
				scene.setID(id);
				scene.setName(name);
				scene.setImgName(icon);
				// devId is optional. When it is null or absent, the scene's devId is left unset.
				if (!object.isNull("devId")) {
					scene.setDevId(object.getString("devId"));
				}
				scenes.add(scene);
			}
		}
		
		// A new adapter is installed on every parsed reply. It holds the same list object, not a
		// copy.
		SceneAdapter sceneAdapter = new SceneAdapter(context, scenes);
		sceneList.setAdapter(sceneAdapter);
		sceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows currently on screen are children, so this loop hides marks on those
				// alone. Rows scrolled back in get their mark from getView, which compares against
				// sceneId and sightDevId.
				int count = parent.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = parent.getChildAt(i);
					if (v != null) {
						v.findViewById(R.id.ivSelect).setVisibility(View.GONE);
					}
				}
				
				view.findViewById(R.id.ivSelect).setVisibility(View.VISIBLE);
				
				
				// Both fields feed the next save request and the selection check in getView.
				sceneId = scenes.get(position).getID();
				sightDevId = scenes.get(position).getDevId();
			}
		});
	}
	
	public final class SceneAdapter extends BaseAdapter {
		
		private Context context;
		
		private ArrayList<Scene> scenes;
		
		public SceneAdapter(Context context, ArrayList<Scene> scenes) {
			this.context = context;
			this.scenes = scenes;
		}

		@Override
		public int getCount() {
			return scenes.size();
		}

		@Override
		public Object getItem(int position) {
			return scenes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SceneViewHolder holder = null;
			
			// Rows are recycled. A view is inflated only when convertView is null, and its holder
			// is stored in the tag so later calls skip the findViewById lookups.
			if (convertView == null) {
				holder = new SceneViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_item_scene_relation, null);
				convertView.setTag(holder);
				
				holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
				holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
				holder.selectView = (ImageView) convertView.findViewById(R.id.ivSelect);
				
				
			}
			else {
				holder = (SceneViewHolder) convertView.getTag();
			}
			
			Scene scene = scenes.get(position);
			
			// The icon defaults to custommodel. Only the exact names openall.png and closeall.png
			// choose a different drawable.
			int imgId = R.drawable.custommodel; 
			if (scene.getImgName().equals("openall.png")) {
				imgId = R.drawable.openall;
			}
			else if (scene.getImgName().equals("closeall.png")) {
				imgId = R.drawable.closeall;
			}
			// On servers at 500 or above, the mark needs both the ID and devId to match
			// sightDevId. Older servers match on the ID alone.
			if(scene.getID() == sceneId) {
				if(SysApplication.serverVersion != 0  && SysApplication.serverVersion>=500) {
					// The comparison handles null, so a null sightDevId matches a scene whose
					// devId is also null.
					if(sightDevId == null ? scene.getDevId() == null : sightDevId.equals(scene.getDevId())) {
						holder.selectView.setVisibility(View.VISIBLE);
					}else {
						holder.selectView.setVisibility(View.GONE);
					}
				}else {
					holder.selectView.setVisibility(View.VISIBLE);
				}
			}
			else {
				holder.selectView.setVisibility(View.GONE);
			}
			holder.iconView.setImageResource(imgId);
			holder.nameView.setText(scene.getName());
			
			return convertView;
		}
		
		class SceneViewHolder {
			public ImageView iconView;
			public TextView nameView;
			public ImageView selectView;
		}
	}
	
	/**
	 * These values are the message codes that handleMessage switches on to route each reply.
	 */
	private final int GET_SCENS_RESULT = 1003;
	private final int ADD_SCEN_GUANLIAN_RESULE = 1004;
	private final int EDIT_SCEN_GUANLIAN_RESULT = 1005;
	private String sightDevId;
	private Handler handler = new SafeHandler2() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed for every reply, before its code is checked.
			loadingHelper.dismissDialog();
			switch (msg.what) {
			case GET_SCENS_RESULT:
				// status, message and result are read after the super call. On a failed list
				// request the server message is shown and the list stays unchanged.
				if (status != 1) {
					ToastUtil.show(context, message);
					return;
				}
				try {
					parseScenes(result.getJSONArray("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ADD_SCEN_GUANLIAN_RESULE: {
				ToastUtil.show(context, message);
				// On success the dialog is dismissed first, then refreshLister is called, so it
				// must have been set.
				if (status == 1) {
					dismiss();
					refreshLister.refresh();
				}
			}
			break;
			case EDIT_SCEN_GUANLIAN_RESULT: {
				ToastUtil.show(context, message);
				if (status == 1) {
					dismiss();
					refreshLister.refresh();
				}
			}
			break;
			}
		}
	};
	
	/**
	 * The caller implements this to reload its own data after a successful add or update.
	 */
	public  interface RefreshLister {
		public void refresh();
	}
}
