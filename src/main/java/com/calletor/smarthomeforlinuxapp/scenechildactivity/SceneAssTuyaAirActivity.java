/*
 * Edits one air-conditioner action for a scene: the item arrives in the "data" Intent extra, its
 * stored JSON seeds the power, mode, temperature and wind fields, and four option pickers change
 * those fields together with their TextViews. Execution time windows are kept in execTimes and
 * listed by TimeAdapter; new windows come back through a static callback on
 * SceneAssEleTimeSetActivity, and a long press on a row asks before removing it. Saving turns the
 * fields into JSON, stores it on the item, marks the item as a scene action and returns it as the
 * result. onCreate binds views and builds the adapter before calling parseIntent, showState,
 * initPickers and initListeners in that order, because showState writes to both.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.EleExecTimeBean;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涂鸦空调
 */
public class SceneAssTuyaAirActivity extends BaseActivity {
    @BindView(R.id.tv_air_name)
    TextView tvAirName;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.tv_wind)
    TextView tvWind;
    @BindView(R.id.recycler_time)
    RecyclerView recyclerTime;
    private TimeAdapter timeAdapter;
    private Unbinder unbinder;
    public boolean assScene;
    private io.reactivex.disposables.CompositeDisposable dialog;
    public SceneAssEleItem sceneItem;
    private static JSONObject sceneJsonObject;

    private OptionsPickerView powerPicker;
    private OptionsPickerView tempPicker;
    private OptionsPickerView modePicker;
    private OptionsPickerView windPicker;
    private List<String> powerOptions;
    private List<String> modeOptions;
    private List<Integer> tempOptions;
    private List<String> windOptions;
    /**
     * Encoded state: powerState 0 is off and 1 is on, mode 0 to 4 and wind 0 to 3 follow the order
     * of modeOptions and windOptions, and temp holds the value itself. These defaults are what
     * tvSave writes if the user switches power on without touching the other pickers.
     */
    private int powerState = 0;
    private int mode = 0;
    private int temp = 16;
    private int wind = 0;

    /**
     * Source for the "execTime" array in tvSave; showState may replace it with the item's own
     * list, so later adds and removes change that list.
     */
    private List<EleExecTimeBean> execTimes;    //执行时间段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_ass_tuya_air);

        ImmersionBar.with(this).statusBarColor(R.color.color_E2E3E8).init();
        unbinder = ButterKnife.bind(this);
        dialog = new io.reactivex.disposables.CompositeDisposable();
        execTimes = new ArrayList<>();
        timeAdapter = new TimeAdapter(R.layout.adapter_tuya_scene_air_time);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerTime.setLayoutManager(layoutManager);
        recyclerTime.setAdapter(timeAdapter);
        // Without a SceneAssEleItem there is nothing to edit, so the screen closes before
        // showState dereferences sceneItem.
        if (!parseIntent()) {
            finish();
            return;
        }
        showState();
        initPickers();
        initListeners();
    }

    /**
     * Returns false when there is no Intent or no "data" extra. Otherwise it copies assScene and
     * parses the item's JSON string; a null or malformed string leaves sceneJsonObject null, which
     * showState treats as having no saved state, so the defaults stay.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        } else {
            sceneItem = (SceneAssEleItem) intent.getSerializableExtra("data");
            if (sceneItem == null) {
                return false;
            } else {
                assScene = sceneItem.isAssScene();
                String jsonObjectStr = sceneItem.getmJSONObjectStr();
                // Cleared first because the field is static and would otherwise keep the JSON of
                // an earlier instance when this item has none or it fails to parse.
                sceneJsonObject = null;
                if (jsonObjectStr != null) {
                    try {
                        sceneJsonObject = new JSONObject(jsonObjectStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }
    }

    /**
     * "wifiSingleControlair" marks a power-off action, so only the power label is set.
     * "wifiMultiControlair" carries mode, temp and wind as strings, which are parsed to ints and
     * mapped to labels with the same numbers the pickers use; for example mode "1" shows 制热 and
     * wind "3" shows 高速. Any other iface leaves the defaults and empty labels.
     */
    private void showState() {
        // The adapter gets the item's list even when it is null, but execTimes is swapped only for
        // a non-null list, so the empty list from onCreate stays available for adds.
        timeAdapter.setNewData(sceneItem.getExecTimes());
        if (sceneItem.getExecTimes() != null) {
            execTimes = sceneItem.getExecTimes();
        }
        if (sceneJsonObject != null) {
            String iface = sceneJsonObject.optString("iface");
            if ("wifiSingleControlair".equals(iface)) {
                powerState = 0;
                tvPower.setText("关");
                tvMode.setText("");
                tvTemp.setText("");
                tvWind.setText("");
            } else if ("wifiMultiControlair".equals(iface)) {
                powerState = 1;
                mode = Integer.parseInt(sceneJsonObject.optString("mode"));
                temp = Integer.parseInt(sceneJsonObject.optString("temp"));
                wind = Integer.parseInt(sceneJsonObject.optString("wind"));
                tvPower.setText("开");
                // Values outside 0 to 4 for mode, or 0 to 3 for wind, leave that label unchanged.
                if (mode == 0) {
                    tvMode.setText("制冷");
                } else if (mode == 1) {
                    tvMode.setText("制热");
                } else if (mode == 2) {
                    tvMode.setText("自动");
                } else if (mode == 3) {
                    tvMode.setText("送风");
                } else if (mode == 4) {
                    tvMode.setText("除湿");
                }
                tvTemp.setText("" + temp);
                if (wind == 0) {
                    tvWind.setText("自动");
                } else if (wind == 1) {
                    tvWind.setText("低速");
                } else if (wind == 2) {
                    tvWind.setText("中速");
                } else if (wind == 3) {
                    tvWind.setText("高速");
                }
            }
        }
    }

    /**
     * Each picker's select callback receives the chosen index in options1, reads the label from
     * its list, shows it and stores the matching code. The order of each list must therefore match
     * the codes that showState reads and tvSave writes.
     */
    private void initPickers() {
        powerOptions = new ArrayList<>();
        powerOptions.add("开");
        // Index 0 is 开 (powerState 1) and index 1 is 关 (powerState 0), so the index is not the
        // state code and the callback matches on the label instead.
        powerOptions.add("关");

        modeOptions = new ArrayList<>();
        modeOptions.add("制冷");
        modeOptions.add("制热");
        modeOptions.add("自动");
        modeOptions.add("送风");
        modeOptions.add("除湿");

        tempOptions = new ArrayList<>();
        // 15 entries: index 0 holds 16 and index 14 holds 30.
        for (int i = 16; i <= 30; i++) {
            tempOptions.add(i);
        }

        windOptions = new ArrayList<>();
        windOptions.add("自动");
        windOptions.add("低速");
        windOptions.add("中速");
        windOptions.add("高速");

        powerPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String gatewayName = powerOptions.get(options1);
                tvPower.setText(gatewayName);
                // Turning power on rebuilds the labels from the mode, temp and wind still held in
                // the fields, so choices made before switching off reappear; turning off only
                // blanks the labels.
                if ("开".equals(gatewayName)) {
                    powerState = 1;
                    if (mode == 0) {
                        tvMode.setText("制冷");
                    } else if (mode == 1) {
                        tvMode.setText("制热");
                    } else if (mode == 2) {
                        tvMode.setText("自动");
                    } else if (mode == 3) {
                        tvMode.setText("送风");
                    } else if (mode == 4) {
                        tvMode.setText("除湿");
                    }
                    tvTemp.setText("" + temp);
                    if (wind == 0) {
                        tvWind.setText("自动");
                    } else if (wind == 1) {
                        tvWind.setText("低速");
                    } else if (wind == 2) {
                        tvWind.setText("中速");
                    } else if (wind == 3) {
                        tvWind.setText("高速");
                    }
                } else if ("关".equals(gatewayName)) {
                    powerState = 0;
                    tvMode.setText("");
                    tvTemp.setText("");
                    tvWind.setText("");
                }
            }
        })
                .setTitleText("开关")//标题
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();
        powerPicker.setPicker(powerOptions);

        modePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String mission = modeOptions.get(options1);
                tvMode.setText(mission);
                // The label match yields the same number as options1, because modeOptions is
                // listed in code order 0 to 4.
                if ("制冷".equals(mission)) {
                    mode = 0;
                } else if ("制热".equals(mission)) {
                    mode = 1;
                } else if ("自动".equals(mission)) {
                    mode = 2;
                } else if ("送风".equals(mission)) {
                    mode = 3;
                } else if ("除湿".equals(mission)) {
                    mode = 4;
                }
            }
        })
                .setTitleText("模式")//标题
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();
        modePicker.setPicker(modeOptions);

        tempPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvTemp.setText(tempOptions.get(options1) + "");
                temp = tempOptions.get(options1);
            }
        })
                .setTitleText("温度")//标题
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();
        tempPicker.setPicker(tempOptions);

        windPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String windSpeed = windOptions.get(options1);
                tvWind.setText(windSpeed);
                if ("自动".equals(windSpeed)) {
                    wind = 0;
                } else if ("低速".equals(windSpeed)) {
                    wind = 1;
                } else if ("中速".equals(windSpeed)) {
                    wind = 2;
                } else if ("高速".equals(windSpeed)) {
                    wind = 3;
                }
            }
        })
                .setTitleText("风速")//标题
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();
        windPicker.setPicker(windOptions);
    }

    private void initListeners() {
        // Registered through a static setter on SceneAssEleTimeSetActivity, which tvTime opens;
        // windows entered there arrive in onTimeSet.
        SceneAssEleTimeSetActivity.setCallback(new SceneAssEleTimeSetActivity.TimeSetCallback() {
            @Override
            public void onTimeSet(String hourStart, String hourEnd) {
                if (!TextUtils.isEmpty(hourStart) && !TextUtils.isEmpty(hourEnd)) {
                    // Removing the colon turns times like "08:30" and "17:00" into 830 and 1700,
                    // so start > end is false and the window is added; "22:00" to "06:00" gives
                    // 2200 > 600 and is rejected with a toast. Equal start and end pass.
                    int intHourStart = Integer.parseInt(hourStart.replace(":", ""));
                    int intHourEnd = Integer.parseInt(hourEnd.replace(":", ""));
                    if (intHourStart > intHourEnd) {
                        ToastUtil.showToast(SceneAssTuyaAirActivity.this, getString(R.string.select_start_end_time_wrong));
                    } else {
                        EleExecTimeBean item = new EleExecTimeBean();
                        item.setStartTime(hourStart);
                        item.setEndTime(hourEnd);
                        execTimes.add(item);
                        // Points the adapter at execTimes again so the new row is shown.
                        timeAdapter.setNewData(execTimes);
                    }
                } else {
                    ToastUtil.showToast(SceneAssTuyaAirActivity.this, getString(R.string.select_start_end_time));
                }
            }
        });

        timeAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes execTimes directly, since that is the list the adapter shows
                // once any row exists.
                String message = "确定要删除" + execTimes.get(position).getStartTime() + "--" + execTimes.get(position).getEndTime() + "吗";
                new ConfirmDialog2(SceneAssTuyaAirActivity.this).builder()
                        .setTitle(getString(R.string.point_out))
                        .setMsg(message)
                        .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the entry from the list the adapter displays, then
                                // redraws every row.
                                execTimes.remove(position);
                                timeAdapter.notifyDataSetChanged();
                            }
                        }).show();
                return false;
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancel() {
        finish();
    }

    /**
     * Power off writes iface "wifiSingleControlair" with code "power" and value 0. Power on writes
     * "wifiMultiControlair" with power, mode, temp and wind as ints; with the defaults that is
     * power 1, mode 0, temp 16, wind 0. Both forms carry devId, infrared_id and remote_id from the
     * item. The item is then marked as a scene action and returned in the "data" extra with result
     * code 0.
     */
    @OnClick(R.id.tv_save)
    public void tvSave() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (powerState == 0) {
                jsonObject.put("iface", "wifiSingleControlair");
                jsonObject.put("devId", sceneItem.getEleDevid());
                jsonObject.put("infrared_id", sceneItem.getUserName());
                jsonObject.put("remote_id", sceneItem.getPID());
                jsonObject.put("code", "power");
                jsonObject.put("value", 0);
            } else {
                jsonObject.put("iface", "wifiMultiControlair");
                jsonObject.put("devId", sceneItem.getEleDevid());
                jsonObject.put("infrared_id", sceneItem.getUserName());
                jsonObject.put("remote_id", sceneItem.getPID());
                jsonObject.put("power", powerState);
                jsonObject.put("mode", mode);
                jsonObject.put("temp", temp);
                jsonObject.put("wind", wind);
            }
            // Only written when at least one window exists, so an action with no windows has no
            // "execTime" key.
            if (execTimes.size() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (EleExecTimeBean item : execTimes) {
                        JSONObject object = new JSONObject();
                        object.put("start", item.getStartTime());
                        object.put("end", item.getEndTime());
                        jsonArray.put(object);
                    }
                    // Stored as the array's string form, for example
                    // [{"start":"08:30","end":"17:00"}], rather than as a nested array.
                    jsonObject.put("execTime", jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if a put failed, so the item receives whatever keys were added before the
        // exception.
        sceneItem.setmJSONObjectSTr(jsonObject.toString());
        sceneItem.setAssScene(true);
        Intent intent = new Intent();
        intent.putExtra("data", sceneItem);
        setResult(0, intent);
        finish();
    }

    @OnClick(R.id.layout_power)
    public void layoutPower() {
        powerPicker.show();
    }

    @OnClick(R.id.layout_temp)
    public void layoutTemp() {
        tempPicker.show();
    }

    @OnClick(R.id.layout_mode)
    public void layoutMode() {
        modePicker.show();
    }

    @OnClick(R.id.layout_wind)
    public void layoutWind() {
        windPicker.show();
    }

    @OnClick(R.id.tv_time)
    public void tvTime() {
        // Started without asking for a result; the chosen window comes back through the callback
        // set in initListeners.
        startActivity(new Intent(this, SceneAssEleTimeSetActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the views and click listeners that ButterKnife bound in onCreate.
        unbinder.unbind();
        if (dialog != null) {
            dialog.dispose();
        }
    }

    /**
     * Static, so it keeps no reference to the activity; each row shows start and end joined by
     * "--".
     */
    private static class TimeAdapter extends BaseQuickAdapter<EleExecTimeBean, BaseViewHolder> {
        public TimeAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, EleExecTimeBean eleExecTimeBean) {
            bindItem(baseViewHolder, eleExecTimeBean);
        }

        protected void bindItem(BaseViewHolder holder, EleExecTimeBean item) {
            holder.setText(R.id.tv_time, item.getStartTime() + "--" + item.getEndTime());
        }
    }
}
