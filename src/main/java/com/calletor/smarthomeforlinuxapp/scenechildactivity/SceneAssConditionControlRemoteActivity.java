/*
 * Lets the user pick air-conditioner remote devices for a scene entry and save the command built
 * for them back into that entry. The SceneAssEleItem extra "data" supplies the ids for the list
 * request. In edit mode it also supplies the earlier command JSON, which marks devices as
 * preselected. The list comes back through ActivityHandler into parseRemoteList and fills the
 * adapter, whose beans carry the selection state. "Set mode" passes the selected beans to
 * SceneAssConditionTotalControlActivity, and its result (eids and cmd) is what saveAndFinish
 * writes into the item and returns.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionRemoteControlBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssConditionControlRemoteActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.layout_overall_control)
    LinearLayout layoutOverallControl;
    @BindView(R.id.image_overall_control)
    ImageView imageOverallControl;
    @BindView(R.id.tv_overall_control)
    TextView tvOverallControl;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recycler_view_air_condition_controller_list)
    RecyclerView recyclerView;
    @BindView(R.id.btn_set_mode)
    Button btnSetMode;

    /**
     * Scene entry received from the caller; it supplies eid and devId for the request, and the
     * same object is filled in and sent back by saveAndFinish.
     */
    private SceneAssEleItem sceneItem;
    private boolean assScene;
    /**
     * Earlier command JSON parsed from the scene entry; it stays null when the entry has none or
     * it fails to parse, which turns off preselection and the cmdJSONObject extra.
     */
    private JSONObject cmdJsonObject;
    private Handler handler;
    private AirConditionControllerListAdapter adapter;

    private Unbinder unbinder;

    /**
     * Both fields are filled only by a successful return from the mode screen; saving needs both
     * to be non-empty.
     */
    private String selectedEids;
    private String cmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_ass_condition_control_remote);
        unbinder = ButterKnife.bind(this);
        // Views and listeners are set up only after the entry is read, because requestRemoteList
        // dereferences sceneItem and would fail on a missing extra.
        boolean isReadIntentDataSuccess = readIntentData();
        if (!isReadIntentDataSuccess) {
            finish();
            return;
        }
        initViews();
        initListeners();
        loadData();
    }

    /**
     * 获取intent传递数据
     * @return boolean
     */
    private boolean readIntentData() {
        // Returns false only when there is no intent or no "data" item; a command string that
        // fails to parse still returns true and just leaves cmdJsonObject null.
        Intent intent = getIntent();
        if (intent != null) {
            sceneItem = (SceneAssEleItem) intent.getSerializableExtra("data");
            if (sceneItem != null) {
                assScene = sceneItem.isAssScene();
                String respondStr = sceneItem.getmJSONObjectStr();
                if (respondStr != null) {
                    try {
                        cmdJsonObject = new JSONObject(respondStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    private void initViews() {
        toolbarTitle.setText("选择设备");
        toolbarSubtitle.setText("保存");
        // Created here, before loadData runs, because requestRemoteList obtains its Message from
        // this handler.
        handler = new ActivityHandler(this);
        //初始化
        adapter = new AirConditionControllerListAdapter(R.layout.adapter_air_condition_controller_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        //返回
        toolbar.setNavigationOnClickListener(v -> finish());
        //下拉刷新
        refresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> requestRemoteList());
        //Adapter的条目监听
        initAdapterListener();
        //点击全选或者取消
        setOverallControlListener();
        //设置模式
        setSetModeListener();
        //保存
        toolbarSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    private void loadData() {
        requestRemoteList();
    }

    /**
     * Adapter的条目监听
     */
    private void initAdapterListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<AirConditionRemoteControlBean> airConditionRemoteControlBeanList = SceneAssConditionControlRemoteActivity.this.adapter.getData();
                // Flips only the tapped bean and notifies with the "image_choice" payload, so
                // RecyclerView asks for a partial rebind of that row rather than a full one.
                airConditionRemoteControlBeanList.get(position).setSelected(!airConditionRemoteControlBeanList.get(position).isSelected());
                SceneAssConditionControlRemoteActivity.this.adapter.notifyItemChanged(position, "image_choice");
            }
        });
    }

    /**
     * 点击全选或者取消
     */
    private void setOverallControlListener() {
        layoutOverallControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current mode is read from the label text: if it shows all_select, every bean
                // is selected and the label switches to cancel_all_select; otherwise every bean is
                // cleared.
                if (tvOverallControl.getText().toString().equals(getString(R.string.all_select))) {
                    tvOverallControl.setText(getString(R.string.cancel_all_select));
                    imageOverallControl.setImageResource(R.drawable.icon_check_circle);
                    for (AirConditionRemoteControlBean bean : adapter.getData()) {
                        bean.setSelected(true);
                    }
                } else {
                    tvOverallControl.setText(getString(R.string.all_select));
                    imageOverallControl.setImageResource(R.drawable.icon_no_check_circle);
                    for (AirConditionRemoteControlBean bean1 : adapter.getData()) {
                        bean1.setSelected(false);
                    }
                }
                // Every row's selection changed, so the whole list is refreshed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     *设置模式
     */
    private void setSetModeListener() {
        btnSetMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AirConditionRemoteControlBean> airConditionRemoteControlBeanList = adapter.getData();
                List<AirConditionRemoteControlBean> selectAirConditionRemoteControlBeanList = new ArrayList<>();
                for (AirConditionRemoteControlBean airConditionRemoteControlBean : airConditionRemoteControlBeanList) {
                    if (airConditionRemoteControlBean.isSelected()) {
                        selectAirConditionRemoteControlBeanList.add(airConditionRemoteControlBean);
                    }
                }
                // With nothing selected the user gets a toast and no screen is opened.
                if (selectAirConditionRemoteControlBeanList.size() <= 0) {
                    ToastUtil.showToast(SceneAssConditionControlRemoteActivity.this, "至少选择一个台空调");
                } else {
                    Intent intent = new Intent(SceneAssConditionControlRemoteActivity.this, SceneAssConditionTotalControlActivity.class);
                    intent.putExtra("assItem", sceneItem);
                    // The cast holds because the list was just created as an ArrayList; the beans
                    // must be Parcelable to go in the intent.
                    intent.putParcelableArrayListExtra("airConditionRemoteControlBeanList", (ArrayList<? extends Parcelable>) selectAirConditionRemoteControlBeanList);
                    if (cmdJsonObject != null) {
                        intent.putExtra("cmdJSONObject", cmdJsonObject.toString());
                    }
                    // The answer for request code 200 is handled in onActivityResult.
                    startActivityForResult(intent, 200);
                }
            }
        });
    }

    /**
     * 请求设备列表
     */
    private void requestRemoteList() {
        Message msg = handler.obtainMessage();
        // ActivityHandler parses msg.obj as a device list only when what is 256, so the request
        // and the handler must use the same value.
        msg.what = 256;
        // Relative request path with the entry's electric id and device id as query parameters,
        // handed to sendDatatoServer together with the message.
        String httpUrl = "getAirConRemoteList?eid=" + sceneItem.getElectricId() + "&devId=" + sceneItem.getEleDevid();
        sendDatatoServer(httpUrl, msg);
    }

    /**
     * 解析设备列表
     * @param data
     */
    private void parseRemoteList(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");
            JSONArray dataJsonArray = jsonObject.optJSONArray("data");
            // Only status "1" is treated as success; any other status shows the server's msg text
            // as a toast.
            if ("1".equals(status)) {
                //如果数组不为空
                if (dataJsonArray != null && dataJsonArray.length() > 0) {
                    List<AirConditionRemoteControlBean> airConditionRemoteControlBeanList = new ArrayList<>();
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject dataJsonObject = dataJsonArray.optJSONObject(i);
                        AirConditionRemoteControlBean airConditionRemoteControlBean = new AirConditionRemoteControlBean();
                        airConditionRemoteControlBean.setElectricId(dataJsonObject.optString("ElectricID"));
                        airConditionRemoteControlBean.setElectricName(dataJsonObject.optString("ElectricName"));
                        airConditionRemoteControlBean.setElectricType(dataJsonObject.optString("ElectricType"));
                        airConditionRemoteControlBean.setElectricIcon(dataJsonObject.optString("ElectricIcon"));
                        airConditionRemoteControlBean.setMasterDeviceId(dataJsonObject.optString("MasterDeviceId"));
                        airConditionRemoteControlBean.setOutAddress(dataJsonObject.optString("OutAddr"));
                        airConditionRemoteControlBean.setInnerAddress(dataJsonObject.optString("InAddr"));
                        airConditionRemoteControlBean.setFamilyId(dataJsonObject.optString("FamilyId"));
                        airConditionRemoteControlBean.setDevId(dataJsonObject.optString("devId"));
                        //来自编辑模式下的默认选择
                        if (cmdJsonObject != null) {
                            // Preselection for edit mode: the earlier command's "eids" string is
                            // parsed as a JSON array and compared with this row's ElectricID.
                            JSONArray eidsJsonArray = new JSONArray(cmdJsonObject.optString("eids"));
                            if (eidsJsonArray != null && eidsJsonArray.length() != 0) {
                                for (int j = 0; j < eidsJsonArray.length(); j++) {
                                    // String.valueOf lets numeric and string entries match alike;
                                    // for example, eids [12,"15"] selects rows whose ElectricID is
                                    // "12" or "15", and the loop stops at the first match.
                                    if (dataJsonObject.optString("ElectricID").equals(String.valueOf(eidsJsonArray.get(j)))) {
                                        airConditionRemoteControlBean.setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                        airConditionRemoteControlBeanList.add(airConditionRemoteControlBean);
                    }
                    // Replaces the whole list, so selections made before a refresh are dropped,
                    // and only preselection from the earlier command is applied again.
                    adapter.setNewData(airConditionRemoteControlBeanList);
                }
            } else {
                ToastUtil.showToast(SceneAssConditionControlRemoteActivity.this, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //当空调的全控跳转完成后操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 200 is stored; other results keep the previous eids
        // and cmd.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            selectedEids = data.getStringExtra("eids");
            cmd = data.getStringExtra("cmd");
        }
    }

    private void saveAndFinish() {
        // A tap on "save" does nothing until the mode screen has returned both values.
        if (!TextUtils.isEmpty(selectedEids) && !TextUtils.isEmpty(cmd)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Builds the command object with the chosen eids, the cmd string, the scene
                // entry's devId and a fixed iface name.
                jsonObject.put("iface", "airConmcAirCmd");
                jsonObject.put("eids", selectedEids);
                jsonObject.put("cmd", cmd);
                jsonObject.put("devId", sceneItem.getEleDevid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Writes the new command into the entry and marks it as associated before returning it
            // under the "data" key.
            sceneItem.setmJSONObjectSTr(jsonObject.toString());
            sceneItem.setAssScene(true);
            Intent intent = new Intent();
            intent.putExtra("data", sceneItem);
            setResult(0, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound view fields to null; ActivityHandler checks refresh for null so that a
        // late reply after destroy is ignored.
        unbinder.unbind();
    }

    /**
     * Handles replies to this screen's requests on the main looper.
     */
    private static class ActivityHandler extends Handler {
        /**
         * The weak reference lets a pending message run without keeping a finished activity
         * reachable.
         */
        private WeakReference<SceneAssConditionControlRemoteActivity> activityRef;

        public ActivityHandler(SceneAssConditionControlRemoteActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SceneAssConditionControlRemoteActivity activity = activityRef.get();
            // The activity may be collected, or destroyed with its views cleared by unbind, before
            // a reply arrives; either case drops the message.
            if (activity != null && activity.refresh != null) {
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                // The dialog and the refresh state are closed for every message, and only messages
                // with what 256 are parsed.
                activity.refresh.finishRefresh();
                if (msg.what == 256) {
                    activity.parseRemoteList(msg.obj.toString());
                }
            }
        }
    }
}
