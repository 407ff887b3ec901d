/*
 * Shows one air conditioner and sends commands to it. The unit's identifiers come from the
 * launching intent, and the screen then asks the server for the unit's power, mode, temperature
 * and wind speed and draws them; each later tap becomes a JSON command. Both request paths pass
 * sendDatatoServer a Message from the shared ActivityMessageHandler, and its what code (256 for
 * the status query, 512 for a command) sends the reply to handleStatusResponse or
 * handleControlResponse. The four int fields powerStatus, temperature, airMode and windSpeed hold
 * the shared state: a tap changes a field and redraws before its command goes out, and a status
 * reply overwrites all four. onCreate must finish loadArguments and initHandler before any request
 * is made, because both request paths read the identifiers and the handler.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.single_control;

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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseActivity, which supplies the initStatusBar hook, the dialog field that is
 * dismissed on every reply, and sendDatatoServer, which both request paths use.
 */
public class AirConditionSingleControlActivity extends BaseActivity {

    private Unbinder unbinder;
    /**
     * 1 means on and 0 means off, matching the status key of the status reply. It starts at 0, so
     * mode and wind taps are refused with a toast until a reply reports the unit on or the power
     * button is tapped.
     */
    private int powerStatus;//开关状态
    /**
     * The plus and minus buttons keep this within 16 to 30. A status reply may replace it with any
     * integer, including 0 when configTemp is missing, because optInt defaults to 0.
     */
    private int temperature = 16;//温度
    /**
     * Mode code sent as airMode: 0 automatic, 1 cold, 2 xeransis, 3 refreshing, 4 blow, 5 auto
     * xeransis, 6 sleep, 8 heat, 9 floor heat, 10 strong heat. No button sets 7.
     */
    private int airMode;//模式
    /**
     * Wind code sent as windSpeed: 0 automatic, 1 high, 2 mid, 3 mid-high, 4 low, 5 mid-low. The
     * numbers do not follow speed order.
     */
    private int windSpeed;//风速
    /**
     * Stored as text but parsed with Integer.valueOf whenever a command is built, so it has to
     * hold a decimal integer before any command tap.
     */
    private String electricId;
    private String electricName;
    private String masterDeviceId;
    /**
     * outAddress and innerAddress together form the one listAddress entry of every command.
     */
    private String outAddress;
    private String innerAddress;
    /**
     * familyId is sent as zwFamilyId. devId goes into the command order and into both query
     * strings.
     */
    private String familyId;
    private String devId;
    /**
     * electric and airConditionBean are the two possible launch extras; loadArguments copies the
     * identifiers from whichever is present.
     */
    private Electric electric;
    private AirConditionRemoteControlBean airConditionBean;
    /**
     * Created in initHandler. Both request methods call obtainMessage on it, so it must exist
     * before requestStatus runs or any tap is handled.
     */
    private Handler handler;
    /**
     * ImmersionBar sets this view's height to the status bar height in initStatusBar.
     */
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Its background switches between the on and off drawables in refreshPowerState.
     */
    @BindView(R.id.layout_air_status)
    LinearLayout layoutAirStatus;
    @BindView(R.id.image_air_status)
    ImageView imageAirStatus;
    /**
     * After refreshPowerState runs with status 0 or 1, only one of layoutAirOn and layoutAirOff is
     * visible.
     */
    @BindView(R.id.layout_air_on)
    ConstraintLayout layoutAirOn;
    @BindView(R.id.layout_air_off)
    FrameLayout layoutAirOff;
    @BindView(R.id.tv_mode_describe)
    TextView tvModeDescribe;
    /**
     * The mode layouts receive the taps, and the matching image views further down show which mode
     * is highlighted.
     */
    @BindView(R.id.layout_air_mode_automatic)
    LinearLayout layoutAirModeAutomatic;
    @BindView(R.id.layout_air_mode_cold)
    LinearLayout layoutAirModeCold;
    @BindView(R.id.layout_air_mode_xeransis)
    LinearLayout layoutAirModeXeransis;
    @BindView(R.id.layout_air_mode_refreshing)
    LinearLayout layoutAirModeRefreshing;
    @BindView(R.id.layout_air_mode_blow)
    LinearLayout layoutAirModeBlow;
    @BindView(R.id.layout_air_mode_auto_xeransis)
    LinearLayout layoutAirModeAutoXeransis;
    @BindView(R.id.layout_air_mode_sleep)
    LinearLayout layoutAirModeSleep;
    @BindView(R.id.layout_air_mode_heat)
    LinearLayout layoutAirModeHeat;
    @BindView(R.id.layout_air_mode_floor_heat)
    LinearLayout layoutAirModeFloorHeat;
    @BindView(R.id.layout_air_mode_strong_heat)
    LinearLayout layoutAirModeStrongHeat;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.image_temp_reduce)
    ImageView imageTempReduce;
    @BindView(R.id.image_temp_plus)
    ImageView imageTempPlus;
    /**
     * Each mode icon shows its _nor drawable, or its _pre drawable when it matches airMode while
     * power is on.
     */
    @BindView(R.id.image_air_mode_automatic)
    ImageView imageAirModeAutomatic;
    @BindView(R.id.image_air_mode_cold)
    ImageView imageAirModeCold;
    @BindView(R.id.image_air_mode_xeransis)
    ImageView imageAirModeXeransis;
    @BindView(R.id.image_air_mode_refreshing)
    ImageView imageAirModeRefreshing;
    @BindView(R.id.image_air_mode_blow)
    ImageView imageAirModeBlow;
    @BindView(R.id.image_air_mode_auto_xeransis)
    ImageView imageAirModeAutoXeransis;
    @BindView(R.id.image_air_mode_sleep)
    ImageView imageAirModeSleep;
    @BindView(R.id.image_air_mode_heat)
    ImageView imageAirModeHeat;
    @BindView(R.id.image_air_mode_floor_heat)
    ImageView imageAirModeFloorHeat;
    @BindView(R.id.image_air_mode_strong_heat)
    ImageView imageAirModeStrongHeat;
    @BindView(R.id.tv_wind_describe)
    TextView tvWindDescribe;
    /**
     * The wind layouts receive taps; the wind image views below show the highlighted speed the
     * same way the mode icons do.
     */
    @BindView(R.id.layout_air_wind_automatic)
    LinearLayout layoutAirWindAutomatic;
    @BindView(R.id.layout_air_wind_high)
    LinearLayout layoutAirWindHigh;
    @BindView(R.id.layout_air_wind_mid)
    LinearLayout layoutAirWindMid;
    @BindView(R.id.layout_air_wind_mid_high)
    LinearLayout layoutAirWindMidHigh;
    @BindView(R.id.layout_air_wind_low)
    LinearLayout layoutAirWindLow;
    @BindView(R.id.layout_air_wind_mid_low)
    LinearLayout layoutAirWindMidLow;
    @BindView(R.id.image_air_wind_automatic)
    ImageView imageAirWindAutomatic;
    @BindView(R.id.image_air_wind_high)
    ImageView imageAirWindHigh;
    @BindView(R.id.image_air_wind_mid)
    ImageView imageAirWindMid;
    @BindView(R.id.image_air_wind_mid_high)
    ImageView imageAirWindMidHigh;
    @BindView(R.id.image_air_wind_low)
    ImageView imageAirWindLow;
    @BindView(R.id.image_air_wind_mid_low)
    ImageView imageAirWindMidLow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_single_control);
        // Binding has to come first, because every helper called below touches bound views.
        unbinder = ButterKnife.bind(this);

        initStatusBar();
        // Runs before initHandler because initHandler sets the toolbar title from electricName.
        loadArguments();
        // Must run before requestStatus and before any tap, since every request builds its Message
        // from the handler.
        initHandler();
        setListeners();
        // The status query is sent last. Until its reply arrives the fields keep their starting
        // values: power 0, temperature 16, mode 0, wind 0.
        requestStatus();

    }

    @Override
    public void initStatusBar() {
        // Keeps light status-bar icons; setStatusBarView then gives statusBarView the bar's height
        // so content sits below it.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        ImmersionBar.setStatusBarView(this, statusBarView);
    }

    private void loadArguments() {
        //需要获取单空调的遥控信息
        Intent intent = getIntent();
        // Both extras are optional, and either one may be null.
        electric = (Electric) intent.getSerializableExtra("clickItem");
        airConditionBean = intent.getParcelableExtra("AIR_CONDITION_REMOTE_CONTROL_BEAN");
        if (electric != null) {
            // String.valueOf turns the Electric's id into the text form that the bean already
            // supplies.
            electricId = String.valueOf(electric.getElectricId());
            electricName = electric.getElectricName();
            masterDeviceId = electric.getMasterDeviceId();
            outAddress = electric.getOutAddr();
            innerAddress = electric.getInAddr();
            familyId = electric.getFamilyId();
            devId = electric.getEleDevid();
        }
        // Checked second, so when both extras are present the bean's values replace the
        // Electric's. With neither extra, every identifier stays null.
        if (airConditionBean != null) {
            electricId = airConditionBean.getElectricId();
            electricName = airConditionBean.getElectricName();
            masterDeviceId = airConditionBean.getMasterDeviceId();
            outAddress = airConditionBean.getOutAddress();
            innerAddress = airConditionBean.getInnerAddress();
            familyId = airConditionBean.getFamilyId();
            devId = airConditionBean.getDevId();
        }
    }

    private void initHandler() {
        // Uses electricName from loadArguments; if the name is null, the title shows empty.
        toolbarTitle.setText(electricName);
        handler = new ActivityMessageHandler(this);
    }


    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * reachable. Once the activity has been collected, late replies are dropped without effect.
     */
    private static class ActivityMessageHandler extends Handler {
        private WeakReference<AirConditionSingleControlActivity> activityRef;

        public ActivityMessageHandler(AirConditionSingleControlActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionSingleControlActivity activity = activityRef.get();
            if (activity != null) {
                // dialog comes from BaseActivity. It is dismissed for every message, whatever its
                // what code, before the reply is parsed.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                // 256: 遥控状态查询结果, 512: 控制命令结果
                if (msg.what == 256) {
                    // The reply is taken from msg.obj as text, and the target method parses it as
                    // JSON.
                    activity.handleStatusResponse(msg.obj.toString());
                } else if (msg.what == 512) {
                    // A what code other than 256 or 512 reaches neither method; the only effect is
                    // that the dialog is dismissed.
                    activity.handleControlResponse(msg.obj.toString());
                }
            }
        }
    }

    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon closes the screen.
                finish();
            }
        });
        // Each bind method attaches one click listener. Mode and wind listeners share a power
        // gate; the power and temperature listeners do not have it.
        bindPowerListener();
        bindTempReduceListener();
        bindTempPlusListener();
        bindAutomaticModeListener();
        bindColdModeListener();
        bindHeatModeListener();
        bindBlowModeListener();
        bindXeransisModeListener();
        bindRefreshingModeListener();
        bindSleepModeListener();
        bindAutoXeransisModeListener();
        bindFloorHeatModeListener();
        bindStrongHeatModeListener();
        bindWindAutomaticListener();
        bindWindHighListener();
        bindWindMidListener();
        bindWindMidHighListener();
        bindWindLowListener();
        bindWindMidLowListener();
    }

    private void requestStatus() {
        // Only hands off to requestRemoteControl.
        requestRemoteControl();
    }


    private void bindPowerListener() {
        imageAirStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Toggles only between 0 and 1. Any other value from the server, for example
                    // 2, matches neither branch and is sent back unchanged.
                    if (powerStatus == 1) {
                        powerStatus = 0;
                    } else if (powerStatus == 0) {
                        powerStatus = 1;
                    }
                    // The screen is redrawn before sending, so it shows the new state even if the
                    // command later fails; handleControlResponse does not change it back.
                    refreshPowerState(powerStatus);
                    JSONObject cmd = new JSONObject();
                    cmd.put("status", powerStatus);
                    // cate 1 marks a power command, and its cmd is {"status": 0 or 1}.
                    sendControlCommand(1, cmd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void bindTempReduceListener() {
        imageTempReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Lower limit of 16. From 17 a tap gives 16 and sends 16; at 16 the value
                    // stays and configTemp 16 is still sent.
                    if (temperature > 16) {
                        temperature--;
                        tvTemp.setText(String.format(Locale.CANADA, "%d°", temperature));
                    }
                    showTemperature(temperature);
                    JSONObject cmd = new JSONObject();
                    cmd.put("configTemp", temperature);
                    // cate 2 marks a temperature command. Unlike mode and wind taps, it is sent
                    // even while powerStatus is 0.
                    sendControlCommand(2, cmd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindTempPlusListener() {
        imageTempPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Upper limit of 30. From 29 a tap gives 30, and later taps resend 30. A
                    // server value above 30, such as 32, is resent unchanged by this button.
                    if (temperature < 30) {
                        temperature++;
                        tvTemp.setText(String.format(Locale.CANADA, "%d°", temperature));
                    }
                    showTemperature(temperature);
                    JSONObject cmd = new JSONObject();
                    cmd.put("configTemp", temperature);
                    sendControlCommand(2, cmd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void bindAutomaticModeListener() {
        layoutAirModeAutomatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refused with a toast while powerStatus is 0. Every mode and wind listener below
                // repeats this check and differs only in the code it stores.
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // The field is set before the redraw, so any later refreshPowerState keeps
                        // this mode highlighted.
                        airMode = 0;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        // cate 3 marks a mode command carrying {"airMode": code}.
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindColdModeListener() {
        layoutAirModeCold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Cold is code 1.
                        airMode = 1;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindHeatModeListener() {
        layoutAirModeHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Heat is code 8. refreshModeButtons has a case for 8 and none for 7.
                        airMode = 8;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindBlowModeListener() {
        layoutAirModeBlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Blow is code 4, not the same as refreshing, which is code 3.
                        airMode = 4;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void bindXeransisModeListener() {
        layoutAirModeXeransis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Xeransis is code 2.
                        airMode = 2;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindRefreshingModeListener() {
        layoutAirModeRefreshing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Refreshing is code 3.
                        airMode = 3;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindSleepModeListener() {
        layoutAirModeSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Sleep is code 6.
                        airMode = 6;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindAutoXeransisModeListener() {
        layoutAirModeAutoXeransis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Auto xeransis is code 5.
                        airMode = 5;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindFloorHeatModeListener() {
        layoutAirModeFloorHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Floor heat is code 9.
                        airMode = 9;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindStrongHeatModeListener() {
        layoutAirModeStrongHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Strong heat is code 10, the highest mode code.
                        airMode = 10;
                        refreshModeButtons(airMode);
                        JSONObject cmd = new JSONObject();
                        cmd.put("airMode", airMode);
                        sendControlCommand(3, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindWindAutomaticListener() {
        layoutAirWindAutomatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same power gate as the mode buttons.
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        windSpeed = 0;
                        refreshWindButtons(windSpeed);
                        JSONObject cmd = new JSONObject();
                        cmd.put("windSpeed", windSpeed);
                        // cate 4 marks a wind command carrying {"windSpeed": code}.
                        sendControlCommand(4, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindWindHighListener() {
        layoutAirWindHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // High is code 1, below mid at 2 even though it is a faster speed.
                        windSpeed = 1;
                        refreshWindButtons(windSpeed);
                        JSONObject cmd = new JSONObject();
                        cmd.put("windSpeed", windSpeed);
                        sendControlCommand(4, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindWindMidListener() {
        layoutAirWindMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Mid is code 2.
                        windSpeed = 2;
                        refreshWindButtons(windSpeed);
                        JSONObject cmd = new JSONObject();
                        cmd.put("windSpeed", windSpeed);
                        sendControlCommand(4, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindWindMidHighListener() {
        layoutAirWindMidHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Mid-high is code 3.
                        windSpeed = 3;
                        refreshWindButtons(windSpeed);
                        JSONObject cmd = new JSONObject();
                        cmd.put("windSpeed", windSpeed);
                        sendControlCommand(4, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindWindLowListener() {
        layoutAirWindLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Low is code 4.
                        windSpeed = 4;
                        refreshWindButtons(windSpeed);
                        JSONObject cmd = new JSONObject();
                        cmd.put("windSpeed", windSpeed);
                        sendControlCommand(4, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindWindMidLowListener() {
        layoutAirWindMidLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (powerStatus == 0) {
                    ToastUtil.show(AirConditionSingleControlActivity.this, "请先打开空调");
                } else {
                    try {
                        // Mid-low is code 5, the highest wind code.
                        windSpeed = 5;
                        refreshWindButtons(windSpeed);
                        JSONObject cmd = new JSONObject();
                        cmd.put("windSpeed", windSpeed);
                        sendControlCommand(4, cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Swaps the background, the icon and which of the on and off layouts is visible, then redraws
     * temperature, mode and wind from the fields. A status other than 0 or 1 skips the swap but
     * still runs all three redraws.
     */
    private void refreshPowerState(int status) {
        if (status == 1) {
            layoutAirStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_air_on));
            imageAirStatus.setImageResource(R.drawable.ic_air_on);
            layoutAirOn.setVisibility(View.VISIBLE);
            layoutAirOff.setVisibility(View.GONE);
        } else if (status == 0) {
            layoutAirStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_air_off));
            imageAirStatus.setImageResource(R.drawable.ic_air_off);
            layoutAirOn.setVisibility(View.GONE);
            layoutAirOff.setVisibility(View.VISIBLE);
        }
        // The panels are redrawn on every power change because refreshModeButtons and
        // refreshWindButtons highlight nothing while powerStatus is 0 and restore the highlight
        // once it is 1.
        showTemperature(temperature);
        refreshModeButtons(airMode);
        refreshWindButtons(windSpeed);
    }

    private void showTemperature(int temperature) {
        // Adds a degree sign, so 24 becomes "24°". The parameter hides the field, so the caller
        // decides which value is shown.
        tvTemp.setText(String.format(Locale.CANADA, "%d°", temperature));
    }

    private void refreshModeButtons(int mode) {
        //重置模式控制栏
        imageAirModeAutomatic.setImageResource(R.drawable.ic_air_mode_automatic_nor);
        // Every mode icon is cleared first, so after this method at most one is highlighted.
        imageAirModeCold.setImageResource(R.drawable.ic_air_mode_cold_nor);
        imageAirModeXeransis.setImageResource(R.drawable.ic_air_mode_xeransis_nor);
        imageAirModeRefreshing.setImageResource(R.drawable.ic_air_mode_refreshing_nor);
        imageAirModeBlow.setImageResource(R.drawable.ic_air_mode_blow_nor);
        imageAirModeAutoXeransis.setImageResource(R.drawable.ic_air_mode_auto_xeransis_nor);
        imageAirModeSleep.setImageResource(R.drawable.ic_air_mode_sleep_nor);
        imageAirModeHeat.setImageResource(R.drawable.ic_air_mode_heat_nor);
        imageAirModeFloorHeat.setImageResource(R.drawable.ic_air_mode_floor_heat_nor);
        imageAirModeStrongHeat.setImageResource(R.drawable.ic_air_mode_strong_heat_nor);
        // Checks the field powerStatus, not a parameter. While the unit is off all icons stay
        // plain and tvModeDescribe keeps whatever text it last had.
        if (powerStatus != 0) {
            // Maps a code to its icon and to a label made from the mode's name string followed by
            // the mode suffix string. Code 7 or any unknown code falls to default: every icon
            // stays plain and the label is unchanged.
            switch (mode) {
                case 0:
                    //自动模式
                    imageAirModeAutomatic.setImageResource(R.drawable.ic_air_mode_automatic_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_automatic), getString(R.string.mode)));
                    break;
                case 1:
                    //制冷模式
                    imageAirModeCold.setImageResource(R.drawable.ic_air_mode_cold_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_cold), getString(R.string.mode)));
                    break;
                case 2:
                    //除湿模式
                    imageAirModeXeransis.setImageResource(R.drawable.ic_air_mode_xeransis_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_xeransis), getString(R.string.mode)));
                    break;
                case 3:
                    //送风模式
                    imageAirModeRefreshing.setImageResource(R.drawable.ic_air_mode_refreshing_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_refreshing), getString(R.string.mode)));
                    break;
                case 4:
                    //吹风模式
                    imageAirModeBlow.setImageResource(R.drawable.ic_air_mode_blow_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_blow), getString(R.string.mode)));
                    break;
                case 5:
                    //自动除湿模式
                    imageAirModeAutoXeransis.setImageResource(R.drawable.ic_air_mode_auto_xeransis_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_auto_xeransis), getString(R.string.mode)));
                    break;
                case 6:
                    //睡眠模式
                    imageAirModeSleep.setImageResource(R.drawable.ic_air_mode_sleep_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_sleep), getString(R.string.mode)));
                    break;
                case 8:
                    //制热模式
                    imageAirModeHeat.setImageResource(R.drawable.ic_air_mode_heat_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_heat), getString(R.string.mode)));
                    break;
                case 9:
                    //地暖模式
                    imageAirModeFloorHeat.setImageResource(R.drawable.ic_air_mode_floor_heat_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_floor_heat), getString(R.string.mode)));
                    break;
                case 10:
                    //强热模式
                    imageAirModeStrongHeat.setImageResource(R.drawable.ic_air_mode_strong_heat_pre);
                    tvModeDescribe.setText(String.format("%s%s", getString(R.string.air_mode_strong_heat), getString(R.string.mode)));
                    break;
                default:
                    break;
            }
        }

    }

    private void refreshWindButtons(int windSpeed) {
        //重置风速控制栏
        imageAirWindAutomatic.setImageResource(R.drawable.ic_air_wind_automatic_nor);
        // Every wind icon is cleared first, so after this method at most one is highlighted.
        imageAirWindHigh.setImageResource(R.drawable.ic_air_wind_high_nor);
        imageAirWindMid.setImageResource(R.drawable.ic_air_wind_mid_nor);
        imageAirWindMidHigh.setImageResource(R.drawable.ic_air_wind_mid_high_nor);
        imageAirWindLow.setImageResource(R.drawable.ic_air_wind_low_nor);
        imageAirWindMidLow.setImageResource(R.drawable.ic_air_wind_mid_low_nor);
        // The same power rule as the mode panel: while off, no wind icon is highlighted and
        // tvWindDescribe keeps its old text.
        if (powerStatus != 0) {
            // Maps codes 0 to 5 to their icons and to a label made from the speed name string plus
            // the wind_speed_brackets suffix. Any other code leaves everything plain and the label
            // unchanged.
            switch (windSpeed) {
                case 0:
                    //自动风速
                    imageAirWindAutomatic.setImageResource(R.drawable.ic_air_wind_automatic_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_automatic), getString(R.string.wind_speed_brackets)));
                    break;
                case 1:
                    //高风速
                    imageAirWindHigh.setImageResource(R.drawable.ic_air_wind_high_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_high), getString(R.string.wind_speed_brackets)));
                    break;
                case 2:
                    //中风速
                    imageAirWindMid.setImageResource(R.drawable.ic_air_wind_mid_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_mid), getString(R.string.wind_speed_brackets)));
                    break;
                case 3:
                    //中高风速
                    imageAirWindMidHigh.setImageResource(R.drawable.ic_air_wind_mid_high_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_mid_high), getString(R.string.wind_speed_brackets)));
                    break;
                case 4:
                    //低风速
                    imageAirWindLow.setImageResource(R.drawable.ic_air_wind_low_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_low), getString(R.string.wind_speed_brackets)));
                    break;
                case 5:
                    //中低风速
                    imageAirWindMidLow.setImageResource(R.drawable.ic_air_wind_mid_low_pre);
                    tvWindDescribe.setText(String.format("%s%s", getString(R.string.air_wind_mid_low), getString(R.string.wind_speed_brackets)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送单空调控制请求
     *
     * @param cate 状态类别
     * @param cmd  包含具体状态的命令
     */
    private void sendControlCommand(int cate, JSONObject cmd) {
        try {
            // Wraps cmd in an order object: family id, master device id, the current time in
            // milliseconds, the cate code, num fixed at 1, the command itself and devid.
            JSONObject order = new JSONObject();
            order.put("zwFamilyId", familyId);
            order.put("masterDeviceId", masterDeviceId);
            order.put("timeStamp", System.currentTimeMillis());
            order.put("cate", cate);
            order.put("num", 1);
            order.put("cmd", cmd);
            order.put("devid", devId);
            // listAddress holds one entry pairing this unit's inner and outer address.
            JSONArray listAddressArray = new JSONArray();
            JSONObject listAddressObject = new JSONObject();
            listAddressObject.put("innerAddress", innerAddress);
            listAddressObject.put("outAddress", outAddress);
            listAddressArray.put(listAddressObject);
            order.put("listAddress", listAddressArray);
            JSONArray electricIdArray = new JSONArray();
            // Integer.valueOf parses electricId, so an id of "12" gives the array text [12].
            electricIdArray.put(Integer.valueOf(electricId));
            Message msg = handler.obtainMessage();
            // Tagged 512 so the handler routes the reply to handleControlResponse.
            msg.what = 512;
            // The order's JSON text is placed as it is after cmd=. With electricId 12 the path
            // starts airConsingleCmd?eids=[12]&cmd= and ends with &devId= followed by devId.
            sendDatatoServer("airConsingleCmd?eids=" + electricIdArray.toString() + "&cmd=" + order.toString() + "&devId=" + devId, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleControlResponse(String json) {
        try {
            // Text that is not a JSON object makes the constructor throw JSONException. It is
            // caught and printed, and no toast appears.
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.optString("status");
            String msg = jsonObject.optString("msg");
            jsonObject.optJSONArray("data");
            // The server's msg text is shown whatever status says. Fields and views keep the
            // values set when the tap was handled.
            ToastUtil.show(this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求空调遥控的所有数据
     */
    private void requestRemoteControl() {
        Message msg = handler.obtainMessage();
        // Tagged 256 so the reply reaches handleStatusResponse.
        msg.what = 256;
        // The electric id and devId go into the query as plain text, for example
        // showAirConRemote?eid=12&devId= followed by devId.
        sendDatatoServer("showAirConRemote?eid=" + electricId + "&devId=" + devId, msg);
    }

    private void handleStatusResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");
            JSONArray data = jsonObject.optJSONArray("data");
            // Only a status equal to "1" counts as success. optString also turns a numeric 1 into
            // "1", so both forms match. Any other status shows msg as a toast and leaves the
            // fields alone.
            if ("1".equals(status)) {
                // A success whose data array is missing or empty changes nothing on screen.
                if (data != null && data.length() > 0) {
                    // Only the first element is read, and later entries are ignored.
                    JSONObject arg = data.optJSONObject(0);
                    // optInt returns 0 for a missing key. An absent airMode therefore means
                    // automatic, an absent configTemp shows 0°, an absent status means off, and an
                    // absent windSpeed means automatic wind.
                    airMode = arg.optInt("airMode");
                    temperature = arg.optInt("configTemp");
                    powerStatus = arg.optInt("status");
                    windSpeed = arg.optInt("windSpeed");
                    // One call redraws everything, because refreshPowerState also redraws
                    // temperature, mode and wind from the fields just set.
                    refreshPowerState(powerStatus);
                }
            } else {
                ToastUtil.show(this, msg);
            }
        } catch (JSONException e) {
            // Malformed reply text lands here and is printed; the fields keep their earlier
            // values.
            e.printStackTrace();
        }
    }

}
