/*
 * Dialog that collects a Wi-Fi device's address and port and reports them through
 * WifiConfigListener. Both buttons close the dialog before calling the listener.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Asks for the address and port of a Wi-Fi device. OK reports both as typed; cancel reports that
 * nothing was entered.
 */
public class WifiConfigDialog extends Dialog {

	/**
	 * Optional; without a listener both buttons only close the dialog.
	 */
	private WifiConfigListener configListener;

	public WifiConfigDialog(Context context) {
		super(context, R.style.dialog2);
	}

	public void setConfigListener(WifiConfigListener configListener) {
		this.configListener = configListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wifi_config);
		final EditText ipEdit = (EditText) findViewById(R.id.et_wifi_ip);
		final EditText portEdit = (EditText) findViewById(R.id.et_wifi_port);
		findViewById(R.id.btn_wifi_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (configListener != null) {
					// Both values are trimmed strings with no format check. Either may be empty,
					// and the port is not parsed.
					configListener.onConfigured(ipEdit.getText().toString().trim(), portEdit.getText().toString().trim());
				}
			}
		});
		findViewById(R.id.btn_wifi_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (configListener != null) {
					// Leaving with the back key or an outside touch calls neither listener method;
					// only this button reports a cancel.
					configListener.onCancelled();
				}
			}
		});
	}

	public interface WifiConfigListener {
		void onConfigured(String ip, String port);

		void onCancelled();
	}
}
