package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.util.ConnectionHelper;

/**
 * 对话框基类：向主机发送报文，应答交给 callback 的 Handler。
 */
public class BaseDialog extends Dialog {

	/** The context the dialog was made with (the screen), not the dialog's themed wrapper. */
	private Context ownerContext;

	public BaseDialog(Context context) {
		super(context);
		this.ownerContext = context;
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.ownerContext = context;
	}

	/**
	 * @param command  报文
	 * @param callback 应答到达后发给其 target 的消息
	 */
	public void sendCommand(String command, Message callback) {
		ConnectionHelper.getInstance(ownerContext).sendMessage(command, callback);
	}
}
