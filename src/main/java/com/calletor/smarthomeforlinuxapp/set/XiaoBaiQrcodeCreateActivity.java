/*
 * Screen that turns the chosen Wi-Fi credentials and a host into a QR code for a new device. The
 * host defaults to the last login's gateway and can be replaced through SelectHostActivity.
 * Pressing the button asks for the admin password and sends it along with the host and Wi-Fi
 * values. On status 1 the reply's data object is drawn as the QR code, and qrCreated switches the
 * button to a finish action and makes the image open full screen.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.SelectHostActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.model.XiaoBai;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.QrCodeGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 创建小白二维码
 * 
 *
 */
public class XiaoBaiQrcodeCreateActivity extends BaseActivity implements View.OnClickListener {

	private ImageView qrImage;
	private TextView hostNameView;
	private Button createButton;
	private String ssid, psw;
	private String qrConfig;
	private QrCodeGenerator qrCreator;

	/**
	 * Taken from the last login in onCreate and overwritten by onActivityResult when another host
	 * is chosen, so the request uses whichever was set last.
	 */
	private String devId = null;
	private String homeId = null;
	private String gatewayName = null;
	private FloorInfo floorInfo;

	/**
	 * False until the server accepts the password and the QR code is drawn. It changes what both
	 * the image and the button do.
	 */
	private boolean qrCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaobaiqrcode_create);
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
				.setBackAndTitle(getString(R.string.back), getString(R.string.xiaobai_qrcode_create));

		floorInfo = AppPrefs.getLastLoginInfo(this);

		devId = floorInfo.getDevid();
		homeId = floorInfo.getGatewayHomeID();
		gatewayName = floorInfo.getGatewayName();
		ssid = getIntent().getStringExtra("ssid");
		psw = getIntent().getStringExtra("psw");
		qrImage = findViewById(R.id.img_qrcode);
		hostNameView = findViewById(R.id.tv_hostname);
		createButton = findViewById(R.id.createQrCode);
		hostNameView.setText(floorInfo.getGatewayName());
		createButton.setOnClickListener(this);
		hostNameView.setOnClickListener(this);
		qrImage.setOnClickListener(this);
		qrCreator = new QrCodeGenerator();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_qrcode:
			if (qrCreated) {
				// The full-screen page gets a placeholder name and the config last drawn, so it
				// shows the same code as qrImage.
				XiaoBai bai = new XiaoBai();
				bai.setName(getString(R.string.xiaobai));
				bai.setConfig(qrConfig);
				Intent intent = new Intent(XiaoBaiQrcodeCreateActivity.this, XiaoBaiQrcodActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("params", bai);
				startActivity(intent);
			}
			break;
		case R.id.tv_hostname:
			// 选择主机
			Intent intent1 = new Intent(XiaoBaiQrcodeCreateActivity.this, SelectHostActivity.class);
			startActivityForResult(intent1, 13);
			break;
		case R.id.createQrCode:
			// Second press returns to the device list, with CLEAR_TOP dropping screens above it,
			// and this screen is finished.
			if (qrCreated) { // 二维码已经生成
				Intent intent = new Intent(XiaoBaiQrcodeCreateActivity.this, XiaoBaiListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				PasswordDialog passwordDialog = new PasswordDialog(XiaoBaiQrcodeCreateActivity.this);
				// The dialog offers no cancel, and empty input sends nothing.
				passwordDialog.setTitleText(getString(R.string.verify)).setMessageText(getString(R.string.enter_admin_psw))
						.setShowCancel(false).setInputCallback(new DeviceCallbacks.InputCallback() {

							@Override
							public void onInput(String text) {
								if (text != null && !text.equals("")) {
									Message msg = handler.obtainMessage();
									msg.what = 100003;
									// The host values go into the query as they stand, the admin
									// password and Wi-Fi credentials are URL-encoded, and the
									// reply is routed as 100003.
									sendDatatoServer(String.format(
											"checkAdminPw?PW=%s&ssid=%s&psw=%s&Company=%s&homeId=%s&devId=%s&serverName=%s",
											Uri.encode(text.trim()), Uri.encode(ssid), Uri.encode(psw), "Sample Vendor", homeId, devId, gatewayName), msg);
								}
							}
						});
				passwordDialog.show();
			}
			break;

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismissDialog();
			String message = null;
			// When the reply can't be parsed, status stays 0 and message null, so that case falls
			// to the toast branch.
			int status = 0;
			JSONObject obj = null;
			try {
				obj = new JSONObject(msg.obj.toString());
				status = obj.getInt("status");
				if (!obj.isNull("msg"))
					message = obj.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 100003:
				// 验证管理员密码并生成二维码
				if (status == 1) {
					try {
						// The data object's string is both drawn and kept in qrConfig. If data is
						// missing, the JSONException leaves qrCreated false and the user can try
						// again.
						String codecontent = obj.getJSONObject("data").toString();
						Bitmap bmp = qrCreator.encodeQrBitmap(codecontent, 600, 600);
						qrImage.setImageBitmap(bmp);
						qrCreated = true;
						createButton.setText(getString(R.string.FINISH));
						qrConfig = codecontent;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showText(XiaoBaiQrcodeCreateActivity.this, message);
				}
				break;
			}
		}
	};

	/**
	 * 选择homeid devid serverName
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The switch keys on resultCode, not on the request code 13. The host is taken only when
		// the picker finishes with result code 13 and returns a GateWayInfo under the host key.
		switch (resultCode) {
		case 13:
			if (intent != null) {
				GateWayInfo lockHostInfo = (GateWayInfo) intent.getSerializableExtra("host");
				if (lockHostInfo != null) {
					devId = lockHostInfo.getDevId();
					homeId = lockHostInfo.getHomeId();
					gatewayName = lockHostInfo.getGatewayName();
					hostNameView.setText(lockHostInfo.getGatewayName());
				}
			}
			break;
		}
	}
}
