/*
 * Lists gateways on the local network that are in no merge group yet, and lets the user add one to
 * the current host's group. Host searches and add requests both reply through messageHandler. Each
 * reply first stops the dialog and the refresh spinner; what 1 adds found hosts to the shared
 * list, and what 20 handles the add reply. onResume saves the previous SSID and then rereads the
 * current one asynchronously. When the two differ, choosing a host asks for that host's password
 * and logs in through DeviceController instead of sending AddAssHost. The header always shows the
 * stored last-login host, titled by whether the Wi-Fi changed.
 */
package com.calletor.smarthomeforlinuxapp.set.merge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.LocalHostAdapter;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.LocalHostBean;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.SpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.login.LoginManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseToMergeActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.tv_change_wifi)
    TextView tvChangeWifi;
    @BindView(R.id.tv_title_host)
    TextView tvTitleHost;


    private String lastWifiName;// 上一次连接的wifi名
    private String wifiName;//当前连接的wifi名
    /**
     * The same list instance is handed to hostAdapter, so every add or remove must be followed by
     * notifyDataSetChanged before it shows.
     */
    private List<LocalHostBean> hosts = new ArrayList<>();
    private LocalHostAdapter hostAdapter;
    /**
     * Set when a host's secondary action fires, before any request is sent, so that the what 20
     * reply can find which host to drop from the list.
     */
    private LocalHostBean selectedHost;
    /**
     * Created while the activity is constructed, so it uses the looper of that thread, and
     * handleMessage runs there and may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Runs for every message whatever its what value, so the spinner and the progress
            // dialog end even on replies this handler does not parse.
            dialog.dismissDialog();
            refreshLayout.finishRefresh();

            if (msg.what == 1) {
                try {
                    // Each array element carries a "data" array; only its first object is parsed
                    // as a gateway.
                    JSONArray array = new JSONArray(msg.obj.toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        JSONArray data = obj.optJSONArray("data");
                        JSONObject deviceObj = data.optJSONObject(0);
                        LocalHostBean hostBean = GsonProvider.getGson().fromJson(deviceObj.toString(), LocalHostBean.class);
                        //只获取没有被合并组的网关
                        if (hostBean.getGid() == -1) {
                            // Matching by IP keeps a gateway out if it is already listed. The list
                            // is never cleared on refresh, so if A is listed and a search returns
                            // A and B, only B is added.
                            boolean isContain = false;
                            for (LocalHostBean bean : hosts) {
                                if (bean.getIp().equals(hostBean.getIp())) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                hosts.add(hostBean);
                            }
                        }
                    }
                    // Notified once, after the whole reply is processed, not once per added host.
                    hostAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 20) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    int status = obj.getInt("status");
                    // Status 1 means the add succeeded. The matching host leaves the list because
                    // it now belongs to a group.
                    if (status == 1) {
                        for (LocalHostBean bean : hosts) {
                            if (bean.getIp().equals(selectedHost.getIp())) {
                                hosts.remove(bean);
                                hostAdapter.notifyDataSetChanged();
                                // Leaving the loop right after remove is required, because
                                // continuing a for-each over a list that just changed throws
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                    // The server's message is shown for success and failure alike. If "msg" is
                    // missing, the JSONException skips the toast, but a removal already made
                    // stands.
                    String msgStr = obj.getString("msg");
                    ToastUtil.show(context, msgStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Logs in to a gateway directly as user "admin" with the typed password, using the host's IP,
     * port and device id and the app's language setting. The reply arrives in the JSON callback
     * below.
     */
    private void loginToHost(LocalHostBean host, String password) {
        DeviceController deviceController = DeviceController.getInstance(context);
        String language = LanguageUtil.getLanguageSetting(context);
        Callbacks.JsonCallback callback = new Callbacks.JsonCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("status");
                    // Only status 1 proceeds. Any other status or an unparseable reply shows the
                    // failure toast.
                    if (status == 1) {
                        onLoginSucceeded();
                    } else {
                        ToastUtil.show(context, "登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(context, "登录失败");
                }
            }
        };
        // The port is stored as text; a value that is not a number throws NumberFormatException
        // here before any command is sent.
        deviceController.sendCommand(context, "admin", password, host.getIp(), Integer.parseInt(host.getPort()), host.getDevId(), language, callback, new PushManager());
    }

    private void onLoginSucceeded() {
    }

    /**
     * Always shows the stored last-login host, not the one picked from the list. Only the section
     * title depends on isLastLogin. Label and value are joined with a colon and two carriage
     * returns, for example "IP:" followed by "\r\r" and the address.
     */
    private void showHostInfo(boolean isLastLogin) {
        FloorInfo info = AppPrefs.getLastLoginInfo(context);
        tvName.setText(info.getGatewayName());
        tvIp.setText(String.format("%s:\r\r%s", "IP", info.getIp()));
        tvVersion.setText(String.format("%s:\r\r%s", getString(R.string.version), info.getVersion()));
        if (isLastLogin) {
            tvTitleHost.setText(R.string.host_last_login);
        } else {
            tvTitleHost.setText(R.string.host_current_login);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_to_merge);
        ButterKnife.bind(this);
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getResources().getString(R.string.back), getString(R.string.select_host));

        // After the user returns from the Wi-Fi prompt, onResume rereads the SSID, so a network
        // change is noticed there.
        tvChangeWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChangeWIFIPromptActivity.class);
                startActivity(intent);
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(ChooseToMergeActivity.this).setSpinnerStyle(SpinnerStyle.FixedBehind)
                .setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only pull-down refresh is used; the host list has no paging.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 4));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //获取主机列表
                LoginManager.searchHosts(context, messageHandler);
            }
        });
        // The adapter gets the hosts field itself, not a copy.
        hostAdapter = new LocalHostAdapter(hosts);
        recyclerView.setAdapter(hostAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);  //添加分隔线
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_rlv));
        recyclerView.addItemDecoration(divider);
        hostAdapter.setListener(new ActionCallback() {
            @Override
            public void onPrimaryAction(int position, Object item, View view) {
                final LocalHostBean hostBean = (LocalHostBean) item;
            }

            @Override
            public void onSecondaryAction(int position, Object item, View view) {
                final LocalHostBean host = (LocalHostBean) item;
                // Recorded first so that the what 20 branch of messageHandler can match the reply
                // to this host by IP.
                selectedHost = host;
                //wifi变化了，需要先输入主机的登录密码登录主机
                if (isWifiChanged()) {
                    promptLogin(host);
                } else {
                    final PasswordDialog passwordDialog = new PasswordDialog(context);
                    passwordDialog.setTitleText(getString(R.string.merge_host_verify)).setInputCallback(new DeviceCallbacks.InputCallback() {
                        @Override
                        public void onInput(String inputString) {
                            passwordDialog.dismiss();
                            Message message = messageHandler.obtainMessage();
                            message.what = 20;
                            // The password is trimmed and URL-encoded, so " ab c " becomes
                            // "ab%20c"; device id, IP and port go into the query as they are. The
                            // reply comes back to messageHandler tagged what 20.
                            String msg = String.format("AddAssHost?devId=%s&psw=%s&ip=%s&port=%s", host.getDevId(), Uri.encode(inputString.trim()), host.getIp(), host.getPort());
                            sendDatatoServer(msg, message);
                        }
                    }).show();
                }
            }
        });
        // A second search is also started directly on the next line; if both run, the IP check in
        // messageHandler keeps duplicates out of the list.
        refreshLayout.autoRefresh();
        LoginManager.searchHosts(context, messageHandler);
    }

    //wifi名称变化后，弹框输入框登录主机
    private void promptLogin(final LocalHostBean host) {
        final PasswordDialog passwordDialog = new PasswordDialog(context);
        // The typed password goes to loginToHost unchanged, with no trimming or encoding.
        passwordDialog.setTitleText(String.format("正在登录主机%s", host.getName())).setInputCallback(new DeviceCallbacks.InputCallback() {
            @Override
            public void onInput(String inputString) {
                loginToHost(host, inputString);
            }
        }).show();
    }

    private void refreshWifiName() {
        RxPermissions rxpermissions = new RxPermissions(ChooseToMergeActivity.this);
        // Location permission is requested before reading the SSID; if it is denied,
        // updateWifiName receives false and leaves the current name untouched.
        rxpermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateWifiName((Boolean) o);
                    }

                    public void updateWifiName(Boolean result) throws Exception {
                        if (result) {
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager.getConnectionInfo() != null) {
                                String name = wifiManager.getConnectionInfo().getSSID();
                                // Names are used only when wrapped in double quotes and longer
                                // than two characters. Quotes are stripped, so "\"Home\"" becomes
                                // "Home"; other forms leave wifiName as it was.
                                if (name != null && !"".equals(name) && name.length() > 2 && name.startsWith("\"") && name.endsWith("\"")) {
                                    String tempName = name.substring(1, name.length() - 1);
                                    // The same network as on the previous resume needs no update,
                                    // because onResume already showed the header for an unchanged
                                    // Wi-Fi.
                                    if (tempName.equals(lastWifiName)) {
                                        return;
                                    }
                                    wifiName = tempName;
                                    tvWifiName.setText(tempName);
                                    // Runs after wifiName is updated, so the header title switches
                                    // to current-login when the network differs from lastWifiName.
                                    showHostInfo(isWifiChanged());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * True only when both names are known and differ. On the first resume both are null, so it
     * returns false; with last "A" and current "B" it returns true.
     */
    private boolean isWifiChanged() {
        if (wifiName != null && lastWifiName != null && !lastWifiName.equals(wifiName)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves the name seen before this resume; refreshWifiName then compares the newly read
        // name against it.
        lastWifiName = wifiName;
        refreshWifiName();
        //根据wifi是否变化切换主机标题
        boolean isWifiChanged = isWifiChanged();
        showHostInfo(isWifiChanged);
    }
}
