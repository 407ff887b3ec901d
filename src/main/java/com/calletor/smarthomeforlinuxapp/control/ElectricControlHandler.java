/*
 * Sends device commands through the shared SDK client and updates a list adapter from the reply.
 * The control methods record the target device, an optional value to restore and an optional
 * channel index in fields. The command is then sent at once, or, when node checking flags the
 * device as failed, only after a reconnect dialog succeeds. The reply shows its text, then either
 * clears the failed flag or restores the recorded value. Only one pending command is tracked, and
 * a new call overwrites the previous one's fields.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ReconnectDialogHelper;
import com.norratra.sdk.login.BundleDispatcher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricControlHandler {
    /**
     * Shared by every command: IsSdk is set once, and the "msg" entry is overwritten on each send.
     */
    private HashMap<String, Object> params;
    private Context context;
    private Electric electric;
    private SendDataDialog loadingDialog;
    private BundleDispatcher sdk;
    private int targetStatus = -1;
    private int multiIndex = -1;
    private BaseAdapter adapter;

    public ElectricControlHandler(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        sdk = SysApplication.getInstance().sdkClient;
        params = new HashMap<>();
        params.put("IsSdk", "smarthome_sola");
        loadingDialog = new SendDataDialog(context);
    }

    /**
     * Created without an explicit Looper, so it binds to the constructing thread's Looper;
     * instances must be built on a thread that has one, such as the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int status = -1;
            String msg1 = context.getString(R.string.ERROR); // 默认消息
            // The reply is expected as a JSON string with "status" and "msg". If it is missing or
            // cannot be parsed, status stays -1 and the generic error text is shown.
            if (msg.obj != null) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    status = obj.getInt("status");
                    msg1 = obj.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (msg.what) {
                case R.string.control_back_result:
                    loadingDialog.dismissDialog();
                    ToastUtil.show(context, msg1);
                    // Status 1 means success: the device is no longer marked failed and the list
                    // redraws. Any other status goes to applyStatus, which restores the recorded
                    // value and marks the device failed when status is 0.
                    if (status == 1) {
                        if (electric != null && adapter != null) {
                            System.out.println("更新状态----:" + electric.getElectricStatus());
                            electric.setElectricIsFailed(0);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        applyStatus(status);
                    }
                    break;
            }
        }

    };

    private void applyStatus(int status) {
        // With no recorded value, device or adapter, there is nothing to restore. A device without
        // channels gets the value itself. For a device with channels it goes to the channel at
        // multiIndex and is skipped if no index was recorded.
        if (targetStatus == -1 || electric == null || adapter == null) return;

        if (electric.getMulitList() == null || electric.getMulitList().size() <= 0) {
            electric.setElectricStatus(targetStatus);
            if (status == 0) electric.setElectricIsFailed(1);
            adapter.notifyDataSetChanged();
        } else {
            if (multiIndex != -1) {
                electric.getMulitList().get(multiIndex).setEleStatus(targetStatus);
                if (status == 0) electric.setElectricIsFailed(1);
                adapter.notifyDataSetChanged();
            }
        }
        // Clearing the fields makes a second reply for the same command do nothing.
        multiIndex = -1;
        targetStatus = -1;
        electric = null;
    }

    private boolean sendCommand(String url, Message msg, boolean showDialog) {
        // The cast requires the context to be an Activity. The dialog is skipped for a finishing
        // activity, but the command is still dispatched.
        if (!((Activity) context).isFinishing()) {
            if (showDialog && loadingDialog != null) loadingDialog.showDialog();
        }
        params.put("msg", msg);
        sdk.dispatch(url, params, null);
        return true;
    }

    protected Message createMessage() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.control_back_result;
        return msg;
    }

    public void controlWithPort(Electric el, int targetStatus, String url, int port) {
        this.electric = el;
        this.targetStatus = targetStatus;
        this.multiIndex = port;
        checkFailedAndSend(el, url);
    }

    public void controlWithStatus(Electric el, int targetStatus, String url) {
        this.electric = el;
        this.targetStatus = targetStatus;
        checkFailedAndSend(el, url);
    }

    public void control(Electric el, String url) {
        this.electric = el;
        checkFailedAndSend(el, url);
    }

    private void checkFailedAndSend(Electric el, String url) {
        if (isFailed(el.getElectricIsFailed())) {
            ReconnectDialogHelper helper = new ReconnectDialogHelper(context);
            helper.setResultCallback(new ReconnectDialogHelper.ResultCallback2() {
                @Override
                public void onResult(boolean isReconnected) {
                    if (isReconnected) {
                        sendCommand(url, createMessage(), true);
                    } else {
                        applyStatus(-1);
                    }
                }
            });
            helper.show();
        } else {
            sendCommand(url, createMessage(), true);
        }
    }

    protected boolean isFailed(int failed) {
        // A device counts as failed only when node checking is enabled in preferences and its flag
        // is exactly 1.
        if (AppPrefs.isNodeCheckEnabled(context) && failed == 1) {
            Log.v("MyToast", "sendEmptyMessage2");
            return true;
        }
        return false;
    }
}
