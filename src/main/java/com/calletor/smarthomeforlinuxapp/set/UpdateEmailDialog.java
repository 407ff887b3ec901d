/*
 * Dialog that takes a new email address, checks its format locally, and sends it to the server
 * only when it passes. The server's reply comes back to the handler, which shows its message and
 * closes the dialog on success. The views and the SendDataDialog are created in onCreate, so the
 * click path assumes the dialog has been shown first.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.BaseDialog;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

	/**
	 * 修改邮箱
	 * 
	 * 
	 */
	public class UpdateEmailDialog extends BaseDialog implements View.OnClickListener {

		private Context context;
		private String hint; // 输入框提示
		private Button saveButton; // 完成按钮
		private EditText emailEdit; // 邮箱输入框
		private SendDataDialog sendDialog; // 发送数据对话框

		/**
		 * 构造函数
		 *
		 */
		public UpdateEmailDialog(Context context, String hint) {
			super(context);
			this.context = context;
			this.hint = hint;
			setTitle(context.getString(R.string.host_remote_updateemail));
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_offhome_updateemail);
			sendDialog = new SendDataDialog(context);
			emailEdit = (EditText) findViewById(R.id.edEmail);
			emailEdit.setHint(hint);
			saveButton = (Button) findViewById(R.id.btnSave);
			saveButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnSave:
				// 保存
				submitEmail();
				break;
			default:
				break;

			}
		}

		/**
		 * 提交保存邮箱
		 */
		private void submitEmail() {
			String email = emailEdit.getText().toString();
			if (!isValidEmail(email)) {
				ToastUtil.showRes(context, R.string.EMAIL_FORMAR_NOT_CORRECT);
				return;
			}
			// The message code 1001 routes the server reply back to the matching case in handler.
			Message msg = handler.obtainMessage();
			msg.what = 1001;
			sendCommand(
					String.format("telModifyEmail?email=%s",
							email), msg);
		}

		private boolean isValidEmail(String email) {
			boolean flag = false;
			try {
				String check = "^(?![a-z0-9A-Z]@)([a-z0-9A-Z]+[-|\\.])*[a-z0-9A-Z]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(email);
				flag = matcher.matches();
			} catch (Exception e) {
				flag = false;
			}
			return flag;
		}

		/**
		 * 修改邮箱响应
		 */
		private Handler handler = new SafeHandler2() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1001:
					ToastUtil.showText(context, message);
					// Only status 1 closes the dialog; any other value leaves it open with the
					// typed address so it can be corrected and sent again.
					if (status == 1) {
						UpdateEmailDialog.this.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
	}
