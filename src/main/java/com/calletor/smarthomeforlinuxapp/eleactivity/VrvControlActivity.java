/*
 * Drives a single air-conditioning unit through server requests and reflects the replies in its
 * controls. onCreate wires the views and the selection receiver, then requests the unit state
 * (1010). That reply fills the power, mode, wind and temperature fields and the supported-mode and
 * supported-wind lists, then repaints the screen. Each control sends one request tagged with its
 * own message code, and messageHandler turns each tagged reply into UI updates. The two selection
 * broadcasts come back into SupportReceiver, which turns a list position into a device code using
 * the parallel lists that applyDeviceInfo builds.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.templeview.TempControlView;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the last known unit state in fields and changes it only from server replies or from the
 * selection broadcasts.
 */
public class VrvControlActivity extends BaseEleActivity {
    private TempControlView tempControl;
    private ImageButton powerButton;
    private RelativeLayout plusLayout;
    private RelativeLayout minusLayout;
    private LinearLayout modeLayout;
    private LinearLayout windLayout;
    private ImageView modeImage;
    private ImageView windImage;
    /**
     * Created in registerReceivers and unregistered in onDestroy; the null check there covers the
     * case where registration never ran.
     */
    private VrvControlActivity.SupportReceiver receiver;
    /**
     * Uses 1 for on; any other value is shown as off and makes the power button send 1.
     */
    private int powerState = 0;
    private int mode = 0;
    private int windLevel = 0;
    private int temperature = 0;
    /**
     * Holds the value of the temperature request in flight, so that the 1014 reply can commit it
     * to temperature only when the server reports success.
     */
    private int targetTemp = 0;
    /**
     * supportedModes and modeNames are filled in the same step, so position i in one matches
     * position i in the other; the same holds for supportedWinds and windNames.
     */
    private ArrayList<Integer> supportedModes = new ArrayList<Integer>();
    private ArrayList<Integer> supportedWinds = new ArrayList<Integer>();
    private ArrayList<String> modeNames = new ArrayList<String>();
    private ArrayList<String> windNames = new ArrayList<String>();
    /**
     * Lets only one temperature request be in flight at a time; dial, plus and minus input is
     * ignored until the 1014 reply clears it.
     */
    private boolean tempRequestPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrvcontrol);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitle(getString(R.string.back), eleName);
        // Views must exist before the first reply arrives, because the handler writes straight
        // into them.
        initViews();
        registerReceivers();
        queryVrvInfo(eleID);
    }

    private void initViews() {
        tempControl = findViewById(R.id.temp_control);
        powerButton = findViewById(R.id.imv_onoff);
        plusLayout = findViewById(R.id.rl_plus);
        minusLayout = findViewById(R.id.rl_minus);
        modeLayout = findViewById(R.id.ll1);
        windLayout = findViewById(R.id.ll3);
        modeImage = findViewById(R.id.img_mode);
        windImage = findViewById(R.id.img_wind);
        tempControl.setAngleRate(3);
        // The plus and minus buttons enforce the same 18 and 32 limits on their own.
        tempControl.setTempRange(18, 32, 20);
        tempControl.setOnTempChangeListener(new TempControlView.TempChangeListener() {
            @Override
            public void onTempChange(int i) {
                // A dial change made while a request is pending is dropped; the dial is reset to
                // the confirmed temperature when the reply arrives.
                if (!tempRequestPending) {
                    tempRequestPending = true;
                    targetTemp = i;
                    setTemp(i, 1);
                }
            }
        });
        powerButton.setOnClickListener(powerClickListener);
        modeLayout.setOnClickListener(modeClickListener);
        windLayout.setOnClickListener(windClickListener);
        plusLayout.setOnClickListener(plusClickListener);
        minusLayout.setOnClickListener(minusClickListener);
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SELECTED_SUPPORT_RECEIVE_ACTION");
        intentFilter.addAction("SELECTED_SUPPORT_WIND_RECEIVE_ACTION");
        receiver = new VrvControlActivity.SupportReceiver();
        registerReceiver(receiver, intentFilter);
    }

    private View.OnClickListener powerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for the opposite of the last known state; powerState itself changes only when
            // the 1011 reply reports success.
            if(powerState == 0) {
                setPower(eleID, 1);
            } else  {
                setPower(eleID, 0);
            }

        }
    };

    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View version) {
            // The sheet lists modeNames; a chosen row comes back as a broadcast carrying its
            // index, which SupportReceiver handles.
            Log.i("ModeListener", "ModeListener");
            new ActionSheetDialog(VrvControlActivity.this, 1).builder().setTitle(getString(R.string.air_choose_mode)).setCancelable(false).setCanceledOnTouchOutside(false).setItems(modeNames).show();
        }
    };

    private View.OnClickListener windClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("WindListener", "WindListener");
            // Lists windNames; the choice comes back through SupportReceiver as an index into
            // supportedWinds.
            new ActionSheetDialog(VrvControlActivity.this, 2).builder().setTitle(getString(R.string.choose_wind_speed)).setCancelable(false).setCanceledOnTouchOutside(false).setItems(windNames).show();
        }
    };

    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Steps from the confirmed temperature, not the dial position: at 25 a press sends
            // T=26, and temperature becomes 26 only after a successful reply.
            if (temperature < 32 && !tempRequestPending) {
                tempRequestPending = true;
                targetTemp = temperature + 1;
                setTemp(temperature + 1, 1);
            }
        }
    };

    private View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // At the lower bound 18 the press does nothing; at 19 it sends T=18.
            if (temperature > 18 && !tempRequestPending) {
                tempRequestPending = true;
                targetTemp = temperature - 1;
                setTemp(temperature - 1, 1);
            }
        }
    };

    /**
     * Attached as the positive button of the dialog shown for a status 2 reply to the info query;
     * it asks for the limit info (1009).
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View version) {
            queryTempLimit();
        }
    };

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Each case matches the code set on the outgoing message by one of the request methods
            // below, so every reply is routed to the step that started it.
            switch (message.what) {
                case 1011:
                    dialog.dismissDialog();
                    try {
                        JSONObject resultJson = new JSONObject(message.obj.toString());
                        int status = resultJson.getInt("status");
                        // The reply carries no new state, so success is taken to mean the toggle
                        // worked and the local flag is flipped.
                        if (status == 1) {
                            if (powerState == 0) {
                                powerState = 1;
                            } else {
                                powerState = 0;
                            }
                            powerButton.setBackgroundResource(powerState == 1 ? R.drawable.vrvon : R.drawable.vrv_off);
                        }
                        // The server message is shown whatever the status.
                        String msg = resultJson.getString("msg");
                        ToastUtil.show(VrvControlActivity.this, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1012:
                    dialog.dismissDialog();
                    try {
                        JSONObject resultJson = new JSONObject(message.obj.toString());
                        int status = resultJson.getInt("status");
                        // mode was already set by SupportReceiver before the request; a success
                        // repaints the icon and reloads the full unit state.
                        if (status == 1) {
                            refreshModeIcon();
                            queryVrvInfo(eleID);
                        } else {
                            String msg = resultJson.getString("msg");
                            ToastUtil.show(VrvControlActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1013:
                    dialog.dismissDialog();
                    try {
                        JSONObject resultJson = new JSONObject(message.obj.toString());
                        int status = resultJson.getInt("status");
                        // windLevel was already set by SupportReceiver, so only the icon needs
                        // repainting on success.
                        if (status == 1) {
                            refreshWindIcon();
                        } else {
                            String msg = resultJson.getString("msg");
                            ToastUtil.show(VrvControlActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1014:
                    Log.i("设置温度返回==", message.toString().toString());
                    dialog.dismissDialog();
                    try {
                        JSONObject resultJson = new JSONObject(message.obj.toString());
                        int status = resultJson.getInt("status");
                        String msg = "";
                        if (!resultJson.isNull("msg")) {
                            msg = resultJson.getString("msg");
                        }
                        // On failure temperature keeps its old value, so the next line moves the
                        // dial back to it; at 25 with a failed request for 26, the dial returns to
                        // 25.
                        if (status == 1) {
                            temperature = targetTemp;
                        }
                        tempControl.setTemp(temperature);
                        // Cleared on every parsed reply, and on a parse error below as well, so
                        // one bad reply does not block later temperature changes.
                        tempRequestPending = false;
                        if (status != 1) {
                            ToastUtil.show(VrvControlActivity.this, msg);
                        }
                    } catch (Exception e) {
                        tempRequestPending = false;
                        e.printStackTrace();
                    }
                    break;
                case 1009:
                    dialog.dismissDialog();
                    try {
                        JSONObject resultJson = new JSONObject(message.obj.toString());
                        int status = resultJson.getInt("status");
                        // A successful limit reply leads to a fresh info query; status 0 shows the
                        // server message in a dialog with a single button.
                        if (status == 1) {
                            queryVrvInfo(eleID);
                        } else if (status == 0) {
                            String msg = resultJson.getString("msg");
                            new ConfirmDialog2(VrvControlActivity.this).builder().setMsg(msg)
                                    .setNegativeButton(getString(R.string.sure), null).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1010:
                    try {
                        JSONObject resultJson = new JSONObject(message.obj.toString());
                        int status = resultJson.getInt("status");
                        // Only the first element of data is used; a missing or empty array throws
                        // and is caught below, leaving the screen unchanged.
                        if (status == 1) {
                            dialog.dismissDialog();
                            JSONArray dataArray = resultJson.getJSONArray("data");
                            JSONObject data = dataArray.getJSONObject(0);
                            applyDeviceInfo(data);
                            refreshUi();
                        } else if (status == 2) {
                            dialog.dismissDialog();
                            String msg = resultJson.getString("msg");
                            new ConfirmDialog2(VrvControlActivity.this).builder().setMsg(msg)
                                    .setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.save), saveClickListener)
                                    .show();
                        } else {
                            dialog.dismissDialog();
                            String msg = resultJson.getString("msg");
                            ToastUtil.show(VrvControlActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Reply is handled by case 1009.
     */
    private void queryTempLimit() {
        Message message = messageHandler.obtainMessage();
        message.what = 1009;
        sendDatatoServer("getVRVairlimitInfo?" + "eid=" + eleID + "&devId=" + devId, message);
    }

    /**
     * Reply is handled by case 1010; this is called on start, after a mode change and after a
     * successful limit query.
     */
    private void queryVrvInfo(int eleID) {
        Message message = messageHandler.obtainMessage();
        message.what = 1010;
        sendDatatoServer("getVRVairInfo?" + "eid=" + eleID + "&devId=" + devId, message);
    }

    /**
     * Reply is handled by case 1011.
     */
    private void setPower(int eleID, int state) {
        Message message = messageHandler.obtainMessage();
        message.what = 1011;
        sendDatatoServer("VRVairPower?" + "eid=" + eleID + "&Onoff=" + state + "&devId=" + devId ,message);
    }


    /**
     * Sends the device mode code (an entry from supportedModes), not the list position; the reply
     * is handled by case 1012.
     */
    private void setMode(int mode) {
        Message message = messageHandler.obtainMessage();
        message.what = 1012;
        sendDatatoServer("setVRVairMode?" + "eid=" + eleID + "&M=" + mode + "&devId=" + devId , message);
    }


    /**
     * Sends the device wind code; the reply is handled by case 1013.
     */
    private void setWind(int wind) {
        Message message = messageHandler.obtainMessage();
        message.what = 1013;
        sendDatatoServer("setVRVairWind?" + "eid=" + eleID + "&W=" + wind + "&devId=" + devId , message);
    }

    /**
     * Unlike the other requests this passes an extra true to sendDatatoServer; the reply is
     * handled by case 1014.
     */
    private void setTemp(int temp, int unit) {
        Message message = messageHandler.obtainMessage();
        message.what = 1014;
        sendDatatoServer("setVRVairTemp?" + "eid=" + eleID + "&T=" + temp + "&IsC=" + unit + "&devId=" + devId , message, true);
    }

    /**
     * Rebuilds every state field and both parallel lists from one info record.
     */
    private void applyDeviceInfo(JSONObject data) {
        Log.i("setData==", "obj==" + data.toString());
        // The lists are emptied first so a repeated query replaces the options rather than
        // appending duplicates.
        supportedModes.clear();
        supportedWinds.clear();
        modeNames.clear();
        windNames.clear();
        // A missing key throws and stops parsing at that point, so the fields and lists may be
        // only partly rebuilt; the error is only logged.
        try {
            powerState = data.getInt("IsOpen");
            mode = data.getInt("Model");
            windLevel = data.getInt("Wind");
            temperature = data.getInt("Temp");
            JSONObject modeSupport = data.getJSONObject("SupportModel");
            // Checks keys "0" to "12" in SupportModel; a code is kept only when its value is
            // "Support" and getModeName has a label for it. If SupportModel marks 1, 2 and 8, the
            // lists become [1, 2, 8] and their three labels.
            for (int i = 0; i < 13; i++) {
                if (modeSupport.getString(String.valueOf(i)).equals("Support")) {
                    String modeName = getModeName(i);
                    if (modeName != null) {
                        supportedModes.add(i);
                        modeNames.add(modeName);
                    }
                }
            }
            JSONObject windSupport = data.getJSONObject("SupportWind");
            // Checks keys "0" to "9" in SupportWind; every supported code gets a label from
            // getWindName.
            for (int i = 0; i < 10; i++) {
                if (windSupport.getString(String.valueOf(i)).equals("Support")) {
                    supportedWinds.add(i);
                    String name = getWindName(i);
                    windNames.add(name);
                }
            }
            Log.i("modes/winds==", supportedModes.size() + "/" + supportedWinds.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a mode code to the label shown in the mode sheet; codes outside 1 to 13 give null,
     * which applyDeviceInfo skips.
     */
    private String getModeName(int mode) {
        switch (mode) {
            case 1:
                return "制热模式";
            case 2:
                return "制冷模式";
            case 3:
                return "自动模式";
            case 4:
                return "辅助加热";
            case 5:
                return "恢复上次模式";
            case 6:
                return "送风模式";
            case 7:
                return "锅炉风扇模式";
            case 8:
                return "除湿模式";
            case 9:
                return "加湿模式";
            case 10:
                return "自动切换";
            case 11:
                return "节能制热";
            case 12:
                return "节能制冷";
            case 13:
                return "待机模式";
        }
        return null;
    }

    /**
     * Maps a wind code to its sheet label; codes outside 0 to 10 give null.
     */
    private String getWindName(int wind) {
        switch (wind) {
            case 0:
                return "自动";
            case 1:
                return "低速";
            case 2:
                return "自动高速";
            case 3:
                return "高速";
            case 4:
                return "自动中速";
            case 5:
                return "中速";
            case 6:
                return "空气循环";
            case 7:
                return "湿度循环";
            case 8:
                return "左右风扇";
            case 9:
                return "上下风扇";
            case 10:
                return "静风";
        }
        return null;
    }

    /**
     * Repaints every control from the fields; it is called only after applyDeviceInfo.
     */
    private void refreshUi() {
        powerButton.setBackgroundResource(powerState == 1 ? R.drawable.vrvon : R.drawable.vrv_off);
        tempControl.setTemp(temperature);
        refreshModeIcon();
        refreshWindIcon();
    }

    /**
     * Codes with no case here (0, 2, 5 and any others) keep the default icon.
     */
    private int getModeIcon(int mode) {
        int iconRes = R.drawable.vrv_code;
        switch (mode) {
            case 1:  iconRes = R.drawable.vrv_zhire; break;
            case 3:  iconRes = R.drawable.vrv_zidong; break;
            case 4:  iconRes = R.drawable.vrv_fuzhujiare; break;
            case 6:  iconRes = R.drawable.vrv_fengshan; break;
            case 7:  iconRes = R.drawable.vrv_fengshan; break;
            case 8:  iconRes = R.drawable.vrv_chushi; break;
            case 9:  iconRes = R.drawable.vrv_jiashi; break;
            case 10: iconRes = R.drawable.vrv_zidongqiehuan; break;
            case 11: iconRes = R.drawable.vrv_jienengzhire; break;
            case 12: iconRes = R.drawable.vrv_jienengzhileng; break;
            case 13: iconRes = R.drawable.vrv_daiji; break;
        }
        return iconRes;
    }

    /**
     * Codes 0, 2, 3 and any other unlisted code keep the default icon.
     */
    private int getWindIcon(int wind) {
        int iconRes = R.drawable.vrv_gaosu;
        switch (wind) {
            case 1:  iconRes = R.drawable.vrv_disu; break;
            case 4:  iconRes = R.drawable.vrv_zhongsu; break;
            case 5:  iconRes = R.drawable.vrv_zhongsu; break;
            case 6:  iconRes = R.drawable.vrv_kongqixunhuan; break;
            case 7:  iconRes = R.drawable.vrv_shidu; break;
            case 8:  iconRes = R.drawable.vrv_zuoyoufengxiang; break;
            case 9:  iconRes = R.drawable.vrv_shangxiafengsxiang; break;
            case 10: iconRes = R.drawable.vrv_jingfeng; break;
        }
        return iconRes;
    }

    private void refreshModeIcon() {
        modeImage.setImageResource(getModeIcon(mode));
    }

    private void refreshWindIcon() {
        windImage.setImageResource(getWindIcon(windLevel));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class SupportReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives index 0, so the bounds checks below are what keep an empty
            // list from being read.
            int index = intent.getIntExtra("index", 0);
            String action = intent.getAction();
            if ("SELECTED_SUPPORT_RECEIVE_ACTION".equals(action)) {
                // Both lists are checked because a partial parse in applyDeviceInfo could, in
                // principle, leave them with different sizes.
                if (index < 0 || index >= modeNames.size() || index >= supportedModes.size()) {
                    return;
                }
                Log.i("选择模式==", modeNames.get(index) + "/index=" + index
                        + "/supportIndex=" + supportedModes.get(index));
                // The list position is turned into a device code: with supportedModes [1, 2, 8],
                // index 2 sends M=8.
                mode = supportedModes.get(index);
                setMode(mode);
            } else if ("SELECTED_SUPPORT_WIND_RECEIVE_ACTION".equals(action)) {
                if (index < 0 || index >= windNames.size() || index >= supportedWinds.size()) {
                    return;
                }
                Log.i("选择风类==", windNames.get(index) + "/index=" + index
                        + "/supportIndex=" + supportedWinds.get(index));
                windLevel = supportedWinds.get(index);
                setWind(windLevel);
            }
        }
    }
}
