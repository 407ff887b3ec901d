/*
 * Shows a bottom-anchored dialog-style window for a roller shutter with open, close, stop and
 * reverse buttons. Each click in onClick builds a command path from the inherited nodeID and
 * devId, tags a Message with a code, and passes both to sendDataServer. The reply comes back to
 * handler, which toasts the server's msg and, for a non-zero status, swaps the shutter picture for
 * open or close. reverseLevel is the only state kept between clicks.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RollershutterWXC extends BaseEleActivity implements View.OnClickListener {

	/**
	 * Starts at 0 and alternates between 0 and 1 on each reverse click; it is sent as the value
	 * parameter.
	 */
	private int reverseLevel;

	private ImageView stateImage;

	/**
	 * Dismisses the inherited progress dialog, then reads msg.obj as JSON with status and msg
	 * keys; bad JSON or a missing key is caught and only printed, so no toast is shown.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dialog.dismissDialog();
			try {
				JSONObject returnJS = new JSONObject(msg.obj.toString());
				int returncode = returnJS.getInt("status");
				String returnmsg = returnJS.getString("msg");
				ToastUtil.showToast(RollershutterWXC.this, returnmsg);
				// Only a non-zero status changes the picture: 0x3E9 (open) shows
				// bg_rollershutter_wxc and 0x3EA (close) shows mask_rollershutter_wxc, while the
				// reverse code 0x3EB and the stop click, which sets no code, fall to default.
				if (0 != returncode) {
					switch (msg.what) {
					case 0x3E9:
						stateImage.setImageResource(R.drawable.bg_rollershutter_wxc);
						break;
					case 0x3EA:
						stateImage.setImageResource(R.drawable.mask_rollershutter_wxc);
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.activity_rollershutter_wxc);
		initWindow();
		
		findViewById(R.id.tv_ele_open).setOnClickListener(this);
		findViewById(R.id.tv_ele_close).setOnClickListener(this);
		findViewById(R.id.tv_ele_stop).setOnClickListener(this);
		findViewById(R.id.tv_ele_reverse).setOnClickListener(this);
		TextView nameTV = (TextView) findViewById(R.id.tv_name);
		nameTV.setText(eleName);
		stateImage = (ImageView) findViewById(R.id.imv_rollershutter_wxc);
	}
	
	/**
	 *	初始化窗口样式：宽 高 及显示位置
	 */
	private void initWindow(){
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		// Anchors the window at the bottom, lifted 40dp, and sizes it to 90% of the screen width
		// with wrapped height; for example, a 1080px screen gives (int)(1080*0.9) = 972px.
		window.setGravity(Gravity.BOTTOM);
		// 设置底部距离
		lp.y = DensityUtil.dp2px(context, 40.0F);
		// 设置宽和高
		lp.width = (int)(ScreenUtil.getScreenWidth(context)*0.9);
		lp.height = LayoutParams.WRAP_CONTENT;
		// 设置背景
		window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);
		// The edits to lp only take effect once they are written back here.
		window.setAttributes(lp);
	}

	public void onClick(View v) {
		String urlString = null;
		Message msg = handler.obtainMessage();
		switch (v.getId()) {
		case R.id.tv_ele_open:
			// 0x3E9 tells the handler that this reply belongs to an open command.
			msg.what = 0x3E9;
			urlString = String.format("setOn?nid=%d&devId=%s", nodeID, devId);
			break;
		case R.id.tv_ele_close:
			msg.what = 0x3EA;
			urlString = String.format("setOff?nid=%d&devId=%s", nodeID, devId);
			break;
		case R.id.tv_ele_stop:
			urlString = String.format("setStopRun?nid=%d&devId=%s", nodeID, devId);
			break;
		case R.id.tv_ele_reverse:
			msg.what = 0x3EB;
			// Flips the level, so the first reverse sends value=1, the second value=0, the third
			// value=1 again.
			if (reverseLevel > 0) {
				reverseLevel--;
			} else {
				reverseLevel++;
			}
			urlString = String.format("setReversal?nid=%d&value=%d&devId=%s",
					nodeID, reverseLevel, devId);
			break;

		default:
			break;
		}
		sendDataServer(urlString, msg);
	}
}
