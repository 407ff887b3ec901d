/*
 * Shows the hosts that belong to merge groups and logs the user into one of them. Host lists are
 * requested from LoginRequester on every resume and on pull-down, and the results come back as a
 * Message to the handler. The handler merges them into hostList, which is the list the adapter
 * displays. Tapping a host opens MergeDetailActivity straight away when a session is live for that
 * host's group; otherwise it asks for a password and runs login. A successful login rewrites the
 * saved FloorInfo, AppPrefs flags, SysApplication globals and a stored UserInfo, then opens
 * MergeDetailActivity.
 */
package com.calletor.smarthomeforlinuxapp.set.merge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.MergedHostAdapter;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.LocalHostBean;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.SpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.login.LoginRequester;
import com.norratra.sdk.login.LoginSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MergedActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The same instance is handed to MergedHostAdapter in onCreate, so the handler changes it in
     * place and then calls notifyDataSetChanged rather than giving the adapter a new list.
     */
    private ArrayList<LocalHostBean> hostList = new ArrayList<>();
    private MergedHostAdapter adapter;

    /**
     * A no-argument Handler is tied to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its what, stops the refresh spinner; only what 1 with a
            // non-null obj is parsed.
            refreshLayout.finishRefresh();
            if (msg.what == 1 && msg.obj != null) {
                try {
                    // 把字符串变成json对象
                    JSONArray jsonArray = new JSONArray(msg.obj.toString());
                    // 获取解析数据
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Expected payload is an array of objects, each holding a "data" array
                        // whose first element is one host, e.g. [{"data":[{...host...}]}]; further
                        // elements of "data" are not read.
                        JSONObject object = jsonArray.getJSONObject(i);
                        // 主控数据
                        JSONArray deviceArray = object.optJSONArray("data");
                        JSONObject deviceObj = deviceArray.optJSONObject(0);
                        LocalHostBean host = GsonProvider.getGson().fromJson(deviceObj.toString(), LocalHostBean.class);

                        // Hosts whose gid is -1 are left out of the list entirely.
                        if (host.getGid() != -1) {
                            // 已经存在该主机
                            boolean exist = false;
                            for (LocalHostBean h : hostList) {
                                if (h.getIp().equals(host.getIp()) || h.getGid() == host.getGid()) {
                                    // 找到有该主机
                                    h.setGroupName(host.getGroupName());
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                // 没有该主机，添加
                                hostList.add(host);
                            }
                        }
                    }
                    // Runs once, after the whole array has been merged.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merged);
        ButterKnife.bind(this);
        // 合中控标题栏
        TitleBar titleBar = new TitleBar(this);
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setTitleText(getString(R.string.host_merged));
        titleBar.setSaveAction(getString(R.string.merge_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到添加已合并主机列表页面
                FloorInfo gatewayInfo = AppPrefs.getLastLoginInfo(context);
                // A stored gid above 0 is treated as already being in a merge group, so a toast is
                // shown instead of opening ChooseToMergeActivity.
                if (gatewayInfo.getGid() > 0) {
                    // 说明已经加入合中控
                    ToastUtil.showToast(context, getString(R.string.merge_had_exist));
                } else {
                    Intent intent = new Intent(context, ChooseToMergeActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 上拉下拉刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind)
                .setPrimaryColor(getResources().getColor(R.color.color_common_page_background))
                .setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setPrimaryColor(getResources().getColor(R.color.color_common_page_background))
                .setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Only pull-down refresh is used; the footer set above never triggers load-more.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 4));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MergedHostAdapter(hostList);
        recyclerView.setAdapter(adapter);

        // 设置刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 刷新数据
                LoginRequester.fetchHostList(context, handler);
            }
        });

        adapter.setItemListener(new ActionCallback() {
            @Override
            public void onPrimaryAction(int action, Object data, View v) {
                handleSecondaryClick(action, (LocalHostBean) data, v);
            }

            @Override
            public void onSecondaryAction(int action, Object data, View v) {
                // 地板点击监听
                handleLoginClick(action, (LocalHostBean) data, v);
            }

            public void handleSecondaryClick(final int position, final LocalHostBean host, final View view) {

            }

            public void handleLoginClick(final int position, final LocalHostBean host, View view) {
                LogUtil.logInfo("Group", "conn-" + LoginSession.isConnected());
                // The password prompt is skipped only when a session is live and the tapped host's
                // gid equals the gid of the last saved login; every other case falls through to
                // the dialog.
                if (LoginSession.isConnected()) {
                    // 已经连接了，跳转相应的合控中页面
                    int groupID = AppPrefs.getLastLoginInfo(context).getGid();
                    LogUtil.logInfo("Group", "groupID-" + groupID + ",beanGid:" + host.getGid());
                    if (host.getGid() == groupID) {
                        // 该主机属于当前合中控，直接跳转到相应的合中控页面
                        openGroupDetail(host.getGroupName());
                        return;
                    }
                }
                // The message reads as the input_host text, then the host name in double quotes,
                // then the master_psw text.
                new PasswordDialog(context)
                        .setTitleText(getString(R.string.merge_login))
                        .setMessageText(String.format("%s\"%s\"%s",getString(R.string.input_host) , host.getName(), getString(R.string.master_psw)))
                        .setInputCallback(new DeviceCallbacks.InputCallback() {
                            @Override
                            public void onInput(String input) {
                                // The typed text is passed unchanged as the password.
                                login(host, input);
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * 刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including when ChooseToMergeActivity or
        // MergeDetailActivity closes, so the list is fetched again and merged into the existing
        // entries.
        refreshLayout.autoRefresh();
        LoginRequester.fetchHostList(context, handler);
    }

    /**
     * 用管理员账号和输入的密码登录所选主机，成功后保存登录信息。
     *
     * @param host     要登录的主机信息
     * @param password 密码
     */
    private void login(final LocalHostBean host, final String password) {
        // The account is always "admin"; only the password comes from the user.
        final String account = "admin";
        // The host's port is held as a string and parsed here; a non-numeric port throws
        // NumberFormatException before any command is sent.
        DeviceController.getInstance(context).sendCommand(context,
                account,
                password,
                host.getIp(), Integer.parseInt(host.getPort()),
                host.getDevId(),
                LanguageUtil.getLanguageSetting(context),
                new Callbacks.JsonCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A status of 1 is success; any other status shows the server's msg
                            // text. Unparseable JSON, a missing status or a missing msg all land
                            // in the catch and show the generic merge_login_fail text.
                            if (object.getInt("status") == 1) {
                                onLoginSucceeded(account, password, host);
                            } else {
                                ToastUtil.showToast(context, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(context, R.string.merge_login_fail);
                        }
                    }
                },
                new PushManager());
    }

    /**
     * Copies the chosen host into the last saved FloorInfo, including its group id and group
     * devId, then mirrors the login into AppPrefs, SysApplication globals and the UserInfo table
     * before opening the detail page.
     */
    private void onLoginSucceeded(String account, String password, LocalHostBean host) {
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);
        floorInfo.setIp(host.getIp());
        floorInfo.setPort(Integer.parseInt(host.getPort()));
        floorInfo.setGatewayName(host.getName());
        floorInfo.setLoginModel(true);
        floorInfo.setAccount(account);
        floorInfo.setPassword(password);
        floorInfo.setDevid(host.getDevId());
        floorInfo.setGatewayName(host.getName());
        floorInfo.setGatewayHomeID(host.getHomeId());

        // 合中控的群组信息
        floorInfo.setGid(host.getGid());
        floorInfo.setGroupDevid(host.getGroupDevId());
        floorInfo.setVersion(host.getVersion());

        // 版本号去掉点后转成数字
        String version = host.getVersion();
        // Example: version "2.1.3" becomes "213" and then 213. A version with letters or other
        // separators throws NumberFormatException, and the rest of this method, including opening
        // the detail page, does not run.
        int versionNumber = Integer.parseInt(version.replace(".", "").trim());
        SysApplication.getInstance().setLanguage(version);
        SysApplication.getInstance().setLoggedIn(true);
        SysApplication.serverVersion = versionNumber;

        // The stored login model flag stays false from here until the new FloorInfo has been saved
        // below, and only then is set to true.
        AppPrefs.saveLastLoginModel(context, false);
        SysApplication.connectMode = 1;

        AppPrefs.saveUserExit(false, context);
        AppPrefs.saveString("lastLocalUser", account);

        UserInfo userInfo = new UserInfo();
        userInfo.setName(account);
        userInfo.setPassword(password);
        userInfo.setDevid(host.getDevId());
        userInfo.setLoginType(1);
        userInfo.setFlag(true);
        // A UserInfo row is written only for a non-empty devid and only if no row already has
        // loginType 1 with the same name and devid, so repeat logins to one host add no
        // duplicates.
        if (!userInfo.getDevid().equals("") && !DataSupport.isExist(UserInfo.class, "loginType = ?and name = ? and devid = ?", "1", userInfo.getName(), host.getDevId())) {
            userInfo.save();
        }

        AppPrefs.saveLastLoginInfo(context, floorInfo);
        AppPrefs.saveLastLoginModel(context, true);

        SysApplication.floorInfo = floorInfo;
        SysApplication.getInstance().terminalType = 0;
        SysApplication.errorCode = 1;
        SysApplication.getInstance().loginState = 1;
        SysApplication.getInstance().remoteMode = false;

        // Example: account admin and devid D01 give the prefix "admin_D01_".
        SysApplication.userPrefix = String.format("%s_%s_", floorInfo.getAccount(),
                floorInfo.getDevid());

        // Unlike openGroupDetail, no groupName extra is put on this intent.
        Intent intent = new Intent(context, MergeDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the detail page for an already connected group, passing its name as the groupName
     * extra.
     */
    private void openGroupDetail(String groupName) {
        Intent intent = new Intent(context, MergeDetailActivity.class);
        intent.putExtra("groupName", groupName);
        startActivity(intent);
    }
}
