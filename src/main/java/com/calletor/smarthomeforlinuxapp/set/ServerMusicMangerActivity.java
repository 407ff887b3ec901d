/*
 * Shows the server's music library in a pull-to-refresh list and lets the user pick songs to add
 * to their own list, or long-press one to remove it. Startup runs findView, initValue, then
 * scanMusic, so the list view and musicItems exist before any reply is handled, and the scan reply
 * triggers requestMusicList. Each request sends a Message from messageHandler whose what code
 * picks the branch in handleMessage, and that branch reads the JSON reply's status and msg.
 * Selection lives in the adapter's selectedIds and selectedDevIds: the select-all button fills or
 * empties them, and the save button joins them into comma lists for musicUserAdd.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SelectableMusicAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.MusicItem;
import com.calletor.smarthomeforlinuxapp.model.Time;
import com.calletor.smarthomeforlinuxapp.unit.DragSortAndOnRefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲设置的Activity
 */
@SuppressLint("NewApi")
public class ServerMusicMangerActivity extends BaseActivity implements View.OnClickListener, BaseView {

	/**歌曲列表*/
	private DragSortAndOnRefreshListView musicListView;
	/**歌曲Adapter*/
	private SelectableMusicAdapter musicAdapter;
	/**歌曲列表集合*/
	private ArrayList<MusicItem> musicItems;
	/**歌曲总数*/
	private TextView musicCountText;
	/**歌曲文件总大小*/
	private TextView totalSizeText;
	
	/**
	 * Toggles between selecting every listed song and clearing the selection; its label follows
	 * selectAll.
	 */
	private Button functionButton;
	/**对话框*/
	private ProgressDialog progressDialog;
	
	private final String logTag = "MusicMangerActivity";

	/**
	 * True while the function button offers select-all; each press flips it and switches the label
	 * between all_choose and cancel.
	 */
	private boolean selectAll = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_server);
		findView();
		// initValue must run before any reply reaches showMusicList, which clears musicItems
		// without a null check.
		initValue();
		scanMusic();
	}
	
	@Override
	public void findView() {
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.server_music_list));
		functionButton = (Button) findViewById(R.id.btn_function);
		functionButton.setText(getString(R.string.all_choose));
		functionButton.setOnClickListener(this);
		functionButton.setVisibility(View.VISIBLE);
		musicListView = (DragSortAndOnRefreshListView) findViewById(R.id.lv_music);
		musicCountText = (TextView) findViewById(R.id.txt_gequCount);
		totalSizeText = (TextView) findViewById(R.id.txt_gequTotal);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSave:
			addMusicToUser(getAddedMusicIds(), getAddedDevIds());
			break;
		case R.id.btn_function://全选 取消
			// Nothing can be selected until the first list reply has built the adapter.
			if (musicAdapter == null)return;
				if (selectAll) {
					updateSelectedCount(musicAdapter.selectedIds.size());
					// Adds every listed song not already selected, pushing id and devId together
					// so the two lists stay aligned by index; e.g. with song 7 already picked and
					// songs 3 and 7 shown, only 3 and its devId are appended.
					for (int i = 0; i < musicItems.size(); i++) {
						if(!musicAdapter.selectedIds.contains(musicItems.get(i).getId() + ""))
						{
							musicAdapter.selectedIds.add(musicItems.get(i).getId() + "");
							musicAdapter.selectedDevIds.add(musicItems.get(i).getDevId() + "");
						}
					}
					Log.v(logTag, "adapter.addMusicDataList.size()1=" + musicAdapter.selectedIds.size());
					selectAll = false;
					functionButton.setText(getString(R.string.cancel));
				}else {
					// Clears both lists together so the ids and devIds sent on save stay paired.
					musicAdapter.selectedIds.clear();
					musicAdapter.selectedDevIds.clear();
					Log.v(logTag, "adapter.addMusicDataList.size()2=" + musicAdapter.selectedIds.size());
					selectAll = true;
					functionButton.setText(getString(R.string.all_choose));
				}
				musicAdapter.notifyDataSetChanged();
				updateSelectedCount(musicAdapter.selectedIds.size());
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public void initValue() {
		musicListView.setonRefreshListener(createRefreshListener());
		musicItems = new ArrayList<>();
	}

	
	private DragSortAndOnRefreshListView.OnRefreshListener createRefreshListener() {
		return new DragSortAndOnRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 500 ms on a worker thread, then issues the list request; completeRefresh
				// runs on the UI thread once doInBackground returns.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... arg0) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						requestMusicList();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						musicListView.completeRefresh();
					}
				}.execute();
			}
		};
	}
	/**
	 * 获取歌曲列表ID字符串
	 */
	private String getAddedMusicIds() {
		// Joins selectedIds with commas in selection order, e.g. ["3","7"] gives "3,7"; with no
		// adapter or no selection it returns an empty string, which addMusicToUser treats as
		// nothing to save.
		StringBuffer s = new StringBuffer();
		if (musicAdapter != null) {
			if (musicAdapter.selectedIds.size() > 0) {
				Log.v(logTag, "getAddId:" + musicAdapter.selectedIds.size());
				s.append(musicAdapter.selectedIds.get(0));
				if (musicAdapter.selectedIds.size() > 1)
					for (int i = 1; i < musicAdapter.selectedIds.size(); i++) {
						s.append(",").append(musicAdapter.selectedIds.get(i));
					}
			}
		}
		Log.v(logTag, "getAddId:" + s.substring(0));
		return s.substring(0);
	}
	/**
	 * 获取设备ID字符串
	 */
	private String getAddedDevIds() {
		// Builds the devId list the same way, so its entries line up by position with those from
		// getAddedMusicIds.
		StringBuffer s = new StringBuffer();
		if (musicAdapter != null) {
			if (musicAdapter.selectedDevIds.size() > 0) {
				Log.v(logTag, "getAdddevId1:" + musicAdapter.selectedDevIds.size());
				Log.v(logTag, "getAdddevId2:" + musicAdapter.selectedDevIds.get(0));
				s.append(musicAdapter.selectedDevIds.get(0));
				if (musicAdapter.selectedDevIds.size() > 1)
					for (int i = 1; i < musicAdapter.selectedDevIds.size(); i++) {
						Log.v(logTag, "getAdddevId:" + musicAdapter.selectedDevIds.get(i));
						s.append(",").append(musicAdapter.selectedDevIds.get(i));
					}
			}
		}
		Log.v(logTag, "getAdddevId3:" + s.substring(0));
		return s.substring(0);
	}
	/**
	 * 显示歌曲列表
	 * @param data
	 */
	private void showMusicList(JSONArray data) {
		if (null == data) {
			return;
		}
		Log.v(logTag, "dataList:" + data);
		// Reuses the same list object, so the adapter created on the first call keeps seeing this
		// collection.
		musicItems.clear();
		for (int i = 0; i < data.length(); i++) {
			MusicItem mMusicDataModel = new MusicItem();
			JSONObject obj;
			// A missing or malformed field stops filling this item, but the item is still added
			// with whatever fields were set before the failure.
			try {
				obj = data.getJSONObject(i);
				Log.v(logTag, "dataList:obj=" + obj);
				mMusicDataModel.setId(obj.getInt("ID"));
				mMusicDataModel.setFileName(obj.getString("FileName"));
				mMusicDataModel.setArtist(obj.getString("Artist"));
				mMusicDataModel.setName(obj.getString("Name"));
				// devId is optional; when it is absent or JSON null it is left unset on the item.
				if (!obj.isNull("devId"))
					mMusicDataModel.setDevId(obj.getString("devId"));
				mMusicDataModel.setFileSize(obj.getJSONObject("FileSize").getString(
						"SizeStr"));
				Time time = new Time();
				obj = obj.getJSONObject("TotalTime");
				time.setTotalTime(obj.getInt("TotalSeconds"));
				time.setMinute(obj.getInt("Minutes"));
				time.setSecond(obj.getInt("Seconds"));
				mMusicDataModel.setTotalTime(time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			musicItems.add(mMusicDataModel);
		}
		Log.v(logTag, "dataList:" + musicItems.size());
		if (!musicItems.isEmpty()) {
			Log.v(logTag, "dataList-devId:" + musicItems.get(0).getDevId());
		}
		// The adapter and long-press handler are set up once; later replies only hand the
		// refreshed list to the adapter.
		if (musicAdapter == null) {
			musicAdapter = new SelectableMusicAdapter(this, musicItems);
			musicListView.setAdapter(musicAdapter);
			musicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Looks the song up by the row id passed to the listener, not by position, and
					// captures it so the dialog removes that song.
					final MusicItem musicItem = musicItems.get((int)id);
					new AlertDialog.Builder(ServerMusicMangerActivity.this)  
					    .setMessage(R.string.music_del)
					    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
					    			 @Override  
							public void onClick(DialogInterface dialog, int which) {  
						           removeMusic(musicItem.getId()+"", musicItem.getDevId());
					}  })
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						
						}
					})
					.show(); 
					
					return true;
				}});
			
			musicAdapter.setSelectionListener(createAdapterListener());
		}  
		else {
			musicAdapter.setMusicItems(musicItems);
			
		}
	}
	private SelectableMusicAdapter.SelectionListener createAdapterListener() {
		return new SelectableMusicAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(int selectedCount) {
			}
		};
	}
	private void updateSelectedCount(int selectedCount) {

	}
	
	/**
	 * Created with the default constructor, so it runs on the thread that creates the activity.
	 * Codes 0 and 1 close or show the shared dialog, and every server-reply branch first posts 0
	 * to close it.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = null;
			// Defaults used when there is no reply or it fails to parse: status -1 and the ERROR
			// string. A reply with no msg gives an empty message instead.
			int status = -1;
			String message = getString(R.string.ERROR);
			if (msg.obj != null) {
				try {
					json = new JSONObject(msg.obj.toString());
					status = json.getInt("status");
					if (!json.isNull("msg")) {
						message = json.getString("msg");
					} else {
						message = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			switch (msg.what) {
			case R.string.get_result: //获取歌曲列表
				messageHandler.sendEmptyMessage(0);
				try {
					// Status 1 carries data.data as the song array and data.TotalSize.SizeStr for
					// the summary; status 2 empties the list; any other status, including -1 from
					// a missing reply, only shows the message.
					if (status == 1) {
						JSONArray dataList = json.getJSONObject("data").getJSONArray(
								"data");
						showMusicList(dataList);
						if (!(dataList == null)) {
							JSONObject jobj = json.getJSONObject("data");
							jobj = jobj.getJSONObject("TotalSize");
							String totalSize = jobj.getString("SizeStr");
							musicCountText.setText(String.format("%s: %d", getString(R.string.music_count), dataList.length()));
							totalSizeText.setText(String.format("%s: %s", getString(R.string.total_size), totalSize));
						}
					} else if (status == 2) {
						showMusicList(new JSONArray());
						ToastUtil.show(ServerMusicMangerActivity.this, message);
					} else {
						ToastUtil.show(ServerMusicMangerActivity.this, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v(logTag, "get_result JSONException");
				}
				break;
			case R.string.delete: //删除歌曲
				messageHandler.sendEmptyMessage(0);
				ToastUtil.show(ServerMusicMangerActivity.this, message);
				// After a successful delete the list is fetched again rather than edited locally.
				if (status == 1) {
					requestMusicList();
				}
				break;
			case R.string.ADD: //加入歌曲
				messageHandler.sendEmptyMessage(0);
				ToastUtil.show(ServerMusicMangerActivity.this, message);
				// On success, only selectedIds is cleared before the activity closes.
				if (status == 1) {
					if (musicAdapter != null) {
						musicAdapter.selectedIds.clear();
						musicAdapter.notifyDataSetChanged();
					}
					finish();
				}
				break;
			case R.string.control_back_result:
				messageHandler.sendEmptyMessage(0);
				if (json != null && !json.isNull("msg")) {
					ToastUtil.show(ServerMusicMangerActivity.this, message);
				}
				break;
			// Scan reply: the list is requested whatever the status, so it is loaded even after a
			// failed scan.
			case 2: //扫面音乐回调
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				messageHandler.sendEmptyMessage(0);
				if (status != 1) {
					ToastUtil.show(ServerMusicMangerActivity.this, message);
				}
				requestMusicList();
				break;
			case 0: //取消对话框
				dialog.dismissDialog();;
				break;
			case 1:
				dialog.showDialog();;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获音乐列表
	 */
	private void requestMusicList() {
		Message msg = messageHandler.obtainMessage();
		msg.what = R.string.get_result;
		sendDatatoServer("musicList", msg);
	}
	/**
	 * 删除歌曲
	 * @param musicid
	 * @param devId
	 */
	private void removeMusic(String musicid, String devId) {
		Message msg = messageHandler.obtainMessage();
		msg.what = R.string.delete;
		// Both ids go into the query string as given, e.g. id 12 and devId 5 give
		// musicRemove?id=12&devId=5.
		sendDatatoServer("musicRemove?id=" + musicid+"&devId="+devId, msg);
	}
	/**
	 * 扫描歌曲
	 */
	private void scanMusic() {
		// The progress dialog stays up until the scan reply (code 2) dismisses it, and touches
		// outside it do not close it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.please_wait_a_moment);
		progressDialog.setMessage(getString(R.string.music_scan));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		Message msg = messageHandler.obtainMessage();
		msg.what = 2;
		sendDatatoServer("musicScan", msg);
	}

	/**
	 * 添加歌曲到用户表
	 * @param musicids
	 * @param devIds
	 */
	private void addMusicToUser(String musicids, String devIds) {
		// An empty id list, as when nothing is selected, sends no request.
		if (null == musicids || musicids.length() == 0) {
			return;
		}

		Message msg = messageHandler.obtainMessage();
		msg.what = R.string.ADD;
		// Ids 3,7 with devIds 5,5 give musicUserAdd?mid=3,7&devId=5,5.
		sendDatatoServer("musicUserAdd?mid=" + musicids + "&devId=" + devIds, msg);
	}

}
