/*
 * Shows a cancellable, title-less dialog with the host's version and SVN number. onCreate sets the
 * layout, builds a loading dialog and calls requestAbout. requestAbout shows that loading dialog
 * and passes the "about" command, with a message tagged 1001, to sendCommand. responseHandler
 * closes the loading dialog. When resultCode is 12 it writes the version and svn values from the
 * data object into two edit fields; any other code shows resultMessage as a toast.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关主机对话框,获取主机的的版本和SVN的值
 */
public class AboutHostDialog extends BaseDialog {
	private Context context;
	private AboutHostDialog selfDialog;
	private SendDataDialog loadingDialog;		//提示信息对话框

	public AboutHostDialog(Context context) {
		super(context, R.style.dialog2);
		// The no-title feature is requested in the constructor, before onCreate calls
		// setContentView, because window features must be set before content is added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.setCancelable(true);
		selfDialog = this;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_about_host);
		loadingDialog = new SendDataDialog(context);
		requestAbout();
	}

	/**
	 * 请求有关主机版本和svn信息
	 */
	private void requestAbout() {
		Message msg = responseHandler.obtainMessage();
		msg.what = 1001;
		loadingDialog.showDialog();
        sendCommand("about", msg);
	}

	private Handler responseHandler = new SafeHandler2() {
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			loadingDialog.dismissDialog();
			switch(msg.what){
			case 1001:
				// 12 is the only code treated as success here; resultCode, resultMessage and
				// resultJson belong to SafeHandler2 and are read after the super call.
				if (resultCode != 12) {
					ToastUtil.show(context, resultMessage);
				} else {
					// Inside the anonymous handler, this is the handler, so views are looked up
					// through selfDialog.
					EditText textVersion = (EditText)selfDialog.findViewById(R.id.edUserName);
					EditText textSVN = (EditText)selfDialog.findViewById(R.id.edPwd);
					try {
						JSONObject json = resultJson.getJSONObject(
								"data");
						textVersion.setText(json.getString("version"));
						textSVN.setText(json.getInt("svn") + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		}
	};
}
