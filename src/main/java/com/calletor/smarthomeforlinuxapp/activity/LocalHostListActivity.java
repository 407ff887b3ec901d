/*
 * Lists the gateways found on the local network and lets the user open one to log in. A Wi-Fi
 * multicast lock is taken in onCreate and released in onDestroy, and every onResume or
 * pull-to-refresh calls GatewaySearcher.search with responseHandler. A message with what == 1
 * carries a JSON array, which parseHostList turns into GateWayInfo objects, adding only those
 * whose IP is not already listed. After each parse it marks every adapter gateway as unconnected
 * and starts the adapter's connection check at index 0. A tap opens LocalLoginActivity with the
 * chosen gateway, and a long press offers a details dialog.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.GatewayAdapter2;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.login.GatewaySearcher;
import com.norratra.sdk.login.LoginSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalHostListActivity extends BaseActivity implements View.OnClickListener {

    private PullDownToRefreshGridView hostGridView;  //下拉刷新网格视图框
    private GatewayAdapter2 hostAdapter;   //网关列表适配器
    private TextView searchView;
    /**
     * The lock is held from onCreate until onDestroy. Android delivers Wi-Fi multicast packets to
     * the app only while such a lock is held.
     */
    private WifiManager.MulticastLock multicastLock;  //组播锁

    private LinearLayout headLayout;
    /**
     * This list is passed to GatewayAdapter2 in initViews, and this class only appends to it and
     * never removes entries.
     */
    private ArrayList<GateWayInfo> gateways = new ArrayList<GateWayInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_local_host_list);
        initViews();
        acquireMulticastLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A scan runs on every resume, so coming back from the login screen rescans and merges the
        // results into the existing list.
        requestHostList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock that acquireMulticastLock took in onCreate.
        multicastLock.release();

    }

    /**
     * 获取组播锁
     */
    private void acquireMulticastLock() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wm.createMulticastLock("localWifi");
        multicastLock.acquire();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ic_back:
                finish();

                break;
            case R.id.exit: //退出程序

                // Exit resets the pending-request counter, disconnects the session, opens the
                // login screen and then finishes every activity on the stack.
                SysApplication.pendingRequests = 0;
                LoginSession.disconnect();    //关闭返回首页也是关闭连接
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                ActivityStack.finishAll();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化UI等
     */
    private void initViews() {
        findViewById(R.id.ic_back).setOnClickListener(this);   //返回键
        findViewById(R.id.exit).setOnClickListener(this);  //退出键
        findViewById(R.id.tv_search).setOnClickListener(this);
        searchView = (TextView) findViewById(R.id.tv_search);
        hostGridView = (PullDownToRefreshGridView) findViewById(R.id.lsv_host_cloud);
        headLayout = (LinearLayout) findViewById(R.id.head);
        // The grid view is added to the head layout with a weight of 17.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,17.0f);
        headLayout.addView(hostGridView.getView(), params);
        hostAdapter = new GatewayAdapter2(this, gateways, 1, SysApplication.retryState);
        hostGridView.setAdapter(hostAdapter);
        hostGridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新 重新搜索网关
                System.out.println("onRefresh");
                // Shows the searching label again, and parseHostList hides it once an array
                // arrives.
                searchView.setVisibility(View.VISIBLE);
                requestHostList();
            }
        });

        hostGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position <= gateways.size()) {
                    // The gateway at the tapped position is handed to the login screen as the
                    // "gatewayitem" extra.
                    GateWayInfo info = gateways.get(position);
                    Intent intent = new Intent(LocalHostListActivity.this, LocalLoginActivity.class);
                    intent.putExtra("gatewayitem", info);
                    startActivity(intent);

                }
            }
        });

        hostGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so no item click follows it.
                showHostOptions(position);

                return true;
            }
        });
    }

    /**
     * 显示选项
     */
    private void showHostOptions(final int position) {
        // The sheet has a single option; its index is ignored, and the captured position selects
        // the gateway.
        new ActionSheetDialog(context).builder()
                .setCancelable(true)
                .addSheetItem(getString(R.string.host_see_detail), ActionSheetDialog.ButtonColor.Gray, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int index) {
                        showHostDetail(gateways.get(position));
                    }
                })
                .show();

    }

    /**
     * 显示网关信息提示框
     */
    private void showHostDetail(GateWayInfo gateWayInfo) {
        StringBuilder builder = new StringBuilder();
        // The details text has four lines separated by CRLF: HomeID, type, version and IP.
        builder.append("HomeID：").append(gateWayInfo.getHomeId()).append("\r\n").append(getString(R.string.type)).append("：").append(gateWayInfo.getHostModel()).append("\r\n").append(getString(R.string.version)).append("：").append(gateWayInfo.getHostVersion()).append("\r\n").append("IP:").append(gateWayInfo.getGatewayIp());

        ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.builder().setTitle(getString(R.string.host_detail)).setMsg(builder.toString()).setPositiveButton(getString(R.string.btn_close), null).show();
    }

    /**
     * 获取网关列表数据
     */
    private void requestHostList() {

        // Results arrive later in responseHandler, not as a return value.
        GatewaySearcher.search(context, responseHandler);
    }

    /**
     * 解析网关列表数据
     */
    private void parseHostList(JSONArray jsonArray) {

        if (jsonArray != null) {

            searchView.setVisibility(View.GONE);

            try {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Only the first element of each entry's data array is read. An empty data
                    // array throws and ends the loop, and the catch below then skips the adapter
                    // refresh and the connection check.
                    JSONArray jsonArraydata = jsonObject.getJSONArray("data");

                    JSONObject obj = jsonArraydata.getJSONObject(0);

                    GateWayInfo gateway = new GateWayInfo();

                    String ip = obj.getString("ip");
                    gateway.setGatewayName(obj.getString("name"));

                    gateway.setGatewayIp(ip);



                    gateway.setGatewayPort(obj.getInt("port"));  //端口号把窗口数据类设置端口号

                    // isNull is true both for missing keys and for JSON null, so absent optional
                    // fields keep their defaults, except devId, which falls back to an empty
                    // string.
                    if (!obj.isNull("homeId")) {
                        gateway.setHomeId(obj.getString("homeId"));
                    }

                    if (!obj.isNull("devId")) {
                        gateway.setDevId(obj.getString("devId"));
                    }else {

                        gateway.setDevId("");
                    }

                    if (!obj.isNull("gid")) {
                        gateway.setGroupID(obj.getInt("gid"));
                    }

                    if (!obj.isNull("groupName")) {
                        gateway.setGroupName(obj.getString("groupName"));
                    }

                    if (!obj.isNull("hostModel")) {
                        gateway.setHostModel(obj.getString("hostModel"));
                    }

                    if (!obj.isNull("version")) {
                        gateway.setHostVersion(obj.getString("version"));
                    }

                    if (!obj.isNull("p")) {
                        gateway.setOnLinePerson(obj.getInt("p"));
                    }

                    if (!obj.isNull("groupDevId")) {
                        // An empty groupDevId is treated the same as an absent one.
                        if (!obj.getString("groupDevId").equals("")) {
                            gateway.setGroupDevId(obj.getString("groupDevId"));
                        }
                    }
                    // Duplicates are detected by IP alone. If a rescan returns one known gateway
                    // and one new one, only the new one is appended, and changed name or port
                    // values for the known IP are not applied.
                    boolean isAdd = false;
                    for (GateWayInfo g : gateways) {
                        if (g.getGatewayIp().equals(gateway.getGatewayIp())) {
                            isAdd = true;
                        }
                    }
                    if (!isAdd) {
                        gateways.add(gateway);
                    }
                }

                hostAdapter.notifyDataSetChanged();

                //获取的网关列表自动与网关连接
                for (int i = 0; i < hostAdapter.gateways.size(); i++) {
                    GateWayInfo gw = hostAdapter.gateways.get(i);
                    // Every listed gateway is reset to no socket and offline before
                    // checkConnectionAt(0) starts checking from the first one.
                    gw.setHasSocket(false);
                    gw.setGatewayStatus(false);

                }
                hostAdapter.checkConnectionAt(0);



            } catch (Exception e) {
                // Any parsing or adapter exception is only printed, and gateways added before the
                // failure stay in the list.
                e.printStackTrace();
            }

        }
    }


    /**
     * 响应处理
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what == 1 is handled, and messages with any other what value are ignored.
            if (msg.what == 1) {
                LogUtil.logInfo("handleMessage", msg.obj.toString());

                try {
                    // msg.obj must be JSON array text, and anything else throws a JSONException
                    // that is caught below.
                    JSONArray jsonArray = new JSONArray(msg.obj.toString());

                    parseHostList(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
