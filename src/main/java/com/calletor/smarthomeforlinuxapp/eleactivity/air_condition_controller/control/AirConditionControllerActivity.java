/*
 * Shows the air-conditioner remotes that belong to the controller device passed in the starting
 * intent. From that list the user can open one remote, tick several for joint control, or delete
 * or rename a remote. Each server call hands sendDatatoServer a Message from the shared
 * ActivityHandler, and the message's what code (256 list, 512 delete, 768 rename) picks which
 * handle method parses the JSON reply. Delete and rename carry the remote's id in the message
 * bundle and find its row again when the reply arrives. EventBus events update the title, reload
 * the list or close the screen.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller.AirConditionControllerListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.item.ItemActionDialog;
import com.calletor.smarthomeforlinuxapp.dialog.edit.NameEditDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.ControllerNameHolder;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.AirConditionControllerMarker;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.single_control.AirConditionSingleControlActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.total_control.AirConditionTotalControlActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set.AirConditionControllerSetActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionRemoteControlBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows live only in listAdapter's data list, and each row's tick is kept on its bean as the
 * selected flag.
 */
public class AirConditionControllerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    ImageView toolbarSubtitle;
    @BindView(R.id.layout_overall_control)
    LinearLayout layoutOverallControl;
    @BindView(R.id.image_overall_control)
    ImageView imageOverallControl;
    @BindView(R.id.tv_overall_control)
    TextView tvOverallControl;
    @BindView(R.id.btn_to_overall_control)
    Button btnToOverallControl;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recycler_view_air_condition_controller_list)
    RecyclerView recyclerView;
    /**
     * Created in initViews, so any request made before initViews would fail; onCreate therefore
     * calls loadData last.
     */
    private Handler handler;


    /**
     * The controller device read from the "clickItem" extra; initViews reads its name at once, so
     * a missing extra throws NullPointerException there.
     */
    private Electric electric;
    private AirConditionControllerListAdapter listAdapter;

    /**
     * Returned by ButterKnife.bind; the view fields below are only valid after that call.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller);
        // Binding must come before initViews and setListeners, which both use the bound views.
        unbinder=ButterKnife.bind(this);
        // Order matters: electric is needed by initViews, the handler and adapter built there are
        // needed by setListeners and loadData.
        loadElectric();
        initViews();
        // 设置各种监听器
        setListeners();
        loadData();
    }

    /**
     * 加载电器
     */
    private void loadElectric() {
        // The extra must hold an Electric, otherwise the cast throws ClassCastException.
        electric = (Electric) getIntent().getSerializableExtra("clickItem");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbarTitle.setText(electric.getElectricName());

        // Registered here and unregistered in onDestroy, so the three @Subscribe methods below
        // receive events only while this activity exists.
        EventBus.getDefault().register(this);
        // The handler keeps only a weak reference to this activity.
        handler = new ActivityHandler(this);


        // 列表
        listAdapter = new AirConditionControllerListAdapter(R.layout.adapter_air_condition_controller_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(listAdapter);

    }

    /**
     * 监听器
     */
    private void setListeners() {

        // 返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置
        setSubtitleClickListener();

        // 刷新
        setRefreshListener();

        // 进入单控
        setItemClickListener();
        // 选择
        setItemChildClickListener();
        // 长按删除或重命名
        setItemLongClickListener();

        // 全选和总控
        setOverallSelectListener();
        setTotalControlListener();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        requestRemoteList();
    }

    /**
     * 设置
     */
    private void setSubtitleClickListener() {
        toolbarSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirConditionControllerActivity.this, AirConditionControllerSetActivity.class);
                // The settings screen receives the same controller device this screen was started
                // with.
                intent.putExtra("ELECTRIC_BEAN", electric);
                startActivity(intent);
            }
        });
    }

    /**
     * 刷新
     */
    private void setRefreshListener() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reuses the list request; ActivityHandler ends the refresh
                // animation when any reply arrives.
                requestRemoteList();
            }
        });
    }

    /**
     * 单控
     */
    private void setItemClickListener() {
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AirConditionControllerActivity.this, AirConditionSingleControlActivity.class);
                // The row bean is sent as a Parcelable, so the cast throws ClassCastException if
                // the bean type does not implement it.
                intent.putExtra("AIR_CONDITION_REMOTE_CONTROL_BEAN", (Parcelable) listAdapter.getData().get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 选择框
     */
    private void setItemChildClickListener() {
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<AirConditionRemoteControlBean> list = listAdapter.getData();
                // Toggles just this row's flag; the select-all label and icon are left as they
                // are.
                list.get(position).setSelected(!list.get(position).isSelected());
                // The "image_choice" payload is passed to the adapter's partial rebind for this
                // one row instead of a full rebind.
                listAdapter.notifyItemChanged(position, "image_choice");
            }
        });
    }

    /**
     * 删除或重命名
     */
    private void setItemLongClickListener() {
        listAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ItemActionDialog itemDialog = new ItemActionDialog(AirConditionControllerActivity.this);
                // 删除
                itemDialog.setOnDeleteListener(() -> {
                    // The row index is captured now. The server reply finds the row again by the
                    // remote's id.
                    showDeleteConfirm(position);
                });
                // 重命名
                itemDialog.setOnRenameListener(() -> {
                    showRenameDialog(position);
                });
                itemDialog.show();
                // Returning true reports the long click as consumed to BaseQuickAdapter.
                return true;
            }
        });
    }

    /**
     * 删除确认
     */
    private void showDeleteConfirm(int position) {
        // The bean is captured when the dialog opens, so the request below names this remote even
        // if rows move before confirm.
        AirConditionRemoteControlBean bean = listAdapter.getData().get(position);
        new ConfirmDialog2(this)
                .builder().setTitle("\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f")
                .setMsg(bean.getElectricName())
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // what = 512 routes the reply to handleDeleteResponse. The remote's id
                        // travels in the message data.
                        Message message = handler.obtainMessage();
                        message.what = 512;
                        Bundle bundle = new Bundle();
                        // The position is stored, but handleDeleteResponse looks the row up by
                        // "eid" instead.
                        bundle.putInt("position", position);
                        bundle.putString("eid", bean.getElectricId());
                        message.setData(bundle);
                        // For eid "7" and controller devId "3" the request string is
                        // "delAirConRemote?eid=7&devId=3".
                        sendDatatoServer("delAirConRemote?eid=" + bean.getElectricId() + "&devId=" + electric.getEleDevid(), message);
                    }
                })
                .show();
    }

    /**
     * 重命名弹框
     */
    private void showRenameDialog(int position) {
        // Captured now, like in showDeleteConfirm, so the request targets this remote whatever
        // happens to the list meanwhile.
        AirConditionRemoteControlBean bean = listAdapter.getData().get(position);
        NameEditDialog renameDialog = new NameEditDialog(this, bean.getElectricName());

        renameDialog.setOnNameConfirmListener(new NameEditDialog.OnNameConfirmListener() {
            @Override
            public void onNameConfirm(String name) {
                Message message = handler.obtainMessage();
                // 768 sends the reply to handleRenameResponse, which needs the typed name from
                // this bundle because the reply body is not read for it.
                message.what = 768;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("eid", bean.getElectricId());
                bundle.putString("name", name);
                message.setData(bundle);
                // Uri.encode escapes the typed name so spaces or '&' cannot split the query; "my
                // ac" becomes "my%20ac". Here devId comes from the row bean, not from the
                // controller device.
                sendDatatoServer("editEleName?eid=" + bean.getElectricId() + "&name=" + Uri.encode(name)
                        + "&port=0&devId=" + bean.getDevId() + "\r\n", message);
            }
        });
        renameDialog.show();
    }

    /**
     * 全选、取消全选
     */
    private void setOverallSelectListener() {
        layoutOverallControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the only record of the select-all state: if it reads the
                // select-all string, every row is ticked, otherwise every row is cleared.
                if (tvOverallControl.getText().toString().equals(getString(R.string.all_select))) { // 全选
                    tvOverallControl.setText(getString(R.string.cancel_all_select));
                    imageOverallControl.setImageResource(R.drawable.icon_check_circle);
                    for (AirConditionRemoteControlBean bean : listAdapter.getData()) {
                        bean.setSelected(true);
                    }
                } else { // 取消全选
                    tvOverallControl.setText(getString(R.string.all_select));
                    imageOverallControl.setImageResource(R.drawable.icon_no_check_circle);
                    for (AirConditionRemoteControlBean bean : listAdapter.getData()) {
                        bean.setSelected(false);
                    }
                }
                // A full rebind, because every row's tick may have changed.
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 总控
     */
    private void setTotalControlListener() {
        btnToOverallControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AirConditionRemoteControlBean> list = listAdapter.getData();
                ArrayList<AirConditionRemoteControlBean> selectList = new ArrayList<>();
                for (AirConditionRemoteControlBean bean:list){
                    if(bean.isSelected()){
                        selectList.add(bean);
                    }
                }

                // With no row ticked, a toast is shown and no screen opens.
                if (selectList.size() <= 0) {
                    ToastUtil.show(AirConditionControllerActivity.this, "\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u53f0\u7a7a\u8c03");
                    return;
                }
                Intent intent = new Intent(AirConditionControllerActivity.this, AirConditionTotalControlActivity.class);
                intent.putExtra("ELECTRIC_BEAN", electric);
                // Only the ticked beans are passed, in list order, together with the controller
                // device.
                intent.putExtra("AIR_CONDITION_REMOTE_CONTROL_BEAN_LIST", selectList);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求空调遥控列表
     */
    private void requestRemoteList() {
        Message message = handler.obtainMessage();
        // 256 routes the reply to handleRemoteListResponse.
        message.what = 256;
        sendDatatoServer("getAirConRemoteList?eid=" + electric.getElectricId() + "&devId=" + electric.getEleDevid(), message);
    }

    /**
     * 处理空调遥控列表
     */
    private void handleRemoteListResponse(String data) {
        try {
            // Malformed JSON is caught below; the stack trace is printed and the shown rows stay
            // unchanged.
            JSONObject object = new JSONObject(data);
            String status = object.optString("status");
            String msg = object.optString("msg");
            JSONArray array = object.optJSONArray("data");
            // Status "1" is success; any other status, including a missing one, shows the server's
            // msg as a toast.
            if ("1".equals(status)) {
                // A missing data array leaves the previously shown rows in place.
                if (array != null) {
                    List<AirConditionRemoteControlBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        // Each row is built from the reply's fields, so the ticks held on the old
                        // beans are not carried into the new list.
                        AirConditionRemoteControlBean bean = new AirConditionRemoteControlBean();
                        bean.setElectricId(json.optString("ElectricID"));
                        bean.setElectricName(json.optString("ElectricName"));
                        bean.setElectricType(json.optString("ElectricType"));
                        bean.setElectricIcon(json.optString("ElectricIcon"));
                        bean.setMasterDeviceId(json.optString("MasterDeviceId"));
                        bean.setOutAddress(json.optString("OutAddr"));
                        bean.setInnerAddress(json.optString("InAddr"));
                        bean.setFamilyId(json.optString("FamilyId"));
                        bean.setDevId(json.optString("devId"));
                        list.add(bean);
                    }
                    // Replaces every row at once; an empty array clears the list.
                    listAdapter.setNewData(list);
                }
            } else {
                ToastUtil.show(this, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理删除
     */
    private void handleDeleteResponse(Message message) {
        try {
            String data = message.obj.toString();
            // Found by id because the list may have been reloaded since the request; -1 when the
            // remote is no longer shown.
            int position = indexOfRemote(message.getData().getString("eid"));

            JSONObject object = new JSONObject(data);
            String status = object.optString("status");
            String msg = object.optString("msg");
            // The row is removed only on success and when still present, but the msg toast appears
            // in every case.
            if ("1".equals(status) && position >= 0) {
                listAdapter.remove(position);
            }
            ToastUtil.show(this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理重命名
     */
    private void handleRenameResponse(Message message) {
        try {
            String data = message.obj.toString();
            Bundle bundle = message.getData();
            int position = indexOfRemote(bundle.getString("eid"));
            String name = bundle.getString("name");
            JSONObject object = new JSONObject(data);
            String status = object.optString("status");
            String msg = object.optString("msg");
            if ("1".equals(status) && position >= 0) {
                // The new name is the one the user typed, taken from the bundle.
                listAdapter.getData().get(position).setElectricName(name);
                listAdapter.notifyItemChanged(position);
            }
            ToastUtil.show(this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /** The row of the remote with this id, or -1 when the list no longer holds it. */
    private int indexOfRemote(String eid) {
        List<AirConditionRemoteControlBean> list = listAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            // Rows with a null id are skipped, and a null eid matches no row; with row ids ["4",
            // "9"] and eid "9" the result is 1.
            if (list.get(i).getElectricId() != null && list.get(i).getElectricId().equals(eid)) {
                return i;
            }
        }
        return -1;
    }

    // 以弱引用持有 Activity，分发服务器返回的消息
    private static class ActivityHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a reply is pending; replies that
         * arrive after that are dropped.
         */
        private WeakReference<AirConditionControllerActivity> activityRef;
        public ActivityHandler(AirConditionControllerActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            AirConditionControllerActivity activity = activityRef.get();
            if (activity != null) {

                // Every reply closes the BaseActivity dialog and ends the refresh animation before
                // dispatch, whatever its code.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                activity.refresh.finishRefresh();
                // Any other what code is ignored after the dialog and refresh have been closed.
                if (msg.what == 256) {
                    activity.handleRemoteListResponse(msg.obj.toString());
                } else if (msg.what == 512) {
                    activity.handleDeleteResponse(msg);
                } else if (msg.what == 768) {
                    activity.handleRenameResponse(msg);
                }
            }
        }
    }

    /**
     * 名字改变订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void electricName(Electric electric) {
        // Only the name is copied into the held device, so later intents built from electric carry
        // the new name.
        this.electric.setElectricName(electric.getElectricName());
        toolbarTitle.setText(electric.getElectricName());
    }

    /**
     * 删除订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAirConditionController(ControllerNameHolder holder) {
        // The screen closes when the holder's name equals this controller's master device id.
        if (electric.getMasterDeviceId().equals(holder.getName())) {
            finish();
        }
    }

    /**
     * 刷新订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAirConditionController(AirConditionControllerMarker marker) {
        // Each AirConditionControllerMarker event reloads the list from the server.
        requestRemoteList();
    }

    /**
     * 注销订阅
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery, matching the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
