/*
 * Shows the hosts bound to the signed-in cloud account and logs in to the one the user taps.
 * refreshHostList fetches the account's gateways from the cloud, and parseHostList fills hostList
 * and devIdList from them. Only then does a local search run: parseCloudHosts and groupNewHosts
 * pick out found hosts whose devId is not in devIdList, collect them in newHostList and show how
 * many there are. Tapping a host copies it into loginInfo, gets a token from the cloud and binds
 * through DeviceController; loginCallback then saves the session and opens the main page. A long
 * press opens an action sheet to view, edit, delete, move to the top or show a QR code for a host.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.GatewayAdapter2;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheManager;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.ProgressMessageDialog;
import com.calletor.smarthomeforlinuxapp.dialog.QrCodeDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.util.AddressUtil;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.calletor.smarthomeforlinuxapp.util.GatewayStatusChecker;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.NetworkHelper;
import com.sipphone.sdk.SipService;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.listener.ArrayCallback;
import com.norratra.sdk.login.LoginManager;
import com.norratra.sdk.login.LoginSession;
import com.norratra.sdk.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the back, exit and search views registered in initViews; grid taps and long
 * presses use their own listeners.
 */
public class CloudHostListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private String cloudPassword;
    private PullDownToRefreshGridView hostGridView;
    private GatewayAdapter2 hostAdapter;
    /**
     * Cloud hosts shown in the grid, handed to the adapter at creation. parseHostList refills this
     * list in place and then notifies the adapter, and the "move to top" item reorders it.
     */
    public ArrayList<GateWayInfo> hostList = new ArrayList<>();
    private LinearLayout headLayout;
    /**
     * Static so other code can read it without this activity; onCreate loads it from the saved
     * last cloud user, and the group-detail intent reads it too.
     */
    public static String cloudUser;
    private TextView newHostHint;
    /**
     * Built by connectToHost from the last saved login info plus the selected host; loginCallback
     * saves it and enterMainPage copies it into the application globals.
     */
    private FloorInfo loginInfo;
    public ProgressMessageDialog loadingDialog;
    /**
     * Set on tap before connecting; for a group entry GatewayStatusChecker replaces it with the
     * child host it returns, so the callback saves that child's devId.
     */
    public GateWayInfo selectedHost;
    private TextView userNameView;
    /**
     * DevIds of every cloud host and of every child host inside a group; groupNewHosts counts a
     * found host as new only if its devId is absent here.
     */
    public ArrayList<String> devIdList = new ArrayList<>();
    private WifiManager.MulticastLock multicastLock;
    /**
     * Found hosts not yet on the account, plus one built entry per group; passed to
     * AddGatewayActivity when the search view is tapped.
     */
    public ArrayList<GateWayInfo> newHostList = new ArrayList<>();
    /**
     * Handles the bind result from DeviceController. Status 1 saves the session, 215 asks for a
     * new admin password, and any other status shows the server's msg. pendingRequests stays 0
     * until every success step has run.
     */
    private Callbacks.JsonCallback loginCallback = new Callbacks.JsonCallback() {
        @Override
        public void onResult(String result) {
            System.out.println(result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                LogUtil.logError("loginJson=", result);
                int status = jsonObj.getInt("status");
                SysApplication.pendingRequests = 0;
                CloudHostListActivity.this.dismissLoadingDialog();
                if (status == 1) {
                    // parseVersion throws if a part of the version is not a number. The
                    // catch below then skips every later success step, although the dialog has
                    // already been dismissed above.
                    SysApplication.serverVersion = CloudHostListActivity.this.parseVersion(jsonObj.getString("version"));
                    SysApplication.getInstance().setLanguage(jsonObj.getString("version"));
                    SysApplication.getInstance().setLoggedIn(false);
                    // Saving the devId and the login info here is what lets the delete item later
                    // treat this host as the logged-in one.
                    AppPrefs.saveDevid(CloudHostListActivity.this.context, CloudHostListActivity.this.selectedHost.getDevId());
                    AppPrefs.saveLastLoginInfo(CloudHostListActivity.this.context, CloudHostListActivity.this.loginInfo);
                    AppPrefs.saveLastLoginModel(CloudHostListActivity.this.context, false);
                    AppPrefs.saveUserExit(false, CloudHostListActivity.this.context);
                    // Clears every CacheManager cache before the main page opens for the newly
                    // chosen host.
                    CacheManager.getInstance(CloudHostListActivity.this.context).clearAllCaches();
                    // Marks the session as logged in; the delete item refuses to delete the
                    // matching host only while this is 1, and exit resets it to 0.
                    SysApplication.pendingRequests = 1;
                    CloudHostListActivity.this.enterMainPage();
                } else if (status == 215) {
                    CloudHostListActivity.this.dismissLoadingDialog();
                    // Status 215 opens the admin password editor for the selected host, with login
                    // mode 1 and the host's remote type.
                    Intent intent = new Intent(CloudHostListActivity.this.context, EditAdminPwdActivity.class);
                    intent.putExtra("host", CloudHostListActivity.this.selectedHost);
                    intent.putExtra("loginMode", 1);
                    intent.putExtra("remoteType", CloudHostListActivity.this.selectedHost.getRemoteModel());
                    CloudHostListActivity.this.context.startActivity(intent);
                } else {
                    CloudHostListActivity.this.dismissLoadingDialog();
                    ToastUtil.show(CloudHostListActivity.this.context, jsonObj.getString("msg"));
                    SysApplication.pendingRequests = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentView(this, R.layout.activity_cloud_host_list);
        this.context = this;
        // Both values come from the last cloud login and default to empty strings; connectToHost
        // copies them into loginInfo.
        cloudUser = AppPrefs.getString2("lastCloudUser", "");
        this.cloudPassword = AppPrefs.getString2("lastCloudPsw", "");
        initViews();
        setupMulticastLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made in the edit, add or delete flows
        // show up without a manual pull.
        refreshHostList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single acquire in onCreate through setupMulticastLock.
        this.multicastLock.release();
    }

    // Keeps multicast packets coming in over Wi-Fi while this screen is open.
    private void setupMulticastLock() {
        this.multicastLock = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("localWifi");
        this.multicastLock.acquire();
    }

    @Override
    public void onClick(View view) {
        // One Intent object serves both the exit branch and the search branch; each branch sets
        // its own target class.
        Intent gotoLogin = new Intent();
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                return;
            case R.id.exit:
                // Exit order: stop the SIP service, save the user-exit flag, reset
                // pendingRequests, disconnect the login session, open LoginActivity, then finish
                // this screen and every stacked activity.
                stopSipService();
                AppPrefs.saveUserExit(true, this.context);
                gotoLogin.setClass(this.context, LoginActivity.class);
                SysApplication.pendingRequests = 0;
                LoginSession.disconnect();
                startActivity(gotoLogin);
                finish();
                ActivityStack.finishAll();
                return;
            case R.id.tv_search:
                gotoLogin.setClass(this, AddGatewayActivity.class);
                // Gives the add screen the hosts groupNewHosts found, so it can offer them without
                // searching again.
                gotoLogin.putExtra("newsearchedGateways", this.newHostList);
                startActivity(gotoLogin);
                return;
            default:
                return;
        }
    }

    private void stopSipService() {
        stopService(new Intent("android.intent.action.MAIN").setClass(this, SipService.class));
        finish();
    }

    private void initViews() {
        findViewById(R.id.ic_back).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        // The search view is also the hint label: onRefresh sets it to the searching text and
        // groupNewHosts replaces it with a count or hides it.
        this.newHostHint = (TextView) findViewById(R.id.tv_search);
        this.userNameView = (TextView) findViewById(R.id.tv_user);
        this.userNameView.setText(cloudUser);
        this.hostGridView = (PullDownToRefreshGridView) findViewById(R.id.lsv_host_cloud);
        this.headLayout = (LinearLayout) findViewById(R.id.head);
        // Moves the grid's view into the head layout, full width and wrap-content height with a
        // layout weight.
        this.headLayout.addView(this.hostGridView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f));
        this.hostAdapter = new GatewayAdapter2(this, this.hostList, 2, SysApplication.retryState);
        this.hostGridView.setAdapter(this.hostAdapter);
        // A pull-down shows the searching text and reloads; the cloud list and then the local
        // search run again, and groupNewHosts updates the hint at the end.
        this.hostGridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                System.out.println("onRefresh");
                CloudHostListActivity.this.newHostHint.setVisibility(View.VISIBLE);
                CloudHostListActivity.this.newHostHint.setText(R.string.search_local_host);
                CloudHostListActivity.this.refreshHostList();
            }
        });
        findViewById(R.id.imv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only response code 1 opens the scanner; this screen then finishes, so onDestroy
                // releases the multicast lock.
                CloudHostListActivity.this.checkPermission(new Callbacks.CodeCallback() {
                    @Override
                    public void onResult(int responseCode, String resultJson, String error) {
                        if (responseCode == 1) {
                            CloudHostListActivity.this.startActivity(new Intent(CloudHostListActivity.this.context, ScanActivity.class));
                            CloudHostListActivity.this.finish();
                        }
                    }
                }, "android.permission.CAMERA");
            }
        });
        this.hostGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Network type 0 is treated as no connection, and a dialog is shown instead of
                // logging in.
                if (NetworkHelper.getNetworkType(CloudHostListActivity.this.context) == 0) {
                    NetworkHelper.getInstance().showNoNetworkDialog(CloudHostListActivity.this.context);
                } else if (position < CloudHostListActivity.this.hostList.size()) {
                    // The progress dialog is shown before the host is resolved; loginCallback is
                    // what dismisses it.
                    CloudHostListActivity.this.showLoginDialog();
                    CloudHostListActivity.this.selectedHost = CloudHostListActivity.this.hostList.get(position);
                    // A group devId marks a group entry from parseHostList. GatewayStatusChecker
                    // checks its children in mode 2 and returns one, and connectToHost is posted
                    // back to the UI thread with that child as the selected host.
                    if (CloudHostListActivity.this.selectedHost.getGroupDevId() != null) {
                        new GatewayStatusChecker(CloudHostListActivity.this.selectedHost.getChildHosts()).setMode(2).setCallback(new GatewayStatusChecker.ConnectCallback() {
                            @Override
                            public void onResult(GateWayInfo gateWayInfo) {
                                CloudHostListActivity.this.selectedHost = gateWayInfo;
                                CloudHostListActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CloudHostListActivity.this.connectToHost();
                                    }
                                });
                            }
                        }).start();
                    } else {
                        CloudHostListActivity.this.connectToHost();
                    }
                }
            }
        });
        this.hostGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Each item captures the long-pressed position and checks it again against
                // hostList when tapped, because a refresh can refill the list while the sheet is
                // open.
                ActionSheetDialog sheetDialog = new ActionSheetDialog(CloudHostListActivity.this.context).builder();
                sheetDialog.setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(CloudHostListActivity.this.getString(R.string.host_see_detail), ActionSheetDialog.ButtonColor.Gray, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (position < 0 || position >= CloudHostListActivity.this.hostList.size() || CloudHostListActivity.this.hostList.get(position) == null) {
                            return;
                        }
                        // Plain hosts get a detail dialog; group entries open the group login
                        // detail screen with login model 2 and the saved cloud credentials.
                        if (CloudHostListActivity.this.hostList.get(position) == null || CloudHostListActivity.this.hostList.get(position).getGroupDevId() == null) {
                            CloudHostListActivity.this.showHostDetail(CloudHostListActivity.this.hostList.get(position));
                        } else if (position < CloudHostListActivity.this.hostList.size()) {
                            GateWayInfo groupItem = CloudHostListActivity.this.hostList.get(position);
                            LogUtil.logInfo("groupItem==", groupItem.toString());
                            Intent groupIntent = new Intent(CloudHostListActivity.this.context, HostGroupLoginDetail.class);
                            groupIntent.putExtra("group", groupItem);
                            groupIntent.putExtra("loginModel", 2);
                            groupIntent.putExtra("userName", CloudHostListActivity.cloudUser);
                            groupIntent.putExtra("password", CloudHostListActivity.this.cloudPassword);
                            CloudHostListActivity.this.context.startActivity(groupIntent);
                        }
                    }
                }).addSheetItem(CloudHostListActivity.this.getString(R.string.edit), ActionSheetDialog.ButtonColor.Gray, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (position >= 0 && position < CloudHostListActivity.this.hostList.size()) {
                            GateWayInfo host = CloudHostListActivity.this.hostList.get(position);
                            Intent enterAdd = new Intent(CloudHostListActivity.this.context, EditGatewayAct.class);
                            enterAdd.putExtra("editItem", host);
                            CloudHostListActivity.this.context.startActivity(enterAdd);
                        }
                    }
                }).addSheetItem(CloudHostListActivity.this.getString(R.string.delete), ActionSheetDialog.ButtonColor.Gray, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (position >= 0 && position < CloudHostListActivity.this.hostList.size()) {
                            GateWayInfo host = CloudHostListActivity.this.hostList.get(position);
                            FloorInfo loggedHost = AppPrefs.getLastLoginInfo(CloudHostListActivity.this.context);
                            // Deletion is refused when the host matches the saved devId, or the
                            // saved group devId, while pendingRequests is 1, which loginCallback
                            // sets after a successful login.
                            if ((loggedHost.getDevid().equals(host.getDevId()) || (loggedHost.getGroupDevid() != null && loggedHost.getGroupDevid().equals(host.getGroupDevId()))) && SysApplication.pendingRequests == 1) {
                                ToastUtil.show(CloudHostListActivity.this.context, R.string.cannot_del_logged_host);
                            } else {
                                CloudHostListActivity.this.deleteHost(host);
                            }
                        }
                    }
                }).addSheetItem(CloudHostListActivity.this.getString(R.string.host_place_roof), ActionSheetDialog.ButtonColor.Gray, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (position < 0 || position >= CloudHostListActivity.this.hostList.size()) {
                            return;
                        }
                        // Moves the entry to the front locally before telling the cloud; for
                        // example, [A, B, C] with position 2 becomes [C, A, B].
                        GateWayInfo item = CloudHostListActivity.this.hostList.remove(position);
                        CloudHostListActivity.this.hostList.add(0, item);
                        CloudHostListActivity.this.hostAdapter.notifyDataSetChanged();
                        CloudHostListActivity.this.sendHostCommand(item);
                    }
                }).addSheetItem("生成二维码", ActionSheetDialog.ButtonColor.Gray, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (position < 0 || position >= CloudHostListActivity.this.hostList.size()) {
                            return;
                        }
                        new QrCodeDialog(CloudHostListActivity.this.context, CloudHostListActivity.this.hostList.get(position)).show();
                    }
                });
                sheetDialog.show();
                return true;
            }
        });
    }

    private void showHostDetail(GateWayInfo item) {
        StringBuilder detailBuilder = new StringBuilder();
        // Four lines joined with \r\n: home id, model, version, and the IP passed through
        // AddressUtil.formatIp.
        detailBuilder.append("HomeID：").append(item.getHomeId()).append("\r\n").append(getString(R.string.type)).append("：").append(item.getHostModel()).append("\r\n").append(getString(R.string.version)).append("：").append(item.getHostVersion()).append("\r\n").append("IP:").append(AddressUtil.formatIp(item.getGatewayIp()));
        new ConfirmDialog2(this.context).builder().setTitle(getString(R.string.host_see_detail)).setMsg(detailBuilder.toString()).setNegativeButton(getString(R.string.btn_close), null).show();
    }

    /**
     * Runs the cloud update on a worker thread with the host's name and arguments 1 and 1. The
     * JSON result is posted to messageHandler as what 1, and any exception is only printed.
     */
    private void sendHostCommand(final GateWayInfo host) {
        new Thread() {
            @Override
            public void run() {
                try {
                    FloorInfo user = AppPrefs.getLastLoginInfo(CloudHostListActivity.this.context);
                    JSONObject jLoginResult = CloudSoapApi.updateOrDeleteGateway(user.getUid(), host.getDevId(), host.getGatewayName(), 1, 1, host);
                    Message message = CloudHostListActivity.this.messageHandler.obtainMessage();
                    message.what = 1;
                    message.obj = jLoginResult;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Calls the same cloud method as sendHostCommand, but with a null name and arguments -1 and 2.
     * The server's msg is shown on the UI thread, and only status 1 reloads the list. If the call
     * or parsing throws, nothing is shown.
     */
    private void deleteHost(final GateWayInfo item) {
        new Thread() {
            @Override
            public void run() {
                try {
                    FloorInfo user = AppPrefs.getLastLoginInfo(CloudHostListActivity.this.context);
                    JSONObject jLoginResult = CloudSoapApi.updateOrDeleteGateway(user.getUid(), item.getDevId(), null, -1, 2, item);
                    final String msg = jLoginResult.getString("msg");
                    final int status = jLoginResult.getInt("status");
                    CloudHostListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(CloudHostListActivity.this, msg);
                            if (status == 1) {
                                CloudHostListActivity.this.refreshHostList();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Starts from the last saved login info, so the user id is kept, then overwrites the
     * credentials and every host field from selectedHost and marks cloud mode with
     * setLoginModel(false). It gets a token from checkGateway and passes it to sendCommandAndBind,
     * whose answer reaches loginCallback.
     */
    private void connectToHost() {
        this.loginInfo = AppPrefs.getLastLoginInfo(this.context);
        SysApplication.pendingRequests = 0;
        this.loginInfo.setAccount(cloudUser);
        this.loginInfo.setPassword(this.cloudPassword);
        this.loginInfo.setLoginModel(false);
        this.loginInfo.setDevid(this.selectedHost.getDevId());
        this.loginInfo.setGatewayHomeID(this.selectedHost.getHomeId());
        this.loginInfo.setGatewayName(this.selectedHost.getGatewayName());
        this.loginInfo.setRemoteModel(this.selectedHost.getRemoteModel());
        this.loginInfo.setIp(this.selectedHost.getGatewayIp());
        this.loginInfo.setPort(this.selectedHost.getGatewayPort());
        this.loginInfo.setGid(this.selectedHost.getGroupID());
        this.loginInfo.setGroupDevid(this.selectedHost.getGroupDevId());
        this.loginInfo.setId(this.selectedHost.getId());
        this.loginInfo.setVersion(this.selectedHost.getHostVersion());
        String languageType = LanguageUtil.getLanguageSetting(this.context);
        // The token comes back directly from this call on the calling thread, and the bind below
        // needs it.
        String token = CloudSoapApi.checkGateway(this.loginInfo.getUid(), this.selectedHost.getId(), this.loginInfo.getAccount(), this.loginInfo.getGatewayName(), this.loginInfo.getDevid(), languageType);
        DeviceController.getInstance(this.context).sendCommandAndBind(this.context, this.loginInfo.getAccount(), this.loginInfo.getPassword(), this.loginInfo.getIp(), this.loginInfo.getPort(), this.loginInfo.getDevid(), languageType, token, this.loginCallback, new PushManager());
    }

    /**
     * Publishes loginInfo through the application globals and opens the next screen. For example,
     * account user1 and devid D1 give the user prefix "user1_D1_".
     */
    private void enterMainPage() {
        SysApplication.getInstance().requestCount = this.loginInfo.getRemoteModel();
        SysApplication.floorInfo = this.loginInfo;
        SysApplication.getInstance().retryCount = 1;
        SysApplication.getInstance().needRefresh = false;
        SysApplication.userPrefix = this.loginInfo.getAccount() + "_" + this.loginInfo.getDevid() + "_";
        LogUtil.logInfo("登录result......:", "" + SysApplication.userPrefix);
        // Clears the main activity's static login flag so the next main page starts without an old
        // value.
        if (MainActivity.loginFlag != null) {
            MainActivity.loginFlag = null;
        }
        Intent gotoMainActivity = new Intent();
        // The introduction shows only on a first run whose introduction has not been shown yet.
        // Otherwise MainActivity is opened with CLEAR_TOP and SINGLE_TOP, which clears the
        // activities above a running instance and reuses it.
        if (FirstRunChecker.isFirstRun(this.context) && !VersionUtil.isIntroduceShown(this.context)) {
            gotoMainActivity.setClass(this.context, FunctionIntroduceActivity.class);
        } else {
            gotoMainActivity.putExtra("switchHost", true);
            gotoMainActivity.putExtra("flag", true);
            gotoMainActivity.setClass(this.context, MainActivity.class);
            gotoMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        AppPrefs.saveUserExit(false, this.context);
        // Sends the cache-reset broadcast before the next screen starts; this screen finishes
        // right after.
        this.context.sendBroadcast(new Intent("com.boke.cache.reset"));
        startActivity(gotoMainActivity);
        finish();
    }

    // Reads a version string as one number (AppUtils.versionCode), e.g. "1.2.3" becomes 123.
    private int parseVersion(String version) {
        return AppUtils.versionCode(version);
    }

    private void showLoginDialog() {
        this.loadingDialog = new ProgressMessageDialog(this.context, this.context.getString(R.string.login_ing));
        this.loadingDialog.show();
    }

    /**
     * The null check covers the case where no host has been tapped yet, and the isShowing check
     * makes a second call do nothing.
     */
    public void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    private void loadSocketHosts() {
        // Hands the local search's result array to parseCloudHosts, which passes the hosts on to
        // groupNewHosts.
        LoginManager.getInstance().searchLocalHosts(new ArrayCallback() {
            @Override
            public void onResult(JSONArray result) {
                CloudHostListActivity.this.parseCloudHosts(result);
            }
        });
    }

    /**
     * The cloud list is parsed before the local search starts, so devIdList is filled before
     * groupNewHosts compares against it. If the cloud status is not 1, devIdList keeps the
     * contents from the previous refresh.
     */
    private void refreshHostList() {
        CloudSoapApi.listGateways(AppPrefs.getLastLoginInfo(this.context).getUid(), LanguageUtil.getLanguageSetting(this), new StringCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.logDebug("onResponse:", result);
                CloudHostListActivity.this.parseHostList(result);
                CloudHostListActivity.this.loadSocketHosts();
            }
        });
    }

    /**
     * Reads the first object of each element's "data" array. Name, ip and port are required, other
     * fields are optional, and a missing devId becomes "". A null array does nothing, and any
     * exception stops the whole parse before groupNewHosts runs, so the hint stays unchanged.
     */
    private void parseCloudHosts(JSONArray array) {
        if (array != null) {
            List<GateWayInfo> hostList = new ArrayList<>();
            List<String> gatewayIp = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i).getJSONArray("data").getJSONObject(0);
                    GateWayInfo gatewayInfo = new GateWayInfo();
                    String ip = data.getString("ip");
                    gatewayInfo.setGatewayName(data.getString("name"));
                    gatewayInfo.setGatewayIp(ip);
                    gatewayInfo.setGatewayPort(data.getInt("port"));
                    if (!data.isNull("homeId")) {
                        gatewayInfo.setHomeId(data.getString("homeId"));
                    }
                    if (!data.isNull("devId")) {
                        gatewayInfo.setDevId(data.getString("devId"));
                    } else {
                        gatewayInfo.setDevId("");
                    }
                    if (!data.isNull("gid")) {
                        gatewayInfo.setGroupID(data.getInt("gid"));
                    }
                    if (!data.isNull("groupName")) {
                        gatewayInfo.setGroupName(data.getString("groupName"));
                    }
                    if (!data.isNull("hostModel")) {
                        gatewayInfo.setHostModel(data.getString("hostModel"));
                    }
                    if (!data.isNull("version")) {
                        gatewayInfo.setHostVersion(data.getString("version"));
                    }
                    if (!data.isNull("p")) {
                        gatewayInfo.setOnLinePerson(data.getInt("p"));
                    }
                    // The group devId is set only when the field is present and not empty, so
                    // plain hosts keep no group devId.
                    if (!(data.isNull("groupDevId") || data.getString("groupDevId").equals(""))) {
                        gatewayInfo.setGroupDevId(data.getString("groupDevId"));
                    }
                    // The first host seen for each IP wins; for example, two results with the same
                    // IP leave only the first in the list.
                    if (!gatewayIp.contains(ip)) {
                        gatewayIp.add(ip);
                        hostList.add(gatewayInfo);
                    }
                }
                groupNewHosts(hostList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Found hosts whose devId is missing from devIdList are collected: group id above 0 goes into
     * a per-group list, otherwise the host goes straight into newHostList. For example, X (gid 0)
     * and Y and Z (gid 5), all new, give [X, one group-5 entry holding Y and Z] and a count of 2.
     * Groups come out in HashMap order.
     */
    private void groupNewHosts(List<GateWayInfo> hosts) {
        this.newHostList.clear();
        Map<String, List<GateWayInfo>> groupMap = new HashMap<>();
        for (int j = 0; j < hosts.size(); j++) {
            GateWayInfo host = hosts.get(j);
            if (!(host.getDevId() == null || this.devIdList.contains(host.getDevId()))) {
                if (host.getGroupID() > 0) {
                    addHostToGroup(groupMap, host);
                } else {
                    this.newHostList.add(host);
                }
            }
            // A host with a null devId is added too, because the first check above skips it.
            if (host.getDevId() == null) {
                this.newHostList.add(host);
            }
        }
        if (!groupMap.isEmpty()) {
            for (List<GateWayInfo> group : groupMap.values()) {
                // Each group becomes one entry named after its group and copying the first
                // member's fields, with all members as child hosts.
                GateWayInfo user = new GateWayInfo();
                GateWayInfo item = group.get(0);
                user.setGroupName(item.getGroupName());
                user.setGatewayName(item.getGroupName());
                user.setGroupDevId(item.getGroupDevId());
                user.setGroupID(item.getGroupID());
                user.setHomeId(item.getHomeId());
                user.setGatewayIp(item.getGatewayIp());
                user.setGatewayPort(item.getGatewayPort());
                user.setDevId(item.getDevId());
                // This cast holds because addHostToGroup creates every group list as an ArrayList.
                user.setChildHosts((ArrayList<GateWayInfo>) group);
                user.setHostVersion(item.getHostVersion());
                this.newHostList.add(user);
            }
        }
        if (this.newHostList.size() > 0) {
            this.newHostHint.setVisibility(View.VISIBLE);
            // The hint reads the new-found text, the count and the host text, separated by \r\r.
            this.newHostHint.setText(String.format("%s\r\r%d\r\r%s", getString(R.string.new_found),
                    this.newHostList.size(), getString(R.string.host)));
            return;
        }
        this.newHostHint.setVisibility(View.GONE);
    }

    /**
     * Groups are keyed by the group id as a string. A host whose devId is already in its group is
     * skipped, and the first host for a key creates the list.
     */
    private void addHostToGroup(Map<String, List<GateWayInfo>> groupMap, GateWayInfo host) {
        String key = String.valueOf(host.getGroupID());
        List<GateWayInfo> hosts = groupMap.get(key);
        if (hosts != null) {
            for (int i = 0; i < hosts.size(); i++) {
                if (host.getDevId().equals(hosts.get(i).getDevId())) {
                    return;
                }
            }
            hosts.add(host);
        } else {
            hosts = new ArrayList<>();
            hosts.add(host);
        }
        groupMap.put(key, hosts);
    }

    /**
     * A missing status counts as 0, so any response without status 1, including one with no
     * status, only shows the server msg. Status 1 clears hostList and devIdList, rebuilds both,
     * then resets and rechecks connection state.
     */
    private void parseHostList(String response) {
        if (response != null) {
            try {
                int status = 0;
                String msg = "";
                JSONObject jsonGateWay = new JSONObject(response);
                if (!jsonGateWay.isNull("status")) {
                    status = jsonGateWay.getInt("status");
                }
                if (!jsonGateWay.isNull("msg")) {
                    msg = jsonGateWay.getString("msg");
                }
                if (status == 1) {
                    this.hostList.clear();
                    this.devIdList.clear();
                    JSONArray data = jsonGateWay.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        GateWayInfo user = new GateWayInfo();
                        JSONObject userData = data.getJSONObject(i);
                        user.setGatewayName(userData.getString("Gwname"));
                        user.setGatewayIp(userData.getString("IP"));
                        user.setGatewayPort(userData.getInt("Port"));
                        user.setRemoteModel(userData.getInt("remoteModel"));
                        user.setDevId(userData.getString("DevID"));
                        user.setHomeId(userData.getString("HomeID"));
                        user.setSort(userData.getInt("sort"));
                        if (!userData.isNull("groupID")) {
                            user.setGroupID(userData.getInt("groupID"));
                        }
                        if (!userData.isNull("id")) {
                            user.setId(userData.getInt("id"));
                        }
                        if (!userData.isNull("model")) {
                            user.setHostModel(userData.getString("model"));
                        }
                        if (!userData.isNull("gwVersion")) {
                            user.setHostVersion(userData.getString("gwVersion"));
                        }
                        // A non-null "Host" array marks a group: the entry's own devId becomes its
                        // group devId, and the loop below builds its children.
                        if (!userData.isNull("Host")) {
                            user.setGroupDevId(user.getDevId());
                        }
                        if (!userData.isNull("Host")) {
                            JSONArray childItem = userData.getJSONArray("Host");
                            ArrayList<GateWayInfo> childHosts = new ArrayList<>();
                            for (int j = 0; j < childItem.length(); j++) {
                                JSONObject host = childItem.getJSONObject(j);
                                GateWayInfo childUser = new GateWayInfo();
                                childUser.setGatewayName(host.getString("hostGwname"));
                                childUser.setGatewayIp(host.getString("IP"));
                                childUser.setGatewayPort(host.getInt("Port"));
                                childUser.setDevId(host.getString("hostDevid"));
                                childUser.setHomeId(host.getString("HomeID"));
                                // Android's org.json returns a JSON null as the text "null" from
                                // getString, so such a child gets a name built from its home id
                                // instead.
                                if (host.getString("hostGwname") == null || host.getString("hostGwname").equals("null")) {
                                    childUser.setGatewayName("SOLA" + childUser.getHomeId());
                                }
                                childUser.setRemoteModel(host.getInt("remoteModel"));
                                childUser.setHostModel(host.getString("hostModel"));
                                childUser.setHostVersion(host.getString("hostVersion"));
                                // Children take the parent's group id, devId, name and id, so a
                                // child chosen by GatewayStatusChecker still carries its group's
                                // details into connectToHost.
                                childUser.setGroupID(user.getGroupID());
                                childUser.setGroupDevId(user.getDevId());
                                childUser.setGroupName(user.getGatewayName());
                                childUser.setId(user.getId());
                                childHosts.add(childUser);
                                // Child devIds are added as well, so a found host that is already
                                // inside a group does not count as new.
                                this.devIdList.add(host.getString("hostDevid"));
                            }
                            user.setChildHosts(childHosts);
                        }
                        this.hostList.add(user);
                        this.devIdList.add(user.getDevId());
                    }
                    LogUtil.logInfo("CloudHostListActivity", "h:" + this.hostList.size() + ",devids:" + this.devIdList.size());
                    this.hostAdapter.notifyDataSetChanged();
                    // After the refresh every adapter entry starts with its socket and status
                    // flags false, and checkConnectionAt(0) starts the connection check at the
                    // first entry.
                    for (int i2 = 0; i2 < this.hostAdapter.gateways.size(); i2++) {
                        GateWayInfo g = this.hostAdapter.gateways.get(i2);
                        g.setHasSocket(false);
                        g.setGatewayStatus(false);
                    }
                    this.hostAdapter.checkConnectionAt(0);
                    return;
                }
                ToastUtil.show(this, msg, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
