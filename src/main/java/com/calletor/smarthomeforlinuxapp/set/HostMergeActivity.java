/*
 * Lists LAN gateways found by a device search so the user can merge a standalone host into a host
 * group, rename a group, or open a group's members. Every step runs through the handler: a search
 * request clears the three collections and starts DeviceSearcher with the handler, each result
 * string is parsed by loadGateways into groupMap and unmergedList, and those are flattened into
 * gateways, which the adapter draws. Rows with group id 0 and 1 are section headers, -1 marks a
 * host in no group, and other ids are group rows. Server requests go through sendDatatoServer with
 * a Message whose what picks the branch that reads the reply.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.DeviceSearcher;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.norratra.sdk.util.AppUtils;

public class HostMergeActivity extends BaseActivity {

    /** 搜索结果返回 */
    private static final int GATEWAY_SEARCH_DATA = 1;
    /** 开始搜索网关 */
    private static final int GATEWAY_SEARCH_FLAG = 12;
    /** 添加辅助主机的返回 */
    private static final int GATEWAY_STACK = 15;
    /** 修改主机组名称的返回 */
    private static final int GATEWAY_MODIFY_FLAG = 16;

    /**
     * Rows drawn by the adapter, in this order: the merged-section header (devId "0"), one row per
     * group (devId is the group id), the unmerged-section header (devId "1"), then the unmerged
     * hosts; both click listeners index into it by position.
     */
    private ArrayList<GateWayInfo> gateways;
    /**
     * Maps a group id to its member hosts, each devId at most once per group; filled only by
     * addToGroup and read to build group rows and the detail list.
     */
    private HashMap<Integer, ArrayList<GateWayInfo>> groupMap;
    /**
     * Hosts whose group id is -1; kept until the next search so that each later result can
     * re-append any that are missing from the rows.
     */
    private ArrayList<GateWayInfo> unmergedList;

    private PullDownToRefreshGridView listView;
    private LoadingDialog loadingDialog;
    private FloorInfo floorInfo;

    private GatewayAdapter adapter;
    /**
     * 下拉刷新回调
     */
    private PullDownToRefreshGridView.OnRefreshListener refreshListener = new PullDownToRefreshGridView.OnRefreshListener() {

        /*下拉刷新网关*/
        @Override
        public void onRefresh() {

            // The task body only posts GATEWAY_SEARCH_FLAG, so clearing the list and starting the
            // search still happen in the handler; onPostExecute has nothing to do.
            new AsyncTask<Void, Void, Void>() {
                /* 后台执行体 */
                @Override
                protected Void doInBackground(Void... params) {
                    handler.sendEmptyMessage(GATEWAY_SEARCH_FLAG);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }

            }.execute();
        }

    };
    /**
     * 网关长按事件
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A position beyond the row list is not handled and the event is not consumed.
            if (position >= gateways.size())
                return false;
            GateWayInfo hostInfo = gateways.get(position);
            // Rename is allowed only when the row's groupDevId equals the groupDevid of the last
            // login; a row with no groupDevId, such as an unmerged host, gets no dialog but the
            // long click is still consumed.
            FloorInfo floor = AppPrefs.getLastLoginInfo(HostMergeActivity.this);
            String curDEV = floor.getGroupDevid();
            String selectDEV = hostInfo.getGroupDevId();
            if (selectDEV != null) {
                //别人订阅的主机，不能修改主机组名称
                if (!selectDEV.equals(curDEV)) {
                    new ConfirmDialog2(HostMergeActivity.this).builder().setTitle(getString(R.string.msg_alert_title))
                            .setMsg(getString(R.string.merge_rename_disallow_subscription)).show();

                    return true;
                }
                // Plain-text input dialog; a null or empty name is dropped, otherwise the name is
                // URL-encoded into modGroupName and the reply comes back under
                // GATEWAY_MODIFY_FLAG.
                PasswordDialog dialog = new PasswordDialog(HostMergeActivity.this);
                dialog.setTitleText(getString(R.string.ele_op_rename))
                        .setMessageText(getString(R.string.merge_rename)).setPasswordMode(false)
                        .setInputCallback(new DeviceCallbacks.InputCallback() {

                            @Override
                            public void onInput(String msg) {
                                if (msg != null && !msg.equals("")) {
                                    Message message = handler.obtainMessage();
                                    message.what = GATEWAY_MODIFY_FLAG;
                                    sendDatatoServer(String.format("modGroupName?n=%s", Uri.encode(msg)),
                                            message);
                                }
                            }
                        });
                dialog.show();
            }
            return true;
        }

    };
    /**
     * 主机分组列表的点击事件
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Same guard as the long click: positions past the row list do nothing.
            if (position >= gateways.size())
                return;
            final GateWayInfo info = gateways.get(position);
            LogUtil.logInfo("ifo:", info.toString());
            // The group id picks the action: -1 asks for the host's admin password to add it as an
            // assisting host, 0 and 1 are section headers and do nothing, and any other value
            // opens that group's member list.
            int groupID = info.getGroupID();

            //弹出输入主机密码
            int language = AppPrefs.getLanguage(HostMergeActivity.this);
            // Prompt built from localized pieces with the gateway name between them; a language
            // value of 1 replaces it with a fixed English sentence.
            String msg = String.format(getString(R.string.input) + "%s" + getString(R.string.password_of_admin) + "%s", info.getGatewayName(),
                    getString(R.string.verification));
            if (language == 1) {//英文版本的提示语句
                msg = "Please enter the password for the administrator of\r" + info.getGatewayName();
            }

            if (groupID == -1) {
                PasswordDialog dialog = new PasswordDialog(HostMergeActivity.this);
                dialog.setTitleText(getString(R.string.setting_assist_host_merge)).setMessageText(msg).setPasswordMode(true)
                        .setInputCallback(new DeviceCallbacks.InputCallback() {
                            @Override
                            public void onInput(String psw) {
                                Message message = handler.obtainMessage();
                                message.what = GATEWAY_STACK;
                                // The password is trimmed and URL-encoded, while devId and ip go
                                // into the query as they are; the reply is handled under
                                // GATEWAY_STACK.
                                sendDatatoServer(String.format("AddAssHost?devId=%s&psw=%s&ip=%s&port=%d", info.getDevId(),
                                        Uri.encode(psw.trim().toString()), info.getGatewayIp(), info.getGatewayPort()), message);
                            }
                        }).show();
            } else if (groupID != 0 && groupID != 1) {//如果是主机组，要显示主机组的列表
                // Group rows are built only from groupMap keys and both are cleared together, so a
                // group row always has a list here; that list is passed in the bundle as a
                // Serializable.
                LogUtil.logInfo("group--1", groupMap.get(groupID).size() + "");
                Bundle bundle = new Bundle();
                bundle.putSerializable("mMergedGroup", (Serializable) groupMap.get(groupID));
                HostDetailListActivity.start(HostMergeActivity.this, bundle);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hostmerge);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setSaveAction("", null);
        titleBar.setTitleText(getString(R.string.host_merge));
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The pull-down view supplies its own View, which is added to the head layout with weight
        // 17.
        listView = (PullDownToRefreshGridView) findViewById(R.id.hostlist);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.head);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        linearLayout.addView(listView.getView(), params);
        // The collections are created before the adapter and listeners are attached because
        // getCount and the click guards read gateways.
        gateways = new ArrayList<>();
        groupMap = new HashMap<>();
        unmergedList = new ArrayList<>();
        listView.setonRefreshListener(refreshListener);
        adapter = new GatewayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
        listView.setOnItemLongClickListener(longClickListener);

        // Login info is read before the first search because loadGateways compares each host's
        // devId with it.
        floorInfo = AppPrefs.getLastLoginInfo(this);
        // The first search goes through the handler like a pull-down refresh; the loading dialog
        // shown below is dismissed when the first GATEWAY_SEARCH_DATA arrives.
        handler.sendEmptyMessage(GATEWAY_SEARCH_FLAG);

        loadingDialog = new LoadingDialog(this, R.style.dialog);
        loadingDialog.show();
    }

    /* 解析版本信息
     * 2.4.3====>243
     */
    private int parseVersionCode(String version) {
        // Delegates to AppUtils.versionCode; the integer it returns is what loadGateways compares
        // against 500.
        return AppUtils.versionCode(version);
    }

    /**
     * Linear search by devId over the displayed rows, so header and group rows (devId "0", "1" or
     * a group id) also count as matches.
     */
    private boolean containsDevId(String devId) {
        boolean res = false;
        for (int i = 0; i < gateways.size(); i++) {
            String devId_ = gateways.get(i).getDevId();
            if (devId.equals(devId_)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Returns the position of the unmerged header row, or the list size if it is not shown.
     */
    private int indexOfUnmergedHeader() {
        // A row matches only with group id 1 and devId "1", so an unmerged host (id -1) never
        // does. Example: rows [header "1", host A] give 0; with no unmerged section the size is
        // returned, so inserting there appends.
        for (int i = 0; i < gateways.size(); i++) {
            GateWayInfo g = gateways.get(i);
            if (g.getGroupID() == 1 && "1".equals(g.getDevId()))
                return i;
        }
        return gateways.size();
    }

    /**
     * 解析网关数据
     */
    private void loadGateways(String data) {
        // The outer catch covers a string that is not a JSON array; the inner catch drops only the
        // entry that lacks a field or has the wrong type, keeping the rest.
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                JSONObject object = jsonArray.optJSONObject(i);
                // Only the first element of each entry's "data" array is read.
                JSONArray dataArray = object.getJSONArray("data");
                JSONObject json = dataArray.getJSONObject(0);
                //没有版本号或版本号低于500的屏蔽掉
                if (json.isNull("version"))
                    continue;
                String version = json.getString("version");
                int ver = parseVersionCode(version);
                if (ver < 500)
                    continue;
                //已在列表中的设备不再添加
                if (!json.isNull("devId")) {
                    // Because the check runs against the shown rows, a host already listed from an
                    // earlier result is skipped before it can be grouped again.
                    if (containsDevId(json.getString("devId")))
                        continue;
                }
                // name, ip and port are required; getString and getInt throw when one is missing,
                // and the inner catch then drops the entry.
                GateWayInfo hostInfo = new GateWayInfo();
                hostInfo.setGatewayName(json.getString("name"));
                hostInfo.setGatewayIp(json.getString("ip"));
                hostInfo.setGatewayPort(json.getInt("port"));
                if (!json.isNull("gid")) {
                    hostInfo.setGroupID(json.getInt("gid"));
                }
                if (!json.isNull("devId")) {
                    hostInfo.setDevId(json.getString("devId"));
                    //如果是自己家主机，并且没有添加到子设备，则不显示
                    if (hostInfo.getDevId().equals(floorInfo.getDevid()) && hostInfo.getGroupID() < 0 && floorInfo.isLoginModel())
                        continue;
                }
                if (!json.isNull("hostModel")) {
                    hostInfo.setHostModel(json.getString("hostModel"));
                }
                if (!json.isNull("version")) {
                    hostInfo.setHostVersion(json.getString("version"));
                }

                if (!json.isNull("p")) {
                    hostInfo.setOnLinePerson(json.getInt("p"));
                }
                if (!json.isNull("groupName")) {
                    hostInfo.setGroupName(json.getString("groupName"));
                }
                if (!json.isNull("groupDevId")) {
                    hostInfo.setGroupDevId(json.getString("groupDevId"));
                }
                // Hosts with group id -1 go to the unmerged list; every other id puts the host
                // into that group.
                if (hostInfo.getGroupID() != -1) {
                    addToGroup(hostInfo.getGroupID(), hostInfo);
                } else {
                    unmergedList.add(hostInfo);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.logInfo("setData:", "合并:" + groupMap.size() + "/unMergedGouped:" + unmergedList.size());
            // The header row is added before its group rows so it shows above them. The header
            // uses devId "0", so the devId check keeps a single copy across repeated results.
            // Merged groups are always listed ahead of the unmerged section.
            if (groupMap.size() > 0) {
                GateWayInfo info = new GateWayInfo();
                info.setGroupID(0);
                info.setDevId(0 + "");
                info.setGatewayName(getString(R.string.host_merged_group));
                if (!containsDevId(info.getDevId()))
                    gateways.add(indexOfUnmergedHeader(), info);

                // For each group a row with devId equal to the group id is inserted just before
                // the unmerged header, named and tagged from the group's first member. Example:
                // rows [merged header, unmerged header, host A] and group 7 give [merged header,
                // group 7, unmerged header, host A]; later results then find devId "7" and skip
                // it.
                for (int groupID : groupMap.keySet()) {
                    GateWayInfo info1 = new GateWayInfo();
                    info1.setDevId(groupID + "");
                    info1.setGroupID(groupID);
                    info1.setGatewayName(groupMap.get(groupID).get(0).getGroupName());
                    info1.setGroupDevId(groupMap.get(groupID).get(0).getGroupDevId());
                    if (!gateways.contains(info1) && !containsDevId(info1.getDevId()))
                        gateways.add(indexOfUnmergedHeader(), info1);

                }
            }

            // The unmerged header and hosts are appended at the end; addIfAbsent skips devIds
            // already shown, so a host seen in an earlier result appears once.
            if (unmergedList.size() > 0) {
                GateWayInfo info = new GateWayInfo();
                info.setDevId(1 + "");
                info.setGroupID(1);
                info.setGatewayName(getString(R.string.host_unmerged_group));
                addIfAbsent(info);
                for (int i = 0; i < unmergedList.size(); i++) {
                    addIfAbsent(unmergedList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToGroup(int gid, GateWayInfo info) {
        // A missing group starts with a new list, which the put below stores; putting an existing
        // list again leaves the map unchanged.
        ArrayList<GateWayInfo> temps = groupMap.get(gid);
        if (temps == null)
            temps = new ArrayList<>();
        //先判断有没有包含,如果包含了,不再处理了
        for (int i = 0; i < temps.size(); i++) {
            if (info.getDevId().equals(temps.get(i).getDevId()))
                return;
        }
        temps.add(info);
        groupMap.put(gid, temps);
    }

    private void addIfAbsent(GateWayInfo temp) {

        // Scans every row without stopping at a match, and appends at the end only when no row has
        // the same devId.
        boolean isContains = false;
        for (int i = 0; i < gateways.size(); i++) {
            if (temp.getDevId().equals(gateways.get(i).getDevId()))
                isContains = true;
        }

        if (!isContains)
            gateways.add(temp);

    }

    /**
     * handler 的回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            dialog.dismissDialog();
            switch (msg.what) {
                case GATEWAY_SEARCH_FLAG: {
                    // Clearing all three collections together keeps the flattened rows and the
                    // group data in step; notifying now empties the grid while the search runs.
                    gateways.clear();
                    unmergedList.clear();
                    groupMap.clear();
                    adapter.notifyDataSetChanged();
                    // The handler itself is passed to the searcher, and search results are handled
                    // below under GATEWAY_SEARCH_DATA; each one is merged into the existing rows.
                    DeviceSearcher.startSearch(HostMergeActivity.this, this);
                    break;
                }
                case GATEWAY_SEARCH_DATA: {
                    // The pull-down animation ends and the loading dialog closes even when obj is
                    // null; only non-null data is parsed.
                    listView.onRefreshComplete();
                    LogUtil.logError("ReceiveData--", String.valueOf(msg.obj));
                    loadingDialog.dismiss();
                    if (msg.obj != null) {
                        String data = msg.obj.toString();
                        loadGateways(data);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case GATEWAY_MODIFY_FLAG: {
                    try {
                        // A null obj or a reply that is not JSON throws and is only logged; the
                        // server's "msg" text is shown as a toast when present.
                        final JSONObject object = new JSONObject(msg.obj.toString());
                        if (!object.isNull("msg")) {
                            String str = object.getString("msg");
                            ToastUtil.show(HostMergeActivity.this, str);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case GATEWAY_STACK: {
                    try {
                        final JSONObject object = new JSONObject(msg.obj.toString());
                        // status defaults to 0 and message to empty, so a reply without "status"
                        // is treated as a failure; only status 1 shows the success dialog with the
                        // server's message.
                        int status = 0;
                        String message = "";
                        if (!object.isNull("status"))
                            status = object.getInt("status");
                        if (!object.isNull("msg"))
                            message = object.getString("msg");
                        if (status == 1) {
                            ConfirmDialog2 dialog = new ConfirmDialog2(HostMergeActivity.this);
                            dialog.builder().setTitle(getString(R.string.title_merge_success)).setMsg(message).show();
                        } else {
                            ToastUtil.show(HostMergeActivity.this, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Draws one row per entry of gateways; the item id is just the position.
     */
    class GatewayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gateways.size();
        }

        @Override
        public Object getItem(int position) {
            return gateways.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // For a position outside the list the recycled view is returned unchanged, which may
            // be null.
            if (position < gateways.size()) {
                final GateWayInfo info = gateways.get(position);
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = View.inflate(HostMergeActivity.this, R.layout.host_merge_listview_item, null);
                    holder = new ViewHolder();
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.nameView = (TextView) convertView.findViewById(R.id.hostname);
                holder.iconView = (ImageView) convertView.findViewById(R.id.hosticon);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.mergehost_arrow);
                holder.colorView = convertView.findViewById(R.id.colorview);
                holder.nameView.setText(info.getGatewayName());

                // Group rows (id above 1) get the group icon and unmerged hosts (-1) the host
                // icon; headers 0 and 1 then hide icon and arrow and show only the color bar with
                // their title.
                if (info.getGroupID() > 0) {

                    holder.iconView.setImageResource(R.drawable.icon_hostgroup);

                } else {
                    holder.iconView.setImageResource(R.drawable.icon_host);
                }
                if (info.getGroupID() == 0 || info.getGroupID() == 1) {
                    holder.iconView.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.GONE);
                    holder.colorView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                    holder.colorView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Stored as the row view's tag so a recycled view brings its holder with it.
         */
        class ViewHolder {
            TextView nameView;
            ImageView iconView;
            ImageView arrowView;
            View colorView;
        }
    }

}
