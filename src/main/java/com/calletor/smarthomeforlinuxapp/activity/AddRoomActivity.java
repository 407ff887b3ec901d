/*
 * Lets the user add a new room or edit an existing one. It collects a name, an optional picture
 * and, when adding on a server of version 500 or newer, a host. It then sends an addRoom or
 * editRoom request and, once the server answers, uploads the chosen picture for that room.
 * Pictures come from an action sheet: a built-in icon (request 12), a camera shot cropped to
 * 300x200 (requests 1 and 2), or a gallery pick cropped in place (requests 200 and 201). Server
 * replies reach messageHandler keyed by message.what, which chains the steps: an add reply (5) or
 * edit reply (1059) leads to uploadRoomImage, and the upload reply (11111) finishes the activity.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RoomNameAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.network.ImageUploadTask;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ImageCache;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.MessageTextUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.norratra.sdk.callback.Callbacks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRoomActivity extends BaseActivity implements BaseView {

	/**
	 * Folder under external storage that holds camera temp files and saved crops; openCamera and
	 * the crop result create it when it is missing.
	 */
	public static final String ROOM_ICON_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/boke/roomico/";

	/**
	 * Existing room picture, read from the SD cache in edit mode; in save, a non-null value
	 * together with isDefaultPicChosen triggers deleting the server icon and the cached copies.
	 */
	private Bitmap roomBitmap;

	private EditText roomNameInput;
	private ImageView selectedPicView;
	private TextView selectedHostView;
	/**
	 * Host returned by SelectHostActivity (request 13); required when adding on server version 500
	 * or newer, and its devId goes into the addRoom URL and the upload.
	 */
	private GateWayInfo selectedHost;
	private RelativeLayout selectHostLayout;

	private String serverIp;
	private String account;

	/**
	 * Filled by loadRoomList from a server data array; lastRoomId then holds the ID of its last
	 * entry.
	 */
	private ArrayList<Room> roomList = new ArrayList<Room>();
	private JSONArray roomsJson;

	private int lastRoomId;

	/**
	 * Request codes for the camera capture and the fixed-ratio crop; the other request codes (12,
	 * 13, 200, 201) are written as literals in onActivityResult.
	 */
	final int takePhotoRequestCode = 1;
	final int cropRequestCode = 2;


	/**
	 * File that uploadRoomImage sends; when it is null or missing, no upload happens and the
	 * activity just finishes.
	 */
	private File outputImageFile;

	private boolean hasPendingDelete = false;

	private ActionSheetDialog actionSheetDialog;
	
	/**
	 * Camera target created by openCamera; used as the fallback Uri when the camera returns no
	 * data, and deleted after the crop result is handled.
	 */
	private File tempImageFile;

	private Room editingRoom;

	/**
	 * Sent as the room type, and by sendAddRoom as the icon name with ".png" appended, e.g.
	 * "bedroom" gives "bedroom.png"; it is set from the intent, the built-in picture result or
	 * reset to "bedroom" after a camera crop.
	 */
	private String roomType;

	private String lockStatus = "LOCK";

	private boolean isEditMode = false;

	/**
	 * Set only when a built-in picture is picked; the save path reads it in edit mode.
	 */
	private boolean isDefaultPicChosen = false;

	private Runnable roomLimitTip = new Runnable() {
		@Override
		public void run() {
			new ConfirmDialog2(AddRoomActivity.this).builder()
					.builder()
					.setMsg(AddRoomActivity.this.getString(R.string.room_limit_default))
					.show();
		}

	};

	/**
	 * Validation order: empty name, then length outside 2..8, then the host check; e.g. a
	 * 7-character name passes, while 1 or 9 characters get the pattern toast.
	 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String roomName = roomNameInput.getText().toString();
			if (roomName == null || roomName.equals("")) {
				ToastUtil.show(AddRoomActivity.this, R.string.ROOM_NAME_IS_NULL);
			} else if (roomName.length() > 8 || roomName.length() < 2) {
				ToastUtil.show(AddRoomActivity.this, R.string.room_name_pattern);
			} else {
				// A host is only needed when adding; editing reuses the devId of editingRoom.
				if (SysApplication.serverVersion >= 500 && (selectedHost == null && !isEditMode)) {
					ToastUtil.show(AddRoomActivity.this, getString(R.string.please_select_host));
					return;
				}

				if (!isEditMode) {
					sendAddRoom(roomName, roomType + ".png", roomType);
				} else {
					// When an edited room that had a cached picture switches to a built-in icon,
					// the server icon and the local cache are removed before the edit is sent.
					if (roomBitmap != null && isDefaultPicChosen) {
						LogUtil.logInfo("remove--cache-roomPic", "mark");
						deleteOldIcon();
						clearRoomCache();
					}
					sendEditRoom(roomName, roomType);
				}
			}
		}
	};
	
	Uri cropImageUri;
	
	public AddRoomActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rooming);
		// Must run before initTitleBar and findView, which both read isEditMode and editingRoom.
		loadIntentData();
		initTitleBar();
		FloorInfo last = AppPrefs.getLastLoginInfo(this);
		serverIp = last.getIp();
		account = last.getAccount();
		findView();
		initValue();
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		editingRoom = (Room) intent.getSerializableExtra("room");
		if (editingRoom != null) {
			isEditMode = true;
			roomType = editingRoom.getType();
			String bitmapUrl = intent.getStringExtra("bitmapUrl");
			if (bitmapUrl != null) {
				// The cache key is the decimal hashCode of the picture URL, the same scheme
				// clearRoomCache uses to delete the entry.
				roomBitmap = ImageCache.getInstance().loadSdCacheBitmap(String.valueOf(bitmapUrl.hashCode()));
			}
		} else {
			roomType = "bedroom";
			isEditMode = false;
		}
	}

	public void initTitleBar() {
		TitleBar titleBar = new TitleBar(this);
		if (isEditMode) {
			titleBar.setTitleText(getString(R.string.edit_room));
		} else {
			titleBar.setTitleText(getString(R.string.add_room));
		}
		titleBar.setSaveClickListener(saveClickListener);
	}

	/**
	 * Picture row opens the action sheet; host row opens SelectHostActivity, whose result arrives
	 * as request 13.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_select_img:
			showOperationDialog();
			break;
		case R.id.rl_select_host:
			Intent intent = new Intent(AddRoomActivity.this, SelectHostActivity.class);
			startActivityForResult(intent, 13);
			break;
		}
	}

	@Override
	public void findView() {
		roomNameInput = (EditText) findViewById(R.id.et_rname);
		selectedPicView = (ImageView) findViewById(R.id.selected_pic);
		selectedHostView = (TextView) findViewById(R.id.sel_host);

		selectHostLayout = (RelativeLayout) findViewById(R.id.rl_select_host);
		// Shown only when adding on server version 500 or newer, the same condition under which
		// saveClickListener demands a host.
		if (SysApplication.serverVersion >= 500 && !isEditMode) {
			selectHostLayout.setVisibility(View.VISIBLE);
		}

		GridView gridView = (GridView) findViewById(R.id.gv_default_roomnames);
		final ImageView deleteImage = (ImageView) findViewById(R.id.imv_delete);
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roomNameInput.setText("");
			}
		});

		final RoomNameAdapter roomNameAdapter = new RoomNameAdapter(context);
		gridView.setAdapter(roomNameAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long row) {
				// Copies the preset name into the input, which also fires afterTextChanged and so
				// shows the clear button.
				String roomName = roomNameAdapter.roomNames[position];
				roomNameAdapter.setSelectedName(roomName);
				roomNameInput.setText(roomName);
			}
		});

		roomNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the input holds text.
				if (TextUtils.isEmpty(s.toString())) {
					deleteImage.setVisibility(View.GONE);
				} else {
					deleteImage.setVisibility(View.VISIBLE);
				}
			}
		});

		if (isEditMode) {
			roomNameInput.setText(editingRoom.getName());
			if (roomBitmap != null) {
				selectedPicView.setImageBitmap(roomBitmap);
			} else {
				selectedPicView.setImageResource(IconResolver.getRoomIcon(editingRoom.getType()));
			}
		}
	}

	/**
	 * Every message first has msg.obj parsed as JSON into status (default -1) and msg (default the
	 * ERROR string), and the progress dialog is dismissed before the case dispatch.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = null;
			int status = -1;
			String backMsg = getString(R.string.ERROR);
			dialog.dismissDialog();
			if (msg.obj != null) {
				try {
					json = new JSONObject(msg.obj.toString());
					status = json.getInt("status");
					if (!json.isNull("msg")) {
						backMsg = json.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			switch (msg.what) {
				// Upload reply: an "info" field replaces the message; in edit mode success clears
				// the cache and failure shows a toast, in add mode the toast always shows, and the
				// activity finishes either way.
				case 11111:
					LogUtil.logInfo("上传图片返回==", MessageTextUtil.toDisplayText(backMsg) + "/" + msg.obj.toString());
					messageHandler.sendEmptyMessage(2);
					try {
						if (!json.isNull("info")) {
							backMsg = json.getString("info");
							backMsg = MessageTextUtil.toDisplayText(backMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isEditMode) {
						LogUtil.logInfo("isEditRoom==", "更新图片");
						if (status == 1) {
							clearRoomCache();
						} else {
							ToastUtil.show(AddRoomActivity.this,
									MessageTextUtil.toDisplayText(backMsg));
						}
					} else {
						ToastUtil.show(AddRoomActivity.this, MessageTextUtil.toDisplayText(backMsg));
					}

					LogUtil.logInfo("上传结果--", "status=" + status);
					finish();
					break;
				case 3000001:
					messageHandler.sendEmptyMessage(2);
					Bitmap bmp = null;
					if (msg.obj != null) {
						bmp = (Bitmap) msg.obj;
					}
					initValue();
					break;
				// Add reply: on success, servers below 332 need a second request (123) to learn
				// the new ID, while newer ones return it as data.Rid.
				case 5:
					LogUtil.logInfo("添加房间", status + "/backMsg=" + backMsg);
					if (status != 1) {
						ToastUtil.show(AddRoomActivity.this, backMsg);
						finish();
					} else {
						try {
							if (SysApplication.serverVersion < 332) {
								requestRoomById();
							} else {
								int rid = parseRoomIdFromJson(msg.obj.toString());
								uploadRoomImage(rid);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Edit reply: on success the picture is uploaded under the existing room ID.
				case 1059:
					if (status != 1) {
						ToastUtil.show(AddRoomActivity.this, backMsg);
						finish();
					} else {
						uploadRoomImage(editingRoom.getID());
					}
					break;
				// Takes the last element of the room list as the new room, e.g. a data array of 4
				// rooms gives index 3.
				case 123:
					try {
						JSONObject roomJson = json.getJSONArray("data")
								.getJSONObject(json.getJSONArray("data").length() - 1);
						if (roomJson != null) {
							int rid = roomJson.getInt("RoomID");
							LogUtil.logInfo("<332-:", "rid=" + rid);
							uploadRoomImage(rid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Parses the reply's data array into roomList through loadRoomList.
				case 6:
					dialog.dismissDialog();
					try {
						JSONArray roomJsonArray = new JSONObject(msg.obj.toString()).getJSONArray("data");
						loadRoomList(roomJsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// arg1 of 1 drops any pending roomLimitTip posted to this handler and opens the
				// picture action sheet.
				case 102:
					if (msg.arg1 == 1) {
						removeCallbacks(roomLimitTip);
						showOperationDialog();
					}
					break;
				// Codes 1 and 2 show and hide the progress dialog; uploadRoomImage and the upload
				// reply use them.
				case 1:
					if (dialog != null) {
						dialog.showDialog();
					}
					break;
				case 2:
					if (dialog != null) {
						dialog.dismissDialog();
					}
					break;
			}
		}
	};

	/**
	 * Only the name is URL-encoded; the devId branch relies on saveClickListener having refused a
	 * null selectedHost on these servers.
	 */
	private void sendAddRoom(String roomname, String imgsource, String type) {
		String url;
		Message message = messageHandler.obtainMessage();
		message.what = 5;
		if (SysApplication.serverVersion >= 500) {
			url = String.format("addRoom?name=%s&icon=%s&type=%s&devId=%s", Uri.encode(roomname), imgsource, type, selectedHost.getDevId());
		} else {
			url = String.format("addRoom?name=%s&icon=%s&type=%s", Uri.encode(roomname), imgsource, type);
		}
		sendDatatoServer(url, message);
	}

	private void sendEditRoom(String roomName, String type) {
		String url;
		Message message = messageHandler.obtainMessage();
		message.what = 1059;
		// Edit always sends the devId stored on editingRoom, since the host row is hidden in edit
		// mode.
		url = String.format("editRoom?id=%d&name=%s&type=%s&devId=%s", editingRoom.getID(), Uri.encode(roomName), type, editingRoom.getDevId());
		sendDatatoServer(url, message);
	}

	/**
	 * Servers 330 and newer delete by room ID and devId, older ones by icon file name; what 204
	 * has no case in the handler, so its reply only gets the common parsing and dialog dismissal.
	 */
	private void deleteOldIcon() {
		String tmpurl;
		Message message = messageHandler.obtainMessage();
		message.what = 204;
		if (SysApplication.serverVersion >= 330) {
			tmpurl = "iconDelV2?rid=" + editingRoom.getID() + "&devId=" + editingRoom.getDevId();
		} else {
			tmpurl = "iconDel?file=" + editingRoom.getImgSource();
		}
		sendDatatoServer(tmpurl, message);
	}

	protected String buildRoomIconUrl(String fileName, String devId) {
		return String.format("http://%s/RoomImg/%s/%s", AppPrefs.getFileServerIp(SysApplication.application), PathUtil.toPathSegment(devId), fileName);
	}


	/**
	 * devId falls back to the last login's when the room has none; for room ID 7 the file name is
	 * "<devId segment>-7.png", and both the disk entry and the memory entry for that ID are
	 * removed.
	 */
	private void clearRoomCache() {
		String devId = AppPrefs.getLastLoginInfo(this).getDevid();
		if (editingRoom.getDevId() != null) {
			devId = editingRoom.getDevId();
		}
		String fileName = String.format("%s-%d.png",
				PathUtil.toPathSegment(devId),
				editingRoom.getID());
		String bitmapUrl = buildRoomIconUrl(fileName, devId);
		LogUtil.logInfo("删除缓存图片==", fileName);
		ImageCache.getInstance().deleteCacheFile(String.valueOf(bitmapUrl.hashCode()));
		ImageCache.getInstance().removeMemoryCacheByIndex(editingRoom.getID());
	}

	/**
	 * devId comes from the selected host when adding or the room when editing, then falls back to
	 * the last login; the task receives messageHandler for its reply.
	 */
	private void uploadRoomImage(int roomId) {

		if (outputImageFile == null || !outputImageFile.exists()) {
			AddRoomActivity.this.finish();
			return;
		}

		// Shows the progress dialog through case 1 of the handler.
		messageHandler.sendEmptyMessage(1);
		ImageUploadTask fileUploadTask;
		String devId = null;
		if (!isEditMode) {
			if (selectedHost != null) {
				devId = selectedHost.getDevId();
			}
		} else {
			devId = editingRoom.getDevId();
		}
		if (devId == null) {
			devId = AppPrefs.getLastLoginInfo(this).getDevid();
		}
		LogUtil.logInfo("上传房间图片--", roomId + "/" + outputImageFile.getName());
		fileUploadTask = new ImageUploadTask(account, roomId, messageHandler, this).setDevId(devId);
		fileUploadTask.execute(serverIp, outputImageFile);

	}

	/**
	 * Returns 0 when the reply is not JSON or lacks data.Rid.
	 */
	private int parseRoomIdFromJson(String str) {
		int rid = 0;
		try {
			JSONObject json = new JSONObject(str);
			rid = json.getJSONObject("data").getInt("Rid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rid;
	}

	private void requestRoomById() {
		String order = "getRoom";
		Message message = messageHandler.obtainMessage();
		message.what = 123;
		sendDatatoServer(order, message);
	}

	/**
	 * A malformed item is still added with whatever fields were set before the JSONException.
	 */
	protected void loadRoomList(JSONArray rooms) {
		if (rooms != null) {
			this.roomsJson = rooms;
			if (roomList == null) {
				roomList = new ArrayList<>();
			} else {
				roomList.clear();
			}

			for (int i = 0; i < rooms.length(); i++) {
				Room r = new Room();
				try {
					JSONObject item = (JSONObject) rooms.opt(i);
					r.setName(item.getString("RoomName"));
					r.setID(item.getInt("RoomID"));
					r.setImgSource(item.getString("RoomIcon"));
					r.setOrder(item.getInt("Order"));
					r.setEleCount(item.getInt("eleCount"));
					if (!item.isNull("RoomType")) {
						r.setType(item.getString("RoomType"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				roomList.add(r);
			}
			lastRoomId = roomList.get(roomList.size() - 1).getID();
		}

	}

	/**
	 * Options in order: built-in picture, camera, gallery; the sheet cannot be dismissed by back
	 * or an outside touch.
	 */
	protected void showOperationDialog() {
		actionSheetDialog = new ActionSheetDialog(this, 2)
				.builder()
				.setTitle(getResources().getString(R.string.select_operation))
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.default_picture), ActionSheetDialog.ButtonColor.Blue,
						defaultPicItemListener)
				.addSheetItem(getString(R.string.take_picture), ActionSheetDialog.ButtonColor.Blue,
						takePhotoItemListener)
				.addSheetItem(getString(R.string.choose_source), ActionSheetDialog.ButtonColor.Blue,
						choosePhotoItemListener);
		actionSheetDialog.show();
	}

	private ActionSheetDialog.OnOptionClickListener defaultPicItemListener = new ActionSheetDialog.OnOptionClickListener() {
		@Override
		public void onClick(int optionPosition) {
			Intent intent = new Intent(AddRoomActivity.this, DefaultRoomPicActivity.class);
			startActivityForResult(intent, 12);
		}
	};


	private ActionSheetDialog.OnOptionClickListener takePhotoItemListener = new ActionSheetDialog.OnOptionClickListener() {
		@Override
		public void onClick(int optionPosition) {
			// The camera opens only when the permission callback reports code 1 for camera and
			// storage access.
			checkPermission(new Callbacks.CodeCallback() {
								@Override
								public void onResult(int resultCode, String resultMessage, String resultBody) {
									if (resultCode == 1) {
										openCamera();
									}
								}
							}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	};


	private ActionSheetDialog.OnOptionClickListener choosePhotoItemListener = new ActionSheetDialog.OnOptionClickListener() {
		@Override
		public void onClick(int optionPosition) {
			checkPermission(new Callbacks.CodeCallback() {
				@Override
				public void onResult(int resultCode, String resultMessage, String resultBody) {
					if (resultCode == 1) {
						openGallery();
					}
				}
			}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	};

	protected void openCamera() {
		try {
			try {
				File path = new File(ROOM_ICON_DIR);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // The camera writes to this file through EXTRA_OUTPUT, so the result intent may
                // carry no data Uri.
                tempImageFile = File.createTempFile("temp", ".png", path);
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                startActivityForResult(openCameraIntent, takePhotoRequestCode);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(AddRoomActivity.this, R.string.DEVICE_NOT_SUPPORT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(AddRoomActivity.this, R.string.DEVICE_NOT_SUPPORT);
		}
	}

	private Uri pickedImageUri;


	/**
	 * The output file is recreated empty before picking. The gallery crop (201) writes back into
	 * it, and outputImageFile then points at it, so that file is what gets uploaded.
	 */
	protected void openGallery() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"output_image.png");
		pickedImageUri = Uri.fromFile(file);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);
		pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		pickPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, pickedImageUri);
		startActivityForResult(pickPhotoIntent, 200);
	}

	/**
	 * Crops to 3:2 at 300x200 PNG and writes the result to room.png on external storage, which
	 * request 2 reads back through cropImageUri.
	 */
	protected void cropPicture(Uri imageUri) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(imageUri, "image/*");
			cropIntent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			cropIntent.putExtra("aspectX", 3);
			cropIntent.putExtra("aspectY", 2);
			// outputX outputY 是裁剪图片宽高
			cropIntent.putExtra("outputX", 300);
			cropIntent.putExtra("outputY", 200);
			cropIntent.putExtra("scale", true); //缩放
			cropIntent.putExtra("scaleUpIfNeeded", true);
			cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
			String imageUrl = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/room.png";
			cropImageUri = Uri.parse(imageUrl);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
			startActivityForResult(cropIntent, cropRequestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(AddRoomActivity.this, R.string.DEVICE_NOT_SUPPORT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File outputFile;
		String filename;
		Bitmap bitmap = null;
		switch (requestCode) {
			case takePhotoRequestCode:
				// Prefers the Uri in the result and falls back to tempImageFile when there is
				// none.
				if (resultCode != RESULT_OK) {
					break;
				}
				Uri imageUri = null;
				if (data != null) {
					imageUri = data.getData();
				}
				if (imageUri == null) {
					LogUtil.logVerbose("onActivityResult", "data null");
					if (tempImageFile != null && tempImageFile.exists()) {
						imageUri = Uri.fromFile(tempImageFile);
					}
				}
				if (imageUri != null) {
					LogUtil.logInfo("onActivityResult", "uri:" + imageUri.getPath());
					cropPicture(imageUri);
				}
				break;
			case cropRequestCode:
				LogUtil.logInfo("onActivityResult", "PIC_CROP");
				// Decodes the crop from cropImageUri and saves it under ROOM_ICON_DIR with the
				// current milliseconds plus ".png" as the name.
				if (data != null) {
					Bundle extras = data.getExtras();
					try {
						InputStream cropIn = getContentResolver().openInputStream(cropImageUri);
						try {
							bitmap = BitmapFactory.decodeStream(cropIn);
						} finally {
							cropIn.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					File path = new File(ROOM_ICON_DIR);
					if (!path.exists()) {
						path.mkdirs();
					}
					filename = System.currentTimeMillis() + ".png";
					try {
						LogUtil.logVerbose("onActivityResult", "try");
						outputFile = new File(ROOM_ICON_DIR + filename);
						// If decoding failed, nothing is saved and outputImageFile and the preview
						// keep their previous values.
						if (bitmap != null) {
							FileOutputStream fOut = new FileOutputStream(outputFile);
							try {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
							} finally {
								fOut.close();
							}
							outputImageFile = outputFile;
							selectedPicView.setImageBitmap(bitmap);
							// A custom photo always uses the "bedroom" type.
							roomType = "bedroom";
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The camera temp file is removed whether or not saving worked.
						if (tempImageFile != null && tempImageFile.exists()) {
							tempImageFile.delete();
						}
					}
				}
				break;
			case 13:
				if (data != null) {
					selectedHost = (GateWayInfo) data.getSerializableExtra("host");
					if (selectedHost != null) {
						selectedHostView.setText(selectedHost.getGatewayName());
					}
				}
				break;
			case 12:
				if (data != null) {
					// -1 means no drawable was returned; a built-in choice discards any custom
					// photo, so uploadRoomImage will not upload.
					int drawRes = data.getIntExtra("drawable", -1);
					if (drawRes != -1) {
						isDefaultPicChosen = true;
						outputImageFile = null;
						selectedPicView.setImageResource(drawRes);
						roomType = data.getStringExtra("roomType");
					}
				}
				break;
			case 200:
				if (resultCode == RESULT_OK) {
					// Gallery images are cropped without a fixed ratio, and the crop is written
					// back to pickedImageUri, which becomes outputImageFile once the crop succeeds.
					Intent cropIntent = new Intent("com.android.camera.action.CROP");
					String picturePath = pickedImageUri.toString();
					cropIntent.setDataAndType(data.getData(), "image/*");
					cropIntent.putExtra("scale", true);
					cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, pickedImageUri);
					startActivityForResult(cropIntent, 201);
				}
				break;
			case 201:
				// If opening the crop output fails, the preview and outputImageFile stay
				// unchanged.
				if (resultCode == RESULT_OK) {
					try {
						InputStream pickedIn = getContentResolver().openInputStream(pickedImageUri);
						try {
							bitmap = BitmapFactory.decodeStream(pickedIn);
						} finally {
							pickedIn.close();
						}
						selectedPicView.setImageBitmap(bitmap);
						outputImageFile = new File(pickedImageUri.getPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}
}
