/*
 * Lets the user set power, temperature, mode and wind speed for a group of air conditioners in a
 * scene, then returns the command as the activity result. onCreate reads the intent extras and
 * builds the option lists. It seeds four state fields from a previously saved command, shows them,
 * and wires four pickers whose handlers update those fields and their labels. The fields
 * powerStatus, temperature, mode and windSpeed are shared by the pickers, the labels and
 * submitResult, with -1 meaning not chosen. The temperature, mode and wind pickers open only while
 * power is not off. Save turns the fields into a command JSON plus a list of electric ids.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionRemoteControlBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssConditionTotalControlActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills each bound field below from the view with the given id,
     * and onDestroy clears them through the unbinder.
     */
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_electric_name)
    TextView tvElectricName;
    @BindView(R.id.tv_electric_number)
    TextView tvElectricNumber;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.layout_power)
    RelativeLayout layoutPower;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.layout_temp)
    RelativeLayout layoutTemp;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.layout_mode)
    RelativeLayout layoutMode;
    @BindView(R.id.tv_wind)
    TextView tvWind;
    @BindView(R.id.layout_wind)
    RelativeLayout layoutWind;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Handle returned by ButterKnife.bind; onDestroy calls unbind on it to release the view
     * fields.
     */
    private Unbinder binder;
    private SceneAssEleItem electricItem;//当前空调信息
    /**
     * Air conditioners the command targets: its size is shown as the selected count and sent as
     * num, and each entry supplies an address pair and an electric id on save.
     */
    private List<AirConditionRemoteControlBean> remoteBeans;
    /**
     * Prior command text from the caller: its cmd field holds a JSON string, and that string's own
     * cmd object carries status, configTemp, airMode and windSpeed.
     */
    private String cmdJson;

    /**
     * Each picker is paired with the option list below it; the position in that list is the index
     * passed to the picker's selection handler.
     */
    private OptionsPickerView powerPicker;
    private List<String> powerOptions;
    private OptionsPickerView temperaturePicker;
    private List<String> temperatureOptions;
    private OptionsPickerView modePicker;
    private List<String> modeOptions;
    private OptionsPickerView windPicker;
    private List<String> windOptions;

    /**
     * 0 is off and 1 is on; starting at 0 keeps the other three pickers locked until the saved
     * command or the user turns power on.
     */
    private int powerStatus = 0;//空调状态
    /**
     * -1 means not chosen; submitResult sends temperature only within 16..30, and mode and wind
     * only when not -1.
     */
    private int temperature = -1;//温度
    private int mode = -1;//模式
    private int windSpeed = -1;//风量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_ass_condition_total_control);
        binder = ButterKnife.bind(this);
        // Order matters: parseIntent sets electricItem, remoteBeans, the state fields and the
        // option lists that initViews and the pickers built in setListeners then read.
        parseIntent();
        initViews();
        setListeners();
        initPlaceholder();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        electricItem = (SceneAssEleItem) intent.getSerializableExtra("assItem");
        remoteBeans = intent.getParcelableArrayListExtra("airConditionRemoteControlBeanList");
        cmdJson = intent.getStringExtra("cmdJSONObject");

        // Index 0 is off and 1 is on, but the power handler maps by label text, not by index.
        powerOptions = new ArrayList<>();
        powerOptions.add(getString(R.string.air_power_off));
        powerOptions.add(getString(R.string.air_power_on));

        // Fifteen entries, 16 through 30, so picker index i stands for temperature i + 16, e.g.
        // index 8 gives 24.
        temperatureOptions = new ArrayList<>();
        for (int i = 16; i <= 30; i++) {
            temperatureOptions.add(String.valueOf(i));
        }

        // Display order differs from the codes sent: showMode and the mode handler map each label
        // to its own code, e.g. the third entry (heat) is code 8, not 2.
        modeOptions = new ArrayList<>();
        modeOptions.add(getString(R.string.air_mode_automatic));
        modeOptions.add(getString(R.string.air_mode_cold));
        modeOptions.add(getString(R.string.air_mode_heat));
        modeOptions.add(getString(R.string.air_mode_blow));
        modeOptions.add(getString(R.string.air_mode_xeransis));
        modeOptions.add(getString(R.string.air_mode_refreshing));
        modeOptions.add(getString(R.string.air_mode_sleep));
        modeOptions.add(getString(R.string.air_mode_auto_xeransis));
        modeOptions.add(getString(R.string.air_mode_floor_heat));
        modeOptions.add(getString(R.string.air_mode_strong_heat));


        // Wind labels are listed in code order 0..5, but the wind handler still maps by text.
        windOptions = new ArrayList<>();
        windOptions.add(getString(R.string.air_wind_automatic));
        windOptions.add(getString(R.string.air_wind_high));
        windOptions.add(getString(R.string.air_wind_mid));
        windOptions.add(getString(R.string.air_wind_mid_high));
        windOptions.add(getString(R.string.air_wind_low));
        windOptions.add(getString(R.string.air_wind_mid_low));

        // A missing or malformed cmd string makes a constructor throw into the catch, which leaves
        // all four fields at their defaults.
        try {
            if (!TextUtils.isEmpty(cmdJson)) {
                JSONObject jsonObject = new JSONObject(cmdJson);
                JSONObject jo = new JSONObject(jsonObject.optString("cmd"));
                if (jo != null){
                    JSONObject joo = jo.optJSONObject("cmd");
                    if (joo != null){
                        // status falls back to 0, so a command without it reads as off; the other
                        // three fall back to -1 (not chosen).
                        powerStatus = joo.optInt("status");
                        temperature = joo.optInt("configTemp", -1);
                        mode = joo.optInt("airMode", -1);
                        windSpeed = joo.optInt("windSpeed", -1);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        tvElectricName.setText(electricItem.getElectricName());
        // Shows how many air conditioners the command covers, e.g. three beans give a count of 3.
        tvElectricNumber.setText(String.format(Locale.CANADA, "已选空调：%d台", remoteBeans.size()));

        // Fills the power label and, when on, the saved temperature, mode and wind; when off those
        // labels stay blank.
        refreshPowerState(powerStatus);
    }

    private void setListeners() {
        tvCancel.setOnClickListener(v -> {
            finish();
        });
        tvSave.setOnClickListener(v -> {
            submitResult();
        });

        // The pickers must exist before the click listeners below can show them.
        initPowerPicker();
        initTemperaturePicker();
        initModePicker();
        initWindPicker();


        layoutPower.setOnClickListener(v -> powerPicker.show());

        // Temperature, mode and wind are locked while power is off; a toast asks the user to
        // choose on first.
        layoutTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerStatus == 0) {
                    ToastUtil.show(SceneAssConditionTotalControlActivity.this, "请先选择空调开");
                } else {
                    temperaturePicker.show();
                }
            }
        });
        layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerStatus == 0) {
                    ToastUtil.show(SceneAssConditionTotalControlActivity.this, "请先选择空调开");
                } else {
                    modePicker.show();
                }
            }
        });
        layoutWind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerStatus == 0) {
                    ToastUtil.show(SceneAssConditionTotalControlActivity.this, "请先选择空调开");
                } else {
                    windPicker.show();
                }
            }
        });

    }

    private void initPlaceholder() {

    }

    // 1 = on, 0 = off
    private void refreshPowerState(int state) {
        // On restores the last chosen values into the labels; off blanks the labels but keeps the
        // fields, so switching back on shows them again. Any other state value changes nothing.
        if (state == 1) {
            tvPower.setText(getString(R.string.air_power_on));

            showTemperature(temperature);
            showMode(mode);
            showWind(windSpeed);

        } else if (state == 0) {
            tvPower.setText(getString(R.string.air_power_off));
            tvMode.setText("");
            tvTemp.setText("");
            tvWind.setText("");
        }
    }


    private void showTemperature(int temp) {
        // Values outside 16..30, including the -1 default, leave the label unchanged.
        if (16 <= temp && temp <= 30) {
            tvTemp.setText(String.valueOf(temp));
        }
    }

    private void showMode(int tmpMode) {
        // Maps a mode code to its label; codes with no branch, such as -1 or 7, leave the label
        // unchanged.
        if (tmpMode == 0) {
            tvMode.setText(getString(R.string.air_mode_automatic));
        } else if (tmpMode == 1) {
            tvMode.setText(getString(R.string.air_mode_cold));
        } else if (tmpMode == 8) {
            tvMode.setText(getString(R.string.air_mode_heat));
        } else if (tmpMode == 4) {
            tvMode.setText(getString(R.string.air_mode_blow));
        } else if (tmpMode == 2) {
            tvMode.setText(getString(R.string.air_mode_xeransis));
        } else if (tmpMode == 3) {
            tvMode.setText(getString(R.string.air_mode_refreshing));
        } else if (tmpMode == 6) {
            tvMode.setText(getString(R.string.air_mode_sleep));
        } else if (tmpMode == 5) {
            tvMode.setText(getString(R.string.air_mode_auto_xeransis));
        } else if (tmpMode == 9) {
            tvMode.setText(getString(R.string.air_mode_floor_heat));
        } else if (tmpMode == 10) {
            tvMode.setText(getString(R.string.air_mode_strong_heat));
        }
    }

    private void showWind(int tmpWind) {
        // Wind codes 0..5 map to labels; any other value, including -1, leaves the label
        // unchanged.
        if (tmpWind == 0) {
            tvWind.setText(getString(R.string.air_wind_automatic));
        } else if (tmpWind == 1) {
            tvWind.setText(getString(R.string.air_wind_high));
        } else if (tmpWind == 2) {
            tvWind.setText(getString(R.string.air_wind_mid));
        } else if (tmpWind == 3) {
            tvWind.setText(getString(R.string.air_wind_mid_high));
        } else if (tmpWind == 4) {
            tvWind.setText(getString(R.string.air_wind_low));
        } else if (tmpWind == 5) {
            tvWind.setText(getString(R.string.air_wind_mid_low));
        }
    }

    private void initPowerPicker() {
        powerPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Mapping by comparing the chosen label with the resource strings keeps the result
                // independent of list order.
                String tx = powerOptions.get(options1);
                if (tx.equals(getString(R.string.air_power_off))) {
                    powerStatus = 0;
                } else if (tx.equals(getString(R.string.air_power_on))) {
                    powerStatus = 1;
                }
                refreshPowerState(powerStatus);
            }
        })
                .setTitleText("开关")
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();

        powerPicker.setPicker(powerOptions);
    }

    private void initTemperaturePicker() {
        temperaturePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The options are the strings 16..30, so parsing always yields an in-range value.
                temperature = Integer.parseInt(temperatureOptions.get(options1));
                showTemperature(temperature);
            }
        })
                .setTitleText("温度")
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();
        temperaturePicker.setPicker(temperatureOptions);
    }

    private void initModePicker() {
        modePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Maps a label back to the same codes showMode uses; the two tables must stay in
                // step or a saved mode would reappear under a different label.
                String tx = modeOptions.get(options1);
                if (tx.equals(getString(R.string.air_mode_automatic))) {
                    mode = 0;
                } else if (tx.equals(getString(R.string.air_mode_cold))) {
                    mode = 1;
                } else if (tx.equals(getString(R.string.air_mode_heat))) {
                    mode = 8;
                } else if (tx.equals(getString(R.string.air_mode_blow))) {
                    mode = 4;
                } else if (tx.equals(getString(R.string.air_mode_xeransis))) {
                    mode = 2;
                } else if (tx.equals(getString(R.string.air_mode_refreshing))) {
                    mode = 3;
                } else if (tx.equals(getString(R.string.air_mode_sleep))) {
                    mode = 6;
                } else if (tx.equals(getString(R.string.air_mode_auto_xeransis))) {
                    mode = 5;
                } else if (tx.equals(getString(R.string.air_mode_floor_heat))) {
                    mode = 9;
                } else if (tx.equals(getString(R.string.air_mode_strong_heat))) {
                    mode = 10;
                }

                showMode(mode);
            }
        })
                .setTitleText("模式")
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();
        modePicker.setPicker(modeOptions);
    }

    private void initWindPicker() {
        windPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same label-to-code table as showWind, which must stay in step with it.
                String tx = windOptions.get(options1);
                if (tx.equals(getString(R.string.air_wind_automatic))) {
                    windSpeed = 0;
                } else if (tx.equals(getString(R.string.air_wind_high))) {
                    windSpeed = 1;
                } else if (tx.equals(getString(R.string.air_wind_mid))) {
                    windSpeed = 2;
                } else if (tx.equals(getString(R.string.air_wind_mid_high))) {
                    windSpeed = 3;
                } else if (tx.equals(getString(R.string.air_wind_low))) {
                    windSpeed = 4;
                } else if (tx.equals(getString(R.string.air_wind_mid_low))) {
                    windSpeed = 5;
                }

                showWind(windSpeed);
            }
        })
                .setTitleText("风量")
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();
        windPicker.setPicker(windOptions);
    }

    /**
     * Builds the command: family, master device, target count, device id and timestamp, one
     * inner/outer address pair per target, a cmd object with the chosen values, and a cateList
     * naming which values are present.
     */
    private void submitResult() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("zwFamilyId", electricItem.getFamilyId());
            jo.put("masterDeviceId", electricItem.getMasterDeviceId());
            jo.put("num", remoteBeans.size());
            jo.put("devid", electricItem.getEleDevid());
            jo.put("timeStamp", System.currentTimeMillis());
            // One address entry per air conditioner, in remoteBeans order.
            JSONArray child = new JSONArray();
            for (int i = 0; i < remoteBeans.size(); i++) {
                AirConditionRemoteControlBean tmpBean = remoteBeans.get(i);
                JSONObject tmpJSONObject = new JSONObject();
                tmpJSONObject.put("innerAddress", tmpBean.getInnerAddress());
                tmpJSONObject.put("outAddress", tmpBean.getOutAddress());
                child.put(tmpJSONObject);
            }
            jo.put("listAddress", child);

            // cate: 1 = power, 2 = temperature, 3 = mode, 4 = wind speed
            JSONObject tmpCmdJsonObject = new JSONObject();
            // Each value written into cmd gets a matching cate entry. Example: on, 24, mode unset,
            // wind 2 gives cmd {status:1, configTemp:24, windSpeed:2} and cates 1, 2 and 4.
            JSONArray cates = new JSONArray();
            // When off, only status and cate 1 are sent, even if temperature, mode or wind were
            // chosen earlier.
            if (powerStatus == 0) {
                tmpCmdJsonObject.put("status", 0);

                JSONObject tmpObject = new JSONObject();
                tmpObject.put("cate", 1);

                cates.put(tmpObject);
            } else if (powerStatus == 1) {
                tmpCmdJsonObject.put("status", 1);

                JSONObject tmpObject = new JSONObject();
                tmpObject.put("cate", 1);
                cates.put(tmpObject);

                if (16 <= temperature && temperature <= 30) {
                    tmpCmdJsonObject.put("configTemp", temperature);

                    JSONObject tmpObjectA = new JSONObject();
                    tmpObjectA.put("cate", 2);
                    cates.put(tmpObjectA);
                }

                if (mode != -1) {
                    tmpCmdJsonObject.put("airMode", mode);

                    JSONObject tmpObjectB = new JSONObject();
                    tmpObjectB.put("cate", 3);
                    cates.put(tmpObjectB);
                }

                if (windSpeed != -1) {
                    tmpCmdJsonObject.put("windSpeed", windSpeed);

                    JSONObject tmpObjectC = new JSONObject();
                    tmpObjectC.put("cate", 4);
                    cates.put(tmpObjectC);
                }

            }

            jo.put("cmd", tmpCmdJsonObject);
            jo.put("cateList", cates);

            // Electric ids go back as a separate JSON array string in the eids extra, next to the
            // command string in cmd.
            JSONArray eids = new JSONArray();
            for (int i = 0; i < remoteBeans.size(); i++) {
                eids.put(remoteBeans.get(i).getElectricId());
            }

            Log.e("AirTotalControl", eids.toString());
            Log.e("AirTotalControl", jo.toString());

            Intent _intent = new Intent();
            _intent.putExtra("eids", eids.toString());
            _intent.putExtra("cmd", jo.toString());

            // The caller gets RESULT_OK with both extras; if a JSONException occurs the activity
            // stays open and nothing is returned.
            setResult(RESULT_OK, _intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields; a second call would throw.
        super.onDestroy();
        binder.unbind();
    }
}
