/*
 * Builds and runs the per-device action menu that opens when a device is long-pressed or selected.
 * Callers construct it with a display mode, fill the setters with the chosen device's ids, type
 * and Electric object, and then show it. onCreate hides buttons and wires clicks according to the
 * mode, device type and SysApplication.serverVersion. onClick dismisses the menu and either starts
 * another activity or sends a host command through sendCommand, passing a Message from the shared
 * handler. The handler reads the JSON reply's status and msg fields and picks a branch by the
 * message's what code. Two delayed Runnables post timeout codes to that handler if a forced delete
 * or a repair gets no answer.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.DelEleActivity;
import com.calletor.smarthomeforlinuxapp.activity.DeviceInfoActivity;
import com.calletor.smarthomeforlinuxapp.activity.ElectricSortActivity;
import com.calletor.smarthomeforlinuxapp.activity.HealthAct;
import com.calletor.smarthomeforlinuxapp.activity.LinkPanelEditNameActivity;
import com.calletor.smarthomeforlinuxapp.activity.SetPanelDigitsActivity;
import com.calletor.smarthomeforlinuxapp.activity.TriplePanelLinkageActivity;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.eleactivity.CommonCurtainCmdSetActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.CurtainTempleActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.LinkagePanelActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.lock.LockOpenRecordActivity;
import com.calletor.smarthomeforlinuxapp.model.CurtainTemple;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.security.ObjectAuthorizeActivity;
import com.calletor.smarthomeforlinuxapp.security.SecurityFragment;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 设备操作 Dialog
 */

public class ElectricOpDialog extends BaseDialog implements
        View.OnClickListener {
    /**
     * Host id used by the node-level commands (forced delete, repair, receiver reset). The
     * deletion commands in deleteElectric use sessionDevId instead, and activity launches use
     * electric.getEleDevid().
     */
    private String gatewayDevId;
    /**
     * Node number on the host. repairBox treats -1 and 0 as "no bound node" and only shows a toast
     * for them.
     */
    private int nodeId;
    /**
     * eid is the device id placed in every delete and desktop command. rid is the current room id,
     * passed on to the move and detail screens.
     */
    private int eid,rid;
    private String eleName;
    private String eleType;
    private String eleKind;
    /**
     * Optional extra JSON. editName passes it to the rename screen as a string only when it is
     * non-null.
     */
    private JSONObject extraData;
    private TextView sortText;
    private RelativeLayout nameButton, delButton,powerDelButton, updateButton,quickButton, moveButton,deviceInfoButton, restartButton;//名称、删除、强删、修理、快捷、移动、详情、重启按钮
    private RelativeLayout linkagePanelButton, airAddrButton, setDigitsButton, curtainCmdButton;//联动设置、空调地址、面板路数、窗帘指令
    private RelativeLayout changeTypeButton;//更改窗帘模板
    /**
     * Loading indicator created in onCreate. Most command paths dismiss it, if it is showing,
     * before sending.
     */
    private SendDataDialog loadingHelper;
    /**
     * Progress dialog shared by forced delete and repair. The timeout and result branches of the
     * handler close it only after a null check.
     */
    private ProgressDialog progressDialog;
    private ArrayList<Room> rooms;
    private ArrayList<Electric> electrics;
    /**
     * Set to true by the forced-delete worker thread, and back to false by timeoutTask when 30
     * seconds pass without a reply.
     */
    private boolean deleting = false;
    private boolean isDaikinPanel = false;
    /**
     * Typed as Object but cast to HealthAct in mode 65552 after a delete or reset, so in that mode
     * it must be a HealthAct.
     */
    private Object healthCaller;
    private String level;
    private Electric electric;
    private Activity activity;
    /**
     * Only used in mode 65793. After a delete or reset result, requestHostList is called on it
     * when it is non-null.
     */
    private SecurityFragment callback;
    private TextView lockRecordText;
    /**
     * Host id used by every delete command that deleteElectric, deleteWifiElectric and
     * resetFactory send.
     */
    private String sessionDevId;
    /*
     * 当前显示模式（65553-设备列表，65552-健康，65793-安防设备列表）
     */
    private int dialogMode;

    /**
     * These countdown fields are static, so every instance of the dialog shares them.
     * countdownTask decrements remainingSeconds, and the 1111 branch of the handler puts the value
     * into waitDialog's title and ends the countdown.
     */
    private static AlertDialog waitDialog;
    /**
     * Ends the countdown loop from the main thread. The handler sets it to true once a value of 0
     * or less arrives.
     */
    private static boolean countdownFinished = false;
    private static int remainingSeconds;
    private static String countdownPrefix = "";


    //安防设备列表中是否显示强制删除
    private boolean showPowerDel = false;


    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here.
     * dialogMode is read only in onCreate and in the handler's result branches.
     */
    public ElectricOpDialog(Context context, int dialogMode) {
        super(context, R.style.dialog2);
        activity = (Activity) context;
        this.dialogMode = dialogMode;
    }

    /**
     * Same as newInstance(context, dialogMode): both simply call the constructor.
     */
    public static ElectricOpDialog createWithMode(Context context, int dialogMode) {
        return new ElectricOpDialog(context, dialogMode);
    }

    public void setSessionDevId(String sessionDevid) {
        this.sessionDevId = sessionDevid;
    }

    public void setElectrics(ArrayList<Electric> list) {
        this.electrics = list;
    }

    public void setCallback(SecurityFragment callBack) {
        this.callback = callBack;
    }

    /**
     * Only has an effect in mode 65793, and only if called before the first show. onCreate reads
     * it once, and deleteElectric also reads it to skip the remote-type branch.
     */
    public void setShowPowerDel(boolean isShowPowerDel) {
        this.showPowerDel = isShowPowerDel;
    }


    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getEleName() {
        return eleName;
    }

    public void setEleName(String elename) {
        this.eleName = elename;
    }

    public void setEleKind(String eleKind) {
        this.eleKind = eleKind;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getGatewayDevId() {
        return gatewayDevId;
    }

    public void setGatewayDevId(String gatewayDevId) {
        this.gatewayDevId = gatewayDevId;
    }

    public void setLevel(String level) {
        this.level = level;
    }


    public void setElectric(Electric electric) {
        this.electric = electric;
    }

    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public String getEleType() {
        return eleType;
    }

    public void setEleType(String eleType) {
        this.eleType = eleType;
    }

    public void setHealthCaller(Object healthCaller) {
        this.healthCaller = healthCaller;
    }

    /**
     * Defaults to mode 65553, the device-list layout with every action wired.
     */
    public static ElectricOpDialog newInstance(Context context) {
        return newInstance(context, 65553);
    }

    public static ElectricOpDialog newInstance(Context context, int dialogMode) {
        return new ElectricOpDialog(context, dialogMode);
    }

    /**
     * Runs on the first show, so setEleType, setShowPowerDel and the other setters must be called
     * before that. In mode 65553 eleType is read with equals, which requires it to be non-null.
     * The branches only toggle visibility and listeners: a button that is visible but has no
     * listener does nothing when tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_ele_op);
        this.setCanceledOnTouchOutside(true);
        // Created here rather than in the constructor, so the command methods rely on onCreate
        // having run.
        loadingHelper = new SendDataDialog(activity);
        nameButton = (RelativeLayout) findViewById(R.id.ele_op_name);
        delButton = (RelativeLayout) findViewById(R.id.ele_op_del);
        powerDelButton = (RelativeLayout) findViewById(R.id.ele_op_powerdel);
        updateButton = (RelativeLayout) findViewById(R.id.ele_op_update);
        quickButton = (RelativeLayout) findViewById(R.id.ele_op_quick);
        moveButton = (RelativeLayout) findViewById(R.id.ele_op_move);
        sortText = (TextView) findViewById(R.id.ele_op_sort);
        deviceInfoButton = (RelativeLayout) findViewById(R.id.ele_op_device_info);
        restartButton = (RelativeLayout) findViewById(R.id.ele_op_restart);
        linkagePanelButton = (RelativeLayout) findViewById(R.id.ele_linkage_panel);
        airAddrButton = (RelativeLayout) findViewById(R.id.ele_op_airaddr);
        setDigitsButton = (RelativeLayout) findViewById(R.id.ele_op_set_panel_digits);
        TextView mtvSafe = (TextView) findViewById(R.id.safe);
        lockRecordText = (TextView) findViewById(R.id.tv_lock_open_record);
        curtainCmdButton = (RelativeLayout) findViewById(R.id.ele_set_curtain_cmd);
        changeTypeButton = (RelativeLayout) findViewById(R.id.ele_change_type);
        LogUtil.logInfo("onCreate",eleType);


        // Device-list mode is the only mode that wires every button; the other two modes wire a
        // subset.
        if (dialogMode == 65553) {
            nameButton.setOnClickListener(this);
            delButton.setOnClickListener(this);
            powerDelButton.setOnClickListener(this);
            updateButton.setOnClickListener(this);
            quickButton.setOnClickListener(this);
            sortText.setOnClickListener(this);
            moveButton.setOnClickListener(this);
            deviceInfoButton.setOnClickListener(this);
            restartButton.setOnClickListener(this);
            airAddrButton.setOnClickListener(this);
            linkagePanelButton.setOnClickListener(this);
            lockRecordText.setOnClickListener(this);
            setDigitsButton.setOnClickListener(this);
            curtainCmdButton.setOnClickListener(this);
            changeTypeButton.setOnClickListener(this);
            mtvSafe.setOnClickListener(this);
            // Server-version gates: the permission entry needs a version above 350, and sorting
            // needs 573 or later. For example, at 500 the permission entry is shown and sorting is
            // hidden.
            if (SysApplication.serverVersion > 350) {
                mtvSafe.setVisibility(View.VISIBLE);
            } else {
                mtvSafe.setVisibility(View.GONE);
            }
            if (SysApplication.serverVersion < 573) {
                sortText.setVisibility(View.GONE);
            } else {
                sortText.setVisibility(View.VISIBLE);
            }
            // The air-conditioner address entry is only ever made visible here. Other types keep
            // the layout's own visibility for it.
            isDaikinPanel = eleType.equals("daikinPPanel");
            if (isDaikinPanel) {
                airAddrButton.setVisibility(View.VISIBLE);
            }

            // DoubleControlDimmer1 is matched as a suffix and SLLTC as a substring, so any type
            // that ends with or contains them also gets the linkage entry. Whichever of linkage or
            // move stays visible as the lowest row receives the ele_op_last_selecter background.
            if (eleType.equals("DoublePanel") || eleType.equals("DoublePanel2")
                    || eleType.equals("DoublePanel3") || eleType.endsWith("DoubleControlDimmer1")
                    || eleType.contains("SLLTC") || eleType.equals("TriplePanel3")) {
                linkagePanelButton.setVisibility(View.VISIBLE);
                linkagePanelButton.setBackgroundResource(R.drawable.ele_op_last_selecter);
            } else {
                linkagePanelButton.setVisibility(View.GONE);
                moveButton.setBackgroundResource(R.drawable.ele_op_last_selecter);
            }
            // The restart entry is only for SolaVoicerReceiver. This check runs after the linkage
            // check, so the move row's background is set again here as well.
            if (eleType.equals("SolaVoicerReceiver")) {
                restartButton.setVisibility(View.VISIBLE);
                moveButton.setBackgroundResource(R.drawable.ele_op_last_selecter);
            } else {
                restartButton.setVisibility(View.GONE);
            }
            if (eleType.equals("TriplePanel3")) {
                setDigitsButton.setVisibility(View.VISIBLE);
            } else {
                setDigitsButton.setVisibility(View.GONE);
            }

            // For the two air-conditioner types, repair, forced delete and details are hidden.
            // This comes after the earlier visibility rules, so it takes precedence over them.
            if (eleType.equals("AirCon") || eleType.equals("AirConRemote")) {
                updateButton.setVisibility(View.GONE);
                powerDelButton.setVisibility(View.GONE);
                deviceInfoButton.setVisibility(View.GONE);
            }
            //智能门锁有开门记录
            if (SysApplication.serverVersion >= 610 && (eleType.equals("doorlock") || eleType.equals("smartLock"))) {
                // Reached only when serverVersion is at least 610 and the type is doorlock or
                // smartLock. Every other case hides the lock-record entry.
                lockRecordText.setVisibility(View.VISIBLE);
            } else {
                lockRecordText.setVisibility(View.GONE);
            }
        } else if (dialogMode == 65552) {

            // Health mode wires only rename, delete and forced delete, hides the other entries and
            // the vPowerDel view, and moves the last-row background onto forced delete.
            nameButton.setOnClickListener(this);
            delButton.setOnClickListener(this);
            powerDelButton.setOnClickListener(this);
            updateButton.setVisibility(View.GONE);
            deviceInfoButton.setVisibility(View.GONE);
            quickButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
            linkagePanelButton.setVisibility(View.GONE);
            powerDelButton.setBackgroundResource(R.drawable.ele_op_last_selecter);
            findViewById(R.id.vPowerDel).setVisibility(View.GONE);
        } else if (dialogMode == 65793) {

            // Security-list mode hides everything except delete. Forced delete comes back, with
            // its listener, only when showPowerDel was set to true before the first show.
            nameButton.setVisibility(View.GONE);
            powerDelButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            quickButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
            deviceInfoButton.setVisibility(View.GONE);
            linkagePanelButton.setVisibility(View.GONE);
            powerDelButton.setBackgroundResource(R.drawable.ele_op_last_selecter);
            findViewById(R.id.vPowerDel).setVisibility(View.GONE);

            delButton.setOnClickListener(this);

            if (showPowerDel) {
                powerDelButton.setVisibility(View.VISIBLE);
                powerDelButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Dismisses first and then acts, so every branch runs after the menu has closed. The
     * activities started here receive the stored Electric or its ids as extras.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.ele_op_name://修改名称
                editName();
                break;
            case R.id.ele_op_set_panel_digits://三按键面板
                // The digit count sent is the size of electric.getMulitList(), so that list must
                // be non-null for this entry.
                Intent intent = new Intent(activity, SetPanelDigitsActivity.class);
                intent.putExtra("electricName", electric.getElectricName());
                intent.putExtra("digits", electric.getMulitList().size());
                intent.putExtra("nodeId",electric.getElectricNodeId());
                intent.putExtra("devId",electric.getEleDevid());
                activity.startActivity(intent);
                break;
            case R.id.safe://权限设置
                LogUtil.logInfo("safe=",electric.toString());
                // objectType is always 1 from this menu. The authority and ids are taken from the
                // stored Electric.
                Intent intent1=new Intent(activity, ObjectAuthorizeActivity.class);
                intent1.putExtra("authority",electric.getAuthority());
                intent1.putExtra("objectType",1);
                intent1.putExtra("objectId",electric.getElectricId());
                intent1.putExtra("devId",electric.getEleDevid());
                activity.startActivity(intent1);
                break;
            case R.id.ele_op_quick://电器快捷键
                addToDesktop();
                break;
            case R.id.ele_op_del://删除电器
                deleteElectric();
                break;
            case R.id.ele_op_powerdel://强制删除电器
                confirmPowerDelete();
                break;
            case R.id.ele_op_update://修复盒子
                repairBox();
                break;
            case R.id.ele_op_airaddr://设置空调地址
                setDaikinAddr();
                break;
            case R.id.ele_op_sort://电器排序
                // Passes the list set through setElectrics; it may be null if the caller never set
                // it.
                ElectricSortActivity.launch(activity, electrics);
                break;
            case R.id.ele_op_move://电器移动
                moveToRoom();
                break;
            case R.id.tv_lock_open_record://门锁开门记录
                Intent intent2 = new Intent(activity, LockOpenRecordActivity.class);
                intent2.putExtra("data", electric);
                activity.startActivity(intent2);
                dismiss();
                break;
            case R.id.ele_set_curtain_cmd://窗帘指令设置
                // Only the commonCurtain type is supported; any other type gets a toast and no
                // screen opens.
                if (!electric.getElectricType().equals("commonCurtain")){
                    ToastUtil.show(activity, activity.getString(R.string.device_no_supported));
                    dismiss();
                    break;
                }
                // A compareDbVersion result of 0 or less against "6.5.10" is treated as a host
                // that is too old.
                if (VersionUtils.compareDbVersion(activity, "6.5.10") <= 0) {
                    ToastUtil.show(activity, activity.getString(R.string.host_version_is_too_low));
                    dismiss();
                    break;
                }

                Intent intent3 = new Intent(activity, CommonCurtainCmdSetActivity.class);
                intent3.putExtra("electric", electric);
                activity.startActivity(intent3);
                break;
            case R.id.ele_change_type://窗帘切换模板
                // Same host-version gate as the curtain-command entry. If it passes, the template
                // list is requested with message code 20, and the handler decides from the reply
                // whether this curtain type can switch templates.
                if (VersionUtils.compareDbVersion(activity, "6.5.10") <= 0) {
                    ToastUtil.show(activity, activity.getString(R.string.host_version_is_too_low));
                    dismiss();
                    break;
                }

                //请求窗帘模板，结果中判断是否支持当前设备类型
                sendCommand("getCurtainEleTempl",handler.obtainMessage(20));
                break;
            case R.id.ele_op_device_info://详情
                // Details need serverVersion 530 or later. Older servers get an information dialog
                // instead.
                if (SysApplication.serverVersion >= 530) {
                    openDeviceInfo();
                } else {
                    new ConfirmDialog2(activity)
                            .builder().setTitle(activity.getString(R.string.prompt)).setMsg(activity.getString(R.string.SERVER_NOT_SUPPORT))
                            .setNegativeButton(activity.getString(R.string.i_know), null).show();
                }
                break;
            case R.id.ele_op_restart:
                resetReceiver();
                break;
            case R.id.ele_linkage_panel://联动设置
                dismiss();
                Intent intent_linkage;
                // The triple-key panel has its own linkage screen; every other linkage-capable
                // type uses the generic one.
                if (eleType.equals("TriplePanel3")) {//三按键面板
                    intent_linkage = new Intent(activity, TriplePanelLinkageActivity.class);
                } else {
                    intent_linkage = new Intent(activity, LinkagePanelActivity.class);
                }
                intent_linkage.putExtra("eleObject", electric);
                activity.startActivity(intent_linkage);
                break;
            default:
                break;
        }

    }

    /**
     * 添加电器到桌面
     */
    private void addToDesktop() {
        // A compareActivityVersion result below 1 against "2.3.7" counts as not supported, and
        // nothing is sent.
        if (VersionUtils.compareActivityVersion(activity, "2.3.7") < 1) {
            ToastUtil.show(activity, R.string.SERVER_NOT_SUPPORT);
            return;
        }
        // The two controller types cannot become shortcuts, so no command is sent for them.
        if (electric.getElectricType().equals("ircontroller") || electric
                .getElectricType().equals("zxt300")) {
            ToastUtil.show(activity,
                    R.string.operations_controler_cannot_setquick);
            return;
        }
        // The what code of R.string.ADD routes the reply to the handler branch that shows the
        // reply's msg and closes the menu.
        Message msg = handler.obtainMessage();
        msg.what = R.string.ADD;
        // For example, with eid 12, eleKind "lamp" and devId "d1" this sends
        // "desktopAdd?id=12&type=lamp&devId=d1". Unlike the delete commands, it carries no
        // trailing CRLF.
        sendCommand("desktopAdd?id=" + eid + "&type=" + eleKind + "&devId=" +
                electric.getEleDevid(), msg);
    }

    /**
     * 强制删除
     */
    private void confirmPowerDelete() {
        LogUtil.logInfo("powerDel:","eleType=" + eleType);
        // A forced delete is offered only when none of the five type checks match. Remote, SLCIO,
        // SLCIO-040F and supported-power types are refused with a toast.
        if (!isRemoteType(eleType) && !DeviceTypeUtil.isSlcio040F(eleType)
                && !DeviceTypeUtil.isSupportedPowerType(eleType) &&
                !DeviceTypeUtil.isSlcioType(eleType) && !DeviceTypeUtil.isRemoteType(eleType)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.ele_op_is_cut_ele)
                    .setPositiveButton(R.string.YES,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The progress dialog is opened on the main thread before the
                                    // worker starts. The DELETE reply branch and the timeout
                                    // branch are what close it.
                                    progressDialog = ProgressDialog
                                            .show(activity,
                                                    activity.getString(R.string.ele_op_please_wait),
                                                    activity.getString(R.string.ele_op_is_deleteing));
                                    // The command is sent from a new thread, and the Handler still
                                    // delivers the result on the thread it was created on.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            deleting = true;
                                            Message msg = handler.obtainMessage();
                                            msg.what = R.string.DELETE;
                                            // Timeout of 1000 * 30 = 30000 ms. The DELETE branch
                                            // removes this callback, so timeoutTask only runs if
                                            // no reply arrives within that time.
                                            handler.postDelayed(timeoutTask, 1000 * 30);
                                            // Forced delete works by node number and gateway host
                                            // id, not by eid. For example, nodeId 7 and host "h"
                                            // gives "delEleForce?nid=7&devId=h\r\n".
                                            sendCommand(String.format("delEleForce?nid=%d&devId=%s\r\n", nodeId,gatewayDevId), msg);
                                        }
                                    }.start();
                                    progressDialog.show();
                                }
                            }).setNegativeButton(R.string.NO, null).create()
                    .show();
        } else {
            ToastUtil.show(activity, R.string.ele_op_NO_CUT_REMOTER);
        }
    }

    /**
     * The branches are checked in order and the first match wins, so a device that fits several
     * (for example, one with a MAC that is also a remote type) is handled by the earliest branch.
     * Command branches post code 108. The SLCIO and user-name branches first ask for confirmation
     * and then go through the cloud. The final fallback opens DelEleActivity instead of sending
     * anything.
     */
    private void deleteElectric() {
        LogUtil.logInfo("delEle:", "eleType:" + eleType);
        // A Z-Wave-type-"4" SLCIO-040F comes first. Its local infrared rows are removed by MAC
        // alone, which clears every row for that MAC whatever its pid.
        if ("4".equals(electric.getZWaveType()) && "SLCIO-040F".equals(electric.getElectricType())) {
            //SLCIO-040F
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            Message msg = handler.obtainMessage();
            msg.what = 108;

            // Local rows are deleted before the host command is sent, so they are gone even if the
            // host later reports a failure.
            DataSupport.deleteAll(WifiInfrared2DB.class, "mac=?", electric.getMac());
            sendCommand("wifiDelEleV2?eid=" + eid + "&devId=" + sessionDevId + "\r\n", msg);
        } else if (!TextUtils.isEmpty(electric.getMac())) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            Message msg = handler.obtainMessage();
            msg.what = 108;

            // Any other device with a MAC clears only the rows that match both its MAC and its
            // pid, then sends the same wifiDelEleV2 command.
            DataSupport.deleteAll(WifiInfrared2DB.class, "mac=? and pid=?",
                    electric.getMac(), electric.getPID());
            sendCommand("wifiDelEleV2?eid=" + eid + "&devId=" + sessionDevId + "\r\n", msg);

        } else if ("SLCIO".equals(electric.getElectricType())) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            // SLCIO devices need confirmation. YES runs resetFactory, which resets the device in
            // the cloud before sending the host command. NO does nothing.
            new ConfirmDialog2(activity)
                    .builder().setTitle(activity.getString(R.string.point_out)).setMsg(activity.getString(R.string.ele_add_lbl_tip_del))
                    .setNegativeButton(activity.getString(R.string.NO), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(activity.getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetFactory(electric);
                }
            }).show();
        } else if (!TextUtils.isEmpty(electric.getUserName())) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            // Any remaining device with a user name is handled as a cloud infrared remote. YES
            // runs deleteWifiElectric, which removes it in the cloud first.
            new ConfirmDialog2(activity)
                    .builder().setTitle(activity.getString(R.string.point_out)).setMsg(activity.getString(R.string.ele_add_lbl_tip_del))
                    .setNegativeButton(activity.getString(R.string.NO), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(activity.getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteWifiElectric(electric);
                }
            }).show();
        } else if (isRemoteType(eleType) && !showPowerDel) {
            // Remote types take this branch only when showPowerDel is false. With it set, they
            // fall through to the type checks below or to DelEleActivity.
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            Message msg = handler.obtainMessage();
            msg.what = 108;
            // The command is chosen by type: ircontroller first, then the Wi-Fi controller and
            // Wi-Fi infrared types. After that, security mode 65793 uses delSecurityProd for any
            // remaining remote type. For example, "wifiTV" gives wifiDelEle, and "VRVAircond"
            // outside security mode gives delVRVairInfo.
            if (eleType.equals("ircontroller")) {
                sendCommand("delIR2Remote?eid="
                        + eid + "&devId="+sessionDevId + "\r\n", msg);
            } else if (isWifiController(eleType) || isWifiAirType(eleType)) {
                sendCommand("wifiDelEle?eid=" + eid + "&devId="+sessionDevId + "\r\n", msg);
            } else {
                if (dialogMode == 65793) {
                    sendCommand("delSecurityProd?eid=" + eid + "&devId="+sessionDevId + "\r\n", msg);
                } else if ("VRVAircond".equals(eleType)) {
                    sendCommand("delVRVairInfo?eid=" + eid + "&devId="+sessionDevId + "\r\n", msg);
                } else {
                    sendCommand("delRemote?eid=" + eid + "&devId="+sessionDevId + "\r\n", msg);
                }
            }
        } else if ("wifivoicer".equals(electric.getElectricType())) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            Message msg = handler.obtainMessage();
            msg.what = 108;

            // The voicer and the two air-conditioner types each have their own delete command, all
            // sent with eid and sessionDevId.
            sendCommand("delWifiVoicer?eid=" + eid + "&devId=" + sessionDevId + "\r\n", msg);

        } else if ("AirCon".equals(electric.getElectricType())) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            Message msg = handler.obtainMessage();
            msg.what = 108;

            sendCommand("delAirCon?eid=" + eid + "&devId=" + sessionDevId + "\r\n", msg);

        } else if ("AirConRemote".equals(electric.getElectricType())) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            Message msg = handler.obtainMessage();
            msg.what = 108;

            sendCommand("delAirConRemote?eid=" + eid + "&devId=" + sessionDevId + "\r\n", msg);

        } else {
            // Any type that no branch claimed is deleted through DelEleActivity, which receives
            // the name, type and the device's own host id.
            Intent intent = new Intent(activity, DelEleActivity.class);
            intent.putExtra("eleName", eleName);
            intent.putExtra("eleType", eleType);
            intent.putExtra("devId", electric.getEleDevid());

            activity.startActivity(intent);
            dismiss();
        }
    }

    /**
     * 修理盒子
     */
    private void repairBox() {
        // For example, nodeId 5 sends "updateRouter?nid=5&devId=" plus the gateway id. The reply
        // comes back as message 3.
        if (nodeId != -1 && nodeId != 0) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismissDialog();
            }
            progressDialog = ProgressDialog.show(
                    activity,
                    activity.getString(R.string.ele_op_please_wait),
                    activity.getString(R.string.ele_op_is_repairing)
            );
            progressDialog.show();
            Message msg = handler.obtainMessage();
            msg.what = 3;
            // Repair waits 1000 * 60 = 60000 ms. Both result branch 3 and timeout branch 5 remove
            // this callback.
            handler.postDelayed(repairTimeoutTask, 1000 * 60);
            sendCommand("updateRouter?nid=" + nodeId + "&devId=" + gatewayDevId + "\r\n", msg);
        } else {
            ToastUtil.show(activity, R.string.ele_op_NOT_BIND_BOX);
        }
    }


    /**
     * 移动电器
     */
    private void moveToRoom(){
        // Started for result with request code 1888, so the calling Activity's onActivityResult
        // receives the move outcome. The room list is passed as it was set.
        Intent intent = new Intent(activity, MoveEleToOtherRoom.class);
        intent.putExtra("room", rooms);
        intent.putExtra("eid", eid);
        intent.putExtra("rid", rid);
        intent.putExtra("devId",electric.getEleDevid());
        activity.startActivityForResult(intent,1888);
    }

    /**
     * 打开电器详情
     */
    private void openDeviceInfo() {
        // Keys are case-sensitive ("Level" versus "eleName"), and DeviceInfoActivity.start
        // receives exactly this bundle.
        Bundle bundle = new Bundle();
        bundle.putString("eleName",eleName);//名字
        bundle.putInt("nodeId",nodeId);//节点号
        bundle.putString("Level",level);
        bundle.putSerializable("electric", electric);//Electric类
        bundle.putInt("rid", rid);//房间号
        DeviceInfoActivity.start(activity, bundle);
    }

    /**
     * 重置接收器
     */
    private void resetReceiver() {
        if (loadingHelper.isShowing()) {
            loadingHelper.dismissDialog();
        }
        Message msg = handler.obtainMessage();
        msg.what = 109;
        // Only SolaVoicerReceiver sends a command. For other types the loading helper is dismissed
        // and nothing else happens, so no 109 reply comes back.
        if (eleType.equals("SolaVoicerReceiver")) {
            sendCommand("resetSolaVoicerReceiver?nid=" + nodeId+"&devId="+ gatewayDevId, msg);
        }
    }

    /**
     * 编辑名称
     */
    private void editName() {
        // The rename screen is picked by the Electric's own type (SLLTC), while the isMulti flag
        // below is picked from eleType. The two values come from separate setters.
        Intent intent = new Intent(activity, EditEleName.class);
        if (electric.getElectricType().contains("SLLTC")) {
            intent = new Intent(activity, LinkPanelEditNameActivity.class);
        }
        // Multi-channel lamps, dimmers and panels are flagged so the rename screen can handle more
        // than one name. Every other type gets false.
        if (eleType.equals("multilamp4") || eleType.equals("multilamp3")
                || eleType.equals("multilamp2") || eleType.equals("multidimmer4")
                || eleType.equals("multidimmer3") || eleType.equals("multidimmer2")
                || eleType.equals("DoublePanel2") || eleType.equals("DoublePanel3")
                || eleType.equals("TriplePanel3")) {//多路设备
            intent.putExtra("isMulti", true);
        } else {
            intent.putExtra("isMulti", false);
        }
        intent.putExtra("ElectricData", electric);
        if (extraData != null) {
            intent.putExtra("OtherData", extraData.toString());
        }

        // Started for result with request code 1889, so the renamed value returns through the
        // calling Activity.
        activity.startActivityForResult(intent, 1889);
    }


    private void setDaikinAddr() {
        // Node number and device host id are all this screen receives.
        Intent intent = new Intent(activity, DaKinSetAddrActivity.class);
        intent.putExtra("nid", nodeId);
        intent.putExtra("devId", electric.getEleDevid());
        activity.startActivity(intent);
    }


    /**
     * A single handler for every reply and timeout. Before switching on the what code, it
     * pre-parses obj as JSON into status and msg, so each branch can use those values.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg2) {
            // Defaults used when obj is null, an Integer (countdown ticks), or JSON that cannot be
            // parsed: status -1 and an empty msg.
            int status = -1;
            String msg = "";
            if (msg2.obj != null) {
                try {
                    // Countdown messages carry an Integer obj, so the JSON parse is skipped for
                    // them.
                    if (!(msg2.obj instanceof Integer)) {
                        JSONObject json = new JSONObject(msg2.obj.toString());
                        status = json.getInt("status");
                        if (!json.isNull("msg"))
                            msg = json.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (msg2.what) {
                case 0:
                    loadingHelper.dismissDialog();
                    break;
                // Posted by timeoutTask after 30 s with no forced-delete reply. It closes both
                // indicators without a toast.
                case 110: // 发送超时

                    loadingHelper.dismissDialog();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case R.string.ADD:
                    loadingHelper.dismissDialog();
                    ToastUtil.show(activity, msg);
                    dismiss();
                    break;
                // Removes the pending 30 s timeout first, so timeoutTask does not fire after a
                // reply has arrived.
                case R.string.DELETE:
                    handler.removeCallbacks(timeoutTask);
                    ToastUtil.show(activity, msg);
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismissDialog();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // After a delete, the list that opened the menu is refreshed: HealthAct in
                    // mode 65552, the security fragment in 65793. Mode 65553 triggers no refresh
                    // from here.
                    if (dialogMode != 65553) {
                        if (dialogMode == 65552) {
                            ((HealthAct) healthCaller).refresh();
                        } else if (dialogMode == 65793
                                && callback != null) {
                            callback.requestHostList();
                        }
                    }
                    dismiss();
                    break;
                // Shows the retry toast. Nothing in this menu posts this code itself.
                case 1000009:
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismissDialog();
                    }
                    ToastUtil.show(activity, R.string.PLEASE_SEND_AGAIN);
                    break;
                // Posted by repairTimeoutTask after 60 s. It closes the indicators and asks the
                // user to retry.
                case 5: // 修复超时
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismissDialog();
                    }
                    loadingHelper.dismissDialog();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    handler.removeCallbacks(repairTimeoutTask);
                    ToastUtil.show(activity, R.string.PLEASE_SEND_AGAIN);
                    break;
                // Repair reply: the menu closes only when status is 1 in device-list mode. Other
                // statuses keep it open after showing the reply's msg.
                case 3: // 修复结果
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismissDialog();
                    }
                    handler.removeCallbacks(repairTimeoutTask);
                    ToastUtil.show(
                            activity,
                            msg);
                    if (status == 1) {
                        if (dialogMode == 65553) {//设备列表
                            dismiss();
                        }
                    }
                    break;
                case 109: // 重置接收器结果
                    try {
                        // The reply is parsed again here to show its msg, and an empty string is
                        // shown when msg is JSON null.
                        JSONObject json = new JSONObject(msg2.obj.toString());
                        String resetMessage = !json.isNull("msg") ? json.getString("msg") : "";
                        ToastUtil.show(activity, resetMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismissDialog();
                    }
                    // The shared static waitDialog is closed here too, if one is showing.
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    if (dialogMode != 65553) {
                        if (dialogMode == 65552) {
                            ((HealthAct) healthCaller).refresh();
                        } else if (dialogMode == 65793
                                && callback != null) {
                            callback.requestHostList();
                        }
                    }
                    dismiss();
                    break;
                case 108: // 删除结果
                    String messages = "";
                    try {
                        // Delete reply from deleteElectric, deleteWifiElectric and resetFactory.
                        // It shows msg, closes the indicators and waitDialog, refreshes the caller
                        // for modes 65552 and 65793, then dismisses the menu.
                        JSONObject json = new JSONObject(msg2.obj.toString());
                        if (!json.isNull("msg"))
                            messages = json.getString("msg");// 错误信息
                        if (msg2.obj != null) {
                            ToastUtil.show(activity, messages);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismissDialog();
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    if (dialogMode != 65553) {
                        if (dialogMode == 65552) {
                            ((HealthAct) healthCaller).refresh();
                        } else if (dialogMode == 65793
                                && callback != null) {
                            callback.requestHostList();
                        }
                    }
                    dismiss();
                    break;
                case 1111: { // 倒计时
                    // Each tick carries the remaining seconds. For example, from 3 the title shows
                    // the prefix followed by 2, then 1, and a value of 0 or less closes
                    // waitDialog.
                    int intValue = (Integer) msg2.obj;
                    if (intValue > 0) {
                        if (waitDialog != null) {
                            waitDialog.setTitle(countdownPrefix + intValue);
                        }
                        break;
                    }
                    // Ending the countdown sets the shared countdownFinished flag, which stops the
                    // worker loop at its next check, and removes any queued countdownTask.
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    countdownFinished = true;
                    handler.removeCallbacks(countdownTask);
                    break;
                }
                case 20: // 窗帘模板
                    if (loadingHelper != null && loadingHelper.isShowing()) {
                        loadingHelper.dismissDialog();
                    }
                    // With status 1 the reply is read as a Result of CurtainTemple. Any other
                    // status only shows the reply's msg.
                    if (status == 1) {
                        ArrayList<CurtainTemple> curtainTemples = ((Result<CurtainTemple>) new Gson()
                                .fromJson(msg2.obj.toString(), new TypeToken<Result<CurtainTemple>>() {
                                }.getType())).getData();
                        boolean isSupport = false;
                        // The device is supported when any template's type exactly equals the
                        // Electric's type. Only then is the template screen opened with the full
                        // list, the eid and the host id.
                        for (CurtainTemple curtainTemple : curtainTemples) {
                            if (curtainTemple.getType().equals(electric.getElectricType())) {
                                isSupport = true;
                                break;
                            }
                        }
                        if (isSupport) {//支持该类型
                            Intent intent = new Intent(activity, CurtainTempleActivity.class);
                            intent.putExtra("curtainTemples", curtainTemples);
                            intent.putExtra("eid", electric.getElectricId());
                            intent.putExtra("devId", electric.getEleDevid());
                            activity.startActivity(intent);
                        } else {//不支持该类型
                            ToastUtil.show(activity, activity.getString(R.string.device_no_supported));
                        }
                    } else {
                        ToastUtil.show(activity, msg);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Posted 30 s after a forced delete starts. It clears deleting and sends code 110 to close the
     * indicators.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            deleting = false;
            Message msg = new Message();
            msg.what = 110;
            handler.sendMessage(msg);
        }
    };

    /**
     * Posted 60 s after a repair starts, and routed to handler branch 5.
     */
    private Runnable repairTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
        }
    };

    /**
     * Static and exact-match, apart from the two helpers at the end, so both the delete and
     * forced-delete paths can test types without an instance. A null eleType throws
     * NullPointerException.
     */
    public static boolean isRemoteType(String eleType) {
        return eleType.equals("315reomter")
                || eleType.equals("smokeDetectors")
                || eleType.equals("315remoter")
                || eleType.equals("infraredSensors")
                || eleType.equals("doormagnetic")
                || eleType.equals("brokenSensors")
                || eleType.equals("315NormalSensor")
                || eleType.equals("flameSensor")
                || eleType.equals("dvd") || eleType.equals("tv")
                || eleType.equals("aircond")
                || eleType.equals("Genaircond")
                || eleType.equals("projector")
                || eleType.equals("aircond2g")
                || eleType.equals("fan")
                || eleType.equals("Remote")
                || eleType.equals("IRRemote")
                || eleType.equals("VRVAircond")
                || eleType.equals("BRCIH611")
                || isWifiController(eleType)
                || isWifiAirType(eleType);
    }

    /**
     * Exact match on one type, also used inside isRemoteType.
     */
    public static boolean isWifiController(String eleType) {
        return eleType.equals("wifiController");
    }
    //Wifi红外设备
    public static boolean isWifiAirType(String eleType) {
        // Also part of isRemoteType, so every type listed here is a remote type as well.
        return eleType.equals("wifiAir")
                || eleType.equals("wifiFan")
                || eleType.equals("wifiTV")
                || eleType.equals("wifiDVD")
                || eleType.equals("wifiProjector")
                || eleType.equals("wifiDVB");
    }

    /**
     * This runs in two steps. First the cloud remote is removed. Only when that call returns a
     * non-null JSONObject is wifiDelEleV3 sent to the host. A null result goes to onError, which
     * sends no host command and asks the user to try again.
     */
    private void deleteWifiElectric(final Electric electric) {
        // Path built from the device's user name and PID. For example, user "u" and PID "p" give
        // "/v1.0/infrareds/u/remotes/p".
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + electric.getPID();
        // The cloud call runs on an RxJava io thread, and results are observed on the Android main
        // thread, so sendCommand and the toasts run on the UI thread.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONObject json = CloudSoapApi.postTuyaData(path, "", 2);
                if (json != null) {
                    e.onNext(json);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                sendDeleteRequest((JSONObject) value);
            }

            // Sends a host delete that does not depend on the cloud JSON value. The reply returns
            // as code 108.
            public void sendDeleteRequest(JSONObject value) {
                Message msg = handler.obtainMessage();
                msg.what = 108;
                sendCommand("wifiDelEleV3?eid=" + eid + "&devId=" + sessionDevId + "\r\n", msg);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(activity, R.string.PLEASE_SEND_AGAIN);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The device is reset in the cloud first. delWifiController goes to the host only after that
     * call returns a non-null JSONObject. On failure, onError ends the chain and asks the user to
     * try again.
     */
    private void resetFactory(final Electric electric) {
        // Path built from the device's user name, for example "/v1.0/devices/u/reset-factory" for
        // user "u".
        final String path = "/v1.0/devices/" + electric.getUserName() + "/reset-factory";
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // Same emit-or-error rule as deleteWifiElectric: only a non-null JSONObject
                // reaches onNext.
                JSONObject json = CloudSoapApi.postTuyaData(path, "", 1);
                if (json != null) {
                    e.onNext(json);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                sendDeleteRequest((JSONObject) value);
            }

            // The host removes the controller by eid and sessionDevId, and the reply goes through
            // the 108 delete branch.
            public void sendDeleteRequest(JSONObject value) {
                Message msg = handler.obtainMessage();
                msg.what = 108;
                sendCommand("delWifiController?eid=" + eid + "&devId=" + sessionDevId + "\r\n", msg);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(activity, R.string.PLEASE_SEND_AGAIN);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Worker loop that ticks the countdown once per second. It must run off the main thread
     * because it blocks in sleep; this file never posts it. It stops when remainingSeconds drops
     * below zero or when the handler sets countdownFinished.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The end check runs before each sleep. If the handler has not yet processed the 0
            // tick, the loop can sleep once more and send -1, which the handler treats like 0.
            while (true) {
                if (remainingSeconds < 0 || countdownFinished) {//倒计时结束
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Decrements first and then posts, so the title always shows the value after the
                // decrement.
                if (handler != null) {//(remainingSeconds-1)更新倒计时显示
                    remainingSeconds --;
                    Message msg = handler.obtainMessage();
                    msg.what = 1111;
                    msg.obj = remainingSeconds;
                    msg.sendToTarget();
                }
            }
        }
    };
}
