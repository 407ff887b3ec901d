/*
 * Shows the server's scenes whose ExecTime is now and lets the user pick at most one, returning
 * the choice to the caller as an activity result. onCreate reads the preselected sid and devId,
 * sets up the list and a hidden save button, and then requestScenes picks an endpoint by server
 * version. handler hands the data array to parseScenes, which fills Scenes and marks the
 * preselected scene. Scenes is shared by the activity, the click listener and SceneAdapter, so
 * each change to it is followed by notifyDataSetChanged.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenceSelectorVoicerActivity extends BaseActivity {

	private ArrayList<Scene> Scenes;
	private ListView listView;
	private Button saveBtn;
	private SceneAdapter myListViewAdapter;
	/**
	 * Stays -1 when the caller passes no sid; it is compared with each scene's ID to preselect a
	 * scene.
	 */
	private int sid = -1;
	private String devId = "";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityLayoutHelper.setLayout(this, R.layout.act_sence_selector);

		// 读取数据
		readIntent();
		// 初始化列表
		initSceneList();
		// 初始化保存按钮
		initSaveButton();
		// 请求场景列表
		requestScenes();
	}

	/**
	 * 读取数据所需参数
	 */
	private void readIntent() {
		sid = getIntent().getIntExtra("sid", -1);
		// Replaces the field's empty default, so devId is null when the extra is absent.
		devId = getIntent().getStringExtra("devId");
		// Created here so the list exists before initSceneList hands it to the adapter.
		Scenes = new ArrayList<>();
	}

	/**
	 * 初始化列表
	 */
	private void initSceneList() {
		// 初始化标题栏
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back),
				getString(R.string.sence_selector));

		// 初始化数据、适配器、列表
		myListViewAdapter = new SceneAdapter(this, Scenes);
		listView = (ListView) findViewById(R.id.lvSence);
		listView.setAdapter(myListViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Scene theScene = Scenes.get(position);
				// Tapping the selected scene clears it; tapping any other clears every status and
				// then selects that one, so at most one scene is selected.
				if (theScene.getStatus()) {
					theScene.setStatus(false);
				} else {
					for (int t = 0; t < Scenes.size(); t++) {
						Scenes.get(t).setStatus(false);
					}
					theScene.setStatus(true);
				}
				myListViewAdapter.notifyDataSetChanged();
				// The save button appears after any tap, including a tap that leaves nothing
				// selected.
				saveBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 初始化保存按钮
	 */
	private void initSaveButton() {
		saveBtn = (Button) findViewById(R.id.btn_function);
		saveBtn.setVisibility(View.INVISIBLE);
		saveBtn.setText(R.string.save);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_function:
					// 保存逻辑
					int sence_Id = -1;
					String sence_Name = "";
					String sence_DevId = "";
					int canCtrl = -1;
					// Returns the first selected scene; with none selected the result holds sid
					// -1, empty devIdForSight and sname, and sightStatus -1.
					for (Scene theScene : Scenes) {
						if (theScene.getStatus()) {
							sence_Id = theScene.getID();
							sence_Name = theScene.getName();
							sence_DevId = theScene.getDevId();
							canCtrl = theScene.getSightStatus();
							break;
						}
					}
					Intent intent = new Intent();
					intent.putExtra("sid", sence_Id);
					intent.putExtra("devIdForSight", sence_DevId);
					intent.putExtra("sname", sence_Name);
					intent.putExtra("sightStatus", canCtrl);// 添加是否能控制
															// 1：能 0：不能//
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
	
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Handler handler = new SafeHandler2() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismissDialog();
			switch (msg.what) {
			case R.string.get_result:
				try {
					// A reply with no data array throws here and is only printed, which leaves the
					// list empty.
					JSONArray myArray = response.getJSONArray("data");
					Log.i("R.string.get_result", myArray.toString());
					parseScenes(myArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the same ArrayList as the activity, so after notifyDataSetChanged it shows edits to
	 * Scenes without any copy.
	 */
	public class SceneAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Scene> ss;

		public SceneAdapter(Context ctx, ArrayList<Scene> ss) {
			super();
			this.context = ctx;
			this.ss = ss;
		}

		@Override
		public int getCount() {
			return ss.size();
		}

		@Override
		public Object getItem(int position) {
			return ss.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the activity's click listener works by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its three views in a ViewHolder only for a new row; a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_security_list_item_selector, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.selectedIcon = (ImageView) convertView.findViewById(R.id.img_scene_bufang);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.ico);
				convertView.setTag(holder);
			}
			Scene s = ss.get(position);

			holder = (ViewHolder) convertView.getTag();
			holder.nameView.setText(s.getName());
			if (s.getStatus()) {
				holder.selectedIcon.setImageResource(R.drawable.selected);

			} else {
				holder.selectedIcon.setImageResource(R.drawable.unselected);
			}
			// A sightStatus of 0 shows the disabled scene icon, and any other value shows the
			// normal one.
			if (s.getSightStatus() == 0) {
				holder.statusIcon.setImageResource(R.drawable.scene_disable);
			} else {
				holder.statusIcon.setImageResource(R.drawable.scene);
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView nameView;
			private ImageView selectedIcon;
			private ImageView statusIcon;

		}
	}

	/**
	 * 请求场景列表
	 */
	public void requestScenes() {
		Message msg = handler.obtainMessage();
		msg.what = R.string.get_result;
		// Example: version 330 requests getSightListV2, 350 or more requests V3, and any other
		// non-zero value below 320 requests getSightList; a version of 0 sends nothing, so the
		// list stays empty.
		if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 350) {
			sendDatatoServer("getSightListV3", msg);
		} else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 320) {
			sendDatatoServer("getSightListV2", msg);
		} else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion < 320) {
			sendDatatoServer("getSightList", msg);
		}
	}

	/**
	 * 解析场景列表
	 * 
	 * @param jsonArray
	 */
	protected void parseScenes(JSONArray jsonArray) {
		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {
				Scene s = new Scene();

				try {// 取得json对象中的键值对，然后赋值给对象
					// If parsing throws partway, the Scene keeps the fields set so far and still
					// goes through the checks below.
					JSONObject obj = (JSONObject) jsonArray.opt(i);

					s.setID(obj.getInt("ID"));
					s.setName(obj.getString("Name"));
					if (!obj.isNull("devId")) {
						s.setDevId(obj.getString("devId"));
					}
					s.setTime(obj.getString("ExecTime"));
					s.setSort(obj.getInt("Sort"));
					s.setSightStatus(obj.getInt("Status"));
					s.setStatus(false);
					s.setImgName(obj.getString("Icon"));
					if (!obj.isNull("Lastest")) {
						s.setLast(obj.getInt("Lastest"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Preselects the scene whose ID equals the passed sid and whose devId equals the
				// passed devId, ignoring case.
				if (s.getID() == sid && s.getDevId().equalsIgnoreCase(devId)) {
					s.setStatus(true);
				}
				// Only scenes with ExecTime now are kept, and they are appended to Scenes, which
				// is not cleared first.
				if (s.getTime().equals("now")) {
					Scenes.add(s); // 只显示执行时间为"now"的场景//
				}
			}
			myListViewAdapter.notifyDataSetChanged();
		}
	}
}
