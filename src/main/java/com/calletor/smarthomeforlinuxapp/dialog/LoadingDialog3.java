/*
 * Long-press dialog for one remote key that can learn a new infrared code for it or delete the
 * learned one. Callers set the key's ids, labels and learned state through the setters before
 * showing it. onCreate binds the buttons once, and onStart fills the labels from the current
 * fields each time the dialog is shown. The handler applies the host's reply: on success it marks
 * the key view, asks a Remote host activity to rebuild its keys, and closes.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.eleactivity.Remote;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.IrCommandBuilder;

/**
 * 红外遥控按键的学习对话框：长按按键后弹出，可学习该键或删除已学的编码。
 */
public class LoadingDialog3 extends BaseDialog {

	private Activity activity;
	private int eid;
	private String devId = "";
	private int btnIndex;
	private int deviceType;
	private String buttonText;
	private String remoteName;
	/**
	 * Mirrors whether the key has a code. onStart uses it for the state text and to allow delete,
	 * and the handler updates it on success.
	 */
	private boolean enabled;
	private View buttonView;
	private TextView nameView;
	private TextView stateView;
	private Button learnButton;
	private Button deleteButton;

	public static LoadingDialog3 create(Activity activity) {
		return new LoadingDialog3(activity);
	}

	public LoadingDialog3(Activity activity) {
		super(activity, R.style.dialog2);
		this.activity = activity;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setBtnIndex(int btnIndex) {
		this.btnIndex = btnIndex;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	/**
	 * @param view 被长按的按键，学习成功后标为已学
	 */
	public void setView(View view) {
		this.buttonView = view;
	}

	/**
	 * @param enabled 该键是否已学过编码
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param deviceType 1、2 红外，3 红外2
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_key_learn);
		nameView = (TextView) findViewById(R.id.tv_learn_key_name);
		stateView = (TextView) findViewById(R.id.tv_learn_state);
		learnButton = (Button) findViewById(R.id.btn_learn);
		deleteButton = (Button) findViewById(R.id.btn_learn_delete);
		Button cancelButton = (Button) findViewById(R.id.btn_learn_cancel);
		learnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The builder picks the URL from deviceType. An empty result sends nothing and
				// leaves the button enabled.
				String cmd = new IrCommandBuilder(deviceType, eid, devId, activity).learnCommandUrl(btnIndex);
				if (!TextUtils.isEmpty(cmd)) {
					stateView.setText(R.string.learn_press_remote_key);
					// Stays disabled until the reply arrives, so a second tap cannot start another
					// learn. A failed reply or the next onStart enables it again.
					learnButton.setEnabled(false);
					sendCommand(cmd, handler.obtainMessage(1));
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete uses the same query for every deviceType.
				sendCommand(String.format("delIR2btnLearn?eid=%d&btnIndex=%d&devId=%s", eid, btnIndex, devId),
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

	@Override
	protected void onStart() {
		super.onStart();
		StringBuilder name = new StringBuilder();
		if (remoteName != null) {
			name.append(remoteName).append(" - ");
		}
		// Example: remoteName "TV", no button text and btnIndex 3 give "TV - 3".
		name.append(buttonText != null ? buttonText : String.valueOf(btnIndex));
		nameView.setText(name.toString());
		stateView.setText(enabled ? R.string.learn_key_learned : R.string.learn_key_not_learned);
		learnButton.setEnabled(true);
		// Delete is only offered for a key that already has a code.
		deleteButton.setEnabled(enabled);
	}

	/** The universal remote rebuilds its key grid, so a key just learned sends and one just deleted no longer does. */
	private void refreshRemote() {
		if (activity instanceof Remote) {
			((Remote) activity).refreshLearnedButtons(eid, devId);
		}
	}

	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			// super.handleMessage runs first; resultCode and resultMessage are read after it.
			super.handleMessage(msg);
			// Every reply is shown as a toast, whether it succeeded or not.
			ToastUtil.showToast(activity, resultMessage);
			switch (msg.what) {
			case 1:
				if (resultCode == 1) {
					enabled = true;
					if (buttonView != null) {
						buttonView.setSelected(true);
					}
					refreshRemote();
					dismiss();
				} else {
					// A failed learn keeps the dialog open with learn enabled again, so the user
					// can retry.
					learnButton.setEnabled(true);
					stateView.setText(R.string.learn_key_not_learned);
				}
				break;
			case 2:
				// A failed delete only shows the toast and leaves the dialog and the key state
				// unchanged.
				if (resultCode == 1) {
					enabled = false;
					if (buttonView != null) {
						buttonView.setSelected(false);
					}
					refreshRemote();
					dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
}
