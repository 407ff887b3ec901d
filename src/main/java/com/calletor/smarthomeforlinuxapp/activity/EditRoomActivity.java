/*
 * Lets the user rename a room, change its type and replace its picture, then sends the changes to
 * the server. onCreate reads the Room from the intent. For a built-in picture name it fills the
 * spinner and image at once; for any other name it first downloads the custom picture and fills
 * them when the download message arrives. A new picture comes from the camera or gallery, is
 * cropped to 300x200 and written as a PNG under roomIconDir. Saving sends an editRoom request and,
 * when there is a new picture, an upload. The saving and uploading flags are cleared by the
 * handler as each reply lands, and they decide when the screen closes.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DrawableGridAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ImgSourceDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.network.ImageUploadTask;
import com.calletor.smarthomeforlinuxapp.task.ImageDownloadTask;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ImageCache;
import com.calletor.smarthomeforlinuxapp.util.MessageTextUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRoomActivity extends BaseActivity implements BaseView {
	/**
	 * Folder on external storage that holds camera temp files and cropped PNGs; takePhoto and the
	 * crop result each create it when it is absent.
	 */
	public static final String roomIconDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/boke/roomico/";
	private Spinner typeSpinner;
	private ImageView roomImage;
	private EditText roomNameEdit;
	private Room room;
	/**
	 * Cropped picture written in onActivityResult; save uploads it only when it is set and the
	 * file exists.
	 */
	private File imageFile;
	private ArrayList<Drawable> drawables;
	private String devId;
	/**
	 * Camera and gallery share this request code so both results go down the same crop path;
	 * requestCrop marks the crop result.
	 */
	final int requestPick = 1;
	final int requestCrop = 2;
	/**
	 * Camera output file, used as the image source when the capture result carries no URI, and
	 * deleted once the crop result is handled.
	 */
	private File tempFile;
	private ImgSourceDialog imgSourceDialog = null;
	/**
	 * Downloaded custom picture; initValue appends it as the last spinner entry.
	 */
	private Drawable customDrawable;

	// 添加房间图标时需添加对应的图片名
	private int[] drawableResIds = new int[] {};

	/**
	 * Server type names indexed by spinner position: position 3 saves as kitchen.
	 */
	private String[] roomTypes = new String[] { "bedroom", "bathroom",
			"livingroom", "kitchen", "garage" };
	/**
	 * True while the editRoom request is pending, as uploading is while the image upload runs; the
	 * screen closes only when both are false.
	 */
	private boolean saving = false;
	private boolean uploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_rooming);
		readRoomFromIntent();
		initTitleBar();
		// devId must be set before the download below and before buildImageUrl, since both use it.
		devId = AppPrefs.getLastLoginInfo(this).getDevid();
		findView();

		String imageName = room.getImgSource();
		Log.i("imageName:", "房间图片名称:" + imageName);
		// The five built-in names can be shown at once. Any other name is a custom image, and
		// initValue runs only from handler message GETIMG_RESULT after the download.
		if (imageName.equals("bathroom.png") || imageName.equals("garage.png")
				|| imageName.equals("kitchen.png")
				|| imageName.equals("livingroom.png")
				|| imageName.equals("bedroom.png")) {

			initValue();
		} else {
			// 自定义图片，先下载
			handler.sendEmptyMessage(1);
			// Runs with task id 0 and the room ID as its only argument; the result comes back to
			// handler as GETIMG_RESULT.
			new ImageDownloadTask(0, handler, devId)
					.execute(new String[] { "" + room.getID() });
		}
	}

	public void initTitleBar() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleText(getString(R.string.edit_room));
		titleBar.setSaveClickListener(saveListener);
	}

	@Override
	public void findView() {
		typeSpinner = (Spinner) findViewById(R.id.edit_room_spinner);
		roomImage = (ImageView) findViewById(R.id.edit_img);
		roomNameEdit = (EditText) findViewById(R.id.room_name);
		roomNameEdit.setText(room.getName());
		roomImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImgSourceDialog();
			}
		});
	}

	/**
	 * 是否为预定义的图片
	 */
	protected boolean isListedDrawable(Drawable drawable) {
		// contains matches a Drawable only as the same object, so a bitmap set after cropping
		// counts as not listed and gets uploaded; null is never listed.
		return drawable != null && drawables.contains(drawable);
	}

	@Override
	public void initValue() {
		// Rebuilt on every call, so the adapter and the selection listener below both read the
		// newest list.
		drawables = new ArrayList<Drawable>();
		for (int i = 0; i < drawableResIds.length; i++) {
			drawables.add(getResources().getDrawable(drawableResIds[i]));
		}
		if (customDrawable != null) {
			drawables.add(customDrawable);
		}
		DrawableGridAdapter drawableAdapter = new DrawableGridAdapter(this,
				drawables);
		typeSpinner.setAdapter(drawableAdapter);
		String imageName = room.getImgSource();
		room.getType();
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				// Selecting an entry shows that picture in the preview.
				roomImage.setImageDrawable(drawables.get(index));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Maps the name to a spinner position by substring: bedroom 0, bathroom 1, livingroom 2,
		// kitchen 3, garage 4, the same order as roomTypes; any other name selects the last entry,
		// the custom picture.
		if (imageName.contains("bathroom")) {
			typeSpinner.setSelection(1);
		} else if (imageName.contains("bedroom")) {
			typeSpinner.setSelection(0);
		} else if (imageName.contains("garage")) {
			typeSpinner.setSelection(4);
		} else if (imageName.contains("kitchen")) {
			typeSpinner.setSelection(3);
		} else if (imageName.contains("livingroom")) {
			typeSpinner.setSelection(2);
		} else {
			typeSpinner.setSelection(drawables.size() - 1);
		}
		// A built-in name resolves to a bundled resource; otherwise the downloaded custom picture
		// is shown, if there is one.
		if (imageName.equals("bathroom.png") || imageName.equals("garage.png")
				|| imageName.equals("kitchen.png")
				|| imageName.equals("livingroom.png")
				|| imageName.equals("bedroom.png")) {
			roomImage.setImageResource(IconResolver.getIconByFileName(imageName));
		} else {
			if (customDrawable != null) {
				roomImage.setImageDrawable(customDrawable);
			}
		}
	}

	/**
	 * Reads the serialized Room extra and calls finish when no room was found.
	 */
	protected void readRoomFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			room = (Room) intent.getSerializableExtra("room");
			Log.i("修改房间对象:", "房间Id:" + room.getID());
		}
		if (room == null)
			finish();
	}

	/**
	 * 图片在远程服务器上的地址
	 */
	protected String buildImageUrl(String imgname) {
		return String.format("http://%s/RoomImg/%s/%s", AppPrefs.getFileServerIp(EditRoomActivity.this),
				PathUtil.formatDevId(devId), imgname);
	}

	/**
	 * The first button captures with the camera and the second picks from the gallery; each
	 * dismisses the dialog after starting its activity.
	 */
	protected void showImgSourceDialog() {
		imgSourceDialog = new ImgSourceDialog(this, R.style.dialog_Fullscreen,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takePhoto();
						imgSourceDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickFromGallery();
						imgSourceDialog.dismiss();
					}
				});
		imgSourceDialog
				.setContentView(R.layout.dialog_choose_imgsource_layout);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		Window dialogWindow = imgSourceDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Offsets the dialog by half the screen height, spans the full screen width and sets its
		// height to 200 dp.
		lp.y = ScreenUtil.getScreenHeight(this) / 2;
		lp.width = dm.widthPixels; // 宽度
		lp.height = DensityUtil.dpToPx(this, 200);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		imgSourceDialog.show();
	}

	protected void takePhoto() {
		try {
			File dir = new File(roomIconDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// createTempFile adds a unique part between temp and .png, so earlier captures are not
			// overwritten.
			tempFile = File.createTempFile("temp", ".png", dir);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to tempFile; when its result carries no URI,
			// onActivityResult falls back to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, requestPick);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(EditRoomActivity.this,
					R.string.DEVICE_NOT_SUPPORT);
		} catch (Exception e) {
			// Other failures, such as an IOException while creating the temp file, are only
			// logged.
			e.printStackTrace();
		}
	}

	protected void pickFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, requestPick);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(EditRoomActivity.this,
					R.string.DEVICE_NOT_SUPPORT);
		}
	}

	protected void cropImage(Uri data) {
		try {
			// Crops to a 3:2 aspect with a 300x200 PNG output, returned inline as the data extra
			// rather than written to a file; the result arrives as requestCrop.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 2);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 200);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, requestCrop);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(EditRoomActivity.this,
					R.string.DEVICE_NOT_SUPPORT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case requestPick:
			// A cancelled capture or pick does nothing, and the previous picture stays.
			if (resultCode != RESULT_OK) {
				break;
			}
			Uri uri = null;
			if (data != null) {
				Log.v("onActivityResult", "data");
				uri = data.getData();
			}
			// Gallery results carry a URI; camera results written to EXTRA_OUTPUT may not, so the
			// temp file is used instead.
			if (uri == null) {
				Log.v("onActivityResult", "data null");
				if (tempFile != null && tempFile.exists()) {
					uri = Uri.fromFile(tempFile);
				}
			}
			if (uri != null) {
				Log.v("onActivityResult", "uri:" + uri.getPath());
				cropImage(uri);
			}
			break;
		case requestCrop:
			Log.v("onActivityResult", "PIC_CROP");
			if (data != null) {
				// The cropped bitmap comes from the data extra that return-data asked for.
				Bitmap bitmap = data.getExtras().getParcelable("data");
				File dir = new File(roomIconDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// A timestamp name gives each crop its own file; imageFile always points at the
				// newest one.
				String fileName = System.currentTimeMillis() + ".png";
				FileOutputStream fOut;
				try {
					Log.v("onActivityResult", "try");
					imageFile = new File(roomIconDir + fileName);
					fOut = new FileOutputStream(imageFile);

					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
					if (roomImage != null) {
						roomImage.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The camera temp file is removed whether or not the write succeeded; the
					// cropped PNG is kept for the upload.
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the name, sends only what changed, starts the image upload when there is a new
	 * picture, and closes at once when no request is pending.
	 */
	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = roomNameEdit.getText().toString();
			if (name == null || name.trim().equals("")) {
				ToastUtil.show(EditRoomActivity.this,
						R.string.ROOM_NAME_IS_NULL);

			} else {
				// Length is checked on the untrimmed text: 2 to 8 characters pass, so ab is
				// accepted, while a nine-letter name gets the pattern hint.
				if (name.length() < 2 || name.length() > 8) {
					ToastUtil.show(
							EditRoomActivity.this,
							R.string.room_name_pattern, Toast.LENGTH_LONG);
				} else {
					int selected = typeSpinner.getSelectedItemPosition();
					// A position outside 0 to 4, such as -1 when nothing is selected, keeps the
					// room's current type.
					String type = selected >= 0 && selected < roomTypes.length ? roomTypes[selected]
							: room.getType();

					// An unchanged type and trimmed name skip the request; the request itself
					// sends the untrimmed name.
					if (room.getType().equals(type)
							&& name.trim().equals(room.getName())) {
						saving = false;
					} else {
						Message msg = handler.obtainMessage();
						// What 5 routes the server reply to the save branch of handler.
						msg.what = 5;
						saving = true;
						handler.sendEmptyMessage(1);
						// The type parameter is added only when the type changed; the name is
						// URL-encoded, so a space becomes %20.
						if (room.getType().equals(type)) {
							sendDatatoServer("editRoom?id="
									+ room.getID() + "&name="
									+ Uri.encode(name), msg);
						} else
							sendDatatoServer("editRoom?id="
									+ room.getID() + "&name="
									+ Uri.encode(name) + "&type=" + type,
									msg);

					}
					// 上传图片
					if (imageFile != null
							&& imageFile.exists()
							&& !isListedDrawable(roomImage.getDrawable())) {

						// Uploads only a picture chosen here that is not one of the spinner
						// entries; the progress dialog stays up until the upload reply.
						handler.sendEmptyMessage(1);
						uploading = true;
						// The upload task is started from a new thread; its reply reaches handler
						// as what 11111.
						new Thread() {
							public void run() {
								System.out.println(room.getName()+"__"+
										room.getID());
								new ImageUploadTask(AppPrefs
										.getLastLoginInfo(EditRoomActivity.this)
										.getAccount(), room.getID(),
										handler, EditRoomActivity.this)
										.execute(AppPrefs
												.getLastLoginInfo(EditRoomActivity.this)
												.getIp(), imageFile);
							}
						}.start();
					} else {
						uploading = false;
					}
					// Closes at once only when neither request was started; otherwise handler
					// closes the screen after the replies arrive.
					if (!uploading && !saving)
						finish();
				}
			}
		}
	};

	/**
	 * Single dispatcher for UI messages: 1 and 2 show and hide the progress dialog, 5 and 11111
	 * are the save and upload replies, and GETIMG_RESULT is the custom picture download.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Defaults that stay in place when the reply is missing or is not JSON with status and
			// msg.
			String message = getString(R.string.ERROR);
			int status = -1;
			if (msg.obj != null) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					status = object.getInt("status");
					message = object.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			switch (msg.what) {
			case 5:
				// Closes once the upload is also done; the toast shows the server message or the
				// generic error.
				saving = false;
				if (!saving && !uploading) {
					handler.sendEmptyMessage(2);
					finish();
				}
				ToastUtil.show(EditRoomActivity.this, message);
				break;
			case 11111:
				uploading = false;
				if (!saving && !uploading) {
					handler.sendEmptyMessage(2);
				}
				// On success, removes the old picture from the disk cache, keyed by the hash of
				// its URL, and from the memory cache, keyed by room ID, so the cached copy of the
				// old image is discarded.
				if (status == 1) {
					// Example: formatted devId D and room 12 give D-12.png.
					String roomImgName = String.format(
							"%s-%d.png",
							PathUtil.formatDevId(devId),
							room.getID());
					String imgUrl = buildImageUrl(roomImgName);
					ImageCache.getInstance().deleteCacheFile(
							String.valueOf(imgUrl.hashCode()));
					ImageCache.getInstance().removeMemoryCacheByIndex(
							room.getID());
					// Waits for the save reply while that is still pending.
					if (!saving) {
						finish();
					}
				} else {
					ToastUtil.show(EditRoomActivity.this,
							MessageTextUtil.toDisplayText(message));
				}
				break;
			case 1:
				if (dialog != null)
					dialog.showDialog();
				break;
			case 2:
				if (dialog != null)
					dialog.dismissDialog();
				break;
			case ImageDownloadTask.GETIMG_RESULT:

				handler.sendEmptyMessage(2);
				if (msg.obj != null) {
					Bitmap bm = (Bitmap) msg.obj;
					roomImage.setImageBitmap(bm);
					// Kept so initValue adds it as a spinner entry; initValue runs even when the
					// download returned nothing.
					customDrawable = new BitmapDrawable(bm);
				}
				initValue();
				break;
			default:
				break;
			}
		}
	};
}
