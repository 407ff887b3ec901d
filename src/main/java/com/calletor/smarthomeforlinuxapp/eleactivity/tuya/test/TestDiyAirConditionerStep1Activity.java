/*
 * Lets the user pick which air-conditioner commands to record, then passes the resulting command
 * list to the next step screen. Seven check flags (power on, power off and five modes), a
 * wind-speed list per mode and a temperature range per mode are held in fields. resetDefaults
 * fills these fields and refreshTexts copies them onto the bound views. The click handlers edit
 * one mode at a time, through a toggle, a wind dialog or a two-column temperature picker.
 * btnStartStudy expands each enabled mode into one bean per wind speed and temperature, adds the
 * beans to an Intent that also carries the incoming extras, and starts
 * TestDiyAirConditionerStep2Activity.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import android.support.v4.content.ContextCompat;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.WindSelectDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyAirConditionerOtherBean;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyAirConditionerPowerBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Every user choice lives only in instance fields, and this class does not write them to the
 * instance-state bundle.
 */
public class TestDiyAirConditionerStep1Activity extends BaseActivity {
    /**
     * Check flags, one per row. True means the row is added to the Intent when btnStartStudy runs,
     * and resetDefaults sets all seven to true.
     */
    private boolean powerOpenEnabled;
    private boolean powerCloseEnabled;
    private boolean coldEnabled;
    private boolean heatEnabled;
    private boolean autoEnabled;
    private boolean blowEnabled;
    private boolean xeransisEnabled;
    /**
     * Created only in btnStartStudy, and only when the matching flag is set. Each press replaces
     * the previous bean.
     */
    private DiyAirConditionerPowerBean powerOpenBean;
    private DiyAirConditionerPowerBean powerCloseBean;
    /**
     * One list per mode, rebuilt on each start press while its flag is set. Its size is the wind
     * count times the range size, e.g. 4 winds × 15 temperatures (16 to 30) = 60 beans.
     */
    private ArrayList<DiyAirConditionerOtherBean> coldBeans;
    private ArrayList<DiyAirConditionerOtherBean> heatBeans;
    private ArrayList<DiyAirConditionerOtherBean> autoBeans;
    private ArrayList<DiyAirConditionerOtherBean> blowBeans;
    private ArrayList<DiyAirConditionerOtherBean> xeransisBeans;

    /**
     * Bound by ButterKnife.bind in onCreate, so these views are null until then.
     */
    @BindView(R.id.image_power_open) ImageView imagePowerOpen;
    @BindView(R.id.image_power_close) ImageView imagePowerClose;

    /**
     * Cooling wind speeds. They are shown space-separated in tvColdWind and iterated in
     * btnStartStudy, and the dialog's result replaces the whole list.
     */
    private List<String> coldWindOptions;
    /**
     * Cooling range in whole degrees. It stays within 14 to 32 because it is set only by
     * resetDefaults or from the 14–32 picker labels. The picker also rejects any pair with max
     * below min.
     */
    private int coldMinTemp;
    private int coldMaxTemp;
    @BindView(R.id.image_cold)
    ImageView imageCold;
    @BindView(R.id.tv_cold_wind) TextView tvColdWind;
    @BindView(R.id.tv_cold_temp) TextView tvColdTemp;

    private List<String> heatWindOptions;
    private int heatMinTemp;
    private int heatMaxTemp;
    @BindView(R.id.image_heat) ImageView imageHeat;
    @BindView(R.id.tv_heat_wind) TextView tvHeatWind;
    @BindView(R.id.tv_heat_temp) TextView tvHeatTemp;

    /**
     * Auto range. Besides 14 to 32, both bounds may be 0, which the picker stores when 不可调节 (not
     * adjustable) is chosen.
     */
    private List<String> autoWindOptions;
    private int autoMinTemp;
    private int autoMaxTemp;
    @BindView(R.id.image_auto) ImageView imageAuto;
    @BindView(R.id.tv_auto_wind) TextView tvAutoWind;
    @BindView(R.id.tv_auto_temp) TextView tvAutoTemp;

    /**
     * Blow range; it can also be 0/0 for 不可调节, just like the auto range.
     */
    private List<String> blowWindOptions;
    private int blowMinTemp;
    private int blowMaxTemp;
    @BindView(R.id.image_blow) ImageView imageBlow;
    @BindView(R.id.tv_blow_wind) TextView tvBlowWind;
    @BindView(R.id.tv_blow_temp) TextView tvBlowTemp;

    /**
     * Dehumidify range; it can also be 0/0 for 不可调节, just like the auto range.
     */
    private List<String> xeransisWindOptions;
    private int xeransisMinTemp;
    private int xeransisMaxTemp;
    @BindView(R.id.image_xeransis) ImageView imageXeransis;
    @BindView(R.id.tv_xeransis_wind) TextView tvXeransisWind;
    @BindView(R.id.tv_xeransis_temp) TextView tvXeransisTemp;

    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Picker columns for cooling and heating, holding 19 labels from "14℃" to "32℃", so list index
     * = degrees − 14. onCreate replaces these initial empty lists.
     */
    private List<String> minTempOptions = new ArrayList<>();
    private List<String> maxTempOptions = new ArrayList<>();
    /**
     * Picker columns for the auto, blow and dehumidify pickers. Index 0 holds 不可调节, followed by
     * the same 19 labels, so index = degrees − 13.
     */
    private List<String> autoMinTempOptions = new ArrayList<>();
    private List<String> autoMaxTempOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must happen before
        // refreshTexts touches the views.
        setContentView(R.layout.activity_test_diy_air_conditioner_step1);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();
        unbinder = ButterKnife.bind(this);

        // Both loops run from 14 to 32 inclusive. The −14 and −13 index arithmetic in the
        // temperature handlers depends on this starting value of 14.
        int tempMin = 14;
        int tempMax = 32;
        minTempOptions = new ArrayList<>();
        maxTempOptions = new ArrayList<>();
        for (int i = tempMin; i <= tempMax; i++) {
            minTempOptions.add(i + "℃");
            maxTempOptions.add(i + "℃");
        }

        // The leading 不可调节 entry shifts every degree label one place to the right compared with
        // minTempOptions.
        autoMinTempOptions = new ArrayList<>();
        autoMaxTempOptions = new ArrayList<>();
        autoMinTempOptions.add("不可调节");
        autoMaxTempOptions.add("不可调节");

        for (int i = tempMin; i <= tempMax; i++) {
            autoMinTempOptions.add(i + "℃");
            autoMaxTempOptions.add(i + "℃");
        }


        // Defaults are set first and then pushed to the views. btnRestoreDefault repeats this same
        // pair of calls.
        resetDefaults();
        refreshTexts();
    }

    /**
     * Sets every flag to true and gives each mode all four wind speeds (自动 auto, 低 low, 中 medium,
     * 高 high) plus the range 16 to 30 ℃. It creates new lists, so any list returned earlier by a
     * wind dialog is dropped rather than cleared.
     */
    private void resetDefaults() {
        powerOpenEnabled = true;
        powerCloseEnabled = true;
        coldEnabled = true;
        heatEnabled = true;
        autoEnabled = true;
        blowEnabled = true;
        xeransisEnabled = true;

        coldWindOptions = new ArrayList<>();
        coldWindOptions.add("自动");
        coldWindOptions.add("低");
        coldWindOptions.add("中");
        coldWindOptions.add("高");
        coldMinTemp = 16;
        coldMaxTemp = 30;

        heatWindOptions = new ArrayList<>();
        heatWindOptions.add("自动");
        heatWindOptions.add("低");
        heatWindOptions.add("中");
        heatWindOptions.add("高");
        heatMinTemp = 16;
        heatMaxTemp = 30;

        autoWindOptions = new ArrayList<>();
        autoWindOptions.add("自动");
        autoWindOptions.add("低");
        autoWindOptions.add("中");
        autoWindOptions.add("高");
        autoMinTemp = 16;
        autoMaxTemp = 30;

        blowWindOptions = new ArrayList<>();
        blowWindOptions.add("自动");
        blowWindOptions.add("低");
        blowWindOptions.add("中");
        blowWindOptions.add("高");
        blowMinTemp = 16;
        blowMaxTemp = 30;

        xeransisWindOptions = new ArrayList<>();
        xeransisWindOptions.add("自动");
        xeransisWindOptions.add("低");
        xeransisWindOptions.add("中");
        xeransisWindOptions.add("高");
        xeransisMinTemp = 16;
        xeransisMaxTemp = 30;
    }

    /**
     * Sets every row's image to checked without reading the flags, so the images match the state
     * only right after resetDefaults. Each wind list is written with a trailing space, e.g. "自动 低
     * 中 高 ", and each range as "16℃~30℃".
     */
    private void refreshTexts() {
        imagePowerOpen.setImageResource(R.drawable.ic_check);
        imagePowerClose.setImageResource(R.drawable.ic_check);
        imageCold.setImageResource(R.drawable.ic_check);
        imageHeat.setImageResource(R.drawable.ic_check);
        imageAuto.setImageResource(R.drawable.ic_check);
        imageBlow.setImageResource(R.drawable.ic_check);
        imageXeransis.setImageResource(R.drawable.ic_check);

        StringBuilder coldWindString = new StringBuilder();
        for (String s : coldWindOptions) {
            coldWindString.append(s).append(" ");
        }
        tvColdWind.setText(coldWindString.toString());
        tvColdTemp.setText(coldMinTemp + "℃" + "~" + coldMaxTemp + "℃");

        StringBuilder heatWindString = new StringBuilder();
        for (String s : heatWindOptions) {
            heatWindString.append(s).append(" ");
        }
        tvHeatWind.setText(heatWindString.toString());
        tvHeatTemp.setText(heatMinTemp + "℃" + "~" + heatMaxTemp + "℃");

        StringBuilder autoWindString = new StringBuilder();
        for (String s : autoWindOptions) {
            autoWindString.append(s).append(" ");
        }
        tvAutoWind.setText(autoWindString.toString());
        tvAutoTemp.setText(autoMinTemp + "℃" + "~" + autoMaxTemp + "℃");

        StringBuilder blowWindString = new StringBuilder();
        for (String s : blowWindOptions) {
            blowWindString.append(s).append(" ");
        }
        tvBlowWind.setText(blowWindString.toString());
        tvBlowTemp.setText(blowMinTemp + "℃" + "~" + blowMaxTemp + "℃");

        StringBuilder xeransisWindString = new StringBuilder();
        for (String s : xeransisWindOptions) {
            xeransisWindString.append(s).append(" ");
        }
        tvXeransisWind.setText(xeransisWindString.toString());
        tvXeransisTemp.setText(xeransisMinTemp + "℃" + "~" + xeransisMaxTemp + "℃");
    }


    @OnClick(R.id.layout_power_open)
    public void layoutPowerOpen() {
    }

    @OnClick(R.id.layout_power_close)
    public void layoutPowerClose() {
    }

    /**
     * Flips the cooling flag and swaps the image between ic_check (included) and ic_check_nor
     * (excluded). The wind and temperature choices are kept while the row is unchecked.
     */
    @OnClick(R.id.layout_cold)
    public void layoutCold() {
        if (coldEnabled) {
            coldEnabled = false;
            imageCold.setImageResource(R.drawable.ic_check_nor);
        } else {
            coldEnabled = true;
            imageCold.setImageResource(R.drawable.ic_check);
        }
    }

    //选择风模式
    @OnClick(R.id.layout_cold_wind)
    public void layoutColdWind() {
        // The dialog receives the current list. In onSelected the returned list replaces
        // coldWindOptions by reference, and an empty selection means btnStartStudy builds no
        // cooling beans.
        WindSelectDialog windSelectDialog = new WindSelectDialog(this, coldWindOptions);
        windSelectDialog.setListener(new WindSelectDialog.WindSelectListener() {
            @Override
            public void onSelected(List<String> selectedWindModes) {
                coldWindOptions = selectedWindModes;
                StringBuilder coldWindString = new StringBuilder();
                for (String s : coldWindOptions) {
                    coldWindString.append(s).append(" ");
                }
                tvColdWind.setText(coldWindString.toString());
            }
        });
        // Removes the decor view's padding before the dialog is shown.
        windSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        windSelectDialog.show();
    }

    //选择温度
    @OnClick(R.id.layout_cold_temp)
    public void layoutColdTemp() {
        // Preselects the picker at the current range, e.g. 16 ℃ → index 2 and 30 ℃ → index 16.
        int minSelectIndex = coldMinTemp - 14;
        int maxSelectIndex = coldMaxTemp - 14;
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Converts the chosen labels back to integers by stripping ℃, e.g. "22℃" → 22.
                // options1 is the min column and options2 is the max column.
                int minTemp = Integer.parseInt(minTempOptions.get(options1).replace("℃", ""));
                int maxTemp = Integer.parseInt(maxTempOptions.get(options2).replace("℃", ""));
                // Equal bounds are accepted and give a single temperature. If max is below min, a
                // toast is shown and the previous range and text stay as they were.
                if (maxTemp - minTemp >= 0) {
                    coldMinTemp = Integer.parseInt(minTempOptions.get(options1).replace("℃", ""));
                    coldMaxTemp = Integer.parseInt(maxTempOptions.get(options2).replace("℃", ""));
                    tvColdTemp.setText(coldMinTemp + "℃" + "~" + coldMaxTemp + "℃");
                } else {
                    ToastUtil.show(TestDiyAirConditionerStep1Activity.this, getString(R.string.tuya_temp_limit_tip));
                }

            }
        }).setTitleText(getString(R.string.tuya_temp)).setCancelColor(ContextCompat.getColor(this, R.color.color_999999)).build();
        pickerView.setSelectOptions(minSelectIndex, maxSelectIndex);
        // Two columns fed from the same 14–32 lists; passing null for the third column leaves it
        // out.
        pickerView.setNPicker(minTempOptions, maxTempOptions, null);
        pickerView.show();
    }

    /**
     * Same toggle as the cooling row, applied to the heating flag and image.
     */
    @OnClick(R.id.layout_heat)
    public void layoutHeat() {
        if (heatEnabled) {
            heatEnabled = false;
            imageHeat.setImageResource(R.drawable.ic_check_nor);
        } else {
            heatEnabled = true;
            imageHeat.setImageResource(R.drawable.ic_check);
        }
    }

    //选择风模式
    @OnClick(R.id.layout_heat_wind)
    public void layoutHeatWind() {
        // Same wind flow as cooling; the returned list replaces heatWindOptions.
        WindSelectDialog windSelectDialog = new WindSelectDialog(this, heatWindOptions);
        windSelectDialog.setListener(new WindSelectDialog.WindSelectListener() {
            @Override
            public void onSelected(List<String> selectedWindModes) {
                heatWindOptions = selectedWindModes;
                StringBuilder heatWindString = new StringBuilder();
                for (String s : heatWindOptions) {
                    heatWindString.append(s).append(" ");
                }
                tvHeatWind.setText(heatWindString.toString());
            }
        });
        windSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        windSelectDialog.show();
    }

    //选择温度
    @OnClick(R.id.layout_heat_temp)
    public void layoutHeatTemp() {
        // Same index rule as cooling, degrees − 14, e.g. 30 ℃ → 16.
        int minSelectIndex = heatMinTemp - 14;
        int maxSelectIndex = heatMaxTemp - 14;
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                int minTemp = Integer.parseInt(minTempOptions.get(options1).replace("℃", ""));
                int maxTemp = Integer.parseInt(maxTempOptions.get(options2).replace("℃", ""));
                // A max below min shows a toast and keeps the previous heating range.
                if (maxTemp - minTemp >= 0) {
                    heatMinTemp = Integer.parseInt(minTempOptions.get(options1).replace("℃", ""));
                    heatMaxTemp = Integer.parseInt(maxTempOptions.get(options2).replace("℃", ""));
                    tvHeatTemp.setText(heatMinTemp + "℃" + "~" + heatMaxTemp + "℃");
                } else {
                    ToastUtil.show(TestDiyAirConditionerStep1Activity.this, getString(R.string.tuya_temp_limit_tip));
                }

            }
        }).setTitleText(getString(R.string.tuya_temp)).setCancelColor(ContextCompat.getColor(this, R.color.color_999999)).build();
        pickerView.setSelectOptions(minSelectIndex, maxSelectIndex);
        pickerView.setNPicker(minTempOptions, maxTempOptions, null);
        pickerView.show();
    }

    /**
     * Same toggle as the cooling row, applied to the auto flag and image.
     */
    @OnClick(R.id.layout_auto)
    public void layoutAuto() {
        if (autoEnabled) {
            autoEnabled = false;
            imageAuto.setImageResource(R.drawable.ic_check_nor);
        } else {
            autoEnabled = true;
            imageAuto.setImageResource(R.drawable.ic_check);
        }
    }

    //选择风模式
    @OnClick(R.id.layout_auto_wind)
    public void layoutAutoWind() {
        // Same wind flow as cooling; the returned list replaces autoWindOptions.
        WindSelectDialog windSelectDialog = new WindSelectDialog(this, autoWindOptions);
        windSelectDialog.setListener(new WindSelectDialog.WindSelectListener() {
            @Override
            public void onSelected(List<String> selectedWindModes) {
                autoWindOptions = selectedWindModes;
                StringBuilder autoWindString = new StringBuilder();
                for (String s : autoWindOptions) {
                    autoWindString.append(s).append(" ");
                }
                tvAutoWind.setText(autoWindString.toString());
            }
        });
        windSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        windSelectDialog.show();
    }

    //选择温度
    @OnClick(R.id.layout_auto_temp)
    public void layoutAutoTemp() {
        // index 0 of these lists is the "not adjustable" entry, stored as 0
        int minSelectIndex = autoMinTemp == 0 ? 0 : autoMinTemp - 13;
        // For example, 16 ℃ → index 3, 30 ℃ → index 17, and 0 → index 0.
        int maxSelectIndex = autoMaxTemp == 0 ? 0 : autoMaxTemp - 13;
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // If either column is on 不可调节, both bounds become 0 and the text reads 不可调节, even
                // when the other column holds a number. Otherwise the same max ≥ min check as
                // cooling applies.
                if (!"不可调节".equals(autoMinTempOptions.get(options1)) && !"不可调节".equals(autoMaxTempOptions.get(options2))) {
                    int minTemp = Integer.parseInt(autoMinTempOptions.get(options1).replace("℃", ""));
                    int maxTemp = Integer.parseInt(autoMaxTempOptions.get(options2).replace("℃", ""));
                    if (maxTemp - minTemp >= 0) {
                        autoMinTemp = Integer.parseInt(autoMinTempOptions.get(options1).replace("℃", ""));
                        autoMaxTemp = Integer.parseInt(autoMaxTempOptions.get(options2).replace("℃", ""));
                        tvAutoTemp.setText(autoMinTemp + "℃" + "~" + autoMaxTemp + "℃");
                    } else {
                        ToastUtil.show(TestDiyAirConditionerStep1Activity.this, getString(R.string.tuya_temp_limit_tip));
                    }
                } else {
                    // 0 marks "not adjustable". The next open maps it back to index 0, and
                    // btnStartStudy's loop then runs once with i = 0.
                    autoMinTemp = 0;
                    autoMaxTemp = 0;
                    tvAutoTemp.setText("不可调节");

                }

            }
        }).setTitleText(getString(R.string.tuya_temp)).setCancelColor(ContextCompat.getColor(this, R.color.color_999999)).build();
        pickerView.setSelectOptions(minSelectIndex, maxSelectIndex);
        pickerView.setNPicker(autoMinTempOptions, autoMaxTempOptions, null);
        pickerView.show();
    }

    /**
     * Same toggle as the cooling row, applied to the blow flag and image.
     */
    @OnClick(R.id.layout_blow)
    public void layoutBlow() {
        if (blowEnabled) {
            blowEnabled = false;
            imageBlow.setImageResource(R.drawable.ic_check_nor);
        } else {
            blowEnabled = true;
            imageBlow.setImageResource(R.drawable.ic_check);
        }
    }

    //选择风模式
    @OnClick(R.id.layout_blow_wind)
    public void layoutBlowWind() {
        // Same wind flow as cooling; the returned list replaces blowWindOptions.
        WindSelectDialog windSelectDialog = new WindSelectDialog(this, blowWindOptions);
        windSelectDialog.setListener(new WindSelectDialog.WindSelectListener() {
            @Override
            public void onSelected(List<String> selectedWindModes) {
                blowWindOptions = selectedWindModes;
                StringBuilder blowWindString = new StringBuilder();
                for (String s : blowWindOptions) {
                    blowWindString.append(s).append(" ");
                }
                tvBlowWind.setText(blowWindString.toString());
            }
        });
        windSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        windSelectDialog.show();
    }

    //选择温度
    @OnClick(R.id.layout_blow_temp)
    public void layoutBlowTemp() {
        // index 0 of these lists is the "not adjustable" entry, stored as 0
        int minSelectIndex = blowMinTemp == 0 ? 0 : blowMinTemp - 13;
        int maxSelectIndex = blowMaxTemp == 0 ? 0 : blowMaxTemp - 13;
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // This picker reads the auto lists autoMinTempOptions and autoMaxTempOptions, so
                // the 不可调节 entry and the degrees − 13 indexing apply here too.
                if (!"不可调节".equals(autoMinTempOptions.get(options1)) && !"不可调节".equals(autoMaxTempOptions.get(options2))) {
                    int minTemp = Integer.parseInt(autoMinTempOptions.get(options1).replace("℃", ""));
                    int maxTemp = Integer.parseInt(autoMaxTempOptions.get(options2).replace("℃", ""));
                    if (maxTemp - minTemp >= 0) {
                        blowMinTemp = Integer.parseInt(autoMinTempOptions.get(options1).replace("℃", ""));
                        blowMaxTemp = Integer.parseInt(autoMaxTempOptions.get(options2).replace("℃", ""));
                        tvBlowTemp.setText(blowMinTemp + "℃" + "~" + blowMaxTemp + "℃");
                    } else {
                        ToastUtil.show(TestDiyAirConditionerStep1Activity.this, getString(R.string.tuya_temp_limit_tip));
                    }
                } else {
                    // Stores the 0/0 marker, which the next open turns back into index 0.
                    blowMinTemp = 0;
                    blowMaxTemp = 0;
                    tvBlowTemp.setText("不可调节");
                }
            }
        }).setTitleText(getString(R.string.tuya_temp)).setCancelColor(ContextCompat.getColor(this, R.color.color_999999)).build();
        pickerView.setSelectOptions(minSelectIndex, maxSelectIndex);
        pickerView.setNPicker(autoMinTempOptions, autoMaxTempOptions, null);
        pickerView.show();
    }

    /**
     * Same toggle as the cooling row, applied to the dehumidify flag and image.
     */
    @OnClick(R.id.layout_xeransis)
    public void layoutXeransis() {
        if (xeransisEnabled) {
            xeransisEnabled = false;
            imageXeransis.setImageResource(R.drawable.ic_check_nor);
        } else {
            xeransisEnabled = true;
            imageXeransis.setImageResource(R.drawable.ic_check);
        }
    }

    //选择风模式
    @OnClick(R.id.layout_xeransis_wind)
    public void layoutXeransisWind() {
        // Same wind flow as cooling; the returned list replaces xeransisWindOptions.
        WindSelectDialog windSelectDialog = new WindSelectDialog(this, xeransisWindOptions);
        windSelectDialog.setListener(new WindSelectDialog.WindSelectListener() {
            @Override
            public void onSelected(List<String> selectedWindModes) {
                xeransisWindOptions = selectedWindModes;
                StringBuilder xeransisWindString = new StringBuilder();
                for (String s : xeransisWindOptions) {
                    xeransisWindString.append(s).append(" ");
                }
                tvXeransisWind.setText(xeransisWindString.toString());
            }
        });
        windSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        windSelectDialog.show();
    }

    //选择温度
    @OnClick(R.id.layout_xeransis_temp)
    public void layoutXeransisTemp() {
        // index 0 of these lists is the "not adjustable" entry, stored as 0
        int minSelectIndex = xeransisMinTemp == 0 ? 0 : xeransisMinTemp - 13;
        int maxSelectIndex = xeransisMaxTemp == 0 ? 0 : xeransisMaxTemp - 13;
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Uses the auto lists, so the index rule and the 不可调节 handling are the same as in
                // the blow picker.
                if (!"不可调节".equals(autoMinTempOptions.get(options1)) && !"不可调节".equals(autoMaxTempOptions.get(options2))) {
                    int minTemp = Integer.parseInt(autoMinTempOptions.get(options1).replace("℃", ""));
                    int maxTemp = Integer.parseInt(autoMaxTempOptions.get(options2).replace("℃", ""));
                    if (maxTemp - minTemp >= 0) {
                        xeransisMinTemp = Integer.parseInt(autoMinTempOptions.get(options1).replace("℃", ""));
                        xeransisMaxTemp = Integer.parseInt(autoMaxTempOptions.get(options2).replace("℃", ""));
                        tvXeransisTemp.setText(xeransisMinTemp + "℃" + "~" + xeransisMaxTemp + "℃");
                    } else {
                        ToastUtil.show(TestDiyAirConditionerStep1Activity.this, getString(R.string.tuya_temp_limit_tip));
                    }
                } else {
                    // Stores the 0/0 marker for 不可调节.
                    xeransisMinTemp = 0;
                    xeransisMaxTemp = 0;
                    tvXeransisTemp.setText("不可调节");
                }

            }
        }).setTitleText(getString(R.string.tuya_temp)).setCancelColor(ContextCompat.getColor(this, R.color.color_999999)).build();
        pickerView.setSelectOptions(minSelectIndex, maxSelectIndex);
        pickerView.setNPicker(autoMinTempOptions, autoMaxTempOptions, null);
        pickerView.show();
    }

    /**
     * Throws away every edit, including unchecked rows, chosen wind lists and 不可调节 ranges, then
     * redraws all rows as checked.
     */
    @OnClick(R.id.btn_restore_default)
    public void btnRestoreDefault() {
        resetDefaults();
        refreshTexts();
    }

    /**
     * Builds beans only for enabled rows, then starts the next step. This screen is not finished,
     * so going back returns here with the fields unchanged.
     */
    @OnClick(R.id.btn_start_study)
    public void btnStartStudy() {
        // Power on uses key name 电源开 and name "sola_air_conditioner_open"; power off below uses
        // 电源关 and "sola_air_conditioner_close".
        if (powerOpenEnabled) {
            powerOpenBean = new DiyAirConditionerPowerBean();
            powerOpenBean.setKeyName("电源开");
            powerOpenBean.setName("sola_air_conditioner_open");
        }
        if (powerCloseEnabled) {
            powerCloseBean = new DiyAirConditionerPowerBean();
            powerCloseBean.setKeyName("电源关");
            powerCloseBean.setName("sola_air_conditioner_close");
        }

        // Wind is the outer loop and temperature the inner, ascending. For example, 低 at 20 ℃
        // gives key name "制冷_低_20" and name "m0_w1_20".
        if (coldEnabled) {
            coldBeans = new ArrayList<>();
            for (String windString : coldWindOptions) {
                // Maps wind labels to codes: 自动→w0, 低→w1, 中→w2, 高→w3. Any other label leaves
                // windName empty, giving a name such as "m0__20".
                String windName = "";
                if ("自动".equals(windString)) {
                    windName = "w0";
                } else if ("低".equals(windString)) {
                    windName = "w1";
                } else if ("中".equals(windString)) {
                    windName = "w2";
                } else if ("高".equals(windString)) {
                    windName = "w3";
                }
                // Both ends are included, so min = max gives exactly one bean per wind speed.
                for (int i = coldMinTemp; i <= coldMaxTemp; i++) {
                    DiyAirConditionerOtherBean otherBean = new DiyAirConditionerOtherBean();
                    otherBean.setModeName("制冷");
                    otherBean.setWindName(windString);
                    otherBean.setTempName(String.valueOf(i));
                    otherBean.setKeyName("制冷_" + windString + "_" + i);
                    otherBean.setName("m0_" + windName + "_" + i);
                    coldBeans.add(otherBean);
                }
            }
        }

        // Heating follows the cooling pattern with mode 制热 and prefix m1, e.g. "m1_w3_25".
        if (heatEnabled) {
            heatBeans = new ArrayList<>();
            for (String windString : heatWindOptions) {
                String windName = "";
                if ("自动".equals(windString)) {
                    windName = "w0";
                } else if ("低".equals(windString)) {
                    windName = "w1";
                } else if ("中".equals(windString)) {
                    windName = "w2";
                } else if ("高".equals(windString)) {
                    windName = "w3";
                }
                for (int i = heatMinTemp; i <= heatMaxTemp; i++) {
                    DiyAirConditionerOtherBean otherBean = new DiyAirConditionerOtherBean();
                    otherBean.setModeName("制热");
                    otherBean.setWindName(windString);
                    otherBean.setTempName(String.valueOf(i));
                    otherBean.setKeyName("制热_" + windString + "_" + i);
                    otherBean.setName("m1_" + windName + "_" + i);
                    heatBeans.add(otherBean);
                }
            }
        }

        // Auto uses mode 自动 and prefix m2. When the range is 0/0, each wind gets one bean with
        // temperature "0", e.g. "m2_w0_0".
        if (autoEnabled) {
            autoBeans = new ArrayList<>();
            for (String windString : autoWindOptions) {
                String windName = "";
                if ("自动".equals(windString)) {
                    windName = "w0";
                } else if ("低".equals(windString)) {
                    windName = "w1";
                } else if ("中".equals(windString)) {
                    windName = "w2";
                } else if ("高".equals(windString)) {
                    windName = "w3";
                }
                for (int i = autoMinTemp; i <= autoMaxTemp; i++) {
                    DiyAirConditionerOtherBean otherBean = new DiyAirConditionerOtherBean();
                    otherBean.setModeName("自动");
                    otherBean.setWindName(windString);
                    otherBean.setTempName(String.valueOf(i));
                    otherBean.setKeyName("自动_" + windString + "_" + i);
                    otherBean.setName("m2_" + windName + "_" + i);
                    autoBeans.add(otherBean);
                }
            }
        }

        // Blow uses mode 送风 and prefix m3, and a 0/0 range again gives one bean per wind with
        // temperature 0.
        if (blowEnabled) {
            blowBeans = new ArrayList<>();
            for (String windString : blowWindOptions) {
                String windName = "";
                if ("自动".equals(windString)) {
                    windName = "w0";
                } else if ("低".equals(windString)) {
                    windName = "w1";
                } else if ("中".equals(windString)) {
                    windName = "w2";
                } else if ("高".equals(windString)) {
                    windName = "w3";
                }
                for (int i = blowMinTemp; i <= blowMaxTemp; i++) {
                    DiyAirConditionerOtherBean otherBean = new DiyAirConditionerOtherBean();
                    otherBean.setModeName("送风");
                    otherBean.setWindName(windString);
                    otherBean.setTempName(String.valueOf(i));
                    otherBean.setKeyName("送风_" + windString + "_" + i);
                    otherBean.setName("m3_" + windName + "_" + i);
                    blowBeans.add(otherBean);
                }
            }
        }

        // Dehumidify uses mode 除湿 and prefix m4, and a 0/0 range gives one bean per wind with
        // temperature 0.
        if (xeransisEnabled) {
            xeransisBeans = new ArrayList<>();
            for (String windString : xeransisWindOptions) {
                String windName = "";
                if ("自动".equals(windString)) {
                    windName = "w0";
                } else if ("低".equals(windString)) {
                    windName = "w1";
                } else if ("中".equals(windString)) {
                    windName = "w2";
                } else if ("高".equals(windString)) {
                    windName = "w3";
                }
                for (int i = xeransisMinTemp; i <= xeransisMaxTemp; i++) {
                    DiyAirConditionerOtherBean otherBean = new DiyAirConditionerOtherBean();
                    otherBean.setModeName("除湿");
                    otherBean.setWindName(windString);
                    otherBean.setTempName(String.valueOf(i));
                    otherBean.setKeyName("除湿_" + windString + "_" + i);
                    otherBean.setName("m4_" + windName + "_" + i);
                    xeransisBeans.add(otherBean);
                }
            }
        }

        // All extras of the Intent that started this screen are copied forward. Only enabled rows
        // add their keys (powerOpen, powerClose, coldMode, heatMode, autoMode, blowMode,
        // xeransisMode), so an unchecked mode's key is absent rather than empty.
        Intent intent = new Intent(this, TestDiyAirConditionerStep2Activity.class);
        intent.putExtras(getIntent());
        if (powerOpenEnabled) {
            intent.putExtra("powerOpen", powerOpenBean);
        }
        if (powerCloseEnabled) {
            intent.putExtra("powerClose", powerCloseBean);
        }
        if (coldEnabled) {
            // putParcelableArrayListExtra requires DiyAirConditionerOtherBean to be Parcelable.
            intent.putParcelableArrayListExtra("coldMode", coldBeans);
        }
        if (heatEnabled) {
            intent.putParcelableArrayListExtra("heatMode", heatBeans);
        }
        if (autoEnabled) {
            intent.putParcelableArrayListExtra("autoMode", autoBeans);
        }
        if (blowEnabled) {
            intent.putParcelableArrayListExtra("blowMode", blowBeans);
        }
        if (xeransisEnabled) {
            intent.putParcelableArrayListExtra("xeransisMode", xeransisBeans);
        }
        startActivity(intent);
    }

    /**
     * Closes this screen and drops every choice made on it.
     */
    @OnClick(R.id.layout_back)
    public void layoutBack() {
        finish();
    }

    /**
     * Unbinds after super.onDestroy, releasing the view references bound in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
