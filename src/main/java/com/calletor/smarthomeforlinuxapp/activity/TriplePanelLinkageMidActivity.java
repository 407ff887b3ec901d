/*
 * Lets the user pick two electrics to link to one panel key and submits the binding. The key,
 * panel node, devId and link type arrive as intent extras from TriplePanelLinkageActivity. Picks
 * arrive as Electric events on the default EventBus while this activity is registered, from
 * onCreate until onDestroy. Each pick is appended to selectedElectrics and shown by
 * PanelSelectAdapter, and a long press removes one. Save sends bindTCP only when there are exactly
 * two picks, and MidPanelHandler finishes the screen when the reply status is 1.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 三键盘联动中间页面:选择联动面板
 */

public class TriplePanelLinkageMidActivity extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.top_name)
    TextView topName;
    @BindView(R.id.rcl_select_panel)
    RecyclerView rclSelectPanel;
    private PanelSelectAdapter panelAdapter;
    private MidPanelHandler handler;
    /**
     * Picks in arrival order: index 0 becomes the nid2/bit2/devId2 target and index 1 the
     * nid3/bit3/devId3 target.
     */
    private List<Electric> selectedElectrics;
    private String triplePanelName;
    private String triplePanelNodeName;
    /**
     * The int extras fall back to -1 when missing.
     */
    private int nodeId;
    private int bitPort;
    private String devId;
    private int linkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_panel_linkage_mid);
        unbinder = ButterKnife.bind(this);
        // Registered before the picker can be opened, so a pick posted while this screen exists
        // reaches onGetMessage.
        EventBus.getDefault().register(this);
        handler = new MidPanelHandler(this);
        // Extras must be read before the adapter is built, because the adapter takes
        // triplePanelNodeName.
        readIntentExtras();
        initRecyclerView();
        setListeners();
    }

    //读取intent数据
    private void readIntentExtras() {
        Intent intent = getIntent();
        triplePanelName = intent.getStringExtra("triplePanelName");
        triplePanelNodeName = intent.getStringExtra("triplePanelNodeName");
        nodeId=intent.getIntExtra("nid",-1);
        bitPort=intent.getIntExtra("bit",-1);
        devId=intent.getStringExtra("devId");
        linkType=intent.getIntExtra("type",-1);
        topName.setText(triplePanelName);
    }

    private void initRecyclerView() {
        selectedElectrics = new ArrayList<>();
        panelAdapter = new PanelSelectAdapter(R.layout
                .adapter_select_way_panel, selectedElectrics, triplePanelNodeName);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rclSelectPanel.setLayoutManager(linearLayoutManager);
        rclSelectPanel.setAdapter(panelAdapter);
    }

    private void setListeners() {
        panelAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                new ConfirmDialog2(TriplePanelLinkageMidActivity.this).builder()
                        .setTitle(getString(R.string.point_out))
                        .setMsg(getString(R.string.triple_panel_digits_delete_panel))
                        .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming removes the pick at the pressed position, and the adapter is
                        // handed the same list again to redraw.
                        selectedElectrics.remove(position);
                        panelAdapter.setNewData(selectedElectrics);
                    }
                }).show();
                return false;
            }
        });
    }

    /**
     * Delivered on the main thread, so the list and adapter change on the thread that draws them.
     * Each event is appended as it arrives; the two-pick limit is checked when opening the picker
     * and when saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Electric item) {
        selectedElectrics.add(item);
        panelAdapter.setNewData(selectedElectrics);
    }

    //上传数据
    private void submitBinding() {
        // Each pick contributes its node, its devId and the port of its first sub-electric.
        // Example: picks X (node 5, port 1) and Y (node 7, port 2) send nid2=5&bit2=1 and
        // nid3=7&bit3=2.
        if (selectedElectrics != null && selectedElectrics.size() == 2) {
            Electric electric = selectedElectrics.get(0);
            int node1 = electric.getElectricNodeId();
            int bit1 = electric.getMulitList().get(0).getElePort();
            String devId1 = electric.getEleDevid();

            Electric electric2 = selectedElectrics.get(1);
            int node2 = electric2.getElectricNodeId();
            int bit2 = electric2.getMulitList().get(0).getElePort();
            String devId2 = electric2.getEleDevid();
            sendBindRequest(nodeId,bitPort,devId,node1,bit1,devId1,node2,bit2,devId2,linkType);
        } else {
            ToastUtil.showToast(this, getString(R.string.triple_panel_digits_submit_hint_1));
        }
    }

    /**
     * Handles only code 16, the bind reply. Every reply toasts the server message, and status 1
     * closes this screen.
     */
    private static class MidPanelHandler extends Handler {
        private WeakReference<TriplePanelLinkageMidActivity> activityRef;

        public MidPanelHandler(TriplePanelLinkageMidActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TriplePanelLinkageMidActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.dialog != null) activity.dialog.dismissDialog();
                if (msg.what == 16) {
                    try {
                        JSONObject dataJSONObject = new JSONObject(msg.obj.toString());
                        int status = dataJSONObject.optInt("status");
                        String strMsg = dataJSONObject.optString("msg");
                        ToastUtil.showToast(activity,strMsg);
                        if(status==1){
                            // Finishing returns to TriplePanelLinkageActivity, whose onResume
                            // refetches the relations and shows the new binding.
                            activity.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    //绑定面板
    private void sendBindRequest(int nodeId, int bitPort, String mainHid, int node1, int bit1,
                             String ele1Id, int node2, int bit2, String ele2Id,int type) {
        Message msg = handler.obtainMessage();
        msg.what = 16;
        // The panel's own key goes out as nid/bit/devId and the two targets as the numbered pairs;
        // type carries linkType unchanged.
        sendDatatoServer("bindTCP?nid=" + nodeId + "&bit=" + bitPort + "&devId=" + mainHid
                + "&nid2=" + node1 + "&bit2=" + bit1 + "&devId2=" + ele1Id + "&nid3=" + node2
                + "&bit3=" + bit2 + "&devId3=" + ele2Id + "&type=" + type, msg);
    }

    @OnClick({R.id.btn_save, R.id.layout_select_linkage, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                submitBinding();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.layout_select_linkage:
                // The picker opens only while fewer than two electrics are picked, and it receives
                // the panel's node id.
                if (selectedElectrics != null && selectedElectrics.size() < 2) {
                    Intent intentSelectCP = new Intent(this, SelectThreeControlActivity.class);
                    intentSelectCP.putExtra("nid",nodeId);
                    startActivity(intentSelectCP);
                } else {
                    ToastUtil.showToast(this, getString(R.string.triple_panel_digits_submit_hint_2));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every row shows the same panel key name from the intent beside the picked electric's name
     * and first port, e.g. "Lamp-1". An electric with no sub-electrics leaves the child text
     * unset.
     */
    private static class PanelSelectAdapter extends BaseQuickAdapter {
        private String nodeName;

        public PanelSelectAdapter(int layoutResId, List<Electric> data, String name) {
            super(layoutResId, data);
            this.nodeName = name;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindSelectedItem(helper, (Electric) item);
        }

        protected void bindSelectedItem(BaseViewHolder helper, Electric item) {
            helper.setText(R.id.tv_triple_panel_node, nodeName);
            if (item.getMulitList().size() != 0) {
                String name = item.getElectricName();
                int port = item.getMulitList().get(0).getElePort();
                helper.setText(R.id.tv_triple_panel_child_node, name + "-" + port);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Unregistering stops further pick events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
