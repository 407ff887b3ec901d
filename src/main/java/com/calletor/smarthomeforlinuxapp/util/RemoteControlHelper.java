/*
 * Wires a list of remote-control button views to infrared requests. Releasing a button sends
 * either a learn command or a send command, depending on learnMode, for the button index held in
 * its tag. Requests go through the inherited request method with a Message from this helper's
 * handler. The handler's result codes decide whether to close the loading dialog, show a toast or
 * open the learn dialog for the selected button. The handler is also given to that dialog, and
 * code 1204 finishes the hosting device screen.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.dialog.AircondLearnDialog;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.DVD;
import com.calletor.smarthomeforlinuxapp.eleactivity.Projector;
import com.calletor.smarthomeforlinuxapp.eleactivity.Remote;
import com.calletor.smarthomeforlinuxapp.eleactivity.TV;
import com.calletor.smarthomeforlinuxapp.model.BaseHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 遥控器
 * 
 * 
 */
public class RemoteControlHelper extends BaseHelper
{
	private ArrayList<View> buttons = new ArrayList<View>();
	private IrCommandBuilder commandBuilder;
	private SendDataDialog loadingDialog;
	private int controllerType;
	private int channel;
	private String devId;
	private int selectedIndex;
	private String deviceName;
	private Context context;
	private boolean learnMode = false;
	private AircondLearnDialog controlDialog;

	public void setLearnMode(boolean mode)
	{
		learnMode = mode;
	}

	/**
	 * btnList replaces the field's default list, and every view in it gets the touch listener at
	 * once. controllerType serves as the eid both for commands and for the learn dialog.
	 */
	public RemoteControlHelper(Context context, int controllerType, String devId, int deviceType, int channel, String deviceName, ArrayList<View> btnList)
	{
		this.context = context;
		this.controllerType = controllerType;
		this.devId = devId;
		this.channel = channel;
		this.deviceName = deviceName;
		this.buttons = btnList;
		loadingDialog = new SendDataDialog(context);

		commandBuilder = new IrCommandBuilder(deviceType, controllerType, devId, channel, context);
		initDialog();
		bindTouchListeners();
	}

	/**
	 * 初始化弹出框
	 */
	private void initDialog()
	{
		controlDialog = new AircondLearnDialog(context);
		controlDialog.setCanceledOnTouchOutside(false);
		controlDialog.setHandler(handler);
		controlDialog.setEid(controllerType);
		controlDialog.setDevId(devId);
	}

	private void bindTouchListeners()
	{
		for (int i = 0; i < buttons.size(); i++) buttons.get(i).setOnTouchListener(touchListener);
	}

	/**
	 * 发送学习指令
	 * 
	 * @param btnIndex
	 */
	private void sendLearnRequest(int btnIndex)
	{
		Message msg = handler.obtainMessage();
		msg.what = 0x420;
		request(context, commandBuilder.learnCommandUrl(btnIndex), msg);
	}

	/**
	 * 发送发射指令
	 * 
	 * @param btnIndex
	 */
	private void sendControlRequest(int btnIndex)
	{
		Message msg = handler.obtainMessage();
		msg.what = 0x4b0;
		request(context, commandBuilder.sendCommandUrl(btnIndex), msg);
	}

	/**
	 * 显示控制弹出框
	 */
	private void showControlDialog()
	{
		// selectedIndex was set by the touch that sent the learn request, so the dialog opens for
		// that same button.
		controlDialog.setBtnIndex(selectedIndex);
		controlDialog.show();
	}
	
	private void finishDeviceActivity(String deviceName)
	{
		// Matching ignores case, so "TV" and "tv" both finish through the TV activity. The context
		// must be an instance of the matched activity class or the cast fails, and unknown names
		// do nothing.
		deviceName = deviceName.toLowerCase();

		if (deviceName.equals("dvd"))
		{
			((DVD) context).finishOP();
		}
		else if (deviceName.equals("tv"))
		{
			((TV) context).finishOP();
		}
		else if (deviceName.equals("projector"))
		{
			((Projector) context).finishOP();
		}
		else if (deviceName.equals("remote"))
		{
			((Remote) context).finishOP();
		}
	}

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			JSONObject object;
			int status = 0;
			String message = null;

			// If msg.obj is not valid JSON or lacks a field, status stays 0 and message stays
			// null, so the reply is handled as a failure.
			try
			{
				object = new JSONObject(msg.obj.toString());
				
				status = object.getInt("status");
				message = object.getString("msg");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			switch (msg.what)
			{
				case 0x420:
					// For a learn reply, status 1 opens the learn dialog and any other status
					// toasts the server message.
					if (loadingDialog.isShowing()) loadingDialog.dismissDialog();

					if (status == 1)
					{
						showControlDialog();
					}
					else
					{
						ToastUtil.show(context, message);
					}
					break;
				case 0x4b0:

					if (loadingDialog.isShowing()) loadingDialog.dismissDialog();

					// Send replies stay silent on success and toast only failures.
					if (status != 1)
					{
						ToastUtil.show(context, message);
					}

					break;
				// This class never posts 1204 itself; the learn dialog holds this handler.
				case 1204:
					finishDeviceActivity(deviceName);
					break;
			}

		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:

					if (v instanceof ImageView)
					{
						((ImageView) v).setColorFilter(0x99100000);
					}

					break;

				case MotionEvent.ACTION_UP:

					Log.i("touch=", "up/tag=" + v.getTag());
					if (v.getTag() != null)
					{
						// Tags must hold an integer string such as "3". Views without a tag only
						// get their tint cleared.
						int index = Integer.parseInt(v.getTag().toString());
						selectedIndex = index;

						loadingDialog.showDialog();

						if (learnMode)
							sendLearnRequest(index);
						else sendControlRequest(index);
					}
					if (v instanceof ImageView)
					{
						((ImageView) v).setColorFilter(null);
					}

					break;

				case MotionEvent.ACTION_CANCEL:

					if (v instanceof ImageView)
					{
						((ImageView) v).setColorFilter(null);
					}

					break;
			}

			// Returning true consumes every event, which keeps the gesture routed here so UP
			// follows DOWN, and it stops the view's own click handling.
			return true;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v.getTag() != null)
			{
				int index = Integer.parseInt(v.getTag().toString());
				selectedIndex = index;

				loadingDialog.showDialog();

				if (learnMode)
					sendLearnRequest(index);
				else sendControlRequest(index);
			}
		}
	};

}
