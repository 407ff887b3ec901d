/*
 * Shows the user's scenes in a pull-to-refresh grid and runs a scene when its tile is tapped.
 * refreshScenes reads the sight list from the local cache when the server version is at least 400
 * and the app has cached data. Otherwise it calls requestSceneList, whose message comes back to
 * uiHandler as R.string.get_result. bindScenes turns the JSON array into Scene objects in the
 * shared scenes list, and updateAdapter pushes that list into the SceneAdapter. Running a scene
 * sends executeSight; its reply marks that scene as the latest in the cache and reloads the list.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheHelper;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.AddSceneActivity;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.SceneMenuHelper;

import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a global layout listener in onCreateView, so the indicator geometry is
 * measured after the views have real positions.
 */
public class SceneFragment extends BaseFragement implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private LinearLayout headLayout;
	private ImageView emptyImage;
	private ImageView indicatorImage;
	private TextView leftTitleView;
	private TextView timeView;
	private PullDownToRefreshGridView gridView;
	private SceneAdapter sceneAdapter;

	/**
	 * Grid positions index directly into this list, so the adapter and both click listeners must
	 * see the same instance that bindScenes fills.
	 */
	public ArrayList<Scene> scenes = new ArrayList<Scene>();
	/**
	 * Holds the last array passed to bindScenes, even when the fragment was detached and no Scene
	 * objects were built.
	 */
	private JSONArray sceneArray;
	/**
	 * A value of 1 places the indicator at leftMarginCenter; any other value uses
	 * leftMarginNormal.
	 */
	private int layoutMode = 0;

	/**
	 * Pixel values computed once per resume in onGlobalLayout and read by updateIndicatorPosition.
	 */
	int centerMargin = 0;
	int indicatorWidth = 0;
	int indicatorHeight = 0;
	int leftMarginNormal = 0;
	int leftMarginCenter = 0;

	public void attachContext(Context context) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Stops repeated onResume calls within the 300 ms delay from queuing more than one refresh
	 * task; the task clears it when it runs.
	 */
	private boolean resumeScheduled = false;
	/**
	 * Set to true when a what=200 reply reports status 1.
	 */
	private boolean needsRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragement_scene, container,
				false);

		gridView = ((PullDownToRefreshGridView) view.findViewById(R.id.gv_sence));
		timeView = ((TextView) view.findViewById(R.id.tv_scene_time));
		emptyImage = (ImageView) view.findViewById(R.id.img);

		headLayout = (LinearLayout) view.findViewById(R.id.head);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17f);
		// The pull-to-refresh widget exposes its own view, which is added to the header with
		// layout weight 17.
		headLayout.addView(gridView.getView(), layoutParams);
		gridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The background step only posts message 0; uiHandler handles it on the main
				// thread by calling requestSceneList. The refresh spinner is stopped later, in the
				// get_result case.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Message msg = uiHandler.obtainMessage();
						msg.what = 0;
						msg.sendToTarget();
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {

					}
				}.execute();

			}
		});

		// onGlobalLayout fires after every layout pass; the layoutMeasured flag limits the real
		// work to one pass per resume.
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);

		return view;
	}

	@Override
	public void findView() {
		// Looks the time view up in the activity's hierarchy rather than in this fragment's
		// inflated view.
		timeView = ((TextView) getActivity().findViewById(
				R.id.tv_scene_time));
	}

	/**
	 * Reset to false in onResume so the margins are recomputed after each return to the fragment.
	 */
	private boolean layoutMeasured = false;

	@Override
	public void onGlobalLayout() {
		if (layoutMeasured) {
			return;
		} else {
			// Until both views are available the method returns without setting the flag, so the
			// next layout pass tries again.
			if (leftTitleView != null && timeView != null) {
				layoutMeasured = true;
				int width = ScreenUtil.getScreenWidth(getActivity());

				indicatorHeight = DensityUtil
						.dip2px(getActivity(), 40);
				indicatorWidth = DensityUtil.dip2px(getActivity(),
						50);

				// Example with leftTitleLeft 100, timeTitleLeft 40, screen width 1080 and
				// indicatorWidth 150 px: centerMargin = 40 + 540 - 100 = 480, leftMarginNormal =
				// 100 - 150 = -50, leftMarginCenter = 40 + 540 - 150 = 430.
				int leftTitleLeft = leftTitleView.getLeft();
				int timeTitleLeft = timeView.getLeft();
				int screenWidth = ScreenUtil.getScreenWidth(getActivity());

				// calculate center margin
				centerMargin = timeTitleLeft + (screenWidth / 2)
						- leftTitleLeft;

				// calculate left margin for normal mode
				leftMarginNormal = leftTitleLeft - indicatorWidth;

				// calculate left margin for center mode
				leftMarginCenter = timeTitleLeft + (width / 2)
						- indicatorWidth;

				// move indicate to normal state
				updateIndicatorPosition();
				// Also binds the adapter here, so the grid has one even if no data has arrived
				// yet.
				updateAdapter();
			}

		}
	}


	@Override
	public void onResume() {
		super.onResume();
		LogUtil.logVerbose("SceneFragement", "onResume");
		// Re-resolves views that are still null before the delayed refresh runs.
		initValue();
		if (!resumeScheduled) {
			resumeScheduled = true;
			// The task runs on the timer's thread, so it only posts message 2. uiHandler then
			// calls refreshScenes on the main thread, and only while the main activity shows page
			// 1.
			tShow.schedule(new TimerTask() {
				@Override
				public void run() {
					resumeScheduled = false;
					if (MainActivity.currentPage == 1) {
						Message msg = uiHandler.obtainMessage();
						msg.what = 2;
						msg.sendToTarget();

					}
				}
			}, 300);
		}
		layoutMeasured = false;
	}

	@Override
	public void initValue() {
		if ((leftTitleView == null) || (timeView == null)
				|| (indicatorImage == null)) {
			findView();
		}

	}

	@Override
	public void clearDataList() {
		// Shows the empty placeholder, empties the shared list and notifies the adapter, so the
		// grid shows no stale tiles.
		if (emptyImage != null) {
			emptyImage.setVisibility(View.VISIBLE);
		}
		if (scenes != null) {
			scenes.clear();
		}
		if (sceneAdapter != null) {
			sceneAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 将最新执行标记保存到本地缓存
	 * 
	 * @param ID
	 *            场景ID
	 * @param devid
	 *            设备的devId
	 */
	private void markLatestScene(int ID, String devid) {

		String cached;
		try {
			cached = CacheHelper.getSightList();
			if (cached != null) {
				JSONArray sightArray = new JSONArray(cached);

				JSONArray result = null;
				// Moves the matching cached entry to the front with Lastest=1 and sets Lastest=-1
				// on all others. Example: cache [ID 3, ID 5, ID 7] and ID 5 gives [ID 5 (1), ID 3
				// (-1), ID 7 (-1)].
				for (int i = 0; i < sightArray.length(); i++) {
					JSONObject obj = sightArray.optJSONObject(i);
					if (ID == obj.getInt("ID")) {
						if (devid != null) {
							// A null devid matches any device, so the first entry with that ID
							// wins; otherwise both ID and devId must match.
							if (!devid.equals(obj.getString("devId"))) {
								continue;
							}
						}
						result = new JSONArray();
						obj.put("Lastest", 1);
						result.put(obj);
						// The loop breaks right after remove because removing shifts later
						// indices.
						sightArray.remove(i);
						break;
					}
				}
				if (result != null) {
					for (int i = 0; i < sightArray.length(); i++) {
						sightArray.getJSONObject(i).put("Lastest", -1);
						result.put(sightArray.opt(i));
					}

				}

				CacheHelper.setSightList(result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新场景列表
	 */
	public void refreshScenes() {
		try {
			// Cache path: needs server version 400 or more and cached app data. Success returns
			// early and skips the network request.
			if (SysApplication.serverVersion >= 400 && AppPrefs.isAppCached(getActivity())) {
				String cached = CacheHelper.getSightList();
				if (cached != null) {
					bindScenes(new JSONArray(cached));
					return;
				}
			}

			// Without usable cache the list is fetched from the server, and the reply is bound
			// asynchronously through uiHandler.
			requestSceneList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestSceneList() {
		Message msg = uiHandler.obtainMessage();
		msg.what = R.string.get_result;

		String apiString = null;
		// Endpoint by server version: 350 or more uses V3, 320 to 349 uses V2, 1 to 319 uses the
		// plain call. A version of 0 or below leaves apiString null.
		if (SysApplication.serverVersion >= 350) {
			apiString = "getSightListV3";
		} else if (SysApplication.serverVersion < 350
				&& SysApplication.serverVersion >= 320) {
			apiString = "getSightListV2";
		} else if (SysApplication.serverVersion > 0
				&& SysApplication.serverVersion < 320) {
			apiString = "getSightList";
		}
		sendDatatoServer(apiString, msg);
	}

	public void executeScene(int ID, String devId) {
		Message msg = uiHandler.obtainMessage();
		msg.what = R.string.control_back_result;
		// String concatenation turns a null devId into the text "null" in the query.
		sendDatatoServer("executeSight?sid=" + ID + "&devId=" + devId, msg,
				true);

	}

	/** 通过已经获取到本地数据 ，初始化绑定界面 */
	protected void bindScenes(JSONArray array) {
		// A null array leaves the current list untouched, while an empty array clears it.
		if (array == null) {
			return;
		}
		// The raw array is stored before the activity check, so it is kept even when the fragment
		// is detached.
		sceneArray = array;
		if (getActivity() == null) {
			return;
		}

		if (scenes == null) {
			scenes = new ArrayList<Scene>();
		} else {
			scenes.clear();
		}
		for (int i = 0; i < array.length(); i++) {
			Scene scene = new Scene();

			scene.list.clear();
			// Parse errors are caught per entry, so a scene with missing fields is still added
			// with whatever was set before the failure.
			try {
				JSONObject obj = (JSONObject) array.opt(i);
				scene.setID(obj.getInt("ID"));
				scene.setName(obj.getString("Name"));
				scene.setTime(obj.getString("ExecTime"));
				if (!obj.isNull("Headway")) {
					scene.setHeadway(obj.getString("Headway"));
				}
				scene.setSort(obj.getInt("Sort"));
				scene.setStatus(obj.getInt("Status") > 0 ? true : false);
				scene.setImgName(obj.getString("Icon"));
				if (!obj.isNull("IsRepeat")) {
					scene.setIsRepeat(obj.getInt("IsRepeat"));
				}

				if (!obj.isNull("Lastest")) {

					scene.setLast(obj.getInt("Lastest"));

				}
				// For scheduled scenes each weekTime entry overwrites the time and appends its
				// week. Entries {week 1, "08:00"} and {week 3, "09:00"} give time "09:00" and list
				// [1, 3].
				if (!obj.getString("ExecTime").equals("now")
						&& (!obj.isNull("weekTime"))) {
					JSONArray weekAry = obj.getJSONArray("weekTime");
					JSONObject execObj;

					for (int j = 0; j < weekAry.length(); j++) {
						execObj = weekAry.getJSONObject(j);
						scene.setTime(execObj.getString("time"));
						scene.list.add(execObj.getInt("week"));
					}
				}

				if (!obj.isNull("authority")) {
					scene.setAuthority(obj.getInt("authority"));
				}

				if(!obj.isNull("devId")){
					scene.setDevId(obj.getString("devId"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			scenes.add(scene);
		}
		updateAdapter();
	}

	protected void updateAdapter() {

		// A new adapter is built when none exists or the grid has lost it; otherwise only its data
		// is swapped.
		if ((sceneAdapter == null) || (gridView.getAdapter() == null)) {
			if (gridView == null) {
				findView();
			}
			sceneAdapter = new SceneAdapter(getActivity(), scenes);
			gridView.setAdapter(sceneAdapter);
			// The item click listener is attached only when the adapter is created.
			gridView.setOnItemClickListener(createItemClickListener());
		} else {
			sceneAdapter.setScenes(scenes);
		}
		// The scene click listener is attached again on every update.
		sceneAdapter.setOnSceneClickListener(createAdapterListener());
		// Shows the empty placeholder only when no scenes are bound.
		if (scenes.size() > 0) {
			emptyImage.setVisibility(View.GONE);
		} else {
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	protected void updateIndicatorPosition() {
		RelativeLayout.LayoutParams outterParams = new RelativeLayout.LayoutParams(
				indicatorWidth, indicatorHeight);
		// Only mode 1 uses the center margin; every other value falls back to the normal margin.
		if (layoutMode == 1) {
			outterParams.leftMargin = leftMarginCenter;
		} else {
			outterParams.leftMargin = leftMarginNormal;
		}

		indicatorImage.setLayoutParams(outterParams);
	}

	protected AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position <= scenes.size()) {
					Scene scene = scenes.get(position);
					int ID = scene.getID();
					// A scene with ID 0 opens AddSceneActivity; taps on real scenes reach
					// createAdapterListener instead.
					if (ID == 0) {
						Intent intent = new Intent(getActivity(),
								AddSceneActivity.class);
						startActivity(intent);
					}

				}
			}

		};
	}

	private SceneAdapter.OnSceneClickListener createAdapterListener() {
		return new SceneAdapter.OnSceneClickListener() {
			@Override
			public void onClick(View view, int position) {
				LogUtil.logInfo("ItemMainLayoutListener", "" + position);
				if (position <= scenes.size()) {
					// Only scenes whose JSON Status was greater than 0 are executed; taps on
					// others do nothing.
					if (scenes.get(position).getStatus()) {
						int ID = scenes.get(position).getID();
						executeScene(ID,scenes.get(position).getDevId());
					}

				}

			}

			@Override
			public void onItemLongClick(View view, int position) {
				SceneMenuHelper popup = new SceneMenuHelper(getActivity(),
						2, scenes
								.get(position));
				popup.setDevId(scenes.get(position).getDevId());
				popup.setActionListener(new SceneMenuHelper.SceneActionListener() {
					@Override
					public void onDeleteResult(boolean isSuccessful) {
						// After a delete the list is fetched from the server, bypassing the cache.
						requestSceneList();
					}

					@Override
					public void onAddResult(boolean isSuccessful) {
					}
				});
				popup.showMenu(4);
			}
		};
	}



	@Override
	public void refreshCacheData(String cacheTag) {
		super.refreshCacheData(cacheTag);
		// Only the "SightList" tag reloads scenes; other tags are left to the base class.
		if ("SightList".equals(cacheTag)) {
			refreshScenes();
		} 
	}
	
	@Override
	public void resetCacheData() {
		super.resetCacheData();
		// After a cache reset the reload falls through to the server whenever the cached list is
		// missing.
		refreshScenes();
	}

	/**
	 * Runs on the thread that created the fragment and dispatches both server replies and internal
	 * signals: 0 from pull-to-refresh and 2 from the resume timer.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Any message closes the progress dialog, including internal ones that carry no reply.
			if (dialog != null) {
				dialog.dismissDialog();
			}

			JSONObject dataJson = null;
			String jsonString = "";
			int status = -1;
			int tSid = -1;
			String tDevId = null;

			// Replies are parsed as JSON. Missing fields keep their defaults: status -1, message
			// "", sid -1, devId null. A parse failure keeps all defaults.
			if (msg.obj != null) {
				try {
					dataJson = new JSONObject(msg.obj.toString());
					status = dataJson.getInt("status");
					jsonString = dataJson.isNull("msg") ? "" : dataJson
							.getString("msg");
					tSid = dataJson.isNull("sid") ? -1 : dataJson.getInt("sid");
					tDevId = dataJson.isNull("devId") ? null : dataJson
							.getString("devId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			switch (msg.what) {
			case 0:
				requestSceneList();
				break;
			case R.string.ADD:
				if (dialog != null) {
					dialog.dismissDialog();
				}
				ToastUtil.show(getActivity(), jsonString);
				break;
			case R.string.DELETE:
				if (dialog != null) {
					dialog.dismissDialog();
				}
				ToastUtil.show(getActivity(), jsonString);
				refreshScenes();
				break;
			case 2:
				refreshScenes();
				break;
			// Reloads only when the cache path is off; in cache mode this message is ignored.
			case 66:
				if (SysApplication.serverVersion >= 400 && AppPrefs.isAppCached(getActivity())) {

				} else {
					refreshScenes();
				}
				break;
			case R.string.control_back_result:
				if (dialog != null) {
					dialog.dismissDialog();
				}
				ToastUtil.show(getActivity(), jsonString);
				// A sid of -1 means the reply named no scene, so the cache is left unmarked.
				if (tSid != -1) {
					markLatestScene(tSid, tDevId);
				}
				// In cache mode this re-reads the cache just updated by markLatestScene, so the
				// latest flag shows at once.
				refreshScenes();
				break;
			case 200:
				LogUtil.logInfo("sortSightList", String.valueOf(dataJson));
				if (status == 1) {
					needsRefresh = true;
					refreshScenes();
				} else {
					ToastUtil.show(getActivity(), jsonString);
				}
				break;
			case R.string.get_result:
				// 获取到场景列表
				LogUtil.logVerbose("handler...", String.valueOf(dataJson));
				// Ends the pull-to-refresh animation for every list reply, whatever its status.
				gridView.onRefreshComplete();
				if (dialog != null) {
					dialog.dismissDialog();
				}
				try {
					// Status 1 binds and caches the data. Status 2 binds an empty array so the
					// placeholder shows, then displays the message. Any other status only displays
					// the message.
					if (status == 1) {
						JSONArray ar = dataJson.getJSONArray("data");
						bindScenes(ar);
						CacheHelper.setSightList(ar.toString());
					} else if (status == 2) {
						bindScenes(new JSONArray());
						ToastUtil.show(getActivity(), jsonString);
					} else {
						ToastUtil.show(getActivity(), jsonString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
}
