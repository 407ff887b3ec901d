/*
 * Runs a two-step exchange with the host. OK sends addElectric, whose reply arrives as message 1.
 * If a controller was given through setBoundElectric, the new device's id from that reply goes
 * into a bind command, whose reply arrives as message 2. A successful add without a controller,
 * and any bind reply, dismisses the dialog and calls finishWithResult on the add activity. The
 * setters must be called before show, because onCreate and sendAdd read the fields.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.AddElectricActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONException;

/**
 * Confirms adding a device that a controller drives (infrared, 315 or Wi-Fi controlled). On
 * confirm it adds the device to the room and binds it to the controller, then closes the add
 * screen with its result.
 */
public class ControllerDialog extends BaseDialog {

	private Context context;
	private AddElectricActivity addActivity;
	private boolean wifiControlled;
	private boolean controller315;
	private int roomId;
	private String devId;
	private Electric controlElectric;
	private Electric boundElectric;
	private String electricName;

	public ControllerDialog(Context context, AddElectricActivity addActivity) {
		super(context, R.style.dialog2);
		this.context = context;
		this.addActivity = addActivity;
	}

	public void setWifiControlled(boolean wifiControlled) {
		this.wifiControlled = wifiControlled;
	}

	public void set315Controller(boolean controller315) {
		this.controller315 = controller315;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setControlElectric(Electric controlElectric) {
		this.controlElectric = controlElectric;
	}

	public void setElectricName(String electricName) {
		this.electricName = electricName;
	}

	public void setBoundElectric(Electric boundElectric) {
		this.boundElectric = boundElectric;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_controller);
		TextView nameView = (TextView) findViewById(R.id.tv_controller_ele_name);
		TextView controllerView = (TextView) findViewById(R.id.tv_controller_name);
		nameView.setText(electricName);
		// Without a controller, its name shows as empty.
		controllerView.setText(boundElectric != null ? boundElectric.getElectricName() : "");
		findViewById(R.id.btn_controller_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so repeated taps do not send several adds; it is enabled again only
				// when the add fails.
				v.setEnabled(false);
				sendAdd();
			}
		});
		findViewById(R.id.btn_controller_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void sendAdd() {
		String type = controlElectric.getElectricType();
		// Needs controlElectric set. For example, type "tv", room 3 and devId "a1" give
		// addElectric?type=tv&icon=tv.png&rid=3&devId=a1 followed by CRLF.
		sendCommand("addElectric?type=" + type + "&icon=" + type + ".png&rid=" + roomId + "&devId=" + devId + "\r\n",
				handler.obtainMessage(1));
	}

	/**
	 * Binds the new device to the controller: bindIR2 for an infrared controller, se315Bind for a
	 * 315 controller, bindAV for the others.
	 */
	private void sendBind(int eid) {
		String cmd;
		// The infrared type check comes first, so an "ircontroller" uses bindIR2 even if the 315
		// flag is set.
		if (boundElectric.getElectricType().equals("ircontroller")) {
			cmd = "bindIR2";
		} else if (controller315) {
			cmd = "se315Bind";
		} else {
			cmd = "bindAV";
		}
		// Uses the controller's node id and device id with the new device's id, e.g.
		// bindAV?nid=5&eid=12&devId=x.
		sendCommand(String.format("%s?nid=%d&eid=%d&devId=%s", cmd, boundElectric.getElectricNodeId(), eid,
				boundElectric.getEleDevid()), handler.obtainMessage(2));
	}

	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The add counts as successful only on code 120; any other code shows the host's
				// message and re-enables OK so the user can retry.
				if (resultCode != 120) {
					ToastUtil.showToast(context, resultMessage);
					findViewById(R.id.btn_controller_ok).setEnabled(true);
				} else if (boundElectric == null) {
					dismiss();
					addActivity.finishWithResult();
				} else {
					try {
						// The new device's id is read from the reply's data.id field.
						sendBind(resultData.getJSONObject("data").getInt("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				// Bind succeeds on code 1. On failure the message is shown, but the dialog still
				// closes and the add screen finishes, since the device was already added.
				if (resultCode != 1) {
					ToastUtil.showToast(context, resultMessage);
				}
				dismiss();
				addActivity.finishWithResult();
				break;
			default:
				break;
			}
		}
	};
}
