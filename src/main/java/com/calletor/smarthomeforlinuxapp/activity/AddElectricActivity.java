/*
 * Walks the user through adding one device to a hub: it reads the chosen device, room id, hub
 * devId and an optional controller from the launching intent. Wi-Fi device types get a manual form
 * that the user submits. Every other type runs an automatic exchange: a delete request goes out,
 * its reply sends the add request and starts a 120-second countdown, and the add reply either
 * closes the screen or sends a bind request for the controller. Each request goes through
 * sendDatatoServer with a Message whose what value picks the messageHandler case that reads the
 * reply. The flags addFlowStarted and addFinished decide whether back or cancel aborts the delete,
 * aborts the add or just closes.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.capture.CaptureActivity;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.ControllerDialog;
import com.calletor.smarthomeforlinuxapp.dialog.WifiConfigDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.AddEleInputNameActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.VersionChecker2;
import com.calletor.smarthomeforlinuxapp.util.WifiConnectTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own rows and buttons, telling them apart by view id in
 * onClick; the pairing row and the cancel row use separate listeners.
 */
public class AddElectricActivity extends BaseActivity implements OnClickListener {
    private LinearLayout childDeviceLayout;
    private RelativeLayout wifiPanelLayout;
    private RelativeLayout controlLayout;
    private RelativeLayout selectedLayout;
    private RelativeLayout matchLayout;

    private TextView nameText;
    private TextView typeText;
    private TextView selectedNameText;
    private TextView controlText;

    private ImageView eleIconImage;
    private ImageView setTypeButton;
    private ImageView setNameButton;
    private ImageView setControlButton;

    private CheckBox addCheckBox;

    private Button wifiConfigButton;

    /**
     * Always the same object as this; inner classes and listeners use it to reach the activity.
     */
    private AddElectricActivity activityRef;

    //是wifi控制器=?
    private boolean isWifiController = false;
    //WiFi被控制器
    private boolean isWifiControlled = false;
    //是红外控制器=?
    private boolean isIrController = false;
    //是315控制器=?
    private boolean is315Controller = false;

    /**
     * Set only when the intent carries valid JSON under "zwaveHostJson"; while it is non-null the
     * controller row does not open the controller picker.
     */
    private JSONObject zwaveHostJson;
    /**
     * Starts as the intent's "controlEle", but showSelectedElectric overwrites it with the device
     * being added, which is what the Wi-Fi add and ControllerDialog then read.
     */
    private Electric controlElectric;
    /**
     * Required intent extra: onCreate calls methods on it at once, so launching without
     * "selectedEle" throws.
     */
    private Electric selectedElectric;
    /**
     * Controller the new device is bound to after a successful add; it can come from "controlEle",
     * from the host JSON or from the picker, and showSelectedElectric clears it for device kinds
     * that take no controller.
     */
    private Electric boundElectric;
    /**
     * For the SLLTC panel types, sendAddElectric reads entries 0 to 3, so the list needs at least
     * four elements; null elements are allowed.
     */
    private List<Electric> selectedElectricList;
    private String addType;

    private EditText wifiIpEdit;
    private EditText wifiPortEdit;

    /**
     * Hub id included in the delete, add, abort and DSK commands.
     */
    private String devId;
    private int roomId;

    /**
     * These three intent flags are passed on unchanged to SelectElectricActivity; just315SecEle
     * also hides the cancel row.
     */
    private boolean justHealth = false;
    private boolean just315Sec = false;
    private boolean just315SecEle = false;

    private TextView promptText;
    private ImageView promptImage;
    private LinearLayout cancelAddLayout;
    private TextView countdownText;
    /**
     * When true and the server version is at least 610, the add becomes a node replace and the
     * abort becomes a stop-replace.
     */
    private boolean replaceNode;
    /**
     * 开始添加流程
     */
    private boolean addFlowStarted = false;
    /**
     * 是否完成添加设备
     */
    private boolean addFinished = false;

    /**
     * 添加超时
     */
    private int timeoutMillis = 120 * 1000;

    /**
     * At most one timer runs: startCountDown cancels any previous one, and the add reply, the
     * cancel row and onDestroy cancel it as well.
     */
    private AddCountDownTimer countDownTimer;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    public ScanQrReceiver scanReceiver;
    public SetDskReceiver setDskReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ele);

        activityRef = this;
        selectedElectric = (Electric) getIntent().getSerializableExtra("selectedEle");
        selectedElectric.getElectricType();

        selectedElectricList = (ArrayList<Electric>) getIntent().getSerializableExtra("selectedEleList");
        // getExtras() must be non-null here; the extras were already required for selectedEle
        // above.
        roomId = activityRef.getIntent().getExtras().getInt("roomid");
        devId = activityRef.getIntent().getExtras().getString("devId");
        replaceNode = getIntent().getBooleanExtra("replaceNode", false);
        controlElectric = (Electric) getIntent().getSerializableExtra("controlEle");
        addType = getIntent().getStringExtra("add_type");

        // Receivers go up before any request is sent, so a scan or DSK broadcast that arrives
        // during the add flow is handled.
        registerReceivers();
        initViews();
        // Runs after initViews, so a "controlEle" extra replaces any controller that
        // parseZwaveHost built from the host JSON.
        applyControlElectric(controlElectric);
        // Wi-Fi types show the older form and wait for the user; all other types start the server
        // exchange immediately.
        if (isWifiType(selectedElectric.getElectricType())) {
            findViewById(R.id.add_ele_old).setVisibility(View.VISIBLE);
            findViewById(R.id.add_ele_new).setVisibility(View.GONE);
            showSelectedElectric(selectedElectric);
        } else {
            findViewById(R.id.add_ele_new).setVisibility(View.VISIBLE);
            findViewById(R.id.add_ele_old).setVisibility(View.GONE);
            // With a controller already known, the delete step is skipped and the add goes
            // straight out, without starting the countdown.
            if (boundElectric != null) {
                addFlowStarted = true;
                sendAddElectric(selectedElectric);
            } else {
                // Otherwise the delete goes first; its reply in the R.string.DELETE case sends the
                // add.
                startDeleteAndCountdown();
            }
        }
        // The S2 checkbox is shown only where getAddCommand can use it, meaning server version 560
        // or higher.
        if (SysApplication.serverVersion >= 560) {
            addCheckBox.setVisibility(View.VISIBLE);
        } else {
            addCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exact, case-sensitive match against seven type names; a null type throws.
     */
    private boolean isWifiType(String type) {
        return type.equals("wifiController") ||
                type.equals("wifiProjector") ||
                type.equals("wifiAir") ||
                type.equals("wifiDVD") ||
                type.equals("wifiTV") ||
                type.equals("wifiFan") ||
                type.equals("wifiDVB");
    }

    /**
     * A null argument leaves boundElectric and the flags untouched; a non-null one always becomes
     * the bound controller.
     */
    private void applyControlElectric(Electric electric) {
        if (electric == null) {
            return;
        }
        boundElectric = electric;
        String controlType = electric.getElectricType();
        // These three types mark an IR controller; the empty-string branch has no effect, and
        // isIrController is never cleared here.
        if (controlType.equals("ircontroller") || controlType.equals("zxt300")
                || controlType.equals("IACC")) {
            isIrController = true;
        } else if (controlType.equals("")) {
        }
    }

    /**
     * Shows the title with the device name; its back action asks for confirmation first and then
     * makes the same three-way choice as onBackPressed.
     */
    public void showAddTitle() {
        TitleBar titleBar = new TitleBar(this);
        String title = getString(R.string.ele_add) + "(" + selectedElectric.getElectricName() + ")";
        titleBar.setTitleText(title);
        titleBar.setSaveAction("", null);
        titleBar.setCancelAction(getString(R.string.back), new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(AddElectricActivity.this);
                confirmDialog.builder().setMsg(getString(R.string.finish_while_adding)).setPositiveButton(getString(R.string.sure), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before the add has started, the delete is aborted; once the add has
                        // finished the screen just closes; otherwise the add is aborted. The abort
                        // replies (1026/1027) close the screen.
                        if (!addFlowStarted) {
                            sendAbortDel();
                        } else if (addFinished) {
                            AddElectricActivity.this.finish();
                        } else {
                            sendAbortAdd();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
            }
        });
    }


    /**
     * 初始化界面变量
     */
    private void initViews() {
        // The title reads selectedElectric, so it must already be set; onCreate does that before
        // calling here.
        showAddTitle();

        setTypeButton = (ImageView) activityRef.findViewById(R.id.ele_add_settype);
        setNameButton = (ImageView) activityRef.findViewById(R.id.ele_add_setname);

        setTypeButton.setOnClickListener(this);
        setNameButton.setOnClickListener(this);

        nameText = (TextView) activityRef.findViewById(R.id.ele_add_label_name);
        typeText = (TextView) activityRef.findViewById(R.id.ele_add_type);

        selectedLayout = (RelativeLayout) activityRef.findViewById(R.id.ele_add_selected);
        eleIconImage = (ImageView) activityRef.findViewById(R.id.ivEleIcon);
        selectedNameText = (TextView) activityRef.findViewById(R.id.tvSelectedEleName);

        matchLayout = (RelativeLayout) activityRef.findViewById(R.id.ele_add_match_rtlayout);

        wifiPanelLayout = (RelativeLayout) activityRef.findViewById(R.id.layoutWIFIPanel);
        wifiIpEdit = (EditText) activityRef.findViewById(R.id.edWIFIIp);
        wifiPortEdit = (EditText) activityRef.findViewById(R.id.edWIFIPort);

        wifiConfigButton = (Button) activityRef.findViewById(R.id.btnWIFIConfigNew);
        wifiConfigButton.setOnClickListener(this);


        controlLayout = (RelativeLayout) activityRef.findViewById(R.id.layoutControl);
        controlText = (TextView) activityRef.findViewById(R.id.ele_add_control);
        setControlButton = (ImageView) activityRef.findViewById(R.id.ele_add_setcontrol);

        this.setControlButton.setOnClickListener(this);

        childDeviceLayout = (LinearLayout) activityRef.findViewById(R.id.layoutChildDevice);

        RelativeLayout typeRowLayout = (RelativeLayout) activityRef.findViewById(R.id.scene_type_rtlayout);
        RelativeLayout nameRowLayout = (RelativeLayout) activityRef.findViewById(R.id.scene_name_rtlayout);
        RelativeLayout controlRowLayout = (RelativeLayout) activityRef.findViewById(R.id.layoutControl);

        promptText = (TextView) findViewById(R.id.tv_prompt_text);
        promptImage = (ImageView) findViewById(R.id.img_prompt_img);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        cancelAddLayout = (LinearLayout) findViewById(R.id.ll_cancel_addele);
        // The cancel row is visible by default and hidden below only for the just315SecEle case.
        cancelAddLayout.setVisibility(View.VISIBLE);
        cancelAddLayout.setOnClickListener(cancelClickListener);

        typeRowLayout.setOnClickListener(this);
        nameRowLayout.setOnClickListener(this);
        controlRowLayout.setOnClickListener(this);

        justHealth = activityRef.getIntent().getBooleanExtra("just-health", false);
        just315Sec = activityRef.getIntent().getBooleanExtra("just-315sec", false);
        just315SecEle = activityRef.getIntent().getBooleanExtra("just-315sec-ele", false);
        if (just315SecEle) {
            cancelAddLayout.setVisibility(View.GONE);
        } else {
            cancelAddLayout.setVisibility(View.VISIBLE);
        }
        try {
            // A malformed JSON string throws in the constructor and is caught below, leaving
            // zwaveHostJson null and is315Controller unchanged.
            if (activityRef.getIntent().getStringExtra("zwaveHostJson") != null) {
                zwaveHostJson = new JSONObject(activityRef.getIntent().getStringExtra("zwaveHostJson").toString());
            }
            // A host JSON marks the screen as 315 mode and fills boundElectric from it.
            if (zwaveHostJson != null) {
                is315Controller = true;
                parseZwaveHost(zwaveHostJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectedElectric != null) {
            promptImage.setImageResource(IconResolver.getDeviceIcon(selectedElectric.getElectricType()));
        }
        // Found last, but onCreate only touches the checkbox after initViews returns.
        addCheckBox = (CheckBox) findViewById(R.id.check_ele_add);
    }

    /**
     * Reply arrives as R.string.DELETE, and a success reply starts the add step.
     */
    private void sendDelElectric() {
        Message msg = messageHandler.obtainMessage();
        msg.what = R.string.DELETE;
        String url = String.format("delElectric?devId=%s\r\n", devId);
        sendDatatoServer(url, msg, false);
    }

    /**
     * Picks the add command from the server version, the S2 checkbox and whether the type contains
     * "SLLTC". For example, at version 560 or higher with the box checked, "SLLTC-201F" gives
     * "addConjoinedPanelWithS2"; unchecked, "e-cooker" gives "addElectric". Below 560 the checkbox
     * is ignored.
     */
    private String getAddCommand(String eleType) {
        boolean includingSec = addCheckBox.isChecked();
        System.out.println("checked:" + includingSec);
        if (SysApplication.serverVersion >= 560) {
            return includingSec ? ((eleType.contains("SLLTC")) ? "addConjoinedPanelWithS2" : "addElectricWithS2") : (
                    (eleType.contains("SLLTC")) ? "addConjoinedPanel" : "addElectric");
        } else {
            return (eleType.contains("SLLTC")) ? "addConjoinedPanel" : "addElectric";
        }
    }

    /**
     * Builds the add or replace command; whichever path runs, the reply comes back as
     * R.string.ADD.
     */
    private void sendAddElectric(Electric electric) {
        // Replace mode uses the device's own node id and devId instead of the activity's devId.
        if (SysApplication.serverVersion >= 610 && replaceNode) {
            Message msg = messageHandler.obtainMessage();
            msg.what = R.string.ADD;
            String url = String.format("eleReplaceNodeId?nid=%d&devId=%s", electric.getElectricNodeId(), electric.getEleDevid());
            sendDatatoServer(url, msg, false);
        } else {
            Message msg = messageHandler.obtainMessage();
            msg.what = R.string.ADD;
            String url;
            String eleType = electric.getElectricType();
            // The e-cooker gets the fixed icon name "ecooker.png"; other types use their type name
            // plus ".png".
            if (eleType.equals("e-cooker")) {
                String type = eleType;
                url = getAddCommand(type) + "?type=" + type + "&icon=ecooker.png&rid=" + roomId + "&devId=" + devId + "\r\n";
            } else if (eleType.equals("SLLTC-201F") || eleType.equals("SLLTC-301F") || eleType.equals("SLLTC-401F")) {
                // The four slot types go out as p1 to p4, and a null slot becomes an empty value.
                // Without a list the url stays empty and is still passed to sendDatatoServer.
                if (selectedElectricList != null) {
                    String iconFile = eleType;
                    String p1 = (selectedElectricList.get(0) != null) ? selectedElectricList.get(0).getElectricType() : "";
                    String p2 = (selectedElectricList.get(1) != null) ? selectedElectricList.get(1).getElectricType() : "";
                    String p3 = (selectedElectricList.get(2) != null) ? selectedElectricList.get(2).getElectricType() : "";
                    String p4 = (selectedElectricList.get(3) != null) ? selectedElectricList.get(3).getElectricType() : "";
                    url = getAddCommand(eleType) + "?type=" + eleType + "&icon=" + iconFile + ".png&rid=" + roomId + "&devId=" + devId + "&p1=" + p1 + "&p2=" + p2 + "&p3=" + p3 + "&p4=" + p4 + "\r\n";
                } else {
                    url = "";
                }

            } else {
                // For example, type "switch", room 3 and devId "h1" give
                // "addElectric?type=switch&icon=switch.png&rid=3&devId=h1" followed by CRLF
                // (assuming no S2 variant applies).
                url = getAddCommand(eleType) + "?type=" + eleType + "&icon=" + eleType + ".png&rid=" + roomId + "&devId=" + devId + "\r\n";
            }
            sendDatatoServer(url, msg, false);
        }
    }

    /**
     * Reply arrives under what 10667, and that case only shows the server message.
     */
    private void sendSetDsk(String dsk) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 10667;
        String url = String.format("setDsk?dsk=%s&devId=%s\r\n", dsk, devId);
        sendDatatoServer(url, msg, false);
    }

    /**
     * Sends the first step and starts the full timeout, so the countdown covers the wait for both
     * replies.
     */
    private void startDeleteAndCountdown() {
        sendDelElectric();
        startCountDown(timeoutMillis);
    }

    /**
     * Cancels any running timer before starting a new one, so repeated calls never leave two
     * timers updating countdownText.
     */
    private void startCountDown(int millis) {
        Log.i("startCountDownTimer=", "" + timeoutMillis);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new AddCountDownTimer(millis, 1000);
        countDownTimer.start();
    }

    /**
     * Called from the delete reply; it restarts the countdown at the full 120 seconds for the add
     * step.
     */
    private void addAndCountdown(Electric electric) {
        sendAddElectric(electric);
        startCountDown(timeoutMillis);
    }

    /**
     * Reply is handled in the 1026/1027 case, which closes the screen unless resultCode is 0.
     */
    private void sendAbortDel() {
        Message msg = messageHandler.obtainMessage();
        msg.what = 1026;
        String url = String.format("abortDelElectric?devId=%s\r\n", devId);
        sendDatatoServer(url, msg);
    }

    /**
     * Mirrors the branch in sendAddElectric, so a replace started with the replace command is
     * stopped with the matching stop command.
     */
    private void sendAbortAdd() {
        Message msg = messageHandler.obtainMessage();
        msg.what = 1027;
        if (SysApplication.serverVersion >= 610 && replaceNode) {
            String url = String.format("stopEleReplace?devId=%s\r\n", devId);
            sendDatatoServer(url, msg);
        } else {
            String url = String.format("abortAddElectric?devId=%s\r\n", devId);
            sendDatatoServer(url, msg);
        }
    }

    /**
     * Fills boundElectric from the host JSON, creating it if needed. A missing required key throws
     * and is caught, which leaves the fields set before that key in place; "devId" is optional and
     * skipped when null.
     */
    private void parseZwaveHost(JSONObject jsonObject) {
        try {
            if (boundElectric == null) {
                boundElectric = new Electric();
            }
            boundElectric.setElectricId(jsonObject.getInt("ElectricID"));
            boundElectric.setElectricName(jsonObject.getString("ElectricName"));
            boundElectric.setElectricType(jsonObject.getString("ElectricType"));
            boundElectric.setElectricImg(jsonObject.getString("ElectricIcon"));
            boundElectric.setElectricNodeId(jsonObject.getInt("NodeId"));
            if (!jsonObject.isNull("devId")) {
                boundElectric.setEleDevid(jsonObject.getString("devId"));
            }
            boundElectric.setElectricZwavePort(jsonObject.getInt("ZWavePort"));
            boundElectric.setElectricIsFailed(jsonObject.getInt("IsFailed"));
            boundElectric.setElectricOrder(jsonObject.getInt("Order"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row and its icon share a case, so tapping either one opens the same picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_roomlist_setting:
            case R.id.img_back_roomlist:
                activityRef.finish();
                break;
            case R.id.scene_type_rtlayout:
            case R.id.ele_add_settype:
                Intent intentSt = new Intent(activityRef, SelectElectricActivity.class);
                intentSt.putExtra("just-health", justHealth);
                intentSt.putExtra("just-315sec", just315Sec);
                intentSt.putExtra("just-315sec-ele", just315SecEle);
                // Request code 1 is read in onActivityResult as a new device type.
                startActivityForResult(intentSt, 1);
                break;
            case R.id.scene_name_rtlayout:
            case R.id.ele_add_setname:
                Intent intentSn = new Intent(activityRef, AddEleInputNameActivity.class);
                intentSn.putExtra("name", nameText.getText().toString());
                startActivityForResult(intentSn, 0);
                break;
            case R.id.layoutControl:
                // With a host JSON the controller is fixed, so the row does nothing.
                if (zwaveHostJson == null) {
                    Intent intentSc = new Intent(activityRef, SelectControllerActivity.class);
                    intentSc.putExtra("devId", devId);
                    // Request code 2 is read in onActivityResult as the chosen controller.
                    startActivityForResult(intentSc, 2);
                }
                break;
            case R.id.btnWIFIConfigNew:
                showWifiDialog();
                break;
            default:
                break;
        }
    }

    /**
     * show wifi dialog
     */
    private void showWifiDialog() {
        // A confirmed dialog writes the ip and port into the form fields; cancelling leaves the
        // fields unchanged.
        WifiConfigDialog wifiConfigDialog = new WifiConfigDialog(activityRef);
        wifiConfigDialog.setConfigListener(new WifiConfigDialog.WifiConfigListener() {
            @Override
            public void onConfigured(String ip, String port) {
                wifiIpEdit.setText(ip.toString());
                wifiPortEdit.setText(port.toString());
            }

            @Override
            public void onCancelled() {
            }

        });
        wifiConfigDialog.show();
    }

    /**
     * Dispatches on the request codes used by this activity: 0 for the name, 1 for the type, 2 for
     * the controller and 10666 for the QR scanner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode：" + requestCode);
        System.out.println("resultCode：" + resultCode);
        // Any result without a data intent is ignored, including a scanner result, so in that case
        // neither the abort nor the DSK send happens.
        if (data == null) {
            return;
        }
        if (requestCode == 0) {//调用输入名称页面返回
            String elecName = data.getStringExtra("name");
            setElectricName(elecName);
            return;
        } else if (requestCode == 1) {
            if (data.getSerializableExtra("type") != null) {
                Electric electric = (Electric) data.getSerializableExtra("type");
                // Showing the selection can clear boundElectric, so the controller check has to
                // come after it; a controller that survives is shown and its picker icon hidden.
                showSelectedElectric(electric);
                if (boundElectric != null) {
                    setControlButton.setVisibility(View.GONE);
                    showControlElectric(boundElectric);
                }
            }
        } else if (requestCode == 2) {
            if (data.getSerializableExtra("type") != null) {
                boundElectric = (Electric) data.getSerializableExtra("type");
                showControlElectric(boundElectric);
            }
        } else if (requestCode == 10666) {
            if (resultCode == 10667) {
                sendAbortAdd();
            } else {
                // Sends only the first five characters of the scanned text; for "123456789" that
                // is "12345". A text shorter than five characters throws.
                String dsk = data.getStringExtra("result").substring(0, 5);
                sendSetDsk(dsk);
            }
        }
    }

    /**
     * A null or empty name is ignored, so the previous name stays.
     */
    private void setElectricName(String name) {
        if (name != null && !name.equals("")) {
            nameText.setText(name);
        }
    }

    /**
     * @param electric 显示添加配对界面的信息
     */
    @SuppressLint("DefaultLocale")
    private void showSelectedElectric(Electric electric) {
        // The tag keeps the whole device object on the type row.
        typeText.setTag(electric);
        typeText.setText(electric.getElectricName());
        nameText.setText(electric.getElectricName());
        if (nameText.getText().toString().equals("")) {
            nameText.setText(electric.getElectricName());
        }
        this.selectedLayout.setVisibility(View.VISIBLE);
        selectedNameText.setText(electric.getElectricName());
        Drawable drawable = activityRef.getResources().getDrawable(IconResolver.getIconByFileName(electric.getElectricImg()));
        eleIconImage.setImageDrawable(drawable);
        matchLayout.setBackgroundResource(R.drawable.scene_item_ffffff_background);
        // The pairing row becomes clickable only once a device is shown; the listener reads the
        // controller flags at click time, not here.
        matchLayout.setOnClickListener(createAddClickListener());
        controlElectric = electric;
        // Cleared before new rows are added, so choosing another type does not stack child rows.
        childDeviceLayout.removeAllViews();
        addChildViews(electric);

        // Kind 3 (except DAIKIN_AC) needs an IR controller and kind 9 (except ZWAVE315) a 315 one.
        // Every other kind drops the bound controller, and kind 11 other than the Wi-Fi controller
        // itself is marked as Wi-Fi controlled. is315Controller is only ever set true in this
        // class.
        if (electric.getKindType() == 3 && !electric.getElectricType().toUpperCase().equals("DAIKIN_AC")) {
            isIrController = true;
            controlLayout.setVisibility(View.VISIBLE);
        } else if (electric.getKindType() == 9
                && !electric.getElectricType().toUpperCase().equals("ZWAVE315")) {
            is315Controller = true;
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            isIrController = false;
            controlLayout.setVisibility(View.GONE);
            boundElectric = null;
            if (electric.getKindType() == 11
                    && !electric.getElectricType().equals("wifiController")) {//wifi电器,屏蔽wifi遥控器
                isWifiControlled = true;
                controlLayout.setVisibility(View.VISIBLE);
            } else {
                isWifiControlled = false;
                controlLayout.setVisibility(View.GONE);
                boundElectric = null;
            }
        }
        // Only the Wi-Fi controller type gets the ip/port panel, which the pairing listener's
        // first branch reads.
        if (electric.getElectricType().equals("wifiController")) {//Wi-Fi红外控制器
            wifiPanelLayout.setVisibility(View.VISIBLE);
            isWifiController = true;
        } else {
            wifiPanelLayout.setVisibility(View.GONE);
            isWifiController = false;
        }

        Log.i("控制器类型==", "IR" + isIrController + "/315控制器=" + is315Controller + "/wifi控制器" + isWifiControlled);
    }

    /**
     * 显示绑定控制器信息
     *
     * @param electric
     */
    private void showControlElectric(Electric electric) {
        // When the controller's failed flag is 1, the FAILED string is appended to the name shown.
        this.controlText.setTag(electric);
        String name = electric.getElectricName();
        if (electric.getElectricIsFailed() == 1) {
            name = String.format("%s%s", name, activityRef.getString(R.string.FAILED));
        }
        this.controlText.setText(name);
    }

    /**
     * @return add listener
     */
    private OnClickListener createAddClickListener() {
        // Tapping the pairing row follows one of three paths. A Wi-Fi controller probes ip/port, a
        // device with a satisfied controller requirement opens ControllerDialog, and anything else
        // is told that a controller is required.
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWifiController) {//WiFi
                    String ip = wifiIpEdit.getText().toString().trim();
                    String port = wifiPortEdit.getText().toString().trim();
                    // Only the port is validated; the trimmed ip is passed on as typed.
                    if (isValidPort(port)) {
                        // What 1 shows the progress dialog before the connection task starts on
                        // its own thread with the handler.
                        messageHandler.sendEmptyMessage(1);
                        new Thread(new WifiConnectTask(ip, port, messageHandler)).start();
                    } else {
                        ToastUtil.show(activityRef, R.string.INPUT_ERROR_MSG);
                    }
                } else if ((!isIrController && !isWifiControlled) || boundElectric != null) {
                    // This panel type is refused unless the host version check reports at least
                    // 3.1.0.
                    if (controlElectric.getElectricType().toUpperCase().equals("DAIKINPPANEL")
                            && !VersionChecker2.isVersionAtLeast("3.1.0")) {
                        ToastUtil.show(activityRef, activityRef.getString(R.string.support_host_version_3_1_0));
                    } else {
                        ControllerDialog controllerDialog = new ControllerDialog(activityRef, activityRef);
                        controllerDialog.setWifiControlled(isWifiControlled);
                        controllerDialog.set315Controller(is315Controller);
                        controllerDialog.setRoomId(roomId);
                        controllerDialog.setDevId(devId);
                        controllerDialog.setControlElectric(controlElectric);
                        controllerDialog.setElectricName(nameText.getText().toString());
                        // The bound controller is handed over only when a controller kind applies.
                        if (isIrController || isWifiControlled || is315Controller) {
                            controllerDialog.setBoundElectric(boundElectric);
                        }
                        controllerDialog.show();
                    }
                } else {
                    ToastUtil.show(activityRef, activityRef.getString(R.string.ele_add_lbl_must_controller));
                }
            }
        };
        return listener;
    }

    /**
     * Accepts 1 to 65535: "0" and "65536" fail, and a non-number such as "abc" throws inside the
     * try and returns false.
     */
    private boolean isValidPort(String port) {
        try {
            int portInt = Integer.parseInt(port);
            return portInt > 0 && portInt <= 65535;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes with RESULT_OK and "flag_add" true; it is called when the Wi-Fi add reply has
     * resultCode 120.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("flag_add", true);
        this.setResult(Activity.RESULT_OK, intent);
        activityRef.finish();
    }

    /**
     * 增加多连组合开关
     *
     * @param electric
     */
    private void addChildViews(Electric electric) {
        String eleType = electric.getElectricType();
        if (eleType.equals("multilamp")) {
        } else if (eleType.equals("multilamp2")) {
            addChildRows(electric.getElectricImg(), 2);
        } else if (eleType.equals("multilamp3")) {
            addChildRows(electric.getElectricImg(), 3);
        } else if (eleType.equals("multilamp4")) {
            addChildRows(electric.getElectricImg(), 4);
        } else if (eleType.equals("multidimmer")) {
        } else if (eleType.equals("multidimmer2")) {
            addChildRows(electric.getElectricImg(), 2);
        } else if (eleType.equals("multidimmer3")) {
            addChildRows(electric.getElectricImg(), 3);
        } else if (eleType.equals("multidimmer4")) {
            addChildRows(electric.getElectricImg(), 4);
        } else if (eleType.equals("sightpanel")) {
        } else if (eleType.equals("sightpanel2")) {
            addChildRows(electric.getElectricImg(), 2);
        } else if (eleType.equals("sightpanel3")) {
            addChildRows(electric.getElectricImg(), 3);
        } else if (eleType.equals("sightpanel4")) {
            addChildRows(electric.getElectricImg(), 4);
        } else if (eleType.equals("sightpanel6")) {
            addChildRows(electric.getElectricImg(), 6);
        } else if (eleType.equals("DoublePanel")) {
        } else if (eleType.equals("DoublePanel2")) {
            addChildRows(electric.getElectricImg(), 2);
        } else if (eleType.equals("DoublePanel3")) {
            addChildRows(electric.getElectricImg(), 3);
        }
    }

    /**
     * Each row shows the same icon and a label of count and 1-based index.
     */
    private void addChildRows(String icon, int count) {
        for (int i = 0; i < count; i++) {
            View vw = LayoutInflater.from(activityRef).inflate(R.layout.adapter_ele_add_richtext, null);
            ImageView iconView = (ImageView) vw.findViewById(R.id.ivIcon);
            TextView typeNameText = (TextView) vw.findViewById(R.id.tvTypeName);
            typeNameText.setText(String.format("%d - %d", count, i + 1));
            Drawable drawable = activityRef.getResources().getDrawable(IconResolver.getIconByFileName(icon));
            iconView.setImageDrawable(drawable);
            childDeviceLayout.addView(vw);
        }
    }

    /**
     * Reply handler: the what value identifies the request, and the branches read resultCode,
     * resultMessage and resultData.
     */
    private Handler messageHandler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                Log.i("handler..", msg.obj.toString());
            }
            switch (msg.what) {
                // What 1 shows and what 0 hides the shared progress dialog; other cases post 0
                // instead of hiding it directly.
                case 1:
                    if (dialog != null) {
                        dialog.showDialog();
                    }
                    break;
                case 0:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    break;
                // Reply to the Wi-Fi add: resultCode 120 closes with an OK result; anything else
                // shows the message and keeps the form open.
                case 120:
                    messageHandler.sendEmptyMessage(0);
                    if (resultCode == 120) {
                        finishWithResult();
                    } else {
                        ToastUtil.show(activityRef, resultMessage);
                    }
                    break;
                // Result of the Wi-Fi connection check: on resultCode 1 the ip and port from
                // resultData go into the Wi-Fi add request.
                case 1200001:
                    messageHandler.sendEmptyMessage(0);
                    if (resultCode == 1) {
                        try {
                            String ip = resultData.getString("ip");
                            String port = resultData.getString("port");
                            sendWifiAdd(ip, port);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(activityRef, R.string.DEVICE_NOT_CONNECT);
                    }
                    break;
                // The bind reply always closes the screen; the message is shown only when
                // resultCode is not 1.
                case 10556://绑定控制器
                    dialog.dismissDialog();
                    Log.i("绑定控制器返回==", resultData.toString() + "/status=" + resultCode);
                    if (resultCode != 1) {
                        ToastUtil.show(AddElectricActivity.this, resultMessage);
                    }
                    AddElectricActivity.this.finish();
                    break;
                //删除电器后添加
                case R.string.DELETE: {
                    dialog.dismissDialog();
                    // Freezing the S2 checkbox here keeps the add command, which reads it next,
                    // from changing after the delete is answered.
                    if (addCheckBox.getVisibility() == View.VISIBLE) {
                        addCheckBox.setEnabled(false);
                    }
                    // Codes 1, 103, 104 and 105 all let the add step go ahead; any other code
                    // closes the screen.
                    if (resultCode == 1 || resultCode == 105 || resultCode == 103
                            || resultCode == 104) {
                        addFlowStarted = true;
                        promptText.setText(getString(R.string.add_ele_second_step));
                        addAndCountdown(selectedElectric);
                    } else {
                        addFlowStarted = false;
                        ToastUtil.show(activityRef, resultMessage);
                        AddElectricActivity.this.finish();
                    }
                }
                break;
                case R.string.ADD: {//添加电器返回
                    Log.i("添加电器返回==", msg.obj.toString());
                    dialog.dismissDialog();
                    // The countdown stops as soon as any add reply arrives.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countdownText.setVisibility(View.GONE);
                    if (resultCode == 120) {
                        // With no controller to bind, success closes the screen 2.5 seconds later
                        // from a background thread, which leaves the toast time to show.
                        if ((!isIrController && !is315Controller && !isWifiControlled)) {
                            Toast.makeText(AddElectricActivity.this, getString(R.string.add_success), Toast.LENGTH_LONG).show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2500);
                                        AddElectricActivity.this.finish();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            // Pauses the handler's thread for 500 ms, then binds the controller
                            // using the new device id from resultData's "data.id"; a missing id is
                            // caught and no bind is sent.
                            sleepQuietly(500);
                            try {
                                int eid = resultData.getJSONObject("data").getInt("id");
                                sendBindElectric(eid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (resultCode == 101) {
                        Toast.makeText(AddElectricActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                        Intent addtimeout = new Intent();
                        addtimeout.setAction("com.boke.smarthome.addele.timeout");
                        addtimeout.putExtra("backMsg", resultMessage);
                        AddElectricActivity.this.sendBroadcast(addtimeout);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2500);
                                    AddElectricActivity.this.finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(AddElectricActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2500);
                                    AddElectricActivity.this.finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
                break;
                // Both branches show the server message, so the DSK reply never changes state.
                case 10667:
                    if (resultCode == 1) {
                        ToastUtil.show(AddElectricActivity.this, resultMessage);
                    } else {
                        ToastUtil.show(AddElectricActivity.this, resultMessage);
                    }
                    break;
                case 1026:
                case 1027:
                    dialog.dismissDialog();
                    // Result 0 keeps the screen open with the message. Any other result closes it,
                    // and the message is shown unless the result is 1.
                    if (resultCode == 0) {
                        ToastUtil.show(AddElectricActivity.this, resultMessage);
                    } else {
                        if (resultCode != 1) {
                            ToastUtil.show(AddElectricActivity.this, resultMessage);
                        }
                        AddElectricActivity.this.finish();
                    }
                    break;
                case 1045: {
                    // Result 107 marks the add finished and hides the cancel row, so back or the
                    // title action then just closes without an abort.
                    if (resultCode == 107) {
                        addFinished = true;
                        cancelAddLayout.setVisibility(View.GONE);
                    }
                    ToastUtil.show(AddElectricActivity.this, resultMessage);
                }
                default:
                    break;
            }

        }

    };

    /**
     * The command depends on the controller: "ircontroller" binds with bindIR2, the 315 mode with
     * se315Bind, and anything else with bindAV. For example, node 5, new id 42 and devId "h1" give
     * "bindIR2?nid=5&eid=42&devId=h1".
     */
    private void sendBindElectric(int electricId) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 10556;
        String url = "";
        if (boundElectric.getElectricType().equals("ircontroller")) {
            url = String.format("bindIR2?nid=%d&eid=%d&devId=%s", boundElectric.getElectricNodeId(), electricId,
                    boundElectric.getEleDevid());
        } else if (is315Controller) {
            url = String.format("se315Bind?nid=%d&eid=%d&devId=%s", boundElectric.getElectricNodeId(), electricId,
                    boundElectric.getEleDevid());
        } else {
            url = String.format("bindAV?nid=%d&eid=%d&devId=%s", boundElectric.getElectricNodeId(), electricId,
                    boundElectric.getEleDevid());
        }
        sendDatatoServer(url, msg);
    }

    /**
     * Adds the device shown on the form (controlElectric holds it after showSelectedElectric) at
     * the given ip and port; the reply arrives under what 120.
     */
    private void sendWifiAdd(String ip, String port) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 120;
        messageHandler.sendEmptyMessage(1);
        String url = "wifiAddEle?rid=" + roomId + "&eleType=" + controlElectric.getElectricType()
                + "&ip=" + ip + "&port=" + port + "&devId=" + devId;
        sendDatatoServer(url, msg);
    }

    /**
     * Blocks the calling thread; interrupts are caught and only printed.
     */
    private void sleepQuietly(int duration) {
        try {
            Thread.sleep(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the countdown first so it no longer ticks during the abort, then aborts the delete or
     * the add depending on addFlowStarted. Once the add has finished this row is hidden.
     */
    private OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (!addFlowStarted) {
                sendAbortDel();
            } else {
                sendAbortAdd();
            }
        }
    };

    /**
     * super is not called, so back only acts through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        LogUtil.logInfo("onBackPressed:", "BackPressed");
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.builder().setMsg(getString(R.string.finish_while_adding)).setPositiveButton(getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!addFlowStarted) {
                    sendAbortDel();
                } else if (addFinished) {
                    AddElectricActivity.this.finish();
                } else {
                    sendAbortAdd();
                }

            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * The scan action opens the QR scanner and the DSK action sends the DSK it carries.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.boke.smarthome.scan.qrcode");
        scanReceiver = new ScanQrReceiver();
        registerInternalReceiver(scanReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.boke.smarthome.setdsk");
        setDskReceiver = new SetDskReceiver();
        registerInternalReceiver(setDskReceiver, filter2);
    }

    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The three-argument form with an export flag exists from API 33. RECEIVER_NOT_EXPORTED
        // keeps other apps from sending these actions; before API 33 the app's own signature
        // permission does, which only this app holds.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so onTick no longer writes to the destroyed view, and each
        // receiver is unregistered only if it was created.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
        }
        if (setDskReceiver != null) {
            unregisterReceiver(setDskReceiver);
        }
    }

    class ScanQrReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.boke.smarthome.scan.qrcode")) {
                Intent captureAcvitiy = new Intent(AddElectricActivity.this, CaptureActivity.class);
                // The scanner's result comes back to onActivityResult under 10666.
                startActivityForResult(captureAcvitiy, 10666);
            }
        }

    }

    class SetDskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.boke.smarthome.setdsk")) {
                // The DSK from the broadcast is sent whole, unlike the scanned one, which is cut
                // to five characters.
                String dsk = intent.getStringExtra("dsk");
                sendSetDsk(dsk);
            }
        }

    }

    /**
     * Drives the on-screen countdown once per second; for example, 119500 ms remaining shows
     * "119".
     */
    class AddCountDownTimer extends CountDownTimer {
        public AddCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText("" + millisUntilFinished / 1000);
        }


        @Override
        public void onFinish() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
}
