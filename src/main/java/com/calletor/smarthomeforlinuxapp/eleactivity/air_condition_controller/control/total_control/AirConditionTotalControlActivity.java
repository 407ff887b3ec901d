/*
 * Lets the user send one command to a whole batch of air-conditioner remote controls at once,
 * covering power, set temperature, operating mode and fan speed. The launching intent supplies an
 * Electric and the list of remote controls; onCreate binds the views, reads both extras, sets
 * local state to fixed defaults and wires one click listener per button. Each listener changes one
 * of the shared fields powerOn, temperature, airMode or windSpeed, redraws that part of the
 * screen, then calls sendControlCommand with a category (1 power, 2 temperature, 3 mode, 4 wind)
 * and a one-key JSON body. sendControlCommand adds family, device, address and electric-id data
 * for every remote control and passes the request with a Message tagged 512 to sendDatatoServer;
 * ActivityHandler later receives that message, closes the dialog and toasts the reply's msg field.
 * Mode and wind buttons refuse to act while powerOn is 0, but power and temperature buttons always
 * act.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.total_control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionRemoteControlBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调总控
 */
public class AirConditionTotalControlActivity extends BaseActivity {

    private Unbinder unbinder;

    /**
     * Placeholder view that initStatusBar hands to ImmersionBar, so it must be bound before
     * initStatusBar runs.
     */
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Shows how many remote controls the command will reach, filled once in initData from the list
     * size.
     */
    @BindView(R.id.tv_selected_air_condition_num)
    TextView tvSelectedAirConditionNum;

    /**
     * Panel shown while powerOn is 0; updatePowerState toggles it against layoutAirOn so exactly
     * one of the two is visible after each power click.
     */
    @BindView(R.id.layout_air_off)
    FrameLayout layoutAirOff;
    @BindView(R.id.layout_air_on)
    ConstraintLayout layoutAirOn;

    /**
     * Its background is swapped between the on and off drawables by updatePowerState;
     * imageAirStatus inside it is the power button.
     */
    @BindView(R.id.layout_air_status)
    LinearLayout layoutAirStatus;
    @BindView(R.id.image_air_status)
    ImageView imageAirStatus;
    @BindView(R.id.image_temp_reduce)
    ImageView imageTempReduce;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.image_temp_plus)
    ImageView imageTempPlus;

    /**
     * Holds the text of the selected mode; updateAirModeUi writes it only when a mode case matches
     * while power is on.
     */
    @BindView(R.id.tv_mode_describe)
    TextView tvModeDescribe;
    @BindView(R.id.layout_air_mode_automatic)
    LinearLayout layoutAirModeAutomatic;
    @BindView(R.id.image_air_mode_automatic)
    ImageView imageAirModeAutomatic;
    @BindView(R.id.layout_air_mode_cold)
    LinearLayout layoutAirModeCold;
    @BindView(R.id.image_air_mode_cold)
    ImageView imageAirModeCold;
    @BindView(R.id.layout_air_mode_heat)
    LinearLayout layoutAirModeHeat;
    @BindView(R.id.image_air_mode_heat)
    ImageView imageAirModeHeat;
    @BindView(R.id.layout_air_mode_blow)
    LinearLayout layoutAirModeBlow;
    @BindView(R.id.image_air_mode_blow)
    ImageView imageAirModeBlow;
    @BindView(R.id.layout_air_mode_xeransis)
    LinearLayout layoutAirModeXeransis;
    @BindView(R.id.image_air_mode_xeransis)
    ImageView imageAirModeXeransis;
    @BindView(R.id.layout_air_mode_refreshing)
    LinearLayout layoutAirModeRefreshing;
    @BindView(R.id.image_air_mode_refreshing)
    ImageView imageAirModeRefreshing;
    @BindView(R.id.layout_air_mode_sleep)
    LinearLayout layoutAirModeSleep;
    @BindView(R.id.image_air_mode_sleep)
    ImageView imageAirModeSleep;
    @BindView(R.id.layout_air_mode_auto_xeransis)
    LinearLayout layoutAirModeAutoXeransis;
    @BindView(R.id.image_air_mode_auto_xeransis)
    ImageView imageAirModeAutoXeransis;
    @BindView(R.id.layout_air_mode_floor_heat)
    LinearLayout layoutAirModeFloorHeat;
    @BindView(R.id.image_air_mode_floor_heat)
    ImageView imageAirModeFloorHeat;
    @BindView(R.id.layout_air_mode_strong_heat)
    LinearLayout layoutAirModeStrongHeat;
    @BindView(R.id.image_air_mode_strong_heat)
    ImageView imageAirModeStrongHeat;

    /**
     * Holds the text of the selected fan speed; updateWindSpeedUi writes it only when a wind case
     * matches while power is on.
     */
    @BindView(R.id.tv_wind_describe)
    TextView tvWindDescribe;
    @BindView(R.id.layout_air_wind_automatic)
    LinearLayout layoutAirWindAutomatic;
    @BindView(R.id.image_air_wind_automatic)
    ImageView imageAirWindAutomatic;
    @BindView(R.id.layout_air_wind_high)
    LinearLayout layoutAirWindHigh;
    @BindView(R.id.image_air_wind_high)
    ImageView imageAirWindHigh;
    @BindView(R.id.layout_air_wind_mid)
    LinearLayout layoutAirWindMid;
    @BindView(R.id.image_air_wind_mid)
    ImageView imageAirWindMid;
    @BindView(R.id.layout_air_wind_mid_high)
    LinearLayout layoutAirWindMidHigh;
    @BindView(R.id.image_air_wind_mid_high)
    ImageView imageAirWindMidHigh;
    @BindView(R.id.layout_air_wind_low)
    LinearLayout layoutAirWindLow;
    @BindView(R.id.image_air_wind_low)
    ImageView imageAirWindLow;
    @BindView(R.id.layout_air_wind_mid_low)
    LinearLayout layoutAirWindMidLow;
    @BindView(R.id.image_air_wind_mid_low)
    ImageView imageAirWindMidLow;

    /**
     * IntentArgs
     * 1，Electric对象
     * 2，AirConditionRemoteControlBean 空调遥控器列表
     */
    public Electric electric;
    /**
     * Target list for every batch command: its size is shown on screen and sent as num, and each
     * entry adds its inner and outer address and its electric id to the request.
     */
    private List<AirConditionRemoteControlBean> remoteControlBeans;

    /**
     * Created in initData on the UI thread; sendControlCommand draws its Message from this
     * handler, so replies for that message reach ActivityHandler.handleMessage.
     */
    private Handler handler;
    /**
     * Power flag kept at 0 (off) or 1 (on); it gates the mode and wind listeners and decides
     * whether updateAirModeUi and updateWindSpeedUi highlight anything.
     */
    private int powerOn;
    /**
     * Set temperature, kept inside 16 to 30 by the minus and plus listeners; it starts at 16 and
     * is not tied to any device's real value.
     */
    private int temperature;
    /**
     * Mode code last chosen; -1 means none yet and matches no case in updateAirModeUi, so no mode
     * icon is highlighted until the user picks one.
     */
    private int airMode;
    /**
     * Fan-speed code last chosen; -1 means none yet and matches no case in updateWindSpeedUi, so
     * no wind icon is highlighted at first.
     */
    private int windSpeed;

    /**
     * The call order matters: views must be bound before initStatusBar uses statusBarView, the
     * intent extras must be loaded before initData reads the list size, and initData must create
     * the handler before any listener can send a command.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_total_control);
        //bind view
        unbinder = ButterKnife.bind(this);
        //init statusBar
        initStatusBar();
        //load intent data 加载上层传递的数据
        loadIntentData();
        //init data
        initData();
        //init listeners
        initListeners();
        //init optional
        initOptional();
    }

    /**
     * Makes the status bar use light text and lets ImmersionBar size statusBarView to the status
     * bar area.
     */
    @Override
    public void initStatusBar() {
        //状态栏字体不使用深色
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        //设置状态栏的view
        ImmersionBar.setStatusBarView(this, statusBarView);
    }

    /**
     * Reads the two extras the launcher must supply; if either key is absent the field is null and
     * initData or the first command dereferences it.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // The Electric provides the family id, master device id and device id that every command
        // carries.
        electric = (Electric) intent.getSerializableExtra("ELECTRIC_BEAN");
        // The list arrives as Parcelable entries, so AirConditionRemoteControlBean must be
        // Parcelable for this cast-free read to work.
        remoteControlBeans = intent.getParcelableArrayListExtra("AIR_CONDITION_REMOTE_CONTROL_BEAN_LIST");
    }

    private void initData() {
        toolbarTitle.setText("总控");

        // Wraps this activity in a weak reference through ActivityHandler so a pending reply does
        // not keep a finished activity reachable.
        handler = new ActivityHandler(AirConditionTotalControlActivity.this);

        // With three remote controls in the list the label reads "3台"; an empty list shows "0台"
        // and later commands are sent with num 0 and empty arrays.
        tvSelectedAirConditionNum.setText(String.format(Locale.CANADA, "%d台", remoteControlBeans.size()));

        // Local defaults only: power off, 16 degrees, no mode and no wind; updatePowerState is not
        // called here, so the on/off panels keep the visibility set by the layout until the first
        // power click.
        powerOn = 0;
        temperature = 16;
        airMode = -1;
        windSpeed = -1;
    }

    /**
     * Attaches every control; the navigation icon closes the screen with finish, and the rest
     * register one listener per button, all of which call sendControlCommand when they act.
     */
    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //界面退出
                finish();
            }
        });
        //开关机
        setPowerClickListener();
        //温度
        setTempReduceListener();
        setTempPlusListener();
        //模式
        setAutomaticModeListener();
        setColdModeListener();
        setHeatModeListener();
        setBlowModeListener();
        setXeransisModeListener();
        setRefreshingModeListener();
        setSleepModeListener();
        setAutoXeransisModeListener();
        setFloorHeatModeListener();
        setStrongHeatModeListener();
        //风力
        setAutomaticWindListener();
        setHighWindListener();
        setMidWindListener();
        setMidHighWindListener();
        setLowWindListener();
        setMidLowWindListener();
    }

    private void initOptional() {

    }

    /**
     * The power button flips powerOn, redraws the whole control area through updatePowerState,
     * then sends category 1 with {"status": 0 or 1}.
     */
    private void setPowerClickListener() {
        imageAirStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only 0 and 1 are swapped, matching the only values powerOn ever holds.
                    if (powerOn == 1) {
                        powerOn = 0;
                    } else if (powerOn == 0) {
                        powerOn = 1;
                    }

                    //更新界面
                    updatePowerState(powerOn);
                    //发送命令
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", powerOn);
                    // Sent even if the body could not be built? No: a JSONException from put skips
                    // this call, yet powerOn and the screen have already changed.
                    sendControlCommand(1, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The minus button lowers the temperature by one degree down to 16 and sends category 2 with
     * {"configTemp": value}; it works whether power is on or off.
     */
    private void setTempReduceListener() {
        imageTempReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // At 16 the value stays 16, but the display is refreshed and {"configTemp":16}
                    // is still sent; from 20 a click sends 19.
                    if (temperature > 16) {
                        temperature--;
                        tvTemp.setText(String.format(Locale.CANADA, "%d°", temperature));
                    }

                    //更新界面
                    showTemperature(temperature);
                    //发送命令
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("configTemp", temperature);
                    sendControlCommand(2, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The plus button raises the temperature by one degree up to 30 and sends category 2; it does
     * not check powerOn.
     */
    private void setTempPlusListener() {
        imageTempPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // From 29 a click sends 30; at 30 the value stays 30 and 30 is sent again.
                    if (temperature < 30) {
                        temperature++;
                        tvTemp.setText(String.format(Locale.CANADA, "%d°", temperature));
                    }
                    //更新界面
                    showTemperature(temperature);
                    //发送命令
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("configTemp", temperature);
                    sendControlCommand(2, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each mode listener follows the same pattern: with power off it only shows a toast and
     * changes nothing; with power on it stores its code in airMode, highlights it and sends
     * category 3 with {"airMode": code}. This one uses code 0.
     */
    private void setAutomaticModeListener() {
        layoutAirModeAutomatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field powerOn, so a mode can only be chosen after the power button has
                // set it to 1.
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 0;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Cold mode button, code 1, same flow as the automatic mode listener.
     */
    private void setColdModeListener() {
        layoutAirModeCold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 1;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Heat mode button, code 8; the codes are not in button order, so updateAirModeUi's switch
     * must use the same values.
     */
    private void setHeatModeListener() {
        layoutAirModeHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 8;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Blow mode button, code 4.
     */
    private void setBlowModeListener() {
        layoutAirModeBlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 4;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Xeransis mode button, code 2.
     */
    private void setXeransisModeListener() {
        layoutAirModeXeransis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 2;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Refreshing mode button, code 3.
     */
    private void setRefreshingModeListener() {
        layoutAirModeRefreshing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 3;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sleep mode button, code 6.
     */
    private void setSleepModeListener() {
        layoutAirModeSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 6;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Auto-xeransis mode button, code 5.
     */
    private void setAutoXeransisModeListener() {
        layoutAirModeAutoXeransis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 5;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Floor-heat mode button, code 9.
     */
    private void setFloorHeatModeListener() {
        layoutAirModeFloorHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 9;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Strong-heat mode button, code 10.
     */
    private void setStrongHeatModeListener() {
        layoutAirModeStrongHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        airMode = 10;
                        updateAirModeUi(airMode);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("airMode", airMode);
                        sendControlCommand(3, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each wind listener mirrors the mode listeners: refused with a toast while power is off,
     * otherwise it stores its code in windSpeed, highlights it and sends category 4 with
     * {"windSpeed": code}. This one uses code 0.
     */
    private void setAutomaticWindListener() {
        layoutAirWindAutomatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        windSpeed = 0;
                        updateWindSpeedUi(windSpeed);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("windSpeed", windSpeed);
                        sendControlCommand(4, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * High wind button, code 1; the wind codes are not ordered by strength, so updateWindSpeedUi
     * must match these exact values.
     */
    private void setHighWindListener() {
        layoutAirWindHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        windSpeed = 1;
                        updateWindSpeedUi(windSpeed);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("windSpeed", windSpeed);
                        sendControlCommand(4, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mid wind button, code 2.
     */
    private void setMidWindListener() {
        layoutAirWindMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        windSpeed = 2;
                        updateWindSpeedUi(windSpeed);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("windSpeed", windSpeed);
                        sendControlCommand(4, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mid-high wind button, code 3.
     */
    private void setMidHighWindListener() {
        layoutAirWindMidHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        windSpeed = 3;
                        updateWindSpeedUi(windSpeed);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("windSpeed", windSpeed);
                        sendControlCommand(4, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Low wind button, code 4.
     */
    private void setLowWindListener() {
        layoutAirWindLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        windSpeed = 4;
                        updateWindSpeedUi(windSpeed);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("windSpeed", windSpeed);
                        sendControlCommand(4, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mid-low wind button, code 5.
     */
    private void setMidLowWindListener() {
        layoutAirWindMidLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (powerOn == 0) {
                    ToastUtil.showToast(AirConditionTotalControlActivity.this, "请先打开空调");
                } else {
                    try {
                        windSpeed = 5;
                        updateWindSpeedUi(windSpeed);
                        //发送命令
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("windSpeed", windSpeed);
                        sendControlCommand(4, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Redraws the control area for a power state: 1 shows the on panel and on icon, 0 shows the
     * off panel and off icon, and any other value leaves panels unchanged before the three
     * sub-redraws run.
     */
    private void updatePowerState(int state) {
        if (state == 1) {
            layoutAirStatus.setBackground(ContextCompat.getDrawable(AirConditionTotalControlActivity.this, R.drawable.bg_air_on));
            imageAirStatus.setImageResource(R.drawable.ic_air_on);
            layoutAirOn.setVisibility(View.VISIBLE);
            layoutAirOff.setVisibility(View.GONE);
        } else if (state == 0) {
            layoutAirStatus.setBackground(ContextCompat.getDrawable(AirConditionTotalControlActivity.this, R.drawable.bg_air_off));
            imageAirStatus.setImageResource(R.drawable.ic_air_off);
            layoutAirOn.setVisibility(View.GONE);
            layoutAirOff.setVisibility(View.VISIBLE);
        }
        // These redraws use the stored fields, so turning power off clears every mode and wind
        // highlight, and turning it back on restores the mode and wind chosen before, because
        // airMode and windSpeed keep their values.
        showTemperature(temperature);
        updateAirModeUi(airMode);
        updateWindSpeedUi(windSpeed);
    }

    /**
     * 展示温度
     *
     * @param temperature 温度
     */
    private void showTemperature(int temperature) {
        // Formats the number with a degree sign, so 24 is shown as "24°".
        tvTemp.setText(String.format(Locale.CANADA, "%d°", temperature));
    }

    /**
     * Resets all ten mode icons to their normal drawable, then highlights at most one; the
     * parameter shadows the field airMode, but the power check reads the field powerOn.
     */
    private void updateAirModeUi(int airMode) {
        imageAirModeAutomatic.setImageResource(R.drawable.ic_air_mode_automatic_nor);
        imageAirModeCold.setImageResource(R.drawable.ic_air_mode_cold_nor);
        imageAirModeXeransis.setImageResource(R.drawable.ic_air_mode_xeransis_nor);
        imageAirModeRefreshing.setImageResource(R.drawable.ic_air_mode_refreshing_nor);
        imageAirModeBlow.setImageResource(R.drawable.ic_air_mode_blow_nor);
        imageAirModeAutoXeransis.setImageResource(R.drawable.ic_air_mode_auto_xeransis_nor);
        imageAirModeSleep.setImageResource(R.drawable.ic_air_mode_sleep_nor);
        imageAirModeHeat.setImageResource(R.drawable.ic_air_mode_heat_nor);
        imageAirModeFloorHeat.setImageResource(R.drawable.ic_air_mode_floor_heat_nor);
        imageAirModeStrongHeat.setImageResource(R.drawable.ic_air_mode_strong_heat_nor);
        //如果关机，不显示Mode
        if (powerOn != 0) {
            // The cases match exactly the codes the mode listeners assign; any other value,
            // including the initial -1, leaves every icon in its normal state and the text
            // untouched. For code 1 the text is the cold string followed by the mode string.
            switch (airMode) {
                case 0:
                    imageAirModeAutomatic.setImageResource(R.drawable.ic_air_mode_automatic_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_automatic), getString(R.string.mode)));
                    break;
                case 1:
                    imageAirModeCold.setImageResource(R.drawable.ic_air_mode_cold_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_cold), getString(R.string.mode)));
                    break;
                case 2:
                    imageAirModeXeransis.setImageResource(R.drawable.ic_air_mode_xeransis_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_xeransis), getString(R.string.mode)));
                    break;
                case 3:
                    imageAirModeRefreshing.setImageResource(R.drawable.ic_air_mode_refreshing_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_refreshing), getString(R.string.mode)));
                    break;
                case 4:
                    imageAirModeBlow.setImageResource(R.drawable.ic_air_mode_blow_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_blow), getString(R.string.mode)));
                    break;
                case 5:
                    imageAirModeAutoXeransis.setImageResource(R.drawable.ic_air_mode_auto_xeransis_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_auto_xeransis), getString(R.string.mode)));
                    break;
                case 6:
                    imageAirModeSleep.setImageResource(R.drawable.ic_air_mode_sleep_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_sleep), getString(R.string.mode)));
                    break;
                case 8:
                    imageAirModeHeat.setImageResource(R.drawable.ic_air_mode_heat_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_heat), getString(R.string.mode)));
                    break;
                case 9:
                    imageAirModeFloorHeat.setImageResource(R.drawable.ic_air_mode_floor_heat_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_floor_heat), getString(R.string.mode)));
                    break;
                case 10:
                    imageAirModeStrongHeat.setImageResource(R.drawable.ic_air_mode_strong_heat_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_strong_heat), getString(R.string.mode)));
                    break;
            }
        }
    }

    /**
     * Works like updateAirModeUi for the six wind icons: reset all to normal, then highlight the
     * one matching windSpeed if power is on.
     */
    private void updateWindSpeedUi(int windSpeed) {
        imageAirWindAutomatic.setImageResource(R.drawable.ic_air_wind_automatic_nor);
        imageAirWindHigh.setImageResource(R.drawable.ic_air_wind_high_nor);
        imageAirWindMid.setImageResource(R.drawable.ic_air_wind_mid_nor);
        imageAirWindMidHigh.setImageResource(R.drawable.ic_air_wind_mid_high_nor);
        imageAirWindLow.setImageResource(R.drawable.ic_air_wind_low_nor);
        imageAirWindMidLow.setImageResource(R.drawable.ic_air_wind_mid_low_nor);
        //如果关机，不显示WindSpeed
        if (powerOn != 0) {
            // Cases 0 to 5 match the wind listeners' codes; -1 or any other value highlights
            // nothing. For code 4 the text is the low-wind string followed by the bracketed
            // wind-speed string.
            switch (windSpeed) {
                case 0:
                    imageAirWindAutomatic.setImageResource(R.drawable.ic_air_wind_automatic_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_automatic), getString(R.string.wind_speed_brackets)));
                    break;
                case 1:
                    imageAirWindHigh.setImageResource(R.drawable.ic_air_wind_high_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_high), getString(R.string.wind_speed_brackets)));
                    break;
                case 2:
                    imageAirWindMid.setImageResource(R.drawable.ic_air_wind_mid_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_mid), getString(R.string.wind_speed_brackets)));
                    break;
                case 3:
                    imageAirWindMidHigh.setImageResource(R.drawable.ic_air_wind_mid_high_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_mid_high), getString(R.string.wind_speed_brackets)));
                    break;
                case 4:
                    imageAirWindLow.setImageResource(R.drawable.ic_air_wind_low_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_low), getString(R.string.wind_speed_brackets)));
                    break;
                case 5:
                    imageAirWindMidLow.setImageResource(R.drawable.ic_air_wind_mid_low_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_mid_low), getString(R.string.wind_speed_brackets)));
                    break;
            }
        }
    }

    /**
     * 发送批量控制命令
     *
     * @param cate    控制指令
     * @param cmdJson 控制JSON
     */
    private void sendControlCommand(int cate, JSONObject cmdJson) {
        // Builds one request for the whole batch: the caller's body goes under cmd, and the rest
        // is taken from electric and remoteControlBeans at the time of the click.
        try {
            JSONObject controlJson = new JSONObject();
            controlJson.put("zwFamilyId", electric.getFamilyId());
            controlJson.put("masterDeviceId", electric.getMasterDeviceId());
            // Current time in milliseconds, so two identical clicks still produce different
            // request bodies.
            controlJson.put("timeStamp", System.currentTimeMillis());
            // The category tells which kind of body is under cmd: for a cold-mode click cate is 3
            // and cmd is {"airMode":1}.
            controlJson.put("cate", cate);
            // num equals the length of both listAddress and the eids array, since all three come
            // from the same list in the same order.
            controlJson.put("num", remoteControlBeans.size());
            controlJson.put("cmd", cmdJson);
            controlJson.put("devid", electric.getEleDevid());
            // One object per remote control, in list order, holding its innerAddress and
            // outAddress.
            JSONArray addressArray = new JSONArray();
            for (int i = 0; i < remoteControlBeans.size(); i++) {
                AirConditionRemoteControlBean remoteControlBean = remoteControlBeans.get(i);
                JSONObject remoteControlJson = new JSONObject();
                remoteControlJson.put("innerAddress", remoteControlBean.getInnerAddress());
                remoteControlJson.put("outAddress", remoteControlBean.getOutAddress());
                addressArray.put(remoteControlJson);
            }
            controlJson.put("listAddress", addressArray);
            //电器id列表
            JSONArray eidArray = new JSONArray();
            // Electric ids in the same list order; the array's toString gives a JSON array text
            // used as the eids parameter.
            for (int i = 0; i < remoteControlBeans.size(); i++) {
                eidArray.put(remoteControlBeans.get(i).getElectricId());
            }
            // Obtaining the Message from handler sets its target to ActivityHandler, which later
            // handles it under case 512.
            Message message = handler.obtainMessage();
            //设置消息定义为0X200
            message.what = 512;
            // The request text is the action name airConsingleCmd followed by eids, cmd and devId
            // parameters, with each JSON value written by toString.
            sendDatatoServer("airConsingleCmd" + "?eids=" + eidArray.toString() + "&cmd=" + controlJson.toString() + "&devId=" + electric.getEleDevid(), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so it holds no implicit reference to the activity; the activity is reached only
     * through the weak reference.
     */
    private static class ActivityHandler extends Handler {

        /**
         * Cleared once the activity is collected, after which incoming messages are ignored.
         */
        private WeakReference<AirConditionTotalControlActivity> activityRef;

        public ActivityHandler(AirConditionTotalControlActivity activity) {
            // The no-argument Handler constructor binds to the Looper of the creating thread,
            // which is the UI thread because initData runs from onCreate.
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionTotalControlActivity activity = activityRef.get();
            // If the activity has already been collected the message is dropped without touching
            // any view.
            if (activity != null) {
                //请求结束，隐藏Dialog
                if (activity.dialog != null) {
                    // The dialog is dismissed for every message, before the switch checks its what
                    // value.
                    activity.dialog.dismissDialog();
                }
                switch (msg.what) {
                    case 512:
                        // Requires msg.obj to be set; its text is treated as the server's JSON
                        // reply.
                        activity.showResponseMessage(msg.obj.toString());
                        break;
                }
            }
        }
    }

    /**
     * Parses the reply as a JSON object and shows its msg field in a toast; if the text is not a
     * JSON object the JSONException is caught and no toast appears.
     */
    private void showResponseMessage(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            jsonObject.optString("status");
            String msg = jsonObject.optString("msg");
            jsonObject.optJSONArray("data");
            ToastUtil.showToast(AirConditionTotalControlActivity.this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
