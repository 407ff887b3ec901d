/*
 * Steps through code groups 1 to 999 for one appliance, sending each group's test key so the user
 * can see whether the appliance responds, then saves the group that works. Prev and next both move
 * the code and send a test at once. Test replies are shown only on failure, while a successful
 * save closes the dialog and then calls MatchCallback.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.Locale;

/**
 * WiFi 红外遥控的码库匹配：逐个试发码组的测试键，用户看到家电有反应后保存该码组。
 * eleType：0 空调，1 风扇，2 DVD，4 投影仪，5 电视（机顶盒由调用方给出）。
 */
public class MatchDialog extends BaseDialog {

	private static final int MIN_CODE = 1;
	/**
	 * Prev and next wrap around: prev from 1 goes to 999, and next from 999 goes to 1.
	 */
	private static final int MAX_CODE = 999;

	private Context context;
	private int eleId;
	private String devId;
	private int eleType;
	/**
	 * The display, test and save all use this value. It is never reset, so reopening the same
	 * dialog resumes at the last group tried.
	 */
	private int code = MIN_CODE;
	private MatchCallback matchCallback;
	private TextView codeView;

	public MatchDialog(Context context) {
		super(context, R.style.dialog2);
		this.context = context;
	}

	public void setEleId(int eleId) {
		this.eleId = eleId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setEleType(int eleType) {
		this.eleType = eleType;
	}

	public void setMatchCallback(MatchCallback matchCallback) {
		this.matchCallback = matchCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_match);
		codeView = (TextView) findViewById(R.id.tv_match_code);
		Button prevButton = (Button) findViewById(R.id.btn_match_prev);
		Button nextButton = (Button) findViewById(R.id.btn_match_next);
		Button testButton = (Button) findViewById(R.id.btn_match_test);
		Button saveButton = (Button) findViewById(R.id.btn_match_save);
		Button cancelButton = (Button) findViewById(R.id.btn_match_cancel);
		// Shows the starting group before any button is pressed; codeView must be found before
		// this call.
		showCode();
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = code <= MIN_CODE ? MAX_CODE : code - 1;
				showCode();
				sendTest();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = code >= MAX_CODE ? MIN_CODE : code + 1;
				showCode();
				sendTest();
			}
		});
		testButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTest();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locale.US keeps the numbers as ASCII digits in the query whatever the device
				// language.
				sendCommand(String.format(Locale.US, "wifiMatchSave?eid=%d&type=%d&code=%d&devId=%s", eleId, eleType, code, devId),
						handler.obtainMessage(2));
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void showCode() {
		codeView.setText(String.valueOf(code));
	}

	/**
	 * 用当前码组发送测试键
	 */
	private void sendTest() {
		sendCommand(String.format(Locale.US, "wifiMatchTest?eid=%d&type=%d&code=%d&devId=%s", eleId, eleType, code, devId),
				handler.obtainMessage(1));
	}

	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A successful test shows nothing; only failures are shown as a toast.
				if (resultCode != 1) {
					ToastUtil.showToast(context, resultMessage);
				}
				break;
			case 2:
				ToastUtil.showToast(context, resultMessage);
				if (resultCode == 1) {
					// The dialog is dismissed before the callback, so the callback can open the
					// next screen over a closed dialog.
					dismiss();
					if (matchCallback != null) {
						matchCallback.onMatched();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public interface MatchCallback {
		void onMatched();
	}
}
