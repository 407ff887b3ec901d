/*
 * Runs the screen that lists the user's music on a remote player and shows and controls what is
 * playing there. Each server command is sent with a Message whose what code picks the branch of
 * the shared Handler that handles the reply; broadcasts with the change action reach
 * MusicChangeReceiver instead. The usual start is onCreate, then requestMusicUserList, then
 * updateMusicList on the list reply, then requestMusicInfo, then updateCurrentMusic, then
 * showMusicInfo. showMusicInfo starts a background ticker thread that advances the shown time once
 * a second between server updates. currentMusic, musicList, playerRunning and playerThread are
 * shared by the handler, the receiver, the click listeners and the ticker.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.UserMusicAdapter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.MusicFunctionDialog;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.dialog.VolumeDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.MusicItem;
import com.calletor.smarthomeforlinuxapp.model.Time;
import com.calletor.smarthomeforlinuxapp.unit.DragSortAndOnRefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.DialogUtils;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music Management
 *
 * 音乐管理
 *
 */

public class MusicMangerActivity extends BaseActivity implements View.OnClickListener, BaseView {

	/**
	 * Created and registered in registerMusicReceiver and unregistered in onDestroy only when it
	 * is non-null.
	 */
	public MusicChangeReceiver musicChangeReceiver;
	private final String TAG = "MusicMangerActivity";
	private LinearLayout progressLayout;
	private DragSortAndOnRefreshListView listView;
	private UserMusicAdapter musicAdapter;
	private Handler handler;
	private TextView musicNameView, singerView, currentTimeView, totalTimeView;
	private SeekBar seekBar;
	private ImageView playImageView;
	/**
	 * Set to true only by the delete-all confirmation. The 65556 delete reply reads it to blank
	 * the player display and then always resets it, so a single-item delete leaves the display as
	 * it is.
	 */
	private boolean deleting = false;
	private VolumeDialog volumeDialog;
	private MusicFunctionDialog functionPopup;
	private ArrayList<MusicItem> musicList;
	private MusicItem currentMusic;

	/**
	 * Read and written by both the UI thread and the ticker thread. Setting it to false makes the
	 * ticker loop stop after its current one-second sleep, or sooner if the thread is also
	 * interrupted.
	 */
	private boolean playerRunning = false;
	private Thread playerThread;
	/**
	 * The ticker adds one second to currentMusic's current time and mirrors it on the UI until the
	 * track's total is reached. The lock on the class object lets only one ticker loop run at a
	 * time, so a new thread started by showMusicInfo waits until the old one leaves the block.
	 */
	private Runnable playerRunnable = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			synchronized (MusicMangerActivity.class) {
				if (!playerRunning) {
					playerRunning = true;
					while (playerRunning) {
						// Keeps ticking while the current time is 0 or below the total. For
						// example, at 10 of 200 seconds it moves to 11. If both are 0, it ticks
						// once to 1 and then stops, because 1 is neither 0 nor below 0.
						if(currentMusic.getCurrentTime().getTotalTime() == 0 || currentMusic.getCurrentTime().getTotalTime()< currentMusic.getTotalTime().getTotalTime()){
							currentMusic.getCurrentTime().setTotalTime(currentMusic.getCurrentTime().getTotalTime() + 1);
							// Views may only be touched on the UI thread, so the new time is
							// posted there rather than set from the ticker thread.
							runOnUiThread(new Runnable() {
								public void run() {
									currentTimeView.setText(currentMusic.getCurrentTime().toString());
									totalTimeView.setText(currentMusic.getTotalTime().toString());
									seekBar.setProgress(currentMusic.getCurrentTime().getTotalTime());
									progressLayout.setVisibility(View.VISIBLE);
								}
							});
							// An interrupt only cuts this sleep short; the exception is swallowed
							// and the loop goes on unless playerRunning has been cleared.
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Log.i(TAG,"playerRun musicInfo");
							break;
						}
					}
					// Cleared on exit so the next ticker that takes the lock passes the
					// !playerRunning check.
					playerRunning = false;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);

		TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		titleBarHelper.setTitles(getString(R.string.back), getString(R.string.manager_music));
		// findView must run before initValue, because initValue sends requests whose replies write
		// to the views found here.
		findView();
		initValue();

		// The receiver is registered last, after the handler and views exist, because its status
		// branches use them.
		registerMusicReceiver();
	}

	@Override
	public void findView() {
		listView = (DragSortAndOnRefreshListView) findViewById(R.id.lv_music);
		// Pull-to-refresh reloads the list, and dropping a dragged row reorders it in the adapter.
		listView.setonRefreshListener(createRefreshListener());
		listView.setDropListener(createDropListener());

		((Button)findViewById(R.id.btn_function)).setText(getString(R.string.function));
		findViewById(R.id.btn_function).setOnClickListener(this);
		findViewById(R.id.btn_function).setVisibility(View.VISIBLE);
		playImageView = (ImageView) findViewById(R.id.img_player_play);
		playImageView.setOnClickListener(this);
		findViewById(R.id.img_player_volume).setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(createProgressChangeListener());
		musicNameView = (TextView) findViewById(R.id.txt_music_name);
		singerView = (TextView) findViewById(R.id.txt_music_singer);
		currentTimeView = (TextView) findViewById(R.id.txt_music_time);
		totalTimeView = (TextView) findViewById(R.id.txt_music_total_time);
		progressLayout = (LinearLayout)findViewById(R.id.ll_progress_view);
	}

	@Override
	public void initValue() {
		// The list starts empty. updateMusicList later fills this same instance, which is also
		// handed to the adapter, so the delete listeners and getSortIds read what the adapter
		// shows.
		musicList = new ArrayList<>();
		initCurrentMusic();
		initVolumeDialog();
		initFunctionPopup();

		// Handles every server reply on the UI thread. It first parses msg.obj as JSON into status
		// and msg text, then branches on msg.what. Most branches first post 65558 to close the
		// dialog.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// These defaults stand when msg.obj is null or not JSON: status -1 and the ERROR
				// text. So every "status == 1" branch fails and the error text is shown.
				String result = getString(R.string.ERROR);
				int status = -1;
				JSONObject jsonObject = null;
				if (msg.obj != null) {
					try {
						jsonObject = new JSONObject(msg.obj.toString());
						status = jsonObject.getInt("status");
						if (!jsonObject.isNull("msg")) {
							result = jsonObject.getString("msg");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				switch (msg.what) {
					// Reply to removeMusic.
					case 65556: //删除音乐
						handler.sendEmptyMessage(65558);
						// After a delete-all, currentMusic is reset to an empty, not-paused, ended
						// item with zero times, so showMusicInfo blanks the title, resets the seek
						// bar to 0 and stops the ticker.
						if (deleting) {
							if (currentMusic == null) {
								currentMusic = new MusicItem();
							}

							currentMusic.setIsPause(0);
							currentMusic.setArtist("");
							currentMusic.setFileName("");
							currentMusic.setFileSize("");
							currentMusic.setIsEnd(1);
							currentMusic.setName("");
							currentMusic.setPlayPos(1);

							Time totalTime = new Time();
							totalTime.setTotalTime(0);
							Time currentTime = new Time();
							currentTime.setTotalTime(0);
							currentMusic.setCurrentTime(currentTime);
							currentMusic.setTotalTime(totalTime);
							showMusicInfo(currentMusic);
						}
						deleting = false;
						// A status of 1 counts as success; any other value shows the server's msg
						// text or the ERROR default.
						if (status != 1) {
							ToastUtil.showToast(MusicMangerActivity.this, result);
						}
						break;
					// A toast appears only when the reply carried a non-null msg field; otherwise
					// this branch only closes the dialog.
					case R.string.control_back_result:
						handler.sendEmptyMessage(65558);
						if (jsonObject == null || jsonObject.isNull("msg")) {

						} else
							ToastUtil.showToast(MusicMangerActivity.this, result);
						break;
					// The result text is always shown. Only on status 1 is the user's list fetched
					// again.
					case 1009:
						handler.sendEmptyMessage(0);
						ToastUtil.showToast(MusicMangerActivity.this, result);
						if (status == 1) {
							requestMusicUserList();//获取用户自己的音乐列表
						}
						break;
					// Reply to requestVoice.
					case 65554: //获取音量
						handler.sendEmptyMessage(65558);

						if (status == 1) {
							try {
								// The volume arrives as a string under data. A non-numeric value
								// throws NumberFormatException, which this catch for JSONException
								// does not handle.
								int value = Integer.valueOf(jsonObject.getString("data"));
								volumeDialog.setVolume(value);
							} catch (JSONException e) {
								Log.e(MusicMangerActivity.class.getName(), e.getMessage(), e);
							}
						} else
							ToastUtil.showToast(MusicMangerActivity.this, result);
						break;
					case 65555: //设置音量
						handler.sendEmptyMessage(65558);
						if (status != 1) {
							ToastUtil.showToast(MusicMangerActivity.this, result);
						}
						break;
					// Carries a player event whose status chooses the action: 407 updates the
					// track, 408 closes the screen and 409 rebuilds the list.
					case 1036:
						JSONObject headJson = null;
						try {
							if (status == 407) { //更新音乐信息
								if (!jsonObject.isNull("devId")) {
									// For 407 the msg field is itself a JSON string holding the
									// track fields that updateCurrentMusic reads, and Sub is the
									// 1-based play position.
									headJson = new JSONObject(result);
									updateCurrentMusicWithDevId(headJson, jsonObject.getString("Sub"), jsonObject.getString("devId"));
								} else {
									headJson = new JSONObject(result);
									updateCurrentMusic(headJson, jsonObject.getString("Sub"));
								}
								if (musicAdapter != null) {
									musicAdapter.setHideDelete(true);
									musicAdapter.notifyDataSetChanged();
								}
							} else if (status == 408) { //关闭播放
								// Stops the ticker and wakes it from its sleep before the activity
								// finishes.
								playerRunning = false;
								if (playerThread != null) {
									playerThread.interrupt();
								}
								finish();
							} else if (status == 409) { //重新刷新列表
								// The list sits at data.data. TotalSize.Sub is 1-based, so Sub 3
								// marks adapter row 2.
								headJson = jsonObject.getJSONObject("data");
								JSONArray array = headJson.getJSONArray("data");
								updateMusicList(array);

								if (array != null && array.length() > 0) {
									JSONObject totalSize = headJson.getJSONObject("TotalSize");
									int index = totalSize.getInt("Sub");
									if (musicAdapter != null) {
										musicAdapter.setCurrentPosition(index - 1);
										musicAdapter.setPlayingItem(currentMusic);
									}
								} else {
									// An empty list gets the same blank player state as
									// delete-all.
									if (currentMusic == null) {
										currentMusic = new MusicItem();
									}

									currentMusic.setIsPause(0);
									currentMusic.setArtist("");
									currentMusic.setFileName("");
									currentMusic.setFileSize("");
									currentMusic.setIsEnd(1);
									currentMusic.setName("");
									currentMusic.setPlayPos(1);

									Time totalTime = new Time();
									totalTime.setTotalTime(0);
									Time currentTime = new Time();
									currentTime.setTotalTime(0);
									currentMusic.setCurrentTime(currentTime);
									currentMusic.setTotalTime(totalTime);
									showMusicInfo(currentMusic);
								}
								musicAdapter.setHideDelete(true);
								musicAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage(), e);
						}
						break;
					// Reply to requestMusicUserList.
					case 65541: //返回用户的音乐列表
						handler.sendEmptyMessage(65558);
						try {
							if (status == 1) {
								headJson = jsonObject.getJSONObject("data");
								JSONArray array = headJson.getJSONArray("data");
								// An empty array leaves the old list untouched and sends no
								// musicInfo request. A non-empty one replaces the list and then
								// asks what is playing, so the playing row can be marked against
								// the new list.
								if (array != null && array.length() > 0) {
									updateMusicList(array);
									requestMusicInfo();
								}
							} else if (status == 2) {
								updateMusicList(new JSONArray());
								ToastUtil.showToast(MusicMangerActivity.this, result);
							} else {
								ToastUtil.showToast(MusicMangerActivity.this, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.v(TAG, "get_result JSONException");
						}
						break;
					// 65559 and 65558 show and dismiss the inherited dialog; the other branches
					// post 65558 to close it once a reply arrives.
					case 65559:
						dialog.showDialog();
						break;
					case 65558:
						dialog.dismissDialog();
						break;
					// Reply shared by musicInfo, musicRun, musicPause and musicProgress. Each of
					// them answers with the now-playing track, so all four go through
					// updateCurrentMusic.
					case 65542: //请求音乐信息
						handler.sendEmptyMessage(65558);

						if (status == 1) {
							try {
								headJson = new JSONObject(result);
								if (!jsonObject.isNull("devId")) {
									updateCurrentMusicWithDevId(new JSONObject(result), jsonObject.getString("Sub"), jsonObject.getString("devId"));
								} else {
									updateCurrentMusic(new JSONObject(result), jsonObject.getString("Sub"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast(MusicMangerActivity.this, result);
						}
				}

			}
		};
		// The handler is added to the list that GatewayListDialog keeps, and onDestroy removes it.
		// It must be created before requestMusicUserList, which calls handler.obtainMessage.
		GatewayListDialog.getHandlers().add(handler);
		requestMusicUserList();
	}

	private DragSortAndOnRefreshListView.OnDropListener createDropListener() {
		return new DragSortAndOnRefreshListView.OnDropListener() {

			@Override
			public void onDrop(int from, int to) {
				// Moves one row. For example, dropping row 1 at 3 takes that item out and inserts
				// it at index 3 of the adapter. No command is sent to the server.
				MusicItem item = (MusicItem) musicAdapter.getItem(from);
				Log.i(TAG,"-->--" + from + "-->>--" + to);
				musicAdapter.removeItem(item);
				musicAdapter.addItem(item, to);
			}
		};
	}

	private DragSortAndOnRefreshListView.OnRefreshListener createRefreshListener() {
		return new DragSortAndOnRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The waits run off the UI thread: 300 ms, then the list request, then 200 ms.
				// onRefreshComplete then hides the refresh header about half a second later, while
				// the list itself arrives through the 65541 reply.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}

						requestMusicUserList();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.i(TAG,"onResume musicInfo");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						listView.onRefreshComplete();
					}
				}.execute();
			}
		};
	}

	/**
	 * Gives currentMusic non-null times and empty strings before any server data, so showMusicInfo
	 * and the delete check can read them safely.
	 */
	private void initCurrentMusic() {
		currentMusic = new MusicItem();

		currentMusic.setTotalTime(new Time());
		currentMusic.setCurrentTime(new Time());
		currentMusic.setFileName("");
		currentMusic.setName("");
		currentMusic.setArtist("");
		currentMusic.setPlayPos(0);
	}

	/**
	 * Moving the volume slider and releasing it sends musicVoice with the slider value. The dialog
	 * window is drawn at 60 percent opacity.
	 */
	private void initVolumeDialog() {
		volumeDialog = new VolumeDialog(MusicMangerActivity.this, createVolumeChangeListener());
		volumeDialog.setContentView(R.layout.dialog_change_music_volume);
		volumeDialog.getWindow().getAttributes().alpha = 0.6f;// 设置透明度
	}

	/**
	 * Shifts the popup window from its default place. For example, on a 1080 by 1920 px screen at
	 * density 3, x is 540 and 125 dp is 375 px, so y is -(960 - 375) = -585.
	 */
	private void initFunctionPopup() {
		functionPopup = new MusicFunctionDialog(this, createFunctionClickListener(), createUploadClickListener(),
				createDeleteAllClickListener());
		WindowManager.LayoutParams lp = functionPopup.getWindow().getAttributes();
		lp.x = ScreenUtil.getScreenWidth(this) / 2; // 新位置X坐标
		lp.y = -(ScreenUtil.getScreenHeight(this) / 2 - DensityUtil.dip2px(MusicMangerActivity.this, 125)); // 新位置Y坐标
		lp.alpha = 0.6f;// 设置透明度
	}

	private View.OnClickListener createFunctionClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (functionPopup.isShowing()) {
					functionPopup.dismiss();
				}
				// Request code 1 is not checked; onActivityResult reloads the list after any
				// return from that screen.
				startActivityForResult(new Intent(MusicMangerActivity.this, ServerMusicMangerActivity.class), 1);
			}
		};
	}

	private View.OnClickListener createUploadClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (functionPopup.isShowing()) {
					functionPopup.dismiss();
				}
				startActivity(new Intent(MusicMangerActivity.this, LocalMusicUploadActivity.class));
			}
		};
	}

	/**
	 * Deleting everything sends every id and devId in one comma-joined request, after the user
	 * confirms in a two-button dialog.
	 */
	private View.OnClickListener createDeleteAllClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (functionPopup.isShowing()) {
					functionPopup.dismiss();
				}

				DialogUtils.buildTwoButtonDialog(MusicMangerActivity.this,
						getString(R.string.IS_DEL_USER_MUSIC), getString(R.string.sure), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) {
								// The flag is set before the request, so the 65556 reply blanks
								// the player.
								deleting = true;
								removeMusic(getSortIds(), getDelAllDevIds());
								// The id strings are built before the list is cleared, so the
								// request carries the full list. The list is emptied at once
								// rather than after the server replies.
								musicList.clear();
								if (musicAdapter != null)
									musicAdapter.notifyDataSetChanged();
							}
						},
						getString(R.string.cancel), null).show();
			}
		};
	}

	private SeekBar.OnSeekBarChangeListener createVolumeChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setVolume(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		};
	}

	/**
	 * Joins the ids in list order. For example, ids 3, 7 and 9 give "3,7,9". An empty list gives
	 * "", and removeMusic then sends nothing.
	 */
	private String getSortIds() {
		StringBuffer sb = new StringBuffer();
		if (musicList.size() > 0) {
			sb.append(musicList.get(0).getId());
			if (musicList.size() > 1)
				for (int i = 1; i < musicList.size(); i++) {
					sb.append(",").append(musicList.get(i).getId());
				}
		}
		Log.v(TAG, "getSortID():" + sb.substring(0));
		return sb.substring(0);
	}

	/**
	 * Builds the devIds in the same order as getSortIds, so the n-th devId belongs to the n-th id.
	 */
	private String getDelAllDevIds() {
		StringBuffer sb = new StringBuffer();
		if (musicList.size() > 0) {
			sb.append(musicList.get(0).getDevId());
			if (musicList.size() > 1) {
				for (int i = 1; i < musicList.size(); i++) {
					sb.append(",").append(musicList.get(i).getDevId());    //删除音乐时，devId 作为string ','拼接
				}
			}
		}
		Log.v(TAG, "getDelAllDevId():" + sb.substring(0));
		return sb.substring(0);
	}

	/**
	 * Replaces musicList with the items in the array. A null array changes nothing. An item whose
	 * JSON lacks a field still gets added, holding only the fields read before the exception.
	 */
	private void updateMusicList(JSONArray array) {
		if (array != null) {
			Log.v(TAG, "setData:" + array.toString());
			musicList.clear();
			for (int i = 0; i < array.length(); i++) {
				MusicItem item = new MusicItem();
				try {
					JSONObject object = array.getJSONObject(i);
					item.setId(object.getInt("ID"));
					item.setFileName(object.getString("FileName"));
					item.setArtist(object.getString("Artist"));
					item.setName(object.getString("Name"));
					if (!object.isNull("devId")) {
						item.setDevId(object.getString("devId"));
					}
					// FileSize and TotalTime are nested objects. Only SizeStr and the three time
					// numbers are kept.
					JSONObject size = object.getJSONObject("FileSize");
					item.setFileSize(size.getString("SizeStr"));
					Time totalTime = new Time();
					JSONObject time = object.getJSONObject("TotalTime");
					totalTime.setTotalTime(time.getInt("TotalSeconds"));
					totalTime.setMinute(time.getInt("Minutes"));
					totalTime.setSecond(time.getInt("Seconds"));
					item.setTotalTime(totalTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				musicList.add(item);
			}

			Log.v(TAG, "dataList:" + musicList.size());

			// The adapter is created on the first list and reused afterwards. The listeners are
			// set again each time.
			if (musicAdapter == null) {
				musicAdapter = new UserMusicAdapter(MusicMangerActivity.this, musicList);
				listView.setAdapter(musicAdapter);
			} else {
				musicAdapter.setMusicItems(musicList);
			}
			musicAdapter.setItemClickListener(createItemClickListener());
			musicAdapter.setDeleteClickListener(createDeleteClickListener());
		}
	}

	private UserMusicAdapter.ItemClickListener createItemClickListener() {
		return new UserMusicAdapter.ItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Guards against a click on a row index that no longer exists after the list
				// shrank.
				if (position < musicList.size()) {
					Log.v(TAG, "itemOnTouchClickListener:" + position);
					Log.v(TAG, "currentPlayerMusic.getPos():" + currentMusic.getPos());
					playMusic(musicList.get(position));
				}
			}
		};
	}

	private View.OnClickListener createDeleteClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Log.v(TAG, "delOnClickListener:");
				// The row index travels in the clicked view's tag.
				int position = Integer.parseInt(v.getTag().toString());
				if (position < musicList.size()) {
					MusicItem item = musicList.get(position);
					String path = currentMusic.getFileName();
					// Compares only the last path segment. For example, "/music/a.mp3" gives
					// "a.mp3", and a path with no slash gives the whole string, since lastIndexOf
					// returns -1. The track that is playing cannot be deleted.
					String name = path.substring(path.lastIndexOf("/") + 1);
					if (name.equals(item.getFileName())) {
						ToastUtil.showToast(MusicMangerActivity.this, getString(R.string.musicm_no_delete));
						return;
					}
					// The row is removed locally right away, without waiting for the 65556 reply.
					removeMusic(musicList.get(position).getId() + "", "" + musicList.get(position).getDevId());
					musicList.remove(position);
					musicAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * Copies the now-playing fields from the server JSON into currentMusic, then redraws the
	 * player and marks the playing row. devId is replaced only when present, and FileName only
	 * when not null.
	 */
	private void updateCurrentMusic(JSONObject jsonObject, String Sub) {
		if (jsonObject != null) {
			try {
				Time totalTime = new Time();
				Time currentTime = new Time();

				currentMusic.setIsEnd(jsonObject.getInt("End"));
				if (!jsonObject.isNull("FileName")) {
					currentMusic.setFileName(jsonObject.getString("FileName"));
				}
				currentMusic.setArtist(jsonObject.getString("Artist"));
				currentMusic.setPos(jsonObject.getInt("pos"));
				currentMusic.setName(jsonObject.getString("Name"));
				if (!jsonObject.isNull("devId")) {
					currentMusic.setDevId(jsonObject.getString("devId"));
				}
				JSONObject total = jsonObject.getJSONObject("TotalTime");
				totalTime.setTotalTime(total.getInt("TotalSeconds"));
				totalTime.setMinute(total.getInt("Minutes"));
				totalTime.setSecond(total.getInt("Seconds"));
				currentMusic.setTotalTime(totalTime);
				JSONObject current = jsonObject.getJSONObject("CurTime");
				currentTime.setTotalTime(current.getInt("TotalSeconds"));
				currentTime.setMinute(current.getInt("Minutes"));
				currentTime.setSecond(current.getInt("Seconds"));
				currentMusic.setCurrentTime(currentTime);
				// Sub is 1-based. For example, "3" becomes play position 2. A non-numeric Sub
				// throws inside the try, leaving the fields set before it in place.
				int playPos = Integer.valueOf(Sub) - 1;
				int isPause;
				// A missing isPause is treated as 0, which showMusicInfo draws with the play icon.
				if (!jsonObject.isNull("isPause"))
					isPause = jsonObject.getInt("isPause");
				else
					isPause = 0;

				currentMusic.setPlayPos(playPos);
				currentMusic.setIsPause(isPause);
			} catch (Exception e) {
				e.printStackTrace();
			}

			showMusicInfo(currentMusic);

			if (musicAdapter != null) {
				musicAdapter.setCurrentPosition(currentMusic.getPos());
				musicAdapter.setPlayingItem(currentMusic);
			}
		}
	}

	/**
	 * Same as updateCurrentMusic, but the devId comes from the outer reply instead of the track
	 * JSON and is always set.
	 */
	private void updateCurrentMusicWithDevId(JSONObject jsonObject, String Sub, String devId) {
		if (jsonObject != null) {
			try {
				Time totalTime = new Time();
				Time currentTime = new Time();

				currentMusic.setIsEnd(jsonObject.getInt("End"));
				if (!jsonObject.isNull("FileName")) {
					currentMusic.setFileName(jsonObject.getString("FileName"));
				}
				currentMusic.setArtist(jsonObject.getString("Artist"));
				currentMusic.setPos(jsonObject.getInt("pos"));
				currentMusic.setName(jsonObject.getString("Name"));
				currentMusic.setDevId(devId);
				JSONObject total = jsonObject.getJSONObject("TotalTime");
				totalTime.setTotalTime(total.getInt("TotalSeconds"));
				totalTime.setMinute(total.getInt("Minutes"));
				totalTime.setSecond(total.getInt("Seconds"));
				currentMusic.setTotalTime(totalTime);
				JSONObject current = jsonObject.getJSONObject("CurTime");
				currentTime.setTotalTime(current.getInt("TotalSeconds"));
				currentTime.setMinute(current.getInt("Minutes"));
				currentTime.setSecond(current.getInt("Seconds"));
				currentMusic.setCurrentTime(currentTime);
				int playPos = Integer.valueOf(Sub) - 1;
				int isPause;
				if (!jsonObject.isNull("isPause"))
					isPause = jsonObject.getInt("isPause");
				else
					isPause = 0;

				currentMusic.setPlayPos(playPos);
				currentMusic.setIsPause(isPause);
			} catch (Exception e) {
				e.printStackTrace();
			}

			showMusicInfo(currentMusic);

			if (musicAdapter != null) {
				musicAdapter.setCurrentPosition(currentMusic.getPos());
				musicAdapter.setPlayingItem(currentMusic);
			}
		}
	}

	/**
	 * Sends the play request; the screen changes only when the 65542 reply arrives.
	 */
	private void playMusic(MusicItem item) {
		Log.v(TAG, "playerMusic:" + item.getName());
		runMusic(item.getId(), item.getDevId());
	}

	/**
	 * Redraws the player from the given item and starts or stops the ticker. The seek bar's
	 * maximum and progress are in whole seconds, taken from the times' totals.
	 */
	private void showMusicInfo(MusicItem playerMusic) {
		Log.v(TAG, "musicInfo " + playerMusic.toString());

		if (playerMusic.getIsPause() == 1) {
			playImageView.setImageResource(R.drawable.music_pause);
		} else {
			playImageView.setImageResource(R.drawable.music_play);
		}

		seekBar.setMax(playerMusic.getTotalTime().getTotalTime());
		// The title choice reads currentMusic's name. Every call here passes currentMusic, so it
		// is the same item; an empty name falls back to the file name.
		if (currentMusic.getName().equals("") || currentMusic.getName().equals("未知")) {
			musicNameView.setText(playerMusic.getFileName());
		} else {
			musicNameView.setText(playerMusic.getName());
		}
		singerView.setText(playerMusic.getArtist());
		// The name or artist text 未知 is replaced with the localized R.string.unknown text.
		if (musicNameView.getText().toString().trim().equals("未知")) {
			musicNameView.setText(R.string.unknown);
		}
		if (singerView.getText().toString().trim().equals("未知")) {
			singerView.setText(R.string.unknown);
		}
		currentTimeView.setText(playerMusic.getCurrentTime().toString());
		totalTimeView.setText(playerMusic.getTotalTime().toString());
		seekBar.setProgress(playerMusic.getCurrentTime().getTotalTime());
		progressLayout.setVisibility(View.VISIBLE);

		// Clearing the flag and interrupting makes any old ticker leave its loop. A new one,
		// started only when the item is playing, then takes the class lock and sets the flag
		// again.
		playerRunning = false;
		if (playerMusic.isPlaying()) {
			if (playerThread != null) {
				playerThread.interrupt();
			}
			playerThread = new Thread(playerRunnable);
			playerThread.start();
		} else {
			if (playerThread != null) {
				playerThread.interrupt();
			}
		}
	}

	/**
	 * The track position is sent only when the user lets go of the bar, as whole seconds.
	 */
	private SeekBar.OnSeekBarChangeListener createProgressChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekMusicProgress(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		};
	}

	private void removeMusic(String musicId, String devId) {
		// An empty or null id list sends nothing, for example after deleting all from an already
		// empty list.
		if(musicId == null || musicId.equals("")){
			return;
		}

		Message msg = handler.obtainMessage();
		msg.what = 65556;
		sendDatatoServer("musicUserRemove?mid=" + musicId + "&devId=" + devId, msg);
	}

	private void requestMusicUserList() {
		Message msg = handler.obtainMessage();
		msg.what = 65541;
		sendDatatoServer("musicUserList", msg);
	}

	private void requestMusicInfo() {
		Message msg = handler.obtainMessage();
		msg.what = 65542;
		sendDatatoServer("musicInfo", msg);
	}

	/**
	 * Uses 65542, so the reply is handled like a musicInfo reply and updates the now-playing
	 * track.
	 */
	private void runMusic(int musicId, String devId) {
		Message msg = handler.obtainMessage();
		msg.what = 65542;
		sendDatatoServer("musicRun?id=" + musicId + "&devId=" + devId, msg);
	}

	/**
	 * The ticker is woken before the pause request, and the 65542 reply then redraws the player in
	 * its paused state.
	 */
	private void pauseMusic(MusicItem currentMusic) {
		String devId = currentMusic.getDevId();
		if (playerThread != null) {
			playerThread.interrupt();
		}
		Message msg = handler.obtainMessage();
		msg.what = 65542;
		sendDatatoServer("musicPause?devId=" + devId, msg);
	}

	private void requestVoice() {
		Message msg = handler.obtainMessage();
		msg.what = 65554;
		sendDatatoServer("getVoice", msg);
	}

	/**
	 * Stops the ticker, since the reply will bring the server's real position. A null currentMusic
	 * sends an empty devId.
	 */
	private void seekMusicProgress(int position) {
		String devId = "";
		if (currentMusic != null) {
			devId = currentMusic.getDevId();
		}
		playerRunning = false;
		if (playerThread != null) {
			playerThread.interrupt();
		}
		Message msg = handler.obtainMessage();
		msg.what = 65542;
		sendDatatoServer("musicProgress?val=" + position + "&devId=" + devId, msg);
	}

	private void setVolume(int position) {
		Message msg = handler.obtainMessage();
		msg.what = 65555;
		sendDatatoServer("musicVoice?val=" + position, msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_player_play:
				// A paused track resumes by seeking to where it stopped. For example, at 42
				// seconds it sends musicProgress with val=42.
				if (currentMusic.isPlaying()) {
					pauseMusic(currentMusic);
				} else {
					seekMusicProgress(currentMusic.getCurrentTime().getTotalTime());
				}
				break;
			case R.id.img_player_volume:
				// The current volume is requested each time the dialog opens; the 65554 reply sets
				// the slider.
				if (!volumeDialog.isShowing()) {
					requestVoice();
					volumeDialog.show();
				}
				break;
			case R.id.btn_function:
				if (!functionPopup.isShowing()) {
					functionPopup.show();
				}
				break;
		}
	}

	/**
	 * Runs whatever the request and result codes are, so the list always reloads after returning
	 * from another screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		requestMusicUserList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(musicChangeReceiver != null){
			unregisterReceiver(musicChangeReceiver);
		}
		// The handler leaves the shared list, and open dialogs are dismissed, because a dialog
		// still showing when its activity is destroyed leaks its window.
		GatewayListDialog.getHandlers().remove(handler);
		if (volumeDialog.isShowing()) {
			volumeDialog.dismiss();
		}
		if (functionPopup.isShowing()) {
			functionPopup.dismiss();
		}
		// The ticker is woken and dropped so it stops after its current loop pass.
		if (playerThread != null) {
			playerThread.interrupt();
			playerThread = null;
		}
		playerRunning = false;
	}

	/**
	 * Handles music-change broadcasts with the same status codes as the 1036 reply. For 407 it
	 * asks the server for the track again instead of parsing it from the broadcast.
	 */
	class MusicChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The JSON text sits in the data extra; text that is not JSON only logs through the
			// JSONException catch.
			if(intent.getAction().equals("com.boke.smarthome.music.change")){
				String result = intent.getStringExtra("data");
				LogUtil.logInfo("jdoe--music","musicChangeReceiver接收到："+result);

				JSONObject jsonObject = null;
				JSONObject headJson = null;
				try {
					jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 407) { //更新音乐信息
						requestMusicInfo();

						if (musicAdapter != null) {
							musicAdapter.setHideDelete(true);
							musicAdapter.notifyDataSetChanged();
						}
					} else if (status == 408) { //关闭播放
						playerRunning = false;
						if (playerThread != null) {
							playerThread.interrupt();
						}
						finish();
					} else if (status == 409) { //重新刷新列表
						headJson = jsonObject.getJSONObject("data");
						JSONArray array = headJson.getJSONArray("data");
						updateMusicList(array);

						// TotalSize.Sub is 1-based, so Sub 1 marks the first row.
						if (array != null && array.length() > 0) {
							JSONObject totalSize = headJson.getJSONObject("TotalSize");
							int index = totalSize.getInt("Sub");
							if (musicAdapter != null) {
								musicAdapter.setCurrentPosition(index - 1);
								musicAdapter.setPlayingItem(currentMusic);
							}
						} else {
							if (currentMusic == null) {
								currentMusic = new MusicItem();
							}

							currentMusic.setIsPause(0);
							currentMusic.setArtist("");
							currentMusic.setFileName("");
							currentMusic.setFileSize("");
							currentMusic.setIsEnd(1);
							currentMusic.setName("");
							currentMusic.setPlayPos(1);

							Time totalTime = new Time();
							totalTime.setTotalTime(0);
							Time currentTime = new Time();
							currentTime.setTotalTime(0);
							currentMusic.setCurrentTime(currentTime);
							currentMusic.setTotalTime(totalTime);
							showMusicInfo(currentMusic);
						}
						musicAdapter.setHideDelete(true);
						musicAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Listens only for the music change action.
	 */
	private void registerMusicReceiver(){
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.boke.smarthome.music.change");
		musicChangeReceiver = new MusicChangeReceiver();
		// From API 33 a registration can carry an export flag. RECEIVER_NOT_EXPORTED limits this
		// receiver to broadcasts from the app itself; before API 33 the app's own signature
		// permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(musicChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(musicChangeReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
}
