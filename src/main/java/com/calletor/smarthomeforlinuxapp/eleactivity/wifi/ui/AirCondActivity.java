/*
 * Drives an air-conditioner remote screen. When the remote control is loaded, its key map is
 * wrapped in an AirV3Command. Each button press asks that command for the key of the matching
 * category, sends the key's source code, then redraws the screen from the command's current
 * status. The AirV3Command field is the only state shared between the load hook and the click
 * handler, so clicks before loading only show a toast. The update helpers each take an enabled
 * flag and a display name, and pick the highlight and icon drawables from them.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calvirio.sdk.model.AirConCatogery;
import com.calvirio.sdk.model.AirStatus;
import com.calvirio.sdk.model.AirV3Command;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.kyenum.AirV3KeyMode;
import com.calvirio.sdk.utils.Utility;

import java.util.HashMap;

/**
 * 常规空调界面
 */

public class AirCondActivity extends UiBaseActivity {

    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.img_mode)
    ImageView imgMode;
    @BindView(R.id.img_air_volume)
    ImageView imgAirVolume;
    @BindView(R.id.img_up)
    ImageView imgUp;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_mode_fillet)
    ImageView imgModeFillet;
    @BindView(R.id.img_air_volume_fillet)
    ImageView imgAirVolumeFillet;
    @BindView(R.id.img_up_fillet)
    ImageView imgUpFillet;
    @BindView(R.id.img_left_fillet)
    ImageView imgLeftFillet;
    @BindView(R.id.img_temp_up)
    ImageView imgTempUp;
    @BindView(R.id.img_temp_down)
    ImageView imgTempDown;
    @BindView(R.id.layout_temp)
    LinearLayout layoutTemp;
    @BindView(R.id.img_power)
    ImageView imgPower;

    /**
     * Built from the remote control's key map in onRemoteControlLoaded and null until then, which
     * onViewClicked checks before using it.
     */
    private AirV3Command airCommand;


    @Override
    final int getLayoutResId() {
        return R.layout.activity_air_cond;
    }

    /**
     * Wraps the remote's key map (key name to KeyCode) in a new AirV3Command, replacing any
     * earlier one, so later clicks step through this remote's keys.
     */
    @Override
    final void onRemoteControlLoaded(RemoteControl remoteControl) {
        HashMap<String, KeyCode> stringKeyCodeHashMap = remoteControl.getRcCommand();
        airCommand = new AirV3Command(stringKeyCodeHashMap);
    }

    /**
     * Handles all seven buttons. It guards against an unloaded command and against any button but
     * power while the unit is off, maps the view to a category step, sends the chosen key, then
     * refreshes the views from the status read after that step. A null key or a null status ends
     * the call early and leaves the views as they were.
     */
    @OnClick({R.id.img_mode_fillet, R.id.img_air_volume_fillet, R.id.img_up_fillet, R.id.img_left_fillet, R.id.img_power, R.id.img_temp_up, R.id.img_temp_down})
    public void onViewClicked(View view) {
        if (Utility.isEmpty(airCommand)) {
            Toast.makeText(this, "airEvent is null", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断是否开机
        if (airCommand.isOff() && view.getId() != R.id.img_power) {
            Toast.makeText(this, R.string.wifi_infrared_2_open_air_cond_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays null only for ids the switch does not list, and those return in the default
        // branch.
        KeyCode keyCode = null;
        switch (view.getId()) {
            case R.id.img_mode_fillet:
                //模式
                keyCode = airCommand.getNextValueByCatogery(AirConCatogery.Mode);
                break;
            case R.id.img_air_volume_fillet:
                //风量
                keyCode = airCommand.getNextValueByCatogery(AirConCatogery.Speed);
                break;
            case R.id.img_up_fillet:
                //上下
                keyCode = airCommand.getNextValueByCatogery(AirConCatogery.WindUp);
                break;
            case R.id.img_left_fillet:
                //左右
                keyCode = airCommand.getNextValueByCatogery(AirConCatogery.WindLeft);
                break;
            case R.id.img_power:
                //开关
                keyCode = airCommand.getNextValueByCatogery(AirConCatogery.Power);
                break;
            case R.id.img_temp_up:
                //温度加
                keyCode = airCommand.getNextValueByCatogery(AirConCatogery.Temp);
                break;
            case R.id.img_temp_down:
                //温度减
                keyCode = airCommand.getForwardValueByCatogery(AirConCatogery.Temp);
                break;
            default:
                return;
        }
        // With no key for this category, nothing is sent and no view is touched.
        if (Utility.isEmpty(keyCode)) {
            return;
        }
        //发送按钮命令
        sendCommand(keyCode.getSrcCode());
        //获取当前状态
        AirStatus status = airCommand.getCurrStatus();
        // Status and isOff are read after the key was chosen and sent, so the screen shows what
        // airCommand holds after this press.
        if (Utility.isEmpty(status)) {
            return;
        }
        //是否开机
        if (airCommand.isOff()) {
            //关机
            imgModeFillet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_no));
            imgAirVolumeFillet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_no));
            imgUpFillet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_no));
            imgLeftFillet.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_fillet_no));
            layoutTemp.setBackground(ContextCompat.getDrawable(this, R.drawable.yk_rectangle_no));
            imgTempUp.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_add_no));
            imgTempDown.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_reduce_no));
            imgPower.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_power_switch_no));
            return;
        }

        // From here the unit is on, so power is highlighted and the mode decides which other
        // controls apply.
        imgPower.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yk_power_switch_open));
        String mode = status.getMode().getName();
        AirV3KeyMode airMode = null;
        // An empty mode name leaves every view after the power icon as it was.
        if (TextUtils.isEmpty(mode) || airCommand == null) {
            return;
        }
        // Each listed mode name selects its AirV3KeyMode, whose flags decide below which controls
        // are active. The mode icon itself comes from the status's Chinese name via
        // updateModeView.
        switch (mode) {
            case "w":
                airMode = airCommand.getwMode();
                updateModeView(true, status.getMode().getChName());
                break;
            case "r":
                airMode = airCommand.getrMode();
                updateModeView(true, status.getMode().getChName());
                break;
            case "h":
                airMode = airCommand.gethMode();
                updateModeView(true, status.getMode().getChName());
                break;
            case "a":
                airMode = airCommand.getaMode();
                updateModeView(true, status.getMode().getChName());
                break;
            case "d":
                airMode = airCommand.getdMode();
                updateModeView(true, status.getMode().getChName());
                break;
            // For an unlisted name the mode control is greyed and airMode stays null, so the
            // return below leaves the speed, swing and temperature views unchanged.
            default:
                //模式
                updateModeView(false, "");
        }
        // Each flag of the selected mode either enables its control with the status's name or
        // greys it with an empty name. For example, a mode whose isTemp is false shows "--℃" and
        // disables both temperature buttons.
        if (airMode == null) {
            return;
        }
        //风量
        if (airMode.isSpeed()) {
            updateAirVolumeView(true, status.getSpeed().getChName());
        } else {
            updateAirVolumeView(false, "");
        }
        //风向上下
        if (airMode.isU()) {
            updateUpView(true, status.getWindUp().getChName());
        } else {
            updateUpView(false, "");
        }
        //风向左右
        if (airMode.isL()) {
            updateLeftView(true, status.getWindLeft().getChName());
        } else {
            updateLeftView(false, "");
        }
        //温度
        if (airMode.isTemp()) {
            updateTempView(true, status.getTemp().getChName());
        } else {
            updateTempView(false, "");
        }
    }


    /**
     * Enables or greys the mode button and picks the mode icon by the status's Chinese name. Any
     * unmatched name, including the empty string passed for an unlisted mode, gets the same icon
     * as 制冷.
     */
    private void updateModeView(boolean isOpen, String tag) {
        imgModeFillet.setEnabled(isOpen);
        imgModeFillet.setImageDrawable(isOpen ? ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_style) : ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_no));
        switch (tag) {
            case "制冷":
                imgMode.setImageResource(R.drawable.yk_refrigeration);
                break;
            case "制热":
                imgMode.setImageResource(R.drawable.yk_heating);
                break;
            case "自动":
                imgMode.setImageResource(R.drawable.yk_mode_auto);
                break;
            case "抽湿":
                imgMode.setImageResource(R.drawable.yk_dehumidification);
                break;
            case "送风":
                imgMode.setImageResource(R.drawable.yk_air_cycle);
                break;
            default:
                imgMode.setImageResource(R.drawable.yk_refrigeration);
                break;
        }
    }

    /**
     * Same pattern for fan speed: 自动 and 1档 to 3档 each map to their own icon, and any other name
     * gets the auto icon.
     */
    private void updateAirVolumeView(boolean isOpen, String tag) {
        imgAirVolumeFillet.setEnabled(isOpen);
        imgAirVolumeFillet.setImageDrawable(isOpen ? ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_style) : ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_no));
        switch (tag) {
            case "自动":
                imgAirVolume.setImageResource(R.drawable.yk_air_auto);
                break;
            case "1档":
                imgAirVolume.setImageResource(R.drawable.yk_first_level);
                break;
            case "2档":
                imgAirVolume.setImageResource(R.drawable.yk_second_level);
                break;
            case "3档":
                imgAirVolume.setImageResource(R.drawable.yk_third_level);
                break;
            default:
                imgAirVolume.setImageResource(R.drawable.yk_air_auto);
                break;
        }
    }

    /**
     * Vertical swing button: only 上下扫风开 shows the open icon, while off, empty or unmatched names
     * all show the closed one.
     */
    private void updateUpView(boolean isOpen, String tag) {
        imgUpFillet.setEnabled(isOpen);
        imgUpFillet.setImageDrawable(isOpen ? ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_style) : ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_no));
        switch (tag) {
            case "上下扫风关":
                imgUp.setImageResource(R.drawable.yk_up_down_close);
                break;
            case "上下扫风开":
                imgUp.setImageResource(R.drawable.yk_up_down_open);
                break;
            default:
                imgUp.setImageResource(R.drawable.yk_up_down_close);
                break;
        }
    }

    /**
     * Horizontal swing button, with the same rule as updateUpView: anything other than 左右扫风开 draws
     * the closed icon.
     */
    private void updateLeftView(boolean isOpen, String tag) {
        imgLeftFillet.setEnabled(isOpen);
        imgLeftFillet.setImageDrawable(isOpen ? ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_style) : ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_fillet_no));
        switch (tag) {
            case "左右扫风关":
                imgLeft.setImageResource(R.drawable.yk_left_right_close);
                break;
            case "左右扫风开":
                imgLeft.setImageResource(R.drawable.yk_left_right_open);
                break;
            default:
                imgLeft.setImageResource(R.drawable.yk_left_right_close);
                break;
        }
    }

    /**
     * Enables or greys both temperature buttons and the frame around the value together. An active
     * tag such as "26" is shown as "26℃"; when inactive the text is "--℃" whatever the tag.
     */
    private void updateTempView(boolean isOpen, String tag) {
        imgTempUp.setEnabled(isOpen);
        imgTempDown.setEnabled(isOpen);
        imgTempUp.setImageDrawable(isOpen ? ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_add_style) : ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_add_no));
        imgTempDown.setImageDrawable(isOpen ? ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_reduce_style) : ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_reduce_no));
        layoutTemp.setBackground(isOpen ? ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_rectangle_nor) : ContextCompat.getDrawable(AirCondActivity.this, R.drawable.yk_rectangle_no));
        if (isOpen) {
            tvTemp.setText(tag + "℃");
        } else {
            tvTemp.setText("--℃");
        }
    }
}
