/*
 * Shows the gateways passed in through the "newsearchedGateways" extra as a list. A tap opens
 * GatewayAddAct for that gateway. A long press offers one detail option, which either shows a
 * plain host-detail dialog or opens HostGroupLoginDetail for gateways that carry a group device
 * id. The list and the context are static, so a static removeGateway call edits the same list the
 * adapter draws, and onResume refreshes the adapter to show such edits. onCreate must run first,
 * since the listeners and removeGateway rely on the list and context it sets.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.GatewayAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayAddAct;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;

public class AddGatewayActivity extends BaseActivity {

    /**
     * Shared with removeGateway and GatewayAddAct; onCreate replaces it with the
     * "newsearchedGateways" extra, so the adapter and removeGateway act on that same list.
     */
    public static ArrayList<GateWayInfo> gatewayList = new ArrayList<GateWayInfo>();

    // adapter
    private GatewayAdapter adapter;

    private ListView listView;

    // 当前页面的上下文变量
    private static Context currentContext;

    /**
     * 网关单击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes gatewayList directly, which matches the rows because the
            // adapter was built on that same list instance.
            GateWayInfo commModelInfo = gatewayList.get(position);
            Intent intent = new Intent(currentContext, GatewayAddAct.class);
            intent.putExtra("item", commModelInfo);
            // The adapter is handed over through a static setter before the activity starts, since
            // the Intent carries only the serialized item.
            GatewayAddAct.setAdapter(adapter);
            currentContext.startActivity(intent);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway);
        // 初始化标题栏
        TitleBarHelper ele = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        ele.setTitles(getString(R.string.back),
                getString(R.string.add_gateway));

        // 初始化
        currentContext = this;
        // Registers this activity in GatewayListDialog's shared activity stack.
        GatewayListDialog.activityStack.add(this);
        // 获取传参
        gatewayList = (ArrayList<GateWayInfo>) getIntent().getSerializableExtra("newsearchedGateways");
        listView = (ListView) findViewById(R.id.lsv_add_gateway);
        adapter = new GatewayAdapter(this, gatewayList);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showActionMenu(position);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

    }

    /**
     * 显示网关操作菜单
     *
     * @param position 网关位置
     */
    private void showActionMenu(final int position) {
        new ActionSheetDialog(currentContext)
                .builder()
                .setCancelable(true)
                .addSheetItem(getString(R.string.host_see_detail),
                        ActionSheetDialog.ButtonColor.Gray,
                        new ActionSheetDialog.OnOptionClickListener() {

                            @Override
                            public void onClick(int which) {
                                // A null entry or one without a group device id gets the simple
                                // host dialog; any other entry opens the group detail screen, for
                                // example an entry whose getGroupDevId() is non-null.
                                if (gatewayList.get(position) == null || gatewayList.get(position).getGroupDevId() == null) {
                                    // 直接进入主机详情
                                    showHostDetail(gatewayList.get(position));
                                } else {
                                    // 跳转到组详情
                                    if (position < gatewayList.size()) {
                                        GateWayInfo groupItem = gatewayList.get(position);
                                        LogUtil.logInfo("groupItem:", groupItem.toString());
                                        Intent intent = new Intent(currentContext, HostGroupLoginDetail.class);
                                        intent.putExtra("group", groupItem);
                                        intent.putExtra("loginModel", 1);
                                        currentContext.startActivity(intent);
                                    }
                                }

                            }
                        }).show();
    }


    /**
     * 显示主机详情 简易
     *
     * @param gateway
     */
    private void showHostDetail(GateWayInfo gateway) {

        // 详情对话框
        StringBuilder sb = new StringBuilder();
        // Fields are joined with CRLF separators so the dialog shows HomeID, type, version and IP
        // on separate lines.
        sb.append("HomeID：").append(gateway.getHomeId()).append("\r\n")
                .append(getString(R.string.type)).append("：")
                .append(gateway.getHostModel()).append("\r\n")
                .append(getString(R.string.version)).append("：")
                .append(gateway.getHostVersion()).append("\r\n")
                .append("IP:").append(gateway.getGatewayIp());
        // The positive button gets a null listener, so it only closes the dialog.
        new ConfirmDialog2(currentContext).builder()
                .setTitle(getString(R.string.host_detail)).setMsg(sb.toString())
                .setPositiveButton(getString(R.string.btn_close), null).show();
    }

    @Override
    protected void onResume() {


        super.onResume();

        // Redraws the rows, so gateways removed through removeGateway while another screen was in
        // front disappear here.
        adapter.notifyDataSetChanged();

    }

    /**
     * 在主机列表中移除该主机
     * @param gateway
     */
    public static void removeGateway(GateWayInfo gateway) {
        // Every entry with a matching device id is removed, not just the first; entries with a
        // null device id are never removed.
        for (int i = 0 ;i<gatewayList.size();i++){
            GateWayInfo gatewayFind = gatewayList.get(i);
            if (gatewayFind.getDevId()!=null && gatewayFind.getDevId().equals(gateway.getDevId())){
                // Decrementing i after removal rechecks the element that shifted into this index:
                // with [A, B, C] where A and B match, A goes at i=0, i returns to 0, and B is then
                // checked and removed.
                gatewayList.remove(i--);
                LogUtil.logInfo("移除:",gateway.getGatewayName());
            }
            
        }
    }
}
