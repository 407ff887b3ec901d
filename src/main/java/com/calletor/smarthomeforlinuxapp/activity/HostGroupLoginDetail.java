/*
 * Lists the child gateways of a merged host group received in the intent and logs the user into
 * one of them. readIntent copies the group's children, the login mode and the credentials. The
 * adapter draws each child; a child without a known socket state starts a GatewayStatusChecker,
 * whose result updates that child and redraws the list. Tapping a child in mode 1 opens
 * LocalLoginActivity. In mode 2 the tap fills the last-login FloorInfo with the child's address
 * and sends a bind command through DeviceController; connectCallback handles the JSON reply,
 * stores login state and calls enterMain. SysApplication.pendingRequests is set to 0 before login
 * and to 1 after success, and getView uses it with the saved devId to mark the current host.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheManager;
import com.calletor.smarthomeforlinuxapp.dialog.ProgressMessageDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.AddressUtil;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.calletor.smarthomeforlinuxapp.util.GatewayStatusChecker;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;

import java.util.ArrayList;

import org.json.JSONObject;

public class HostGroupLoginDetail extends BaseActivity {
    /**
     * Read from the "group" extra; readIntent dereferences it, so the extra must be present.
     */
    private GateWayInfo groupInfo;
    private ArrayList<GateWayInfo> childHosts;
    private HostGroupLoginDetail.GroupChildAdapter adapter;
    /**
     * Defaults to 0. Only 1 (local login screen) and 2 (remote login from here) act on taps and
     * change how rows are drawn.
     */
    private int loginModel;
    private String userName, password;
    private ProgressMessageDialog loadingDialog;
    private Context context;
    /**
     * Set on tap just before login; on success connectCallback saves its devId.
     */
    private GateWayInfo selectedHost;
    /**
     * DevId of the last login, read once in onCreate and used to highlight the matching row.
     */
    private String currentDevId;
    /**
     * Last-login record loaded by login, overwritten with the chosen child's data and saved by
     * enterMain.
     */
    private FloorInfo hostInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this,R.layout.activity_hostgroup_logindetail);
        this.context = this;
        // Must run before the adapter is created, because the adapter reads childHosts.
        readIntent();
        currentDevId = AppPrefs.getLastLoginInfo(this).getDevid();
        TitleBarHelper titleBarHelper = new TitleBarHelper(this,R.id.tv_room_name,R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back),getString(R.string.host_merge_detail));
        ListView listView = (ListView) findViewById(R.id.groupdetaillist);
        adapter = new HostGroupLoginDetail.GroupChildAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void readIntent() {
        childHosts = new ArrayList<>();
        Intent intent = getIntent();
        groupInfo = (GateWayInfo) intent.getSerializableExtra("group");
        // A group with a null child list shows an empty list.
        if (groupInfo.getChildHosts() != null)
            childHosts.addAll(groupInfo.getChildHosts());
        loginModel = intent.getIntExtra("loginModel", 0);
        userName = intent.getStringExtra("userName");
        password = intent.getStringExtra("password");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps do nothing unless both the userName and password extras were given, even in
            // mode 1, which does not pass them on.
            if (userName != null && password != null) {
                final GateWayInfo gatewayItem = childHosts.get(position);
                if (loginModel == 1) {
                    Intent gatewayIntent = new Intent(HostGroupLoginDetail.this, LocalLoginActivity.class);
                    gatewayIntent.putExtra("gatewayitem", gatewayItem);
                    startActivity(gatewayIntent);
                } else if (loginModel == 2) {
                    LogUtil.logInfo("child=", userName + "/" + gatewayItem.toString());
                    selectedHost = gatewayItem;
                    login(gatewayItem);
                }
            }
        }
    };

    /**
     * Starts from the saved last-login info, so fields not set here keep their old values. The
     * account and password come from the intent, the address, ids and group fields come from the
     * child, and the uid comes from SysApplication.retryState.
     */
    private void login(GateWayInfo gatewayItem) {
        loadingDialog = new ProgressMessageDialog(this, getString(R.string.login_ing));
        loadingDialog.show();
        hostInfo = AppPrefs.getLastLoginInfo(this);
        SysApplication.pendingRequests = 0;
        hostInfo.setAccount(userName);
        hostInfo.setPassword(password);
        hostInfo.setDevid(gatewayItem.getDevId());
        hostInfo.setRemoteModel(gatewayItem.getRemoteModel());
        hostInfo.setIp(gatewayItem.getGatewayIp());
        hostInfo.setPort(gatewayItem.getGatewayPort());
        hostInfo.setGid(gatewayItem.getGroupID());
        hostInfo.setGroupDevid(gatewayItem.getGroupDevId());
        hostInfo.setUid(SysApplication.retryState);
        hostInfo.setId(gatewayItem.getId());
        hostInfo.setGatewayName(gatewayItem.getGatewayName());
        hostInfo.setGatewayHomeID(gatewayItem.getHomeId());

        // The push string from CloudSoapApi.checkGateway is built from the updated record and the
        // language setting, and is passed into the bind call below.
        String push = CloudSoapApi.checkGateway(hostInfo.getUid(), hostInfo.getId(),
                hostInfo.getAccount(), hostInfo.getGatewayName(),
                hostInfo.getDevid(), LanguageUtil.getLanguageSetting(context));

        // The login reply is delivered to connectCallback.
        DeviceController.getInstance(context).sendCommandAndBind(context, hostInfo.getAccount(),
                 hostInfo.getPassword(), hostInfo.getIp(),
                hostInfo.getPort(), hostInfo.getDevid(),
                LanguageUtil.getLanguageSetting(context), push, connectCallback, new PushManager());
    }

    private Callbacks.JsonCallback connectCallback = new Callbacks.JsonCallback() {
        @Override
        public void onResult(String loginInfo) {
            try {
                // The progress dialog is closed first, so it also closes when the reply cannot be
                // parsed.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                JSONObject login = new JSONObject(loginInfo);
                LogUtil.logError("loginJson=", loginInfo);
                int status, version;
                status = login.getInt("status");
                SysApplication.pendingRequests = 0;
                if (status == 1) {
                    // The version has its dots removed and is parsed as a number, so "5.0.2"
                    // becomes 502, which HealthAct compares with 500. A non-numeric version throws
                    // and is caught below, and the login then never completes.
                    version = Integer.parseInt(login.getString("version").replace(".", "").trim());
                    SysApplication.serverVersion = version;
                    SysApplication.getInstance().setLanguage(login.getString("version"));
                    SysApplication.getInstance().setLoggedIn(false);
                    AppPrefs.saveDevid(context, selectedHost.getDevId());
                    AppPrefs.saveLastLoginModel(context, false);
                    AppPrefs.saveUserExit(false, context);
                    // All caches are cleared before the main screen is opened for the new host.
                    CacheManager.getInstance(context).clearAllCaches();
                    // Marks a successful login; getView uses this flag to highlight the current
                    // host.
                    SysApplication.pendingRequests = 1;
                    enterMain();
                } else if (status == 215) {
                    // status 215 shows no message
                } else {
                    ToastUtil.showToast(context,login.getString("msg"));
                    SysApplication.pendingRequests = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void enterMain() {
        // Saves the updated record and fills application-wide state from it. For example, account
        // "a" with devid "d1" gives the user prefix "a_d1_".
        AppPrefs.saveLastLoginInfo(context, hostInfo);
        AppPrefs.saveLastLoginModel(context, false);
        SysApplication.errorCode = 2;
        SysApplication.getInstance().requestCount = hostInfo.getRemoteModel();
        SysApplication.floorInfo = hostInfo;
        SysApplication.getInstance().retryCount = 1;
        SysApplication.getInstance().needRefresh = false;
        SysApplication.userPrefix = hostInfo.getAccount() + "_" + hostInfo.getDevid() + "_";
        LogUtil.logInfo("登录result......:", SysApplication.userPrefix + "");
        if (MainActivity.loginFlag != null) {
            MainActivity.loginFlag = null;
        }
        Intent intent = new Intent();
        // The introduction screen opens only on a first run whose introduction has not been shown.
        // Otherwise MainActivity opens with CLEAR_TOP and SINGLE_TOP, so an existing instance is
        // reused and the activities above it are closed.
        if (FirstRunChecker.isFirstRun(context) && !VersionUtil.isIntroduceShown(context)) {
            intent.setClass(context, FunctionIntroduceActivity.class);
            intent.putExtra("tag", "MainActivity");
        } else {
            intent.putExtra("from", "loginActivity");
            intent.putExtra("switchHost", true);
            intent.putExtra("flag", true);
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // 存离开状态
        AppPrefs.saveUserExit(false, context);
        // The "com.boke.cache.reset" broadcast is sent before the next screen is started.
        Intent service = new Intent("com.boke.cache.reset");
        context.sendBroadcast(service);
        ((Activity) context).startActivity(intent);
    }


    /**
     * Each getView call inflates a new row and does not reuse convertView.
     */
    class GroupChildAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return childHosts.size();
        }

        @Override
        public Object getItem(int i) {
            return childHosts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View childView = View.inflate(HostGroupLoginDetail.this, R.layout.adapter_groupchild, null);
            TextView hostName = (TextView) childView.findViewById(R.id.hostName);
            TextView hostModel = (TextView) childView.findViewById(R.id.hostType);
            TextView hostVersion = (TextView) childView.findViewById(R.id.hostVersion);
            TextView hostIp = (TextView) childView.findViewById(R.id.hostIP);
            TextView hostPerson = (TextView) childView.findViewById(R.id.hostPersion);
            TextView pPerson = (TextView) childView.findViewById(R.id.hostP);
            TextView hostState = (TextView) childView.findViewById(R.id.hostState);
            ImageView ivState = (ImageView) childView.findViewById(R.id.ic_hoststate);
            ProgressBar childPcc = (ProgressBar) childView.findViewById(R.id.childhost_progress);
            final GateWayInfo child = childHosts.get(i);
            hostName.setText(child.getGatewayName());
            hostModel.setText(child.getHostModel());
            hostVersion.setText(child.getHostVersion());
            // In mode 2 the IP is formatted through AddressUtil and the online-person count and
            // its label are hidden.
            if (loginModel == 2) {
                hostIp.setText(AddressUtil.formatAddress(child.getGatewayIp()));
            } else {
                hostIp.setText(child.getGatewayIp());
            }
            hostPerson.setText(child.getOnLinePerson() + "");
            if (loginModel == 2) {
                hostPerson.setVisibility(View.GONE);
                pPerson.setVisibility(View.GONE);
            } else {
                hostPerson.setVisibility(View.VISIBLE);
                pPerson.setVisibility(View.VISIBLE);
            }
            // Until a result arrives, every bind of this row starts a new check. A non-null result
            // sets hasSocket through updateHostStatus, so later binds take the else branch; a null
            // result changes nothing.
            if (!child.isHasSocket()) {
                GatewayStatusChecker statusChecker = new GatewayStatusChecker(child)
                        .setCallback(new GatewayStatusChecker.ConnectCallback() {
                            @Override
                            public void onResult(GateWayInfo info) {
                                if (info != null) {
                                    updateHostStatus(info);
                                    HostGroupLoginDetail.this.runOnUiThread(refreshRunnable);
                                }
                            }
                        }).setLoginModel(loginModel);
                statusChecker.check();
            } else {
                if (child.isGatewayStatus()) {
                    childPcc.setVisibility(View.GONE);
                    hostState.setTextColor(getResources().getColor(R.color.blue));
                    hostState.setText(String.format("(%s)", HostGroupLoginDetail.this.getString(R.string.online)));
                    ivState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.drawable.icon_gateway_state);
                } else {
                    childPcc.setVisibility(View.GONE);
                    hostState.setTextColor(getResources().getColor(R.color.red_light));
                    hostState.setText(String.format("(%s)", HostGroupLoginDetail.this.getString(R.string.gateway_off)));
                    ivState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.drawable.icon_gateway_state_off);
                }
                // The current host is marked only after a successful login here has set
                // pendingRequests to 1 and the child's devId matches the one saved at startup.
                if (SysApplication.pendingRequests == 1 && child.getDevId().equals(currentDevId)) {
                    hostName.setTextColor(getResources().getColor(R.color.blue));
                    ivState.setImageResource(R.drawable.scene_type_selected);
                }
            }
            return childView;
        }
    }

    /**
     * Matches by devId and updates only the first matching child; an unknown devId changes
     * nothing.
     */
    private void updateHostStatus(GateWayInfo info) {
        for (int i = 0; i < childHosts.size(); i++) {
            if (info.getDevId().equals(childHosts.get(i).getDevId())) {
                childHosts.get(i).setGatewayStatus(info.isGatewayStatus());
                childHosts.get(i).setHasSocket(true);
                break;
            }
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted with runOnUiThread from the status callback, so the list redraws on the UI
            // thread.
            adapter.notifyDataSetChanged();
        }
    };
}
