/*
 * Shows the server's camera list in a pull-to-refresh grid and fetches a still image for each
 * camera on background threads. requestCameraList and applyCameraControl send requests whose
 * replies come back to handler, keyed by the message's what code. get_result rebuilds the grid
 * through showCameraList, 12345 opens CameraControlActivity for the clicked camera, and 0, posted
 * by a pull-down refresh, asks for the list again. showCameraList keeps the raw JSON array and the
 * parsed Camera list in step and may then start one SnapshotThread per camera. selectedIndex
 * carries the clicked position from the click listener to the 12345 reply or straight to
 * openCameraControl.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.CameraGridAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Camera;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtils;
import com.calletor.smarthomeforlinuxapp.util.SceneMenuHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraFragment extends BaseFragement {
	private final String tag = "CameraFragement";
	/**
	 * Raw array from the last list reply; openCameraControl takes entries from it by index, so it
	 * must line up with cameras.
	 */
	private JSONArray cameraArray = null;
	public ArrayList<Camera> cameras = null;
	private CameraGridAdapter adapter = null;

	private PullDownToRefreshGridView cameraGrid;
	private LinearLayout headLayout;
	private ImageView emptyImage;

	private boolean loadPending = false;
	/**
	 * Checked only when startSnapshotThreads begins; showCameraList sets it true on page 2 and
	 * stopSnapshots sets it false.
	 */
	private boolean snapshotEnabled = false;

	/**
	 * Position of the clicked camera waiting for a control reply; -1 means none is pending.
	 */
	private int selectedIndex = -1;

	/**
	 * Shows the empty placeholder, empties the parsed list and asks the adapter to redraw;
	 * cameraArray is left as it was.
	 */
	@Override
	public void clearDataList() {
		if (emptyImage != null) {
			emptyImage.setVisibility(View.VISIBLE);
		}
		if (cameras != null) {
			cameras.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Creates the inherited Timer only when none exists, so a fragment attached again keeps
		// its existing one.
		if (tShow == null) {
			tShow = new Timer();
		}
	}

	public CameraFragment() {
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for SnapshotThread, which reads the last login info from AppPrefs off the main
		// thread.
		context = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("camerea", "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only stops new snapshot batches from starting; threads already running finish their own
		// attempts.
		stopSnapshots();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_camera, container,
				false);

		cameraGrid = (PullDownToRefreshGridView) view.findViewById(R.id.gv_camera);
		headLayout = (LinearLayout) view.findViewById(R.id.head);
		emptyImage = (ImageView) view.findViewById(R.id.img);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,17.0f);
		// The grid's own view is placed inside the head layout, filling its width with
		// wrap-content height and the given weight.
		headLayout.addView(cameraGrid.getView(), param);

		cameraGrid.setonRefreshListener(createRefreshListener());

		return view;
	}

	/**
	 * Hands a message tagged get_result to sendDatatoServer; handler reads its obj as the JSON
	 * reply and passes the data array to showCameraList.
	 */
	public void requestCameraList() {
		Message msgGet = handler.obtainMessage();
		msgGet.what = R.string.get_result;
		sendDatatoServer("getCameraList", msgGet);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObj = null;
			int status = -1;
			String msgtxt = "";
			if(getActivity()!=null){
				msgtxt = getActivity().getString(R.string.ERROR);
			}
			// If obj is missing or not valid JSON, status stays -1 and msgtxt keeps the generic
			// error text, or "" when detached, so get_result and 12345 treat the reply as a
			// failure.
			if (msg.obj != null) {
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					status = jsonObj.getInt("status");
					msgtxt = jsonObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			switch (msg.what) {

			case R.string.get_result:// 获取传感器信息结果
				dialog.dismissDialog();
				try {
					// Status 1 shows the data array, 2 shows an empty grid plus the server
					// message, and any other value only shows the message and leaves the old list;
					// for example {"status":2,"msg":"..."} clears the grid.
					if (status == 1) {
						JSONArray cameraJSONArray = jsonObj
								.getJSONArray("data");
						showCameraList(cameraJSONArray);
					} else if(status == 2) {
						showCameraList(new JSONArray());
						ToastUtil.showToast(getActivity(), msgtxt);
					}else {
						ToastUtil.showToast(getActivity(), msgtxt);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.string.control_back_result:// 控制服务器返回结果
				dialog.dismissDialog();
				// Replies without a msg field just close the dialog.
				if (jsonObj == null || jsonObj.isNull("msg")) {
					break;
				}
				ToastUtil.showToast(getActivity(), msgtxt);
				break;
			// Posted by the pull-down refresh task after its one-second wait.
			case 0:
				requestCameraList();
				break;
			case 12345:
				dialog.dismissDialog();
				// A failed reply still counts as success when its message says this user is
				// already controlling the camera, in Chinese or English; other failures show the
				// message and drop the pending selection.
				if ((status != 1)
						&& ((!msgtxt.equals("您正在控制这个摄像头"))&&(!msgtxt
								.equalsIgnoreCase("You is controling this camera")))) {
					ToastUtil.showToast(getActivity(), msgtxt);
					selectedIndex = -1;
					break;
				}
				// With no list there is nothing to open, and selectedIndex is left unchanged in
				// this case only.
				if (cameraArray == null) {
					break;
				}
				// Bounds are checked against cameraArray because openCameraControl indexes it
				// directly.
				if (selectedIndex >= 0 && selectedIndex < cameraArray.length()) {
					openCameraControl();
				}
				selectedIndex = -1;
				break;
			}

		}
	};

	/**
	 * Replaces both the stored JSON array and the parsed list; a null array is ignored and leaves
	 * everything unchanged.
	 */
	protected void showCameraList(JSONArray cameraJSONArray) {
		if(cameraJSONArray == null){
			return;
		}
		this.cameraArray = cameraJSONArray;
		if (cameras == null) {
			cameras = new ArrayList<Camera>();
		} else {
			cameras.clear();
		}
		boolean isLoginModel = true;
		if (getActivity() != null) {
			// Read once and passed to every Camera built below.
			isLoginModel = AppPrefs.isLastLoginModel(getActivity());
		}
		for (int i = 0; i < cameraJSONArray.length(); i++) {
			JSONObject jsonObj = (JSONObject) cameraJSONArray.opt(i);
			Camera camera = new Camera(isLoginModel);
			// A missing required field throws midway, yet that camera is still added with only the
			// fields set before the error; devId and Reversal are optional.
			try {
				camera.setmID(jsonObj.getInt("ID"));// 摄像头服务器ID
				camera.setmName(jsonObj.getString("Name"));// 摄像头名常
				if (!jsonObj.isNull("devId")) {
					camera.setDevId(jsonObj.getString("devId"));
				}
				camera.setmPid(jsonObj.getString("Pid"));
				camera.setmHomeAddress(jsonObj.getString("HomeAddress"));// 摄像头局域网地址
				camera.setmPublicAddress(jsonObj.getString("PublicAddress"));// 摄像头广域网地址
				camera.setmAccount(jsonObj.getString("Account"));// 摄像头用户名
				camera.setmPassword(jsonObj.getString("Password"));// 摄像头登陆密码
				if(!jsonObj.isNull("Reversal")){
					camera.setReversal(jsonObj.getInt("Reversal"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cameras.add(camera);
		}
		
		if (adapter == null) {
			adapter = new CameraGridAdapter(getActivity(), cameras);
		} else {
			adapter.setCameras(cameras);
		}
		// Adapter and listeners are attached again on every call.
		cameraGrid.setAdapter(adapter);
		cameraGrid.setOnItemClickListener(createItemClickListener());
		cameraGrid.setOnItemLongClickListener(createItemLongClickListener());
		if (emptyImage != null) {
			if (cameras.size()>0) {
				emptyImage.setVisibility(View.GONE);
			} else {
				emptyImage.setVisibility(View.VISIBLE);
			}
		}
		// When the application's requestCount is 2 a toast is shown instead of fetching snapshots;
		// otherwise snapshots start only while MainActivity shows page 2.
		if(((SysApplication)getActivity().getApplication()).requestCount==2){
			ToastUtil.showToast(getActivity(), R.string.camera_noimg_in_tcpremote);
		}else{
			if(MainActivity.currentPage == 2){
				snapshotEnabled = true;
				startSnapshotThreads();
			}
		}
	}
	
	/**
	 * Tags the request 12345 so handler opens the control screen for selectedIndex once the server
	 * agrees; devId is sent empty.
	 */
	public void applyCameraControl(int cameraId){
		Message msgApply = handler.obtainMessage();
		msgApply.what = 12345;
		sendDatatoServer("cameraCtlApply?cid="+cameraId+"&devId=", msgApply);
	}

	/**
	 * One launcher thread creates a SnapshotThread per camera in the adapter, waiting 50 ms before
	 * each, so four cameras start at about 50, 100, 150 and 200 ms.
	 */
	public void startSnapshotThreads() {
		if (snapshotEnabled) {
			new Thread() {
				@Override
				public void run() {
					if (adapter != null && adapter.cameras != null) {
						for (int i = 0; i < adapter.cameras.size(); i++) {
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							SnapshotThread tSnapthread = new SnapshotThread(
									adapter.cameras.get(i));
							tSnapthread.start();
						}
					}
				};
			}.start();
		}
	}
	
	public void stopSnapshots() {
		this.snapshotEnabled = false;
	}

	/**
	 * Downloads one snapshot for one camera, trying up to three times, and stores it on the
	 * Camera; if none arrives the camera gets the pull-down-refresh drawable.
	 */
	class SnapshotThread extends Thread {
		private Camera camera;
		private boolean stopRequested = false;
		private String contentLengthHeader = "Content-Length:";
		private String lineEnd = "\r\n";

		public SnapshotThread(Camera camera) {
			this.camera = camera;
		}

		/**
		 * Percent-encodes a query value as UTF-8; null stays null, which string concatenation then
		 * writes as the text "null".
		 */
		private String enc(String s) {
			if (s == null) {
				return null;
			}
			try {
				return URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return s;
			}
		}

		@Override
		public void run() {
			Bitmap bitmap;
			String url = "";
			// This model uses snapshot.cgi with user and pwd; every other Pid uses snap.jpg and
			// sends the account and password under two parameter names each.
			if (camera.getmPid().equals("SOLA-S5030-M"))
			{
				if (camera.isHoming())
				{
					url = camera.getmHomeAddress() + "/snapshot.cgi?user="
							+ enc(camera.getmAccount()) + "&pwd="
							+ enc(camera.getmPassword());
				} else {
					url = camera.getmPublicAddress() + "/snapshot.cgi?user="
							+ enc(camera.getmAccount()) + "&pwd="
							+ enc(camera.getmPassword());
				}
			} else {
				if (camera.isHoming()) {
					url = camera.getmHomeAddress() + "/snap.jpg?s=1&user="
							+ enc(camera.getmAccount()) + "&usr="
							+ enc(camera.getmAccount()) + "&password="
							+ enc(camera.getmPassword()) + "&psw="
							+ enc(camera.getmPassword());
				} else {
					url = camera.getmPublicAddress() + "/snap.jpg?s=1&user="
							+ enc(camera.getmAccount()) + "&usr="
							+ enc(camera.getmAccount()) + "&password="
							+ enc(camera.getmPassword()) + "&psw="
							+ enc(camera.getmPassword());
				}
			}
			// URLs pointing at this host are rewritten to the IP of the last login stored in
			// AppPrefs.
			if (url.contains("www.vendor-cloud.example")) {
				url = url.replace("www.vendor-cloud.example",
						AppPrefs.getLastLoginInfo(context).getIp());
				// 日志中不输出账号密码
				Log.v(tag, "SOLA:" + url.replaceAll("\\?.*$", ""));
			}

			// The regex drops everything from the first question mark on, so the query with the
			// credentials stays out of the log.
			Log.v(tag, "camera:" + url.replaceAll("\\?.*$", ""));
			// Counts attempts; the loop ends once a bitmap is stored or after the third attempt.
			int count = 0;
			while (!stopRequested) {
				count++;
				if (url == null) {
					return;
				}
				InputStream in = null;
				if (url.length() == 0) {
					return;
				}
				URL u = null;
				HttpURLConnection con = null;
				try {
					u = new URL(url);

					if (u == null) {
						return;
					}
					con = (HttpURLConnection) u
							.openConnection();
					// 使用URLConnection对象对URLs引用的远程对象上进行连接,但尚未建立，
					// 直到调用connect()方法
					// 设置此 HttpURLConnection 实例的请求方法
					con.setRequestMethod("GET");
					con.setDoInput(true);
					// 指定连接超时
					con.setConnectTimeout(6000);// 设置连接超时
					con.setReadTimeout(5000);// 设置读取超时
					in = con.getInputStream();
					if (in != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						// 表示图片的压缩比例 如压缩为原来的一半
						opts.inSampleSize = 2;
						// With a sample size of 2 each side is halved, so a 640x480 frame decodes
						// to 320x240, and RGB_565 stores that at 2 bytes per pixel, 153,600 bytes
						// in all.
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						opts.inPurgeable = true;
						opts.inInputShareable = true;
						try {
							bitmap = BitmapFactory.decodeStream(in, null, opts);
							if (bitmap != null) {
								camera.setImgBitmap(bitmap);
							}

						} catch (OutOfMemoryError e) {
							// A decode that runs out of memory is swallowed; the attempt still
							// counts and the loop may try again.
							e.printStackTrace();
						}

						in.close();
					}

					// Each attempt waits 500 ms before the stop check, whether or not it produced
					// an image.
					sleep(500);
				} catch (Exception e2) {
					// Failures such as a 6 s connect or 5 s read timeout, or a malformed URL, wait
					// the same 500 ms and count as an attempt.
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					e2.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (con != null) {
						con.disconnect();
					}
				}
				// Three failing attempts take count to 3 and end the loop, so an unreachable
				// camera costs at most three connections.
				if (!camera.isImgBitmapNull() || count >= 3) {
					stopRequested = true;
					break;
				}
			}
			// Fallback image used when every attempt failed.
			if (camera.isImgBitmapNull()) {
				camera.setImgSource(R.drawable.camear_img_pulldown_refresh);
			}
		}
	}

	// 下拉刷新监听
	protected PullDownToRefreshGridView.OnRefreshListener createRefreshListener() {
		// The background task sleeps one second and then posts message 0, so handler requests the
		// list again; onPostExecute empties the adapter and ends the pull animation, and the grid
		// fills again when the get_result reply reaches showCameraList.
		return new PullDownToRefreshGridView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					// 执行任务
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1){
							e1.printStackTrace();
						}
						handler.sendEmptyMessage(0);
						return null;
					}

					// 任务结束，更新adapter
					@Override
					protected void onPostExecute(Void result) {
						if (adapter != null) {
							adapter.clearCameras();
							adapter.notifyDataSetChanged();
						}
						if (cameraGrid != null) {
							cameraGrid.onRefreshComplete();
						}
					}
				}.execute();
			}
		};
	}

	protected AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// selectedIndex is stored before either path because applyCameraControl's reply
				// and openCameraControl both read it.
				if (position <= cameras.size()) {
					selectedIndex = position;
					// A positive result from compareAppVersion first asks the server for control,
					// with the reply handled under 12345; otherwise the control screen opens at
					// once.
					if (VersionUtils.compareAppVersion(getActivity()) > 0) {
						applyCameraControl(cameras.get(position).getmID());
					} else {
						openCameraControl();
					}
				}
			}
		};

	}

	protected AdapterView.OnItemLongClickListener createItemLongClickListener() {
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the scene menu for the long-pressed camera's server ID; returning true
				// consumes the press so no click follows.
				new SceneMenuHelper(getActivity(), 3, view, cameras
						.get(position).getmID()).showMenu(4);
				return true;
			}
		};
	}
	
	/**
	 * Passes the JSON entry at selectedIndex as the camera extra string; if reading it fails, the
	 * activity still starts without that extra.
	 */
	protected void openCameraControl() {
		Intent intent = new Intent(getActivity(),
				CameraControlActivity.class);
		try {
			intent.putExtra("camera",
					cameraArray.getJSONObject(selectedIndex).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getActivity().startActivity(intent);
	}
}
