/*
 * Lets the user pick a power state, a temperature from 16 to 30, a mode and a fan speed, and
 * returns them as a command inside the SceneAssEleItem that arrived in the "data" extra. onCreate
 * reads that item and decodes any command it already holds into the powerStatus, configTemp,
 * airMode and windSpeed fields. It then shows those values and builds one picker per row. Each
 * picker turns the chosen label into a numeric code in those shared fields and redraws its row.
 * Save encodes the fields into JSON, wraps that in an outer JSON stored on the item, and finishes
 * with the item as the result.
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
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调开关
 */
public class SceneAssConditionSingleControlActivity extends BaseActivity {
    /**
     * Assigned by ButterKnife.bind in onCreate through the generated _ViewBinding class and set
     * back to null by unbind in onDestroy; these fields must not be private, because that class
     * assigns them directly.
     */
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_electric_name)
    TextView tvElectricName;
    @BindView(R.id.layout_power)
    RelativeLayout layoutPower;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.layout_temp)
    RelativeLayout layoutTemp;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.layout_mode)
    RelativeLayout layoutMode;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.layout_wind)
    RelativeLayout layoutWind;
    @BindView(R.id.tv_wind)
    TextView tvWind;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Item received in the "data" extra; returnResult changes it and sends the same object back.
     */
    private SceneAssEleItem eleItem;
    private boolean assScene;
    /**
     * Previously stored command, or null when the item holds none or its text does not parse.
     */
    private JSONObject condJson;

    private List<String> powerOptions;
    private List<String> tempOptions;
    private List<String> modeOptions;
    private List<String> windOptions;

    private OptionsPickerView powerPicker;
    private OptionsPickerView tempPicker;
    private OptionsPickerView modePicker;
    private OptionsPickerView windPicker;

    /**
     * Current selection shared by the pickers, the display and saveCondition: powerStatus is 0 for
     * off and 1 for on, and -1 in the other three means nothing chosen.
     */
    private int powerStatus = 0;
    private int configTemp = -1;
    private int airMode = -1;
    private int windSpeed = -1;

    /**
     * Serialized outputs of saveCondition, which returnResult reads and refuses to use while
     * empty.
     */
    private String eidsJsonStr;
    private String cmdJsonStr;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_ass_condition_single_control);
        // Bound before the intent check, so unbinder is set even when the activity finishes early
        // and onDestroy still calls unbind.
        unbinder = ButterKnife.bind(this);
        // Finishes and returns before the init steps, which all dereference eleItem.
        if (!loadIntentData()) {
            finish();
            return;
        }
        // initOptions must run before initViews because it loads the stored values that initViews
        // displays; setListeners builds the pickers that the row clicks use.
        initOptions();
        initViews();
        setListeners();
    }

    /**
     * Returns false only when there is no intent or no "data" item; if the stored JSON fails to
     * parse, it still returns true with condJson null, so the screen opens with default values.
     */
    private boolean loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) return false;
        eleItem = (SceneAssEleItem) intent.getSerializableExtra("data");
        if (eleItem == null) {
            return false;
        }
        assScene = eleItem.isAssScene();
        String jsonObjectStr = eleItem.getmJSONObjectStr();
        if (jsonObjectStr != null) {
            try {
                condJson = new JSONObject(jsonObjectStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private void initOptions() {
        powerOptions = new ArrayList<>();
        powerOptions.add(getString(R.string.air_power_off));
        powerOptions.add(getString(R.string.air_power_on));

        tempOptions = new ArrayList<>();
        // Fifteen entries, "16" through "30", so picker index i stands for 16 + i.
        for (int i = 16; i <= 30; i++) {
            tempOptions.add(String.valueOf(i));
        }

        // Labels appear in picker order, which differs from the numeric mode codes;
        // buildModePicker maps each label to its code.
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

        windOptions = new ArrayList<>();
        windOptions.add(getString(R.string.air_wind_automatic));
        windOptions.add(getString(R.string.air_wind_high));
        windOptions.add(getString(R.string.air_wind_mid));
        windOptions.add(getString(R.string.air_wind_mid_high));
        windOptions.add(getString(R.string.air_wind_low));
        windOptions.add(getString(R.string.air_wind_mid_low));

        // The stored "cmd" value is a JSON string, not an object, because returnResult stores it
        // that way; it is parsed here, and its own inner "cmd" object holds the values. Any parse
        // failure is caught and the field defaults stay.
        try {
            if (condJson != null) {
                JSONObject cmdBodyJsonObject = new JSONObject(condJson.optString("cmd"));
                if (cmdBodyJsonObject != null) {
                    JSONObject cmdJsonObject = cmdBodyJsonObject.optJSONObject("cmd");
                    if (cmdJsonObject != null) {
                        // optInt without a fallback yields 0 when "status" is absent, so a command
                        // with no status shows as off.
                        powerStatus = cmdJsonObject.optInt("status");
                        configTemp = cmdJsonObject.optInt("configTemp", -1);
                        airMode = cmdJsonObject.optInt("airMode", -1);
                        windSpeed = cmdJsonObject.optInt("windSpeed", -1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tvElectricName.setText(eleItem.getElectricName());
        // The temperature, mode and fan rows are filled only when power is on.
        updatePowerState(powerStatus);
    }

    private void setListeners() {
        tvCancel.setOnClickListener(v -> finish());
        tvSave.setOnClickListener(v -> saveCondition());

        buildPowerPicker();
        buildTempPicker();
        buildModePicker();
        buildWindPicker();

        // Only a powerStatus of exactly 0 blocks the temperature, mode and fan pickers; the power
        // picker always opens.
        layoutPower.setOnClickListener(v -> powerPicker.show());
        layoutTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerStatus == 0) {
                    ToastUtil.showToast(SceneAssConditionSingleControlActivity.this, "请先选择空调开");
                } else {
                    tempPicker.show();
                }
            }
        });
        layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerStatus == 0) {
                    ToastUtil.showToast(SceneAssConditionSingleControlActivity.this, "请先选择空调开");
                } else {
                    modePicker.show();
                }
            }
        });
        layoutWind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerStatus == 0) {
                    ToastUtil.showToast(SceneAssConditionSingleControlActivity.this, "请先选择空调开");
                } else {
                    windPicker.show();
                }
            }
        });
    }

    /**
     * The parameter shadows the field, and every caller passes the field. Turning power off clears
     * the three row texts but keeps their field values, so turning it back on shows the earlier
     * choices again. Values other than 0 or 1 change nothing.
     */
    private void updatePowerState(int powerStatus) {
        if (powerStatus == 1) {
            tvPower.setText(getString(R.string.air_power_on));
            updateTemp(configTemp);
            updateMode(airMode);
            updateWind(windSpeed);
        } else {
            if (powerStatus == 0) {
                tvPower.setText(getString(R.string.air_power_off));
                tvMode.setText("");
                tvTemp.setText("");
                tvWind.setText("");
            }
        }
    }

    /**
     * Out-of-range values, including the unset -1, leave the row text as it is.
     */
    private void updateTemp(int temp) {
        if (16 <= temp && temp <= 30) {
            tvTemp.setText(String.valueOf(temp));
        }
    }

    /**
     * Maps a mode code to its label; for example code 8 shows the heat label, which is index 2 in
     * modeOptions. Unknown codes such as -1 leave the text unchanged.
     */
    private void updateMode(int mode) {
        if (mode == 0) {
            tvMode.setText(getString(R.string.air_mode_automatic));
        } else if (mode == 1) {
            tvMode.setText(getString(R.string.air_mode_cold));
        } else if (mode == 8) {
            tvMode.setText(getString(R.string.air_mode_heat));
        } else if (mode == 4) {
            tvMode.setText(getString(R.string.air_mode_blow));
        } else if (mode == 2) {
            tvMode.setText(getString(R.string.air_mode_xeransis));
        } else if (mode == 3) {
            tvMode.setText(getString(R.string.air_mode_refreshing));
        } else if (mode == 6) {
            tvMode.setText(getString(R.string.air_mode_sleep));
        } else if (mode == 5) {
            tvMode.setText(getString(R.string.air_mode_auto_xeransis));
        } else if (mode == 9) {
            tvMode.setText(getString(R.string.air_mode_floor_heat));
        } else if (mode == 10) {
            tvMode.setText(getString(R.string.air_mode_strong_heat));
        }
    }

    /**
     * Wind codes equal the label's index in windOptions, and unknown codes leave the text
     * unchanged.
     */
    private void updateWind(int wind) {
        if (wind == 0) {
            tvWind.setText(getString(R.string.air_wind_automatic));
        } else if (wind == 1) {
            tvWind.setText(getString(R.string.air_wind_high));
        } else if (wind == 2) {
            tvWind.setText(getString(R.string.air_wind_mid));
        } else if (wind == 3) {
            tvWind.setText(getString(R.string.air_wind_mid_high));
        } else if (wind == 4) {
            tvWind.setText(getString(R.string.air_wind_low));
        } else if (wind == 5) {
            tvWind.setText(getString(R.string.air_wind_mid_low));
        }
    }

    private void buildPowerPicker() {
        powerPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the chosen index in the single-column list; the other two indexes
                // are unused.
                String option = powerOptions.get(options1);
                // Matching uses the same string resources that filled the list, so every label in
                // the list hits a branch.
                if (option.equals(getString(R.string.air_power_off))) {
                    powerStatus = 0;
                } else {
                    if (option.equals(getString(R.string.air_power_on))) {
                        powerStatus = 1;
                    }
                }
                updatePowerState(powerStatus);
            }
        })
                .setTitleText("开关")
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();

        powerPicker.setPicker(powerOptions);
    }

    private void buildTempPicker() {
        tempPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String option = tempOptions.get(options1);
                // Every entry is a digit string built in initOptions; for example index 10 gives
                // "26", which becomes 26.
                configTemp = Integer.parseInt(option);
                updateTemp(configTemp);
            }
        })
                .setTitleText("温度")
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();

        tempPicker.setPicker(tempOptions);
    }

    private void buildModePicker() {
        modePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Converts a label to its mode code, for example the heat label at index 2 gives
                // 8. A label that matches no branch leaves airMode unchanged.
                String option = modeOptions.get(options1);
                if (option.equals(getString(R.string.air_mode_automatic))) {
                    airMode = 0;
                } else if (option.equals(getString(R.string.air_mode_cold))) {
                    airMode = 1;
                } else if (option.equals(getString(R.string.air_mode_heat))) {
                    airMode = 8;
                } else if (option.equals(getString(R.string.air_mode_blow))) {
                    airMode = 4;
                } else if (option.equals(getString(R.string.air_mode_xeransis))) {
                    airMode = 2;
                } else if (option.equals(getString(R.string.air_mode_refreshing))) {
                    airMode = 3;
                } else if (option.equals(getString(R.string.air_mode_sleep))) {
                    airMode = 6;
                } else if (option.equals(getString(R.string.air_mode_auto_xeransis))) {
                    airMode = 5;
                } else if (option.equals(getString(R.string.air_mode_floor_heat))) {
                    airMode = 9;
                } else if (option.equals(getString(R.string.air_mode_strong_heat))) {
                    airMode = 10;
                }
                updateMode(airMode);
            }
        })
                .setTitleText("模式")
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setCancelColor(getResources().getColor(R.color.color_999999))
                .setSubmitColor(getResources().getColor(R.color.color_1590E9))
                .build();

        modePicker.setPicker(modeOptions);
    }

    private void buildWindPicker() {
        windPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The code equals the picker index, for example the third label (index 2) gives 2.
                String option = windOptions.get(options1);
                if (option.equals(getString(R.string.air_wind_automatic))) {
                    windSpeed = 0;
                } else if (option.equals(getString(R.string.air_wind_high))) {
                    windSpeed = 1;
                } else if (option.equals(getString(R.string.air_wind_mid))) {
                    windSpeed = 2;
                } else if (option.equals(getString(R.string.air_wind_mid_high))) {
                    windSpeed = 3;
                } else if (option.equals(getString(R.string.air_wind_low))) {
                    windSpeed = 4;
                } else if (option.equals(getString(R.string.air_wind_mid_low))) {
                    windSpeed = 5;
                }
                updateWind(windSpeed);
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
     * Builds the command from the current fields. For example, power on, temperature 26, mode
     * unset and wind 2 give cmd {status:1, configTemp:26, windSpeed:2} and cateList
     * [{cate:1},{cate:2},{cate:4}].
     */
    private void saveCondition() {
        JSONObject allJsonObj = new JSONObject();
        try {
            allJsonObj.put("zwFamilyId", eleItem.getFamilyId());
            allJsonObj.put("masterDeviceId", eleItem.getMasterDeviceId());
            // num is 1, and listAddress below gets one entry.
            allJsonObj.put("num", 1);
            allJsonObj.put("devid", eleItem.getEleDevid());
            allJsonObj.put("timeStamp", System.currentTimeMillis());
            JSONArray jsonArray = new JSONArray();
            JSONObject singObj = new JSONObject();
            singObj.put("innerAddress", eleItem.getInAddr());
            singObj.put("outAddress", eleItem.getOutAddr());
            jsonArray.put(singObj);
            allJsonObj.put("listAddress", jsonArray);

            JSONObject controlJsonObj = new JSONObject();
            JSONArray cateArray = new JSONArray();
            // With power off, only status 0 and cate 1 are sent; any temperature, mode or fan
            // values held in the fields are left out.
            if (powerStatus == 0) {
                controlJsonObj.put("status", 0);
                JSONObject status = new JSONObject();
                status.put("cate", 1);
                cateArray.put(status);
            } else if (powerStatus == 1) {
                controlJsonObj.put("status", 1);
                JSONObject status = new JSONObject();
                status.put("cate", 1);
                cateArray.put(status);

                // The same 16–30 check as updateTemp, so an unset temperature of -1 is left out.
                if (16 <= configTemp && configTemp <= 30) {
                    controlJsonObj.put("configTemp", configTemp);
                    JSONObject temp = new JSONObject();
                    temp.put("cate", 2);
                    cateArray.put(temp);
                }

                if (airMode != -1) {
                    controlJsonObj.put("airMode", airMode);
                    JSONObject mode = new JSONObject();
                    mode.put("cate", 3);
                    cateArray.put(mode);
                }

                if (windSpeed != -1) {
                    controlJsonObj.put("windSpeed", windSpeed);
                    JSONObject wind = new JSONObject();
                    wind.put("cate", 4);
                    cateArray.put(wind);
                }
            }


            allJsonObj.put("cmd", controlJsonObj);
            allJsonObj.put("cateList", cateArray);


            JSONArray eidsJsonArray = new JSONArray();
            // The eids array holds one element, the item's electric id converted to an Integer.
            eidsJsonArray.put(Integer.valueOf(eleItem.getElectricId()));

            Log.e("dev", eidsJsonArray.toString());
            Log.e("dev", allJsonObj.toString());

            // Kept in fields for returnResult, which reads them rather than taking parameters.
            eidsJsonStr = eidsJsonArray.toString();
            cmdJsonStr = allJsonObj.toString();

            // Reached only when no JSONException was thrown; otherwise the error is printed and
            // the activity stays open.
            returnResult();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores eids and cmd as JSON strings inside the outer object; this is why initOptions must
     * parse "cmd" again before reading its inner "cmd".
     */
    private void returnResult() {
        if (TextUtils.isEmpty(eidsJsonStr) || TextUtils.isEmpty(cmdJsonStr)) return;

        JSONObject showJsonObj = new JSONObject();
        try {
            showJsonObj.put("iface", "airConmcAirCmd");
            showJsonObj.put("eids", eidsJsonStr);
            showJsonObj.put("cmd", cmdJsonStr);
            showJsonObj.put("devId", eleItem.getEleDevid());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String showJson = showJsonObj.toString();
        // Replaces the item's stored JSON and sets its assScene flag before the item is returned.
        eleItem.setmJSONObjectSTr(showJson);
        eleItem.setAssScene(true);


        Intent intent = new Intent();
        intent.putExtra("data", eleItem);
        // The item goes back under the same "data" key it arrived with, with result code
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound view fields to null; the binding throws if unbind is called a second
        // time.
        unbinder.unbind();
    }
}
