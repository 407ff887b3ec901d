/*
 * Shows a live picture from a network camera, sends it pan, stop and flip commands over HTTP GET,
 * and hosts a child activity in the bottom panel. onCreate parses the camera JSON from the intent
 * into a Camera, then findView and initValue wire the views and size the layout. onResume starts
 * one of two reader threads; each loops while running is true and imageThread still points at it,
 * handing every decoded Bitmap to the Camera. Swipes and button clicks start short-lived threads
 * that call the blocking sendGet. Requests to BundleDispatcher carry a Message from the shared
 * Handler whose what code picks the branch that handles the reply.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.alterwindow.AlterWindowService;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.Camera;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtils;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks.DeleteListener;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks.RefreshListener;
import com.norratra.sdk.login.BundleDispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ActivityGroup so a child activity's window can be embedded in layoutEle through
 * getLocalActivityManager; onCreate calls the BaseView methods findView then initValue, in that
 * order, because initValue uses the views findView resolves.
 */
@SuppressLint("NewApi")
public class CameraControlActivity extends ActivityGroup implements OnClickListener,BaseView{
	/**
	 * Built from the intent JSON in loadIntentData; initValue and most click paths use it
	 * directly, so a valid "camera" extra is a precondition of this screen.
	 */
	private Camera camera;
	private ImageView imgCamera;
	private com.norratra.sdk.login.BundleDispatcher httpClient;
	/**
	 * One map reused for every BundleDispatcher request; each call overwrites its "msg" entry with
	 * a new Message, so the entry always belongs to the latest request.
	 */
	private HashMap<String, Object> requestParams;
	private JSONObject cameraJson;
	private LinearLayout layoutImg,layoutBottom,layoutEle;
	private ImageView imgUp,imgDown,imgLeft,imgRight,imgStop;
	/**
	 * Height in pixels of the picture area: three quarters of the screen width plus 40dp converted
	 * by DensityUtil; the bottom panel gets the rest of the screen height.
	 */
	private int imgHeight;
	/**
	 * Records which toggle command, "updown" or "leftright", was sent last.
	 */
	private String lastAction = ""; 
	/**
	 * True selects the "home" URL in control replies and the home address elsewhere; refreshed
	 * from AppPrefs in loadIntentData and on each onResume.
	 */
	private boolean useHomeAddress = true;
	private String username = "";
	/**
	 * Static, so the child activities can register through the static setters; img_edit dispatches
	 * to one of these two depending on showingElements.
	 */
	private static RefreshListener refreshListener;
	private static DeleteListener deleteListener;
	private SysApplication app;
	/**
	 * Written on the UI thread in the control_back_result branch and read by the thread started
	 * right after it.
	 */
	private String controlUrl = "";
	private SendDataDialog loadingDialog;
	/**
	 * Loop condition for both reader threads; set true in onResume and false in onStop and
	 * onDestroy.
	 */
	private boolean running = false;
	private volatile Thread imageThread;//the thread that reads the pictures now; an earlier one ends at its next turn
	private ProgressBar progressBar;
	private int lastStatus = 0;
	/**
	 * True while CameraEleActivity fills the bottom panel; img_ass flips it and img_edit uses it
	 * to choose refresh or delete.
	 */
	private boolean showingElements = true;
	/**
	 * Values 1 and 3 carry the vertical flip and 2 and 3 the horizontal one, so each flip button
	 * toggles only its own part, e.g. 1 plus a horizontal click gives 3.
	 */
	private int reversal = 0;	//旧版摄像头。没怎么水平垂直翻转监听0代表原来,1代表垂直,2代表水平,3代表180反转
	private boolean fullScreen = false;//全屏
	/**
	 * Set in onPause and onStop; onResume re-applies for camera control only once this is true.
	 */
	private boolean paused = false;//结束
	/**
	 * Touch points of the current gesture, shared between the down and up events of the touch
	 * listener.
	 */
	private float downX=0,downY=0,upX=0,upY=0;//手势相关
	/**
	 * Created in a field initializer on the thread that builds the activity, so its messages run
	 * on the main thread, where toasts, finish and view updates are made.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Defaults used when msg.obj is null or not JSON: status -1 and the generic ERROR
			// text, so the branches below treat such a reply as a failure.
			int status = -1;
			JSONObject jsonObj = null;
			String msgInfo = getString(R.string.ERROR);
			if(msg.obj != null){
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					status = jsonObj.getInt("status");
					if(!jsonObj.isNull("msg")){
						msgInfo = jsonObj.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Codes 0, 1 and 2 come from saveBitmap on its worker thread; each dismisses the
			// loading dialog that the take-picture button showed.
			switch (msg.what) {
			case 0://无法使用sd卡
				if(loadingDialog != null){
					loadingDialog.dismissDialog();
				}
				ToastUtil.showToast(CameraControlActivity.this, R.string.NO_USE_SD);
				break;
			case 1://截取摄像头图片失败
				if(loadingDialog != null){
					loadingDialog.dismissDialog();
				}
				ToastUtil.showToast(CameraControlActivity.this, R.string.CAMERA_NO_GET_IMG);
				break;
			case 2://已经保存截屏图到本地sd卡
				if(loadingDialog != null){
					loadingDialog.dismissDialog();
				}
				ToastUtil.showToast(CameraControlActivity.this, R.string.HASED_SAVED);
				break;
			// Starts a fresh reader; storing it in imageThread first makes any earlier reader
			// leave its loop at its next check.
			case 3:
				if(camera != null){
					if(camera.getmPid().equals("SOLA-S5030-M")){
						(imageThread = new MjpegStreamThread(camera)).start();
						fetchCameraParams();
					}else{
						//总是对指定的摄像头连续截屏
						(imageThread = new SnapshotThread(camera)).start();
						// A stored Reversal above zero is collapsed to 1 and the Camera's value
						// reset to 0, and the 180-degree turn is then applied to the ImageView.
						if(camera.getReversal()>0){
							reversal = 1;
						}else{
							reversal = 0;
						}
						camera.setReversal(0);
						updateFlipIcons();
						if(reversal>0){
							camera.getImageView().setRotation(180);
						}
					}
				}
				break;
			case 6:
				// Status 1 is treated as success here, so only a failing reply shows its message.
				if(msgInfo != null && status != 1){
					ToastUtil.showToast(CameraControlActivity.this, msgInfo);
				}
				break;
			case 7:
					if(msgInfo != null && status != 1){
					ToastUtil.showToast(CameraControlActivity.this, msgInfo);
				}
				break;
			// Since && binds tighter than ||, this reads status != 1 || (neither fixed text
			// matches), so the screen stays open only for status 1 with one of the two exact
			// texts.
			case 12345://摄像头控制申请结果
				if(status != 1 || !msgInfo.equals("您正在控制这个摄像头") 
						&& !msgInfo.equalsIgnoreCase("You is controling this camera")){
					finish();
				}
				break;
			case R.string.control_back_result://发送命令结果
				// Picks the home or public URL from data according to useHomeAddress; if that key
				// is absent controlUrl stays empty, and sendGet then returns "" after its URL
				// parse fails.
				if(jsonObj != null && jsonObj != null && status == 1){
					controlUrl = "";
					try {
						if(useHomeAddress){
							controlUrl = jsonObj.getJSONObject("data").getString("home");
						}else{
							controlUrl = jsonObj.getJSONObject("data").getString("public");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// sendGet blocks on the network, so it runs on its own thread rather than in
					// the handler.
					new Thread(){
						public void run() {
							CameraControlActivity.sendGet(controlUrl);
						};
					}.start();
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadIntentData must build camera before the title, initValue and startSubActivity read
		// it.
		setContentView(R.layout.activity_camera_control);
		app = (SysApplication) getApplication();
		app.addActivity(this);
		if(!loadIntentData()){
		}
		if(camera != null){
			new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles("", camera.getmName());
		}else{
			new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles("", "");
		}
		loadingDialog = new SendDataDialog(this, false, "camera");
		httpClient = BundleDispatcher.getInstance(this);
		requestParams = new HashMap<String, Object>();
		findView();
		initValue();
		// onResume skips starting any reader when requestCount is 2, and this dialog shows a
		// notice for that mode.
		if(app.requestCount == 2){
			new ConfirmDialog2(this).builder().setMsg(getResources().getString(R.string.camera_noimg_in_tcpremote)).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies for control only after a pause and under the same compareAppVersion check
		// that gates disposeCamera in onPause.
		if(paused && camera != null){
			if(VersionUtils.compareAppVersion(this)>0){
				applyCameraControl(camera.getmID());
			}
		}
		useHomeAddress = AppPrefs.isLastLoginModel(this);
		if(AppPrefs.isMenuShowing(this)){
			startService(new Intent(this, AlterWindowService.class));
		}
		// Must be set before a reader starts, otherwise its while condition fails on entry and the
		// thread ends at once.
		running = true;
		if(camera != null){
			// The stream model gets the MJPEG reader plus a fetch of its flip state; every other
			// model polls snapshots and takes reversal from the Camera.
			if(camera.getmPid().equals("SOLA-S5030-M")){
				if(app.requestCount != 2){
					(imageThread = new MjpegStreamThread(camera)).start();
				}
				fetchCameraParams();
			}else{
				//总是对指定的摄像头连续截屏
				reversal = camera.getReversal();
				if(app.requestCount != 2){
					(imageThread = new SnapshotThread(camera)).start();
				}
				updateFlipIcons();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		running = false;
		app.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Only marks the pause; the readers keep looping until onStop clears running.
		paused = true;
		stopService(new Intent(this, AlterWindowService.class));
		if(VersionUtils.compareAppVersion(this)>0){
			disposeCamera();
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		running = false;
		paused = true;
	}
	
	/**
	 * Sends cid and the camera's devId with a Message of what 12345, the handler branch that
	 * closes the screen unless control is granted.
	 */
	public void applyCameraControl(int cid){
		Log.i("老版==", "cameraCtlApply");
		Message m = handler.obtainMessage();
		m.what = 12345;
		requestParams.put("msg", m);
		httpClient.sendRequest("cameraCtlApply?cid="+cid+"&devId="+camera.getDevId(), requestParams, null);
	}
	
	/**
	 * Requires camera to be set; releases control for the camera's devId.
	 */
	private void disposeCamera(){
		Message m = handler.obtainMessage();
		m.what = 11;
		requestParams.put("msg", m);
		httpClient.sendRequest("cameraCtlDispose?devId="+camera.getDevId(), requestParams, null);
	}

	/**
	 * Returns true only when the "camera" extra parses and every required key reads; Reversal and
	 * devId are optional and left untouched when absent or null.
	 */
	protected boolean loadIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			try {
				cameraJson = new JSONObject(intent.getStringExtra("camera"));
				//密码不写入日志
				JSONObject logJson = new JSONObject(cameraJson.toString());
				logJson.remove("Password");
				Log.i("旧版摄像头CameControl..", "json=="+logJson);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			if(cameraJson != null){
				useHomeAddress = AppPrefs.isLastLoginModel(this);
				camera = new Camera(useHomeAddress);
				try {
					camera.setmID(cameraJson.getInt("ID"));
					camera.setmName(cameraJson.getString("Name"));
					camera.setmPid(cameraJson.getString("Pid"));
					String url = cameraJson.getString("HomeAddress");
					if(!url.startsWith("http://")){
						url = "http://"+url;
					}
					camera.setmHomeAddress(url);
					camera.setmPublicAddress(cameraJson.getString("PublicAddress"));
					camera.setmAccount(cameraJson.getString("Account"));
					camera.setmPassword(cameraJson.getString("Password"));
					if(!cameraJson.isNull("Reversal")){
						camera.setReversal(cameraJson.getInt("Reversal"));
					}
					if(!cameraJson.isNull("devId")){
						camera.setDevId(cameraJson.getString("devId"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				// Outside home mode, a fixed host name inside the public address is replaced by
				// the IP saved with the last login.
				if(camera != null && !camera.isHoming()){
					camera.setmPublicAddress(camera.getmPublicAddress().replace("www.cloud-host.example", AppPrefs.getLastLoginInfo(this).getIp()));
				}
				if(camera == null){
					System.out.println("getIntentData camera null");
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void findView() {
		imgCamera = (ImageView) findViewById(R.id.img_camera);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.img_ass).setOnClickListener(this);
		findViewById(R.id.img_edit).setOnClickListener(this);
		findViewById(R.id.img_leftright).setOnClickListener(this);
		findViewById(R.id.img_updown).setOnClickListener(this);
		findViewById(R.id.img_fliphorizontal).setOnClickListener(this);
		findViewById(R.id.img_flipvertical).setOnClickListener(this);
		findViewById(R.id.img_screen).setOnClickListener(this);
		findViewById(R.id.btn_take_picture).setOnClickListener(this);
		imgUp = (ImageView) findViewById(R.id.img_up);
		imgRight = (ImageView) findViewById(R.id.img_right);
		imgDown = (ImageView) findViewById(R.id.img_down);
		imgLeft = (ImageView) findViewById(R.id.img_left);
		imgStop = (ImageView) findViewById(R.id.img_stop);
		// The touch listener returns true only for swipes over 100 pixels, so a short tap falls
		// through to the click listener below, which sends the stop commands.
		findViewById(R.id.relative_img).setOnTouchListener(createTouchListener());
		findViewById(R.id.relative_img).setOnClickListener(createClickListener());
		layoutImg = (LinearLayout) findViewById(R.id.layout_img);
		layoutEle = (LinearLayout) findViewById(R.id.layout_ele);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		layoutEle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("CameraControlActivity", "layoutAdd onClick");
			}
		});
	}

	@Override
	public void initValue() {
		username = AppPrefs.getLastLoginInfo(this).getAccount();
		camera.setImageView(imgCamera);
		camera.setProgressBar(progressBar);
		// On a 1080-pixel-wide screen this is 810 plus the converted 40dp.
		imgHeight = ScreenUtil.getScreenWidth(this)*3/4 + DensityUtil.dip2px(this, 40);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this), imgHeight);
		layoutImg.setLayoutParams(layoutParams);
		// The bottom panel takes the remaining height and is pinned to the bottom, below the
		// picture area.
		layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this),ScreenUtil.getScreenHeight(this)-imgHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutBottom.setLayoutParams(layoutParams);
		showingElements = true;
		fullScreen = false;
		// The element list is the first child shown, matching showingElements = true.
		startSubActivity(new Intent(this,CameraEleActivity.class), "CameraEleActivity");
	}
	
	/**
	 * 从摄像头中读取旧版控制量参数
	 */
	protected void fetchCameraParams() {
		// Runs off the main thread; the two random numbers make each request URL differ.
		new Thread(){
			@Override
			public void run() {
				String url = "";
				if(camera.isHoming()){
					url = camera.getmHomeAddress()+"/get_camera_params.cgi?loginuse="+Uri.encode(camera.getmAccount())+"&loginpas="+Uri.encode(camera.getmPassword())+"&"+new Random().nextInt()+"&_="+new Random().nextInt();
				}else{
					url = camera.getmPublicAddress()+"/get_camera_params.cgi?loginuse="+Uri.encode(camera.getmAccount())+"&loginpas="+Uri.encode(camera.getmPassword())+"&"+new Random().nextInt()+"&_="+new Random().nextInt();
				}
				String result = CameraControlActivity.sendGet(url);
				if(result != null && !result.equals("")){
					// Takes the digits between "flip=" and the next ";", e.g. "...;flip=3;..."
					// yields 3; the index must be above 0, and a non-number is dropped by the
					// empty catch.
					int index = result.indexOf("flip=");
					if(index>0){
						int lastIndex = result.indexOf(";",index);
						if(lastIndex>0){
							result = result.substring(index+5, lastIndex);
							System.out.println("result="+result);
							try{
								reversal = Integer.parseInt(result);
								updateFlipIcons();
							}catch(Exception e){
								
							}
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * The horizontal icon turns red for 2 or 3, the vertical one for 1 or 3.
	 */
	protected void updateFlipIcons(){
		ImageView img_fliphorizontal = (ImageView) findViewById(R.id.img_fliphorizontal);
		ImageView img_flipvertical = (ImageView) findViewById(R.id.img_flipvertical);
		if(reversal==3 || reversal==2){
			img_fliphorizontal.setImageResource(R.drawable.editbar_fliphorizontal_red);
		}else{
			img_fliphorizontal.setImageResource(R.drawable.editbar_fliphorizontal);
		}
		if(reversal==3 || reversal==1){
			img_flipvertical.setImageResource(R.drawable.editbar_flipvertical_red);
		}else{
			img_flipvertical.setImageResource(R.drawable.editbar_flipvertical);
		}
	}
	
	/**
	 * Returns a new show_invisible animation each call; the view is visible while it runs and made
	 * INVISIBLE when it ends, so each gesture flashes its arrow once.
	 */
	protected Animation createFadeAnimation(final ImageView view){
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_invisible);
		view.setVisibility(View.VISIBLE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				System.out.println("动画开始");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		return animation;
	}
	
	protected OnTouchListener createTouchListener(){
		return new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("触摸事件");
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://按下
					downX = event.getX();
					downY = event.getY();
					break;
				// CANCEL and OUTSIDE end the gesture like UP, so a drag that leaves the view still
				// counts.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE://在控件外
				case MotionEvent.ACTION_UP://放下
					upX = event.getX();
					upY = event.getY();
					// Absolute distances along each axis, computed by branching on which point is
					// larger.
					float distanceX,distanceY;
					if(upX>downX){
						distanceX = upX - downX;
					}else{
						distanceX = downX - upX;
					}
					if(upY>downY){
						distanceY = upY-downY;
					}else{
						distanceY = downY - upY;
					}
					// The axis that moved more wins and must exceed 100 pixels; e.g. down at
					// (10,10) and up at (200,60) gives 190 against 50, a right swipe; equal
					// distances go to this horizontal branch.
					if(distanceX>=distanceY && distanceX>100){	//以X轴为主(水平)
						if(upX>downX){	//结束X轴坐标大于开始,向右滑动
							// Read as stream model || (reversal not 2 and not 3): the stream model
							// always sends the literal direction, while other models swap left and
							// right when the picture is mirrored horizontally.
							if(camera.getmPid().equals("SOLA-S5030-M") || reversal!=2 && reversal!=3){
								sendControlCommand("right");
							}else{
								sendControlCommand("left");	//水平翻转,反过来
							}
							imgRight.startAnimation(createFadeAnimation(imgRight));
						}else{
							if(camera.getmPid().equals("SOLA-S5030-M") || reversal!=2 && reversal!=3){
								sendControlCommand("left");
							}else{
								sendControlCommand("right");	//水平翻转,反过来
							}
							imgLeft.startAnimation(createFadeAnimation(imgLeft));
						}
						return true;
					}else if(distanceX<distanceY && distanceY>100){	//以Y轴为主(垂直)
						if(upY>downY){
							// Same rule for the vertical axis: up and down swap when reversal is 1
							// or 3, except on the stream model.
							if(camera.getmPid().equals("SOLA-S5030-M") || reversal!=1 && reversal!=3){
								sendControlCommand("down");
							}else{
								sendControlCommand("up");	//垂直翻转,反过来
							}
							imgDown.startAnimation(createFadeAnimation(imgDown));
						}else{
							if(camera.getmPid().equals("SOLA-S5030-M") || reversal!=1 && reversal!=3){
								sendControlCommand("up");
							}else{
								sendControlCommand("down");	//垂直翻转,反过来
							}
							imgUp.startAnimation(createFadeAnimation(imgUp));
						}
						return true;
					}
					break;
				default:
					break;
				}
				// Down events and short moves return false so the view's own click handling still
				// sees the tap.
				return false;
			};
		};
	}
	
	protected OnClickListener createClickListener(){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("点击事件");
				// Stops both axes; the 10 ms sleep on the UI thread spaces out the starts of the
				// two sending threads.
				sendControlCommand("leftrightstop");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendControlCommand("updownstop");
				imgStop.startAnimation(createFadeAnimation(imgStop));
			}
		};
	}
	
	protected void startSubActivity(Intent intent,String tag){
		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		// Whatever child was shown is removed before the new child's decor view is added.
		layoutEle.removeAllViews();
		// Every child gets the user name, camera id and devId as extras.
		intent.putExtra("username", username);
		intent.putExtra("cameraId", camera.getmID());
		intent.putExtra("devId", camera.getDevId());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tag is the LocalActivityManager id, so switching back to a tag reuses that id.
		Window subActivity = getLocalActivityManager().startActivity(tag, intent);
		View view = subActivity.getDecorView();
		layoutEle.addView(view);
		layoutEle.setVisibility(View.VISIBLE);
		layoutEle.invalidate();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog shown here is dismissed by handler codes 0, 1 or 2, which saveBitmap posts
		// from its thread.
		case R.id.btn_take_picture:
			if(loadingDialog != null){
				loadingDialog.showDialog();
			}
			new Thread(){
				public void run(){
					if(camera != null){
						saveBitmap(camera.getBitmap());
					}
				}
			}.start();
			break;
		case R.id.img_screen:  //全屏
			ImageView imageView = (ImageView) v;
			if(!fullScreen){
				// Full screen gives the bottom panel the whole screen height, covering the picture
				// area; the other branch restores screen height minus imgHeight.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this),ScreenUtil.getScreenHeight(this));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutBottom.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.editbar_zoomout);
				fullScreen = true;
			}else{
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this),ScreenUtil.getScreenHeight(this)-imgHeight);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutBottom.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.editbar_fullscreen);
				fullScreen = false;
			}
			break;
		case R.id.img_ass://图标,列表
			ImageView imageViewAss = (ImageView) v;
			ImageView imageViewEdit = (ImageView) findViewById(R.id.img_edit);
			// Swaps between the two children and sets the edit icon to refresh or delete to match,
			// then flips showingElements.
			if(showingElements){
				startSubActivity(new Intent(this,CameraAssActivity.class), "CameraAssActivity");
				imageViewAss.setImageResource(R.drawable.editbar_list);
				imageViewEdit.setImageResource(R.drawable.editbar_refresh);
			}else{
				startSubActivity(new Intent(this,CameraEleActivity.class), "CameraEleActivity");
				imageViewAss.setImageResource(R.drawable.editbar_ass);
				imageViewEdit.setImageResource(R.drawable.editbar_delete);
			}
			showingElements = !showingElements;
			break;
		case R.id.img_edit://刷新,删除
			// Refresh goes to the list child, delete toggle to the element child, each only if it
			// registered a listener.
			if(!showingElements){
				if(refreshListener != null){
					refreshListener.onRefresh();	//附加的刷新监听方法,接口提供
				}
			}else{
				if(deleteListener != null){
					deleteListener.onDeleteToggle();
					System.out.println("执行删除");
				}
			}
			break;
		// Toggle commands contain no plain direction, so sendControlCommand sends them once with
		// no stop.
		case R.id.img_updown:
			lastAction = "updown";
			sendControlCommand("updown");
			break;
		case R.id.img_leftright:
			lastAction = "leftright";
			sendControlCommand("leftright");
			break;
		case R.id.img_flipvertical://垂直翻转
			System.out.println("img_fliphorizontal:"+reversal);
			// Toggles only the vertical part: 0 and 1 swap, 2 and 3 swap.
			switch (reversal) {
			case 0:
				reversal=1;
				break;
			case 1:
				reversal=0;
				break;
			case 2:
				reversal=3;
				break;
			case 3:
				reversal=2;
				break;
			default:
				break;
			}
			updateFlipIcons();
			// The stream model gets the new value over HTTP; other models store it in Camera for
			// the snapshot path.
			if(camera.getmPid().equals("SOLA-S5030-M")){	//旧版摄像头
				sendFlipCommand();//发送翻转命令
			}else{
				camera.setReversal(reversal);
			}
			break;
		case R.id.img_fliphorizontal:
			System.out.println("img_fliphorizontal:"+reversal);
			// Toggles only the horizontal part: 0 and 2 swap, 1 and 3 swap.
			switch (reversal) {
			case 0:
				reversal=2;
				break;
			case 2:
				reversal=0;
				break;
			case 1:
				reversal=3;
				break;
			case 3:
				reversal=1;
				break;
			default:
				break;
			}
			updateFlipIcons();
			if(camera.getmPid().equals("SOLA-S5030-M")){
				sendFlipCommand();//发送翻转命令
			}else{
				camera.setReversal(reversal);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Plain directions are pulses: the move URL, then after 350 ms the same action with "stop"
	 * appended, e.g. "left" then "leftstop"; any other action is sent once.
	 */
	private void sendControlCommand(final String action){
		new Thread(){
			public void run() {
				CameraControlActivity.sendGet(camera.getControlUrl(action));
				if(action.equals("up") || action.equals("right") || action.equals("down") || action.equals("left")){
					try {
						Thread.sleep(350);
						CameraControlActivity.sendGet(camera.getControlUrl(action+"stop"));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * Sends param 5 with reversal as it stands when the thread runs, to the home or public address
	 * chosen by isHoming.
	 */
	private void sendFlipCommand(){
		if(camera != null){
			new Thread(){
				@Override
				public void run() {
					String url = "";
					if(camera.isHoming()){
						url = camera.getmHomeAddress()+"/camera_control.cgi?loginuse="+Uri.encode(camera.getmAccount())+"&loginpas="+Uri.encode(camera.getmPassword())+"&param=5&value="+reversal+"&"+new Random().nextFloat()+"&_="+new Random().nextInt();
					}else{
						url = camera.getmPublicAddress()+"/camera_control.cgi?loginuse="+Uri.encode(camera.getmAccount())+"&loginpas="+Uri.encode(camera.getmPassword())+"&param=5&value="+reversal+"&"+new Random().nextFloat()+"&_="+new Random().nextInt();
					}
					CameraControlActivity.sendGet(url);
				};
			}.start();
		}
	}
	
	/**--------------------------------相关监听回调--------------------------------------*/
	public static void setRefreshListener(RefreshListener listener){
		refreshListener = listener;
	}
	/**
	 * Static setters, so a registration outlives this activity instance and the latest call
	 * replaces the earlier one.
	 */
	public static void setDeleteListener(DeleteListener listener){
		deleteListener = listener;
	}
	
	/**
	 * synchronized, so two quick saves write one after the other; a null bitmap posts code 1 and
	 * no file is made.
	 */
	protected synchronized void saveBitmap(final Bitmap bitmap) {
		Log.v("TestFile",	"saveBitmap");
		if(bitmap == null){
			handler.sendEmptyMessage(1);
		}else{
			if(Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)){
				// The folder tree is created on first use under external storage.
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/boke/camera/";
				Log.v("TestFile",filePath);
				File file=new File(filePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is the time to the second, so two saves within the same second
				// target the same file.
				filePath += new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".png";
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(filePath);
					bitmap.compress(CompressFormat.PNG, 100, fos);
					handler.sendEmptyMessage(2);
				} catch (FileNotFoundException e) {
					Log.v("CameraPhotoActivity","FileNotFoundException");
					e.printStackTrace();
				} finally {
					if(fos != null){
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else {
				Log.v("TestFile","SD card is not avaiable/writeable right now.");
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	
	/**
	 * Polls snap.jpg with 5 s connect and read timeouts, then sleeps 500 ms, so frames arrive at
	 * most about twice a second; each decoded frame replaces the camera's bitmap.
	 */
	class SnapshotThread extends Thread{//旧版的截屏
		private Camera camera;
		
		public SnapshotThread(Camera camera){
			this.camera = camera;
		}
		@Override
		public void run() {
			String url = "";
			if(camera.isHoming()){
				url = camera.getmHomeAddress()+"/snap.jpg?s=1&user="+Uri.encode(camera.getmAccount())+"&usr="+Uri.encode(camera.getmAccount())+"&password="+Uri.encode(camera.getmPassword())+"&psw="+Uri.encode(camera.getmPassword());
			}else{
				url = camera.getmPublicAddress()+"/snap.jpg?s=1&user="+Uri.encode(camera.getmAccount())+"&usr="+Uri.encode(camera.getmAccount())+"&password="+Uri.encode(camera.getmPassword())+"&psw="+Uri.encode(camera.getmPassword());
			}
			//查询参数中含有密码，不写入日志
			LogUtil.logInfo("读取图片流.CameraControl:", "url="+url.substring(0, url.indexOf("?")));
			InputStream in = null;
			Bitmap bitmap = null;
			URL url2;
			HttpURLConnection conn = null;
			// Leaves when running turns false or another reader has taken imageThread; an empty
			// url ends the thread at once.
			while(running && imageThread == this && url != null){
					try {
						if(url.length()==0){
							return;
						}
						url2 = new URL(url);
						conn = (HttpURLConnection) url2.openConnection();
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						conn.setConnectTimeout(5*1000);
						conn.setReadTimeout(5*1000);
						conn.connect();
						in = conn.getInputStream();
						if(in != null){
							try {
								bitmap = BitmapFactory.decodeStream(in);
								if(bitmap != null){
									camera.setImgBitmap(bitmap);
								}
							} catch (OutOfMemoryError e) {
								System.out.println("OutOfMemoryErrorOutOfMemoryError");
								e.printStackTrace();
							}
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Disconnects every round, so each frame uses a new connection.
						if (conn != null)
							conn.disconnect();
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Reads a multipart MJPEG stream in 1024-byte chunks: it finds a Content-Length header in a
	 * chunk, copies the bytes after the header block as the start of a frame, reads exactly the
	 * remaining length, decodes the JPEG and hands it to the camera.
	 */
	class MjpegStreamThread extends Thread{
		/**是否停止*/
		private boolean stopped = true;
		/**内容长度头*/
		private String contentLengthHeader = "Content-Length:";
		private String lineBreak = "\r\n"; //定义一个换行字符串
		private Camera camera;
		/**初始化*/
		public MjpegStreamThread(Camera camera){
			this.camera = camera;
		}
		public void run(){
			//定义一个InputStream
			InputStream inputStream = null;  
			String addr = camera.getImgUrl();
			Log.i("读取旧版摄像头图片流..", "url=="+addr.toString());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			try {
				URL url = new URL(addr.toString());//定义url
				URLConnection urlCon = url.openConnection();//连接
				urlCon.setConnectTimeout(5*1000);
				urlCon.connect();
				//定义inputStream
				inputStream = urlCon.getInputStream();
			} catch (Exception e1) {
				e1.printStackTrace();
			}  
			// If the connection failed, the thread skips the loop and only closes the buffer.
			if(inputStream!=null){
				stopped = false;
				//当流不为null且 允许流读取时，while循环读取数据
				int readsize = -1;
				// Ends on end of stream, a read error, a cleared running flag, or when another
				// reader takes imageThread.
				while(!stopped && running && imageThread == this) {  
					//定义一个byte数组，用于缓冲读取流
					byte[] buf = new byte[1024];  
					try {
						//每次读取数据，存到buf字节数组中，最多为buf的大小1024
						readsize = inputStream.read(buf, 0, buf.length);
					} catch (IOException e) {
						e.printStackTrace();
						readsize = -1;
					}  
					if (readsize < 0) {
						stopped = true;
						break;
					}
					if (readsize > 0) { 
						String readString = new String(buf, 0, readsize);
						// Widens the header pattern by the number of spaces on the matched line,
						// so "Content-Length: 1234" gives the pattern "Content-Length: " and the
						// number after it parses.
						int icl = readString.indexOf( contentLengthHeader);
						int icl2 = readString.indexOf( lineBreak, icl);
						if ( icl>-1 && icl<readString.length() && icl2>0 && icl2<readString.length() )
						{
							String subString = readString.substring( readString.indexOf(contentLengthHeader), icl2);
							contentLengthHeader = "Content-Length:";
							for ( int ic=0; ic<subString.length(); ic++ )
							{
								String subS = subString.substring(ic, ic+1);
								if ( subS.equals(" ")  )
									contentLengthHeader += " ";
							}
						}
						int locationContentLength = 0;
						int locationContentLenghtEnd = 0;
						int indexContentLengthHeader = -1;
						{
							indexContentLengthHeader = readString.indexOf( contentLengthHeader );
							locationContentLenghtEnd = readString.indexOf(lineBreak, indexContentLengthHeader);
							if ( locationContentLenghtEnd!=-1 )
							{
								try
								{
					                // A failed parse leaves the length at 0, and this chunk is
					                // dropped.
					                locationContentLength = Integer.parseInt(readString.substring( indexContentLengthHeader + contentLengthHeader.length(), locationContentLenghtEnd ), 10 );
					            }
					            catch ( Exception e ) {
					            	locationContentLength = 0;
					            }
				            }
					    }
						if (locationContentLength > 0 )
						{
							//	The length of the data has been read... find the start of the data
							if ( locationContentLenghtEnd +4 < readsize ) {
								baos.write(buf, locationContentLenghtEnd +4, readsize - locationContentLenghtEnd -4);
								locationContentLength -= ( readsize - locationContentLenghtEnd -4);
							}
							//	Walk the stream in that amount
							byte readBuffer[];
							int readBufferLength;
							if (locationContentLength > 0 )
							{
								readBuffer = new byte[buf.length];
								readBufferLength = 0;
								// Each read asks for at most the bytes still missing, so the
								// stream stays positioned at the start of the next part.
								while ( readBufferLength < locationContentLength ) {
									int n = -1;
									try {
										n = inputStream.read(readBuffer, 0, Math.min(readBuffer.length, locationContentLength - readBufferLength) );
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (n < 0) {
										stopped = true;
										break;
									}
									baos.write(readBuffer, 0, n);
									readBufferLength += n;
								}
								
								// Decodes only when the whole declared length arrived; a null
								// result just logs.
								if (readBufferLength >= locationContentLength) {
									Bitmap bitmap1 = null;
									byte[] result = baos.toByteArray();
									try{
										bitmap1 = BitmapFactory.decodeByteArray(result, 0, result.length);
										if(bitmap1 != null){
											camera.setImgBitmap(bitmap1);
										}else{
											System.out.println("bitmap null");
										}
									} catch (OutOfMemoryError e) {}
								}
								// Clears the buffer so the next frame starts empty.
								baos.reset();
							}
						}
					}
				}
			}
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		};
	}
	/**发送get请求*/
	public static String sendGet(String url) {
		//查询参数中可能含有密码，不写入日志
		int queryStart = url == null ? -1 : url.indexOf('?');
		LogUtil.logVerbose("sendGet:", "SendGet"+(queryStart >= 0 ? url.substring(0, queryStart) : url));
		// Blocking call, so callers run it on worker threads; every line gets "\n" appended, and
		// any exception is swallowed, leaving "" or whatever text was read so far.
		StringBuffer result = new StringBuffer();
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setDoInput(true);
			httpURLConnection.setReadTimeout(5*1000);
			httpURLConnection.setConnectTimeout(5*1000);
			httpURLConnection.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(),"UTF-8"));
			String line = "";
			while((line = reader.readLine()) != null){
				result.append(line).append("\n");
			}
			reader.close();
			LogUtil.logVerbose("SendGet", result.toString());
		} catch (Exception e) {
		}
		return result.toString();
	}
}
