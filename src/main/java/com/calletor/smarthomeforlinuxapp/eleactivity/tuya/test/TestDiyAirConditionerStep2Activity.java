/*
 * Shows the recorded infrared keys of a DIY air-conditioner remote and lets the user learn, test
 * or delete each key before saving. Intent extras supply two power beans and five per-mode lists;
 * setupRecyclerViews shows a row or section only for the extras that are present. On creation,
 * fetchRemoteId asks the cloud for a learning remote id. Test calls send codes to that remote.
 * Save uploads every kept key to it and then passes message 17 to sendDatatoServer. Back deletes
 * the remote before finishing. All network calls run on the io scheduler, deliver on the main
 * thread and register with compositeDisposable; WeakActivityHandler reacts to message 17.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.tuya.DiyWindTempListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.IrLearnDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DiySupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.IntelligentMatchStep1Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SelectBrandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyAirConditionerOtherBean;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyAirConditionerPowerBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Diy wifi红外空调遥控器，按键列表页面
 */
public class TestDiyAirConditionerStep2Activity extends BaseActivity {


    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy, after which the bound views
     * must not be touched.
     */
    private Unbinder unbinder;
    /**
     * Collects the Disposable of every cloud call made here so that onDestroy can cancel them all
     * at once and no late reply reaches a destroyed screen.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Holds only the most recently opened learn dialog; each learn tap replaces it, and onDestroy
     * dismisses whichever one is current.
     */
    private IrLearnDialog learnDialog;
    /**
     * Receives the message sent after a successful save, with what set to 17, and runs its
     * handling on the activity's thread.
     */
    private WeakActivityHandler handler;

    /**
     * Read from the "clickItem" extra; every URL builder and the save request dereference it, so
     * the extra must be present for the screen to work.
     */
    private Electric electric;
    /**
     * Defaults to -1 when the extra is missing; it is only used as the rid parameter of the save
     * request string.
     */
    private int rid;
    private String categoryId;
    private String brandName; // 品牌名
    private String brandId; // 品牌id
    /**
     * Either bean may be null when its extra is absent; setupRecyclerViews makes a power row
     * visible only for a non-null bean.
     */
    private DiyAirConditionerPowerBean powerOpenBean, powerCloseBean; // 开机关机
    /**
     * A null list means that mode has no keys, so its section stays hidden and its adapter stays
     * null. Each list is the same object given to its adapter, so learn and delete edits appear
     * after notifyItemChanged and are read by layoutSave.
     */
    private ArrayList<DiyAirConditionerOtherBean> coldModeList, heatModeList, autoModeList, blowModeList, xeransisModeList; // 制冷模式，制热模式，自动模式，送风模式，除湿模式
    /**
     * Stays null until fetchRemoteId gets a successful reply; test, save and back all check it
     * with TextUtils.isEmpty before using it.
     */
    private String remoteId; // 遥控器id

    @BindView(R.id.layout_power_open)
    ConstraintLayout layoutPowerOpen;
    @BindView(R.id.layout_power_close)
    ConstraintLayout layoutPowerClose;
    @BindView(R.id.layout_cold)
    LinearLayout layoutCold;
    @BindView(R.id.layout_heat)
    LinearLayout layoutHeat;
    @BindView(R.id.layout_auto)
    LinearLayout layoutAuto;
    @BindView(R.id.layout_blow)
    LinearLayout layoutBlow;
    @BindView(R.id.layout_xeransis)
    LinearLayout layoutXeransis;
    @BindView(R.id.view_cold)
    View viewCold;
    @BindView(R.id.view_heat)
    View viewHeat;
    @BindView(R.id.view_auto)
    View viewAuto;
    @BindView(R.id.view_blow)
    View viewBlow;
    @BindView(R.id.view_xeransis)
    View viewXeransis;
    @BindView(R.id.recycler_cold_mode)
    RecyclerView recyclerColdMode;
    @BindView(R.id.recycler_heat_mode)
    RecyclerView recyclerHeatMode;
    @BindView(R.id.recycler_auto_mode)
    RecyclerView recyclerAutoMode;
    @BindView(R.id.recycler_blow_mode)
    RecyclerView recyclerBlowMode;
    @BindView(R.id.recycler_xeransis_mode)
    RecyclerView recyclerXeransisMode;
    @BindView(R.id.image_cold)
    ImageView imageCold;
    @BindView(R.id.image_heat)
    ImageView imageHeat;
    @BindView(R.id.image_auto)
    ImageView imageAuto;
    @BindView(R.id.image_blow)
    ImageView imageBlow;
    @BindView(R.id.image_xeransis)
    ImageView imageXeransis;
    @BindView(R.id.tv_power_open_delete)
    TextView tvPowerOpenDelete;
    @BindView(R.id.tv_power_open_test)
    TextView tvPowerOpenTest;
    @BindView(R.id.tv_power_close_delete)
    TextView tvPowerCloseDelete;
    @BindView(R.id.tv_power_close_test)
    TextView tvPowerCloseTest;

    /**
     * An adapter is created only for a non-null list, which is why setupItemClickListeners checks
     * each one for null.
     */
    private DiyWindTempListAdapter coldAdapter, heatAdapter, autoAdapter, blowAdapter, xeransisAdapter; // 制冷制热列表
    /**
     * Each flag mirrors whether its section's list is currently shown; setupRecyclerViews sets the
     * first value and the header click handlers flip it.
     */
    private boolean coldExpanded, heatExpanded, autoExpanded, blowExpanded, xeransisExpanded; // 判断列表是否展开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_diy_air_conditioner_step2);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)
                .init();
        // Views must be bound before setupRecyclerViews touches them, so this runs ahead of the
        // setup calls.
        unbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        handler = new WeakActivityHandler(this);
        // The order matters: extras decide which sections exist, listeners need the adapters built
        // by setupRecyclerViews, and fetchRemoteId needs electric for its URL.
        readIntentExtras();
        setupRecyclerViews();
        setupItemClickListeners();
        // The reply arrives asynchronously, so test and save taps made before it lands do nothing
        // because remoteId is still empty.
        fetchRemoteId();
    }


    // 读取Intent传递过来信息
    private void readIntentExtras() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when "clickItem" is missing, and the cast then leaves
        // electric null.
        electric = (Electric) intent.getSerializableExtra("clickItem");
        rid = intent.getIntExtra("rid", -1);
        categoryId = intent.getStringExtra("category_id");
        brandName = intent.getStringExtra("brand_name");
        brandId = intent.getStringExtra("brand_id");
        // getParcelableExtra and getParcelableArrayListExtra return null for absent keys, and that
        // null is what hides the matching row or section.
        powerOpenBean = intent.getParcelableExtra("powerOpen");
        powerCloseBean = intent.getParcelableExtra("powerClose");
        coldModeList = intent.getParcelableArrayListExtra("coldMode");
        heatModeList = intent.getParcelableArrayListExtra("heatMode");
        autoModeList = intent.getParcelableArrayListExtra("autoMode");
        blowModeList = intent.getParcelableArrayListExtra("blowMode");
        xeransisModeList = intent.getParcelableArrayListExtra("xeransisMode");
    }

    // 初始化所有Recycler View
    private void setupRecyclerViews() {
        // 处理开关机显示逻辑
        if (powerOpenBean != null) {
            layoutPowerOpen.setVisibility(View.VISIBLE);
        }
        if (powerCloseBean != null) {
            layoutPowerClose.setVisibility(View.VISIBLE);
        }

        // 初始化制冷模式列表
        if (coldModeList != null) {
            // Each mode section repeats the same setup: build an adapter over the list, attach a
            // vertical manager, then choose its first collapsed or expanded state.
            coldAdapter = new DiyWindTempListAdapter(R.layout.adapter_wind_temp_list, coldModeList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // With reverse layout the beans are shown in reverse list order; adapter positions
            // still index the list directly, so click positions map to the right bean.
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
            recyclerColdMode.setAdapter(coldAdapter);
            recyclerColdMode.setLayoutManager(layoutManager);
            recyclerColdMode.setHasFixedSize(true);// 固定大小
            // Scrolling is not handled by this list itself, so the list moves with its parent
            // instead of scrolling inside it.
            recyclerColdMode.setNestedScrollingEnabled(false); // 禁止滑动
            // Cold is first in section order, so when it is present it always starts expanded with
            // the down arrow.
            coldExpanded = true;
            viewCold.setVisibility(View.VISIBLE);
            imageCold.setImageResource(R.drawable.arrow_black_down);
            recyclerColdMode.setVisibility(View.VISIBLE);
            layoutCold.setVisibility(View.VISIBLE);
        }

        // 初始化制热模式列表
        if (heatModeList != null) {
            heatAdapter = new DiyWindTempListAdapter(R.layout.adapter_wind_temp_list, heatModeList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
            recyclerHeatMode.setAdapter(heatAdapter);
            recyclerHeatMode.setLayoutManager(layoutManager);
            recyclerHeatMode.setHasFixedSize(true); // 固定大小
            recyclerHeatMode.setNestedScrollingEnabled(false); // 禁止滑动
            // Only the first present section in the order cold, heat, auto, blow, dehumidify
            // starts expanded. For example, with cold absent and heat present, heat opens and any
            // later sections start collapsed.
            if (coldModeList == null) {
                heatExpanded = true;
                viewHeat.setVisibility(View.VISIBLE);
                imageHeat.setImageResource(R.drawable.arrow_black_down);
                recyclerHeatMode.setVisibility(View.VISIBLE);
            } else {
                heatExpanded = false;
                // The collapsed state hides the divider view and the list and shows the up arrow,
                // matching what the header toggle methods do.
                viewHeat.setVisibility(View.GONE);
                imageHeat.setImageResource(R.drawable.arrow_black_up);
                recyclerHeatMode.setVisibility(View.GONE);
            }
            layoutHeat.setVisibility(View.VISIBLE);
        }

        // 初始化自动模式列表
        if (autoModeList != null) {
            autoAdapter = new DiyWindTempListAdapter(R.layout.adapter_wind_temp_list, autoModeList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
            recyclerAutoMode.setAdapter(autoAdapter);
            recyclerAutoMode.setLayoutManager(layoutManager);
            recyclerAutoMode.setHasFixedSize(true); // 固定大小
            recyclerAutoMode.setNestedScrollingEnabled(false); // 禁止滑动
            // Auto opens only when both earlier sections are absent; otherwise it starts
            // collapsed.
            if ((coldModeList == null) && (heatModeList == null)) {
                autoExpanded = true;
                viewAuto.setVisibility(View.VISIBLE);
                imageAuto.setImageResource(R.drawable.arrow_black_down);
                recyclerAutoMode.setVisibility(View.VISIBLE);
            } else {
                autoExpanded = false;
                viewAuto.setVisibility(View.GONE);
                imageAuto.setImageResource(R.drawable.arrow_black_up);
                recyclerAutoMode.setVisibility(View.GONE);
            }
            layoutAuto.setVisibility(View.VISIBLE);
        }

        // 初始化送风模式列表
        if (blowModeList != null) {
            blowAdapter = new DiyWindTempListAdapter(R.layout.adapter_wind_temp_list, blowModeList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
            recyclerBlowMode.setAdapter(blowAdapter);
            recyclerBlowMode.setLayoutManager(layoutManager);
            recyclerBlowMode.setHasFixedSize(true); // 固定大小
            recyclerBlowMode.setNestedScrollingEnabled(false); // 禁止滑动
            // Blow opens only when cold, heat and auto are all absent.
            if ((coldModeList == null) && (heatModeList == null) && (autoModeList == null)) {
                blowExpanded = true;
                viewBlow.setVisibility(View.VISIBLE);
                imageBlow.setImageResource(R.drawable.arrow_black_down);
                recyclerBlowMode.setVisibility(View.VISIBLE);
            } else {
                blowExpanded = false;
                viewBlow.setVisibility(View.GONE);
                imageBlow.setImageResource(R.drawable.arrow_black_up);
                recyclerBlowMode.setVisibility(View.GONE);
            }
            layoutBlow.setVisibility(View.VISIBLE);
        }

        // 初始化除湿模式列表
        if (xeransisModeList != null) {
            xeransisAdapter = new DiyWindTempListAdapter(R.layout.adapter_wind_temp_list, xeransisModeList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
            recyclerXeransisMode.setAdapter(xeransisAdapter);
            recyclerXeransisMode.setLayoutManager(layoutManager);
            recyclerXeransisMode.setHasFixedSize(true); // 固定大小
            recyclerXeransisMode.setNestedScrollingEnabled(false); // 禁止滑动
            // Dehumidify is last in order, so it opens only when all four earlier lists are null.
            if ((coldModeList == null) && (heatModeList == null) && (autoModeList == null) && (blowModeList == null)) {
                xeransisExpanded = true;
                viewXeransis.setVisibility(View.VISIBLE);
                imageXeransis.setImageResource(R.drawable.arrow_black_down);
                recyclerXeransisMode.setVisibility(View.VISIBLE);
            } else {
                xeransisExpanded = false;
                viewXeransis.setVisibility(View.GONE);
                imageXeransis.setImageResource(R.drawable.arrow_black_up);
                recyclerXeransisMode.setVisibility(View.GONE);
            }
            layoutXeransis.setVisibility(View.VISIBLE);
        }
    }

    // 设置各个Adapter的子项点击监听
    private void setupItemClickListeners() {
        // 制冷按钮
        if (coldAdapter != null) {
            // Dispatches on the id of the tapped child view. The position indexes the same list
            // the adapter holds: test sends the stored code, while learn and delete change that
            // bean in place.
            coldAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_test: // 点击测试按钮
                            // An empty code is ignored by testCode, so tapping test on a deleted
                            // or unlearned key sends nothing.
                            testCode(coldModeList.get(position).getCode());
                            break;
                        case R.id.tv_learn: // 点击学习按钮
                            learnCode(coldModeList, position, coldAdapter);
                            break;
                        case R.id.tv_delete: // 点击删除按钮
                            deleteCode(coldModeList, position, coldAdapter);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // 制热列表按钮
        if (heatAdapter != null) {
            // Same dispatch as the cold list, bound to the heat list and adapter so that edits
            // land in heatModeList.
            heatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_test: // 点击测试按钮
                            testCode(heatModeList.get(position).getCode());
                            break;
                        case R.id.tv_learn: // 点击学习按钮
                            learnCode(heatModeList, position, heatAdapter);
                            break;
                        case R.id.tv_delete: // 点击删除按钮
                            deleteCode(heatModeList, position, heatAdapter);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // 自动模式列表按钮
        if (autoAdapter != null) {
            // Same dispatch for the auto list; the list and adapter passed in must be the pair
            // created together in setupRecyclerViews.
            autoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_test: // 点击测试按钮
                            testCode(autoModeList.get(position).getCode());
                            break;
                        case R.id.tv_learn: // 点击学习按钮
                            learnCode(autoModeList, position, autoAdapter);
                            break;
                        case R.id.tv_delete: // 点击删除按钮
                            deleteCode(autoModeList, position, autoAdapter);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // 送风列表按钮
        if (blowAdapter != null) {
            // Same dispatch for the blow list.
            blowAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_test: // 点击测试按钮
                            testCode(blowModeList.get(position).getCode());
                            break;
                        case R.id.tv_learn: // 点击学习按钮
                            learnCode(blowModeList, position, blowAdapter);
                            break;
                        case R.id.tv_delete: // 点击删除按钮
                            deleteCode(blowModeList, position, blowAdapter);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // 除湿列表按钮
        if (xeransisAdapter != null) {
            // Same dispatch for the dehumidify list.
            xeransisAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_test: // 点击测试按钮
                            testCode(xeransisModeList.get(position).getCode());
                            break;
                        case R.id.tv_learn: // 点击学习按钮
                            learnCode(xeransisModeList, position, xeransisAdapter);
                            break;
                        case R.id.tv_delete: // 点击删除按钮
                            deleteCode(xeransisModeList, position, xeransisAdapter);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 点击返回
     */
    @OnClick(R.id.layout_back)
    public void layoutBack() {
        // There are three outcomes: with no remote id the screen simply closes; with a remote id
        // it is deleted, after a confirmation when any key data exists.
        if (!TextUtils.isEmpty(remoteId)) {
            // A non-null bean or list counts as key data even when every code in it is empty or
            // marked deleted.
            if (powerOpenBean != null || powerCloseBean != null || coldModeList != null || heatModeList != null
                    || autoModeList != null || blowModeList != null || xeransisModeList != null) {// 有按键数据，提示是否退出
                // The positive button deletes the remote, and that path finishes the screen on
                // either success or error; the negative button leaves the screen open.
                ConfirmDialog2 dialog = new ConfirmDialog2(this);
                dialog.builder().setMsg(getString(R.string.tuya_sign_out_tip)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRemote();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
            } else { // 没有按键数据，直接删除遥控器
                // No key data was passed in, so the remote is deleted without asking; deleteRemote
                // finishes the screen afterwards.
                deleteRemote();
            }
        } else { // 没有获取到遥控器id，不需要删除遥控器
            // No remote was created in the cloud, so there is nothing to delete before closing.
            finish();
        }
    }

    /**
     * 点击保存
     */
    @OnClick(R.id.layout_save)
    public void layoutSave() {
        // Builds a body of the form {"codes":[{"name","key_name","code"},...]}, adding power on,
        // power off, then cold, heat, auto, blow and dehumidify keys in list order.
        try {
            final JSONObject body = new JSONObject();
            final JSONArray array = new JSONArray();
            // 处理开机
            if (powerOpenBean != null && !powerOpenBean.isDelete() && !TextUtils.isEmpty(powerOpenBean.getCode())) {
                JSONObject object = new JSONObject();
                object.put("name", powerOpenBean.getName());
                object.put("key_name", powerOpenBean.getKeyName());
                object.put("code", powerOpenBean.getCode());
                array.put(object);
            }
            // 处理关机
            if (powerCloseBean != null && !powerCloseBean.isDelete() && !TextUtils.isEmpty(powerCloseBean.getCode())) {
                JSONObject object = new JSONObject();
                object.put("name", powerCloseBean.getName());
                object.put("key_name", powerCloseBean.getKeyName());
                object.put("code", powerCloseBean.getCode());
                array.put(object);
            }
            // 处理制冷
            if (coldModeList != null) {
                for (DiyAirConditionerOtherBean bean : coldModeList) {
                    if (!bean.isDelete() && !TextUtils.isEmpty(bean.getCode())) {
                        JSONObject object = new JSONObject();
                        object.put("name", bean.getName());
                        object.put("key_name", bean.getKeyName());
                        object.put("code", bean.getCode());
                        array.put(object);
                    }
                }
            }
            // 处理制热
            if (heatModeList != null) {
                for (DiyAirConditionerOtherBean bean : heatModeList) {
                    if (!bean.isDelete() && !TextUtils.isEmpty(bean.getCode())) {
                        JSONObject object = new JSONObject();
                        object.put("name", bean.getName());
                        object.put("key_name", bean.getKeyName());
                        object.put("code", bean.getCode());
                        array.put(object);
                    }
                }
            }
            // 处理自动
            if (autoModeList != null) {
                for (DiyAirConditionerOtherBean bean : autoModeList) {
                    if (!bean.isDelete() && !TextUtils.isEmpty(bean.getCode())) {
                        JSONObject object = new JSONObject();
                        object.put("name", bean.getName());
                        object.put("key_name", bean.getKeyName());
                        object.put("code", bean.getCode());
                        array.put(object);
                    }
                }
            }
            // 处理送风
            if (blowModeList != null) {
                for (DiyAirConditionerOtherBean bean : blowModeList) {
                    if (!bean.isDelete() && !TextUtils.isEmpty(bean.getCode())) {
                        JSONObject object = new JSONObject();
                        object.put("name", bean.getName());
                        object.put("key_name", bean.getKeyName());
                        object.put("code", bean.getCode());
                        array.put(object);
                    }
                }
            }
            // 处理除湿
            if (xeransisModeList != null) {
                for (DiyAirConditionerOtherBean bean : xeransisModeList) {
                    if (!bean.isDelete() && !TextUtils.isEmpty(bean.getCode())) {
                        JSONObject object = new JSONObject();
                        object.put("name", bean.getName());
                        object.put("key_name", bean.getKeyName());
                        object.put("code", bean.getCode());
                        array.put(object);
                    }
                }
            }
            // When every key is skipped, the empty array is still put and sent.
            body.put("codes", array);
            // Without a remote id nothing is sent and no message is shown, so a save tapped before
            // fetchRemoteId succeeds has no effect.
            if (!TextUtils.isEmpty(remoteId)) {
                // Targets the learning remote created by fetchRemoteId under the user name of
                // electric.
                final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-remotes/" + remoteId;
                Observable.create(new ObservableOnSubscribe<JSONObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                        // A null reply is an error, so handleResponse runs only when the call
                        // returns an object.
                        JSONObject tuyaData = CloudSoapApi.postTuyaData(url, body.toString(), 1);
                        if (tuyaData != null) {
                            emitter.onNext(tuyaData);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<JSONObject>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registering the call lets onDestroy cancel it so handleResponse
                                // never runs on a destroyed activity.
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(JSONObject json) {
                                handleResponse(json);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A null reply or a thrown call both arrive here and show the
                                // add-failure toast.
                                ToastUtil.show(TestDiyAirConditionerStep2Activity.this, getString(R.string.wifi_infrared_2_add_fail));
                            }

                            @Override
                            public void onComplete() {

                            }

                            public void handleResponse(JSONObject json) {
                                // Success requires both top-level status 1 and data.success true;
                                // when the data object is missing, success is false and the
                                // failure toast is shown.
                                int status = json.optInt("status");
                                JSONObject dataObj = json.optJSONObject("data");
                                boolean success = dataObj != null && dataObj.optBoolean("success");
                                JSONObject resultObj = dataObj != null ? dataObj.optJSONObject("result") : null;
                                if (status == 1 && success) { // 创建设备成功
                                    // The remote_id from the reply's result object is forwarded as
                                    // pid in the server request.
                                    String pid = resultObj.optString("remote_id");
                                    // The message comes from handler, so any reply routed back
                                    // through it reaches WeakActivityHandler, which acts only on
                                    // what 17.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 17;
                                    // The request string carries the electric id, the fixed type
                                    // wifiDIYAir, rid, a brand label built from "DIY-" plus
                                    // brandName plus a fixed suffix, pid and the device id. For
                                    // example, with rid 5 it contains "&rid=5".
                                    sendDatatoServer("wifiAddRemoterV3?eid=" + electric.getElectricId() + "&eleType=wifiDIYAir&rid=" + rid + "&brand=DIY-" + brandName + "空调遥控器&pid=" + pid + "&devId=" + electric.getEleDevid(), msg);
                                } else { // 创建设备失败
                                    ToastUtil.show(TestDiyAirConditionerStep2Activity.this, getString(R.string.wifi_infrared_2_add_fail));
                                }
                            }
                        });
            }
        } catch (JSONException e) {
            // A JSON build failure is only logged; no request is sent and the user sees nothing.
            e.printStackTrace();
        }
    }

    /**
     * 学习开机模式
     */
    @OnClick(R.id.tv_power_open_learn)
    public void tvPowerOpenLearn() {
        // A fresh dialog is made on each tap. Its callback dereferences powerOpenBean, so this
        // relies on the power-on bean having been passed in.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                // Learning stores the code and clears the deleted flag, so layoutSave uploads this
                // key again; the blue colors and the delete label mark it as active.
                powerOpenBean.setCode(code);
                powerOpenBean.setDelete(false);
                tvPowerOpenTest.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_1590E9));
                tvPowerOpenDelete.setText(getString(R.string.tuya_delete));
                tvPowerOpenDelete.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_1590E9));
            }
        });
        learnDialog.show();
    }

    /**
     * 点击开机测试
     */
    @OnClick(R.id.tv_power_open_test)
    public void tvPowerOpenTest() {
        // Test needs a bean, a non-empty code and a remote id; when any is missing the tap does
        // nothing.
        if (powerOpenBean != null && !TextUtils.isEmpty(powerOpenBean.getCode()) && !TextUtils.isEmpty(remoteId)) {
            addLearningCode(powerOpenBean.getCode());
        }
    }

    /**
     * 删除开机模式
     */
    @OnClick(R.id.tv_power_open_delete)
    public void tvPowerOpenDelete() {
        // This is a soft delete: the bean stays but loses its code and is flagged, so layoutSave
        // skips it; the grey colors and "deleted" label show that state until the key is learned
        // again.
        powerOpenBean.setCode("");
        powerOpenBean.setDelete(true);
        tvPowerOpenTest.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_999999));
        tvPowerOpenDelete.setText(getString(R.string.tuya_deleted));
        tvPowerOpenDelete.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_999999));
    }

    /**
     * 学习关机模式
     */
    @OnClick(R.id.tv_power_close_learn)
    public void tvPowerCloseLearn() {
        // Mirrors power-on learning for the power-off bean, which must likewise be present.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                powerCloseBean.setCode(code);
                powerCloseBean.setDelete(false);
                tvPowerCloseTest.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_1590E9));
                tvPowerCloseDelete.setText(getString(R.string.tuya_delete));
                tvPowerCloseDelete.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_1590E9));
            }
        });
        learnDialog.show();
    }

    /**
     * 点击关机测试
     */
    @OnClick(R.id.tv_power_close_test)
    public void tvPowerCloseTest() {
        // Same three conditions as the power-on test before the code is sent.
        if (powerCloseBean != null && !TextUtils.isEmpty(powerCloseBean.getCode()) && !TextUtils.isEmpty(remoteId)) {
            addLearningCode(powerCloseBean.getCode());
        }
    }

    /**
     * 删除关机模式
     */
    @OnClick(R.id.tv_power_close_delete)
    public void tvPowerCloseDelete() {
        // Soft-deletes the power-off key just as the power-on delete does.
        powerCloseBean.setCode("");
        powerCloseBean.setDelete(true);
        tvPowerCloseTest.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_999999));
        tvPowerCloseDelete.setText(getString(R.string.tuya_deleted));
        tvPowerCloseDelete.setTextColor(ContextCompat.getColor(TestDiyAirConditionerStep2Activity.this, R.color.color_999999));
    }

    /**
     * 点击制冷模式
     */
    @OnClick(R.id.layout_cold)
    public void layoutColdMode() {
        // The first tap on a section opened by setupRecyclerViews collapses it, because its flag
        // starts true; the arrow, divider and list always change together.
        if (coldExpanded) {
            coldExpanded = false;
            viewCold.setVisibility(View.GONE);
            imageCold.setImageResource(R.drawable.arrow_black_up);
            recyclerColdMode.setVisibility(View.GONE);
        } else {
            coldExpanded = true;
            viewCold.setVisibility(View.VISIBLE);
            imageCold.setImageResource(R.drawable.arrow_black_down);
            recyclerColdMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击制热模式
     */
    @OnClick(R.id.layout_heat)
    public void layoutHeatMode() {
        // Toggles the heat section; its flag starts false unless cold was absent.
        if (heatExpanded) {
            heatExpanded = false;
            viewHeat.setVisibility(View.GONE);
            imageHeat.setImageResource(R.drawable.arrow_black_up);
            recyclerHeatMode.setVisibility(View.GONE);
        } else {
            heatExpanded = true;
            viewHeat.setVisibility(View.VISIBLE);
            imageHeat.setImageResource(R.drawable.arrow_black_down);
            recyclerHeatMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击自动模式
     */
    @OnClick(R.id.layout_auto)
    public void layoutAutoMode() {
        // Toggles the auto section with the same flag and visibility pairing.
        if (autoExpanded) {
            autoExpanded = false;
            viewAuto.setVisibility(View.GONE);
            imageAuto.setImageResource(R.drawable.arrow_black_up);
            recyclerAutoMode.setVisibility(View.GONE);
        } else {
            autoExpanded = true;
            viewAuto.setVisibility(View.VISIBLE);
            imageAuto.setImageResource(R.drawable.arrow_black_down);
            recyclerAutoMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击吹风模式
     */
    @OnClick(R.id.layout_blow)
    public void layoutBlowMode() {
        // Toggles the blow section with the same flag and visibility pairing.
        if (blowExpanded) {
            blowExpanded = false;
            viewBlow.setVisibility(View.GONE);
            imageBlow.setImageResource(R.drawable.arrow_black_up);
            recyclerBlowMode.setVisibility(View.GONE);
        } else {
            blowExpanded = true;
            viewBlow.setVisibility(View.VISIBLE);
            imageBlow.setImageResource(R.drawable.arrow_black_down);
            recyclerBlowMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击除湿模式
     */
    @OnClick(R.id.layout_xeransis)
    public void layoutXeransisMode() {
        // Toggles the dehumidify section with the same flag and visibility pairing.
        if (xeransisExpanded) {
            xeransisExpanded = false;
            viewXeransis.setVisibility(View.GONE);
            imageXeransis.setImageResource(R.drawable.arrow_black_up);
            recyclerXeransisMode.setVisibility(View.GONE);
        } else {
            xeransisExpanded = true;
            viewXeransis.setVisibility(View.VISIBLE);
            imageXeransis.setImageResource(R.drawable.arrow_black_down);
            recyclerXeransisMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 学习相应的指令
     *
     * @param list     学习指令列表
     * @param position 索引
     * @param adapter  DiyWindTempListAdapter
     */
    private void learnCode(final List<DiyAirConditionerOtherBean> list, final int position, final DiyWindTempListAdapter adapter) {
        // The list, position and adapter are captured when the tap happens; when a code is
        // learned, the bean at that index is updated, undeleted and rebound by notifyItemChanged.
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                list.get(position).setCode(code);
                list.get(position).setDelete(false);
                adapter.notifyItemChanged(position);
            }
        });
        learnDialog.show();
    }

    /**
     * 点击测试
     */
    private void testCode(String code) {
        // Both a remote id and a non-empty code are required; otherwise the call is dropped
        // silently.
        if (!TextUtils.isEmpty(remoteId)) {
            if (!TextUtils.isEmpty(code)) {
                addLearningCode(code);
            }
        }
    }

    /**
     * 调用删除按钮
     */
    private void deleteCode(final List<DiyAirConditionerOtherBean> list, int position, final DiyWindTempListAdapter adapter) {
        // The bean stays in the list so later positions do not shift; only its code is cleared and
        // the flag set, which layoutSave uses to skip it.
        list.get(position).setCode("");
        list.get(position).setDelete(true);
        adapter.notifyItemChanged(position);
    }

    /**
     * 获取云端的遥控器id
     */
    private void fetchRemoteId() {
        // Posts an empty codes array to the learning-codes endpoint; a successful reply's
        // data.result.remote_id becomes remoteId for all later calls.
        final JSONObject body = new JSONObject();
        final JSONArray jsonArray = new JSONArray();
        try {
            body.put("codes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/learning-codes";
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The reply is parsed on the main thread; a null reply is turned into onError
                // below.
                JSONObject tuyaData = CloudSoapApi.postTuyaData(url, body.toString(), 0);
                if (tuyaData != null) {
                    emitter.onNext(tuyaData);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        handleResponse(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure remoteId stays null, so tests and saves do nothing and back
                        // only closes the screen.
                        ToastUtil.show(TestDiyAirConditionerStep2Activity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject json) {
                        int status = json.optInt("status");
                        JSONObject dataObj = json.optJSONObject("data");
                        boolean success = dataObj != null && dataObj.optBoolean("success");
                        JSONObject resultObj = dataObj != null ? dataObj.optJSONObject("result") : null;
                        // Both status 1 and data.success must hold; otherwise remoteId keeps its
                        // previous value.
                        if (status == 1 && success) { // 获取遥控器id成功
                            remoteId = resultObj.optString("remote_id");
                        }
                    }
                });
    }

    /**
     * 删除遥控器
     */
    private void deleteRemote() {
        // Deletes the remote named by remoteId with an empty body; callers only reach this after
        // checking that remoteId is not empty.
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId;
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject tuyaData = CloudSoapApi.postTuyaData(url, "", 2);
                if (tuyaData != null) {
                    emitter.onNext(tuyaData);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        handleResponse(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen closes even when the deletion call fails or returns null.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // A successful reply calls onComplete after onNext, so the screen closes
                        // whatever the reply says.
                        finish();
                    }

                    // The reply content is not inspected; closing the screen depends only on the
                    // stream ending.
                    public void handleResponse(JSONObject json) {
                    }
                });
    }

    /**
     * 测试指令
     *
     * @param code 指令
     */
    private void addLearningCode(String code) {
        // Sends a single code to the remote's learning-codes endpoint with a body of {"code":
        // code}.
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
        final JSONObject body = new JSONObject();
        try {
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The reply is discarded and the emitter is never signalled, so none of the
                // observer's callbacks run after a normal return; only the post itself has an
                // effect.
                CloudSoapApi.postTuyaData(url, body.toString(), 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        handleResponse(json);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject json) {
                    }
                });
    }

    // 防止内存泄漏
    private static class WeakActivityHandler extends Handler {

        /**
         * A weak reference lets a pending message outlive the activity without keeping it in
         * memory; get returns null once the activity is collected.
         */
        private WeakReference<TestDiyAirConditionerStep2Activity> activityRef;

        public WeakActivityHandler(TestDiyAirConditionerStep2Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            TestDiyAirConditionerStep2Activity activity = activityRef.get();
            if (activity != null) {
                // The activity's dialog field, when set, is dismissed first for any message that
                // reaches a live activity.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                // Only the save-completion message, with what 17, is handled; other values only
                // dismiss that dialog.
                if (msg.what == 17) {
                    JSONObject jsonObject = null;
                    try {
                        // msg.obj is read as JSON text; status is compared as a string, so a
                        // numeric 120 also matches through optString.
                        jsonObject = new JSONObject(msg.obj.toString());
                        String status = jsonObject.optString("status");
                        String message = jsonObject.optString("msg");
                        // Only status "120" counts as success. The earlier setup screens are
                        // finished by class name, then this screen closes.
                        if ("120".equals(status)) {
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                            ActivityStack.finishActivity(SelectBrandActivity.class.getName());
                            ActivityStack.finishActivity(SupportDeviceTypeActivity.class.getName());
                            ActivityStack.finishActivity(DiySupportDeviceTypeActivity.class.getName());
                            ActivityStack.finishActivity(IntelligentMatchStep1Activity.class.getName());
                            ActivityStack.finishActivity(TestDiyAirConditionerStep1Activity.class.getName());
                            activity.finish();
                        } else {
                            // Any other status shows the failure toast and leaves the screen open
                            // for another save attempt.
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_fail));
                        }
                    } catch (JSONException e) {
                        // Text that does not parse as JSON is only logged, with no toast shown.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding, disposing every pending call and dismissing the learn dialog stops late
        // network replies or dialog callbacks from touching released views.
        super.onDestroy();
        unbinder.unbind();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (learnDialog != null) {
            learnDialog.dismiss();
        }
    }

}
