/*
 * Shows a panel's keys in two parallel lists, one per linked target, and lets the user pick a
 * linkage type, open the binding screen for an unbound key, or delete a key's binding. Both lists
 * are rebuilt from the Electric passed in the intent and then filled from the getTCPByNid reply.
 * That reply is requested on every resume and again after a successful delete. Replies come back
 * through LinkageHandler as message code 16 for the list and 32 for a delete, and drive
 * applyLinkages on the thread that created the handler. The linkage type, whether chosen or read
 * from the reply, is kept in linkType and decides whether tapping an unbound key opens
 * TriplePanelLinkageMidActivity.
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
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.model.TripleLinkPanelBean;
import com.calletor.smarthomeforlinuxapp.model.TripleLinkPanelMultiElectricBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 三键盘联动
 */

public class TriplePanelLinkageActivity extends BaseActivity {

    @BindView(R.id.top_name)
    TextView topName;
    @BindView(R.id.rcl_first_linkage)
    RecyclerView rclFirstLinkage;
    @BindView(R.id.rcl_second_linkage)
    RecyclerView rclSecondLinkage;
    @BindView(R.id.btn_save)
    TextView btnSave;
    private Unbinder unbinder;
    /**
     * Panel read from the "eleObject" intent extra. Its node id and devId address every server
     * request, and each of its sub-electrics supplies one row per key.
     */
    private Electric electric;
    private LinkageHandler handler;
    /**
     * Left column rows: row i stands for key i+1 of the panel and receives element 0 of that key's
     * binding array.
     */
    private List<TripleLinkPanelBean> firstList;
    /**
     * Right column rows, parallel to firstList; they receive element 1 of each key's binding
     * array.
     */
    private List<TripleLinkPanelBean> secondList;
    private LinkagePanelAdapter firstAdapter;
    private LinkagePanelAdapter secondAdapter;
    @BindView(R.id.tv_select_linkage_type)
    TextView tvSelectLinkageType;
    /**
     * 0 until set, -1 after an empty or unparsable list reply, and 1 or 2 once chosen in the
     * dialog or read from the reply. Only 1 and 2 let an unbound key open the binding screen.
     */
    private int linkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_control_linkage);
        // Views are bound first because loadElectricData writes topName and initRecyclerViews
        // touches btnSave.
        unbinder = ButterKnife.bind(this);
        // The handler must exist before onResume issues the first request.
        handler = new LinkageHandler(this);
        firstList = new ArrayList<>();
        secondList = new ArrayList<>();
        // Lists are filled before the adapters are built over them, and the adapters must exist
        // before setListeners attaches to them.
        loadElectricData();//加载本地电器
        initRecyclerViews(); //初始化联动recyclerView
        setListeners();//设置监听
    }

    /**
     * Rebuilds both lists with one fresh bean per sub-electric in each list, so the columns never
     * share a bean and any earlier binding is dropped. Port and status are stored as strings, and
     * the port is parsed back to int when opening or deleting a binding. A missing extra leaves
     * both lists empty.
     */
    private void loadElectricData() {
        electric = (Electric) getIntent().getSerializableExtra("eleObject");
        // Clears instead of reallocating, so the adapters, which were given these same list
        // objects, keep seeing them.
        firstList.clear();
        secondList.clear();
        if (electric != null) {
            topName.setText(electric.getElectricName());
            for (MultiElectric multiElectric : electric.getMulitList()) {
                TripleLinkPanelBean linkPanelBean = new TripleLinkPanelBean();
                linkPanelBean.setElectricName(multiElectric.getEleName());
                linkPanelBean.setzWavePort(String.valueOf(multiElectric.getElePort()));
                linkPanelBean.setStatus(String.valueOf(multiElectric.getEleStatus()));
                firstList.add(linkPanelBean);
                TripleLinkPanelBean linkPanelBean2 = new TripleLinkPanelBean();
                linkPanelBean2.setElectricName(multiElectric.getEleName());
                linkPanelBean2.setzWavePort(String.valueOf(multiElectric.getElePort()));
                linkPanelBean2.setStatus(String.valueOf(multiElectric.getEleStatus()));
                secondList.add(linkPanelBean2);
            }
        }
    }

    /**
     * Both columns use one adapter class and row layout, but each column owns its own list. The
     * save button is hidden; bindings are submitted from TriplePanelLinkageMidActivity.
     */
    private void initRecyclerViews() {
        btnSave.setVisibility(View.INVISIBLE);
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this);
        firstAdapter = new LinkagePanelAdapter(R.layout
                .adapter_triple_linkage_panel, firstList);
        rclFirstLinkage.setLayoutManager(firstLayoutManager);
        rclFirstLinkage.setAdapter(firstAdapter);

        LinearLayoutManager secondLayoutManager = new LinearLayoutManager(this);
        secondAdapter = new LinkagePanelAdapter(R.layout
                .adapter_triple_linkage_panel, secondList);
        rclSecondLinkage.setLayoutManager(secondLayoutManager);
        rclSecondLinkage.setAdapter(secondAdapter);
    }

    /**
     * Only taps on the tv_linked_object child reach onItemChildClick, because that is the one
     * child the adapter registers. The position indexes the column's own list, so each column
     * resolves its own bean.
     */
    private void setListeners() {
        firstAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TripleLinkPanelBean triplePanelBean = firstList.get(position);
                onLinkClick(triplePanelBean);
            }
        });

        // A long press on a row opens the delete confirmation for that column's bean.
        firstAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDeleteDialog(firstList.get(position));
                return false;
            }
        });

        secondAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TripleLinkPanelBean triplePanelBean = secondList.get(position);
                onLinkClick(triplePanelBean);
            }
        });

        secondAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDeleteDialog(secondList.get(position));
                return false;
            }
        });
    }

    /**
     * Refetches the relations each time the screen comes back, which is how a binding made in
     * TriplePanelLinkageMidActivity shows up here after that screen finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestTcpRelations(electric.getElectricNodeId(), electric.getEleDevid());
    }

    //点击联动
    private void onLinkClick(TripleLinkPanelBean triplePanelBean) {
        // A bound row only shows a hint, so rebinding a key needs a delete by long press first. An
        // unbound row opens the binding screen only once linkType is 1 or 2; otherwise the user is
        // asked to choose a type.
        if (triplePanelBean.getTripleLinkPanelMultiElectricBeans() == null) {//点击未绑定项
            if (linkType == 1 || linkType == 2) {
                Intent intent = new Intent(this, TriplePanelLinkageMidActivity.class);
                intent.putExtra("triplePanelName", electric.getElectricName());
                intent.putExtra("triplePanelNodeName", triplePanelBean.getElectricName());
                intent.putExtra("nid", electric.getElectricNodeId());
                // The port string was built from an int in loadElectricData, so it parses back,
                // e.g. "2" becomes 2.
                intent.putExtra("bit", Integer.valueOf(triplePanelBean.getzWavePort()));
                intent.putExtra("devId", electric.getEleDevid());
                intent.putExtra("type", linkType);
                startActivity(intent);
            } else {
                ToastUtil.showToast(this, getString(R.string.triple_panel_select_type));
            }
        } else {
            ToastUtil.showToast(this, getString(R.string.triple_panel_click_hint));
        }
    }

    /**
     * Does nothing for an unbound row. The delete request names only the panel node, key and
     * devId, so long-pressing either column's row for the same key sends the same request; the
     * handler refreshes the list on success.
     */
    private void showDeleteDialog(TripleLinkPanelBean bean) {
        if (bean.getTripleLinkPanelMultiElectricBeans() != null) {
            new ConfirmDialog2(this).builder()
                    .setTitle(getString(R.string.point_out))
                    .setMsg(getString(R.string.triple_panel_delete_hint))
                    .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteTcpRelation(electric.getElectricNodeId(), Integer.parseInt(bean.getzWavePort()), electric.getEleDevid());
                }
            }).show();
        }
    }

    /**
     * Holds the activity weakly so that a pending reply cannot keep a finished activity reachable.
     * It runs on the looper of the thread that built it in onCreate.
     */
    private static class LinkageHandler extends Handler {
        private WeakReference<TriplePanelLinkageActivity> activityRef;

        public LinkageHandler(TriplePanelLinkageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TriplePanelLinkageActivity activity = activityRef.get();
            if (activity != null) {
                // Any reply first dismisses the progress dialog inherited from BaseActivity.
                if (activity.dialog != null) activity.dialog.dismissDialog();
                // These defaults remain if the reply is not JSON: status -1, empty message and
                // null data. A list reply then resets every row to unbound, and a delete reply
                // does nothing.
                String strMsg = "";
                int status = -1;
                JSONArray dataInfo = null;
                try {
                    JSONObject dataJSONObject = new JSONObject(msg.obj.toString());
                    status = dataJSONObject.optInt("status");
                    strMsg = dataJSONObject.optString("msg");
                    dataInfo = dataJSONObject.optJSONArray("data");
                    // Any non-success reply is toasted here for both codes; success messages are
                    // toasted only for deletes below.
                    if (status != 1) {
                        ToastUtil.showToast(activity, strMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    // Code 16 comes from requestTcpRelations. The data array is applied whatever
                    // the status, and may be null.
                    case 16:
                        activity.applyLinkages(dataInfo);
                        break;
                    // Code 32 comes from deleteTcpRelation. On success the relations are fetched
                    // again so the deleted binding disappears.
                    case 32:
                        if (status == 1) {
                            ToastUtil.showToast(activity, strMsg);
                            activity.requestTcpRelations(activity.electric.getElectricNodeId(), activity.electric.getEleDevid());
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Always starts from freshly rebuilt unbound rows and then overlays the reply. The type of
     * entry 0 sets linkType and the label; other values leave both unchanged. Entry i sets the
     * link type on row i of both columns, and its BindDCP array binds the row for key ZWavePort,
     * with element 0 going to the left column and element 1 to the right. Example: [{type:1,
     * ZWavePort:2, BindDCP:[A,B]}] gives linkType 1, type 1 on row 0, A on left row 1 and B on
     * right row 1.
     */
    private void applyLinkages(JSONArray dataInfo) {
        loadElectricData();
        // An empty or missing array means no bindings: the label returns to the prompt and
        // linkType -1 blocks binding until a type is chosen.
        if (dataInfo == null || dataInfo.length() == 0) {
            tvSelectLinkageType.setText(R.string.interconnection_type_choose);
            linkType = -1;
            firstAdapter.setNewData(firstList);
            secondAdapter.setNewData(secondList);
        } else {
            if (dataInfo.optJSONObject(0).optInt("type") == 1) {
                tvSelectLinkageType.setText(R.string.interconnection_by_host);
                linkType = 1;
            } else if (dataInfo.optJSONObject(0).optInt("type") == 2) {
                tvSelectLinkageType.setText(R.string.interconnection_by_ele);
                linkType = 2;
            }
            for (int i = 0; i < dataInfo.length(); i++) {
                JSONObject dataObj = dataInfo.optJSONObject(i);
                firstList.get(i).setLinkType(dataObj.optInt("type"));//设置联动类型
                secondList.get(i).setLinkType(dataObj.optInt("type"));
                int port = dataObj.optInt("ZWavePort");//面板当前key
                // Ports are 1-based, so port 1 maps to row 0, and a port below 1 leaves the key
                // unbound.
                if (port >= 1) {
                    JSONArray linkArr = dataObj.optJSONArray("BindDCP");//面板绑定数组
                    if (linkArr != null) {
                        for (int j = 0; j < linkArr.length(); j++) {
                            JSONObject linkObj = linkArr.optJSONObject(j);
                            TripleLinkPanelMultiElectricBean onMultiElectricBean = new TripleLinkPanelMultiElectricBean();
                            onMultiElectricBean.setElectricId(linkObj.optString("ElectricID"));
                            onMultiElectricBean.setElectricName(linkObj.optString("ElectricName"));
                            onMultiElectricBean.setElectricIcon(linkObj.optString("ElectricIcon"));
                            onMultiElectricBean.setElectricType(linkObj.optString("ElectricType"));
                            onMultiElectricBean.setIsFailed(linkObj.optString("IsFailed"));
                            onMultiElectricBean.setNodeId(linkObj.optString("NodeId"));
                            onMultiElectricBean.setOrder(linkObj.optString("Order"));
                            onMultiElectricBean.setControlType(linkObj.optString("ControlType"));
                            onMultiElectricBean.setZWaveType(linkObj.optString("ZWaveType"));
                            onMultiElectricBean.setStatus(linkObj.optString("Status"));
                            onMultiElectricBean.setAuthority(linkObj.optString("authority"));
                            onMultiElectricBean.setAuthorized(linkObj.optString("authorized"));
                            onMultiElectricBean.setDevId(linkObj.optString("devId"));
                            onMultiElectricBean.setRid(linkObj.optString("Rid"));
                            onMultiElectricBean.setZWavePort(linkObj.optString("ZWavePort"));
                            // Only the first two targets are placed; any further elements are
                            // parsed but not shown.
                            if (j == 0) {
                                firstList.get(port - 1).setTripleLinkPanelMultiElectricBeans(onMultiElectricBean);
                            } else if (j == 1) {
                                secondList.get(port - 1).setTripleLinkPanelMultiElectricBeans(onMultiElectricBean);
                            }
                        }
                    }
                }
            }
            // Hands each adapter the same list it already holds, which redraws the rows.
            firstAdapter.setNewData(firstList);
            secondAdapter.setNewData(secondList);
        }
    }

    /**
     * Cancel closes the screen, and the type label opens the type chooser.
     */
    @OnClick({R.id.btn_save, R.id.btn_cancel, R.id.tv_select_linkage_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_select_linkage_type:
                showLinkageTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Changes linkType and the label locally only. Nothing is sent, and the next list reply with
     * entries overwrites both.
     */
    private void showLinkageTypeDialog() {
        new ActionSheetDialog(this)
                .builder()
                .addSheetItem(getString(R.string.interconnection_by_host), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvSelectLinkageType.setText(R.string.interconnection_by_host);
                        linkType = 1;
                    }
                })
                .addSheetItem(getString(R.string.interconnection_by_ele), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvSelectLinkageType.setText(R.string.interconnection_by_ele);
                        linkType = 2;
                    }
                })
                .show();
    }

    /**
     * Raw-typed adapter whose items are TripleLinkPanelBean; convert casts each item before
     * binding it.
     */
    private static class LinkagePanelAdapter extends BaseQuickAdapter {
        public LinkagePanelAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindPanelItem(helper, (TripleLinkPanelBean) item);
        }

        /**
         * An unbound row shows the unlinked icon and a prompt text. A bound row shows the linked
         * icon and the target's name and port joined by a dash, e.g. "Lamp-3".
         */
        protected void bindPanelItem(BaseViewHolder helper, TripleLinkPanelBean item) {
            helper.setText(R.id.tv_linkage_panel_name, item.getElectricName());
            if (item.getTripleLinkPanelMultiElectricBeans() == null) {//未绑定
                helper.setImageDrawable(R.id.tv_link_icon, mContext.getResources().getDrawable(R.drawable.linkage_inter_relasion));
                helper.setText(R.id.tv_linked_object, mContext.getResources().getString(R.string.ele_op_title));
            } else {
                helper.setImageDrawable(R.id.tv_link_icon, mContext.getResources().getDrawable(R.drawable.icon_linkage_true));
                helper.setText(R.id.tv_linked_object, item.getTripleLinkPanelMultiElectricBeans().getElectricName()+"-"+
                item.getTripleLinkPanelMultiElectricBeans().getZWavePort());
            }
            // Registering this child is what makes taps on it reach onItemChildClick in
            // setListeners.
            helper.addOnClickListener(R.id.tv_linked_object);
        }
    }

    /**
     * The reply reaches handler as code 16 through sendDatatoServer, inherited from BaseActivity.
     */
    private void requestTcpRelations(int nodeId, String devId) {
        Message msg = handler.obtainMessage();
        msg.what = 16;
        sendDatatoServer("getTCPByNid?nid=" + nodeId + "&devId=" + devId, msg);
    }

    /**
     * key is the 1-based panel port, and the reply arrives as code 32.
     */
    private void deleteTcpRelation(int nodeId, int key, String devId) {
        Message msg = handler.obtainMessage();
        msg.what = 32;
        sendDatatoServer("delTCPRel?nid=" + nodeId + "&bit=" + key + "&devId=" + devId, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the bound view fields, so the handler's reference is cleared first and any
        // later reply is dropped.
        handler.activityRef.clear();
        unbinder.unbind();
    }
}
