/*
 * Drives an air conditioner panel whose state lives only in this screen. It starts from fixed
 * defaults, sends a daikinReset request, and ignores every button until the reset reply reports
 * status 1. After that, each button changes a local counter or flag, sends a relative command such
 * as daikinSpeed, daikinModel or daikinTemperature with up or down, and redraws the views from
 * local state. The power button toggles powerOn and sends airBoxOpen or airBoxClose with eleID.
 * Replies arrive on the handler built in onCreate, which closes the dialog and shows the server's
 * msg on failure.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DAIKIN_AC extends BaseEleActivity implements View.OnClickListener{

    //0->auto  1->dehumidify 2->cold 3->hot 4->blow
    private int modeIndex;
    //0->auto 1->night 2->level1 3->level2 4->level3 5->level4 6->level5
    private int speedIndex;
    /**
     * powerOn gates every control except the power button itself; while it is false, no
     * temperature, wind, speed or mode command is sent.
     */
    private boolean powerOn;
    private boolean windOn;

    /**
     * Each mode keeps its own set-point, so switching modes shows that mode's last value. onClick
     * enforces the limits: auto 18–30, cold 18–32 and hot 10–30.
     */
    private int autoTemp;
    private int coldTemp;
    private int hotTemp;


    //views
    private TextView tempText;
    private TextView modelText;
    private ImageView windIcon;
    private TextView speedText;
    private TextView tempMarkText;
    private ImageView speedIcon;
    private ImageView tempAddView;
    private ImageView tempDecreaseView;
    private Button speedButton;

    /**
     * Set only by a status-1 reply to the reset request; while it is false, onClick shows
     * DAJIN_RESET_FAILED and does nothing else.
     */
    private boolean resetDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_aircond2g);
        findView();

        // The handler must be assigned before sendResetRequest, which obtains its message from it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    // status stays -1 when obj lacks an int "status", and such messages are
                    // dropped without closing the dialog. errorMsg stays empty when "msg" is null
                    // or absent.
                    int status = -1;
                    String errorMsg = "";
                    try {
                        JSONObject job = (JSONObject) msg.obj;
                        status = job.getInt("status");
                        if (!job.isNull("msg"))
                            errorMsg = job.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status == -1)
                        return;
                    switch (msg.what) {
                        // 111 is the what set by sendResetRequest, so this branch handles the
                        // reset reply that unlocks the controls.
                        case 111:
                            dialog.dismissDialog();
                            if (status == 1) {
                                resetDone = true;
                            } else {
                                ToastUtil.show(DAIKIN_AC.this, errorMsg);
                            }
                            break;
                        // Other control replies only close the dialog and report failures; local
                        // state changed in onClick is kept even when status is not 1.
                        case R.string.control_back_result:
                            dialog.dismissDialog();
                            if (status != 1) {
                                ToastUtil.show(DAIKIN_AC.this, errorMsg);
                            }
                            break;
                        default:
                            break;

                    }
                }
            }
        };

        if (nodeID == -1 && nodeID != 0) {
        }
        // resetState runs before the reset is sent. Nothing redraws the views here, so they keep
        // their layout appearance until the first power press.
        resetState();
        sendResetRequest();
    }
    //reset values
    protected void resetState() {
        // Defaults: power and wind off, all three set-points at 25, mode auto and speed auto.
        powerOn = false;
        windOn = false;

        autoTemp = 25;
        coldTemp = 25;
        hotTemp = 25;

        modeIndex = 0;

        speedIndex = 0;
    }


    @Override
    public void findView() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(backName, eleName);
        findViewById(R.id.btn_wind).setOnClickListener(this);
        speedButton = (Button) findViewById(R.id.btn_speed);
        speedButton.setOnClickListener(this);
        findViewById(R.id.btn_model).setOnClickListener(this);
        tempAddView = (ImageView) findViewById(R.id.img_tem_add);
        tempAddView.setOnClickListener(this);
        tempDecreaseView = (ImageView) findViewById(R.id.img_tem_decrease);
        tempDecreaseView.setOnClickListener(this);
        findViewById(R.id.img_power).setOnClickListener(this);

        tempText = (TextView) findViewById(R.id.text_tem);
        modelText = (TextView) findViewById(R.id.text_model);
        windIcon = (ImageView) findViewById(R.id.img_wind);
        speedText = (TextView) findViewById(R.id.text_speed);
        tempMarkText = (TextView) findViewById(R.id.text_tem_mark);
        speedIcon = (ImageView) findViewById(R.id.img_speed);
    }

    protected void sendModelRequest() {
        sendDataServer("daikinModel" + "?nid=" + nodeID + "&devId=" + devId);
    }

    protected void sendBlowRequest() {
        sendDataServer("daikinBlow" + "?nid=" + nodeID + "&devId=" + devId);
    }

    protected void sendAirBoxRequest() {
        // Reads powerOn after onClick has already toggled it, so switching on sends airBoxOpen.
        // This request uses eleID where the others use devId.
        if (powerOn) {
            sendDataServer("airBoxOpen" + "?nid=" + nodeID + "&eid=" + eleID);
        } else {
            sendDataServer("airBoxClose" + "?nid=" + nodeID + "&eid=" + eleID);
        }
    }

    protected void sendSpeedRequest() {
        sendDataServer("daikinSpeed" + "?nid=" + nodeID + "&devId=" + devId);
    }

    //1->down 2->up
    protected void sendTemperatureRequest(int type) {
        // The type is only a step direction; the set-point shown on screen is tracked locally and
        // never sent.
        sendDataServer("daikinTemperature" + "?nid=" + nodeID + "&t=" + type + "&devId=" + devId);
    }

    protected void sendResetRequest(){
        // Unlike the other requests, this one passes a message, so its reply comes back to handler
        // with what 111.
        Message message = handler.obtainMessage();
        message.what =  111;
        sendDatatoServer("daikinReset" + "?nid=" + nodeID + "&devId=" + devId,
                message);
    }


    @Override
    public void onClick(View view) {
        if (resetDone == false) {
            ToastUtil.show(this, R.string.DAJIN_RESET_FAILED);
            return;
        }
        switch (view.getId()){
            //open or close airbox
            case R.id.img_power:
                // The toggle happens before sending so sendAirBoxRequest sees the new state;
                // refreshPowerState then hides or shows the panel to match.
                if (powerOn)
                    powerOn = false;
                else
                    powerOn = true;
                sendAirBoxRequest();
                refreshPowerState();
                break;
            //add tem
            case R.id.img_tem_add:
                if (!powerOn) {
                    return;
                }
                // Dehumidify and blow have no set-point, so presses are ignored in those modes.
                if (modeIndex == 1 || modeIndex == 4)
                    return;
                else if (modeIndex == 0){
                    // At the ceiling the press sends nothing and only re-asserts the limit; for
                    // example, autoTemp 30 stays 30 with no daikinTemperature request.
                    if (autoTemp < 30) {
                        autoTemp++;
                        sendTemperatureRequest(2);
                        showTemperature(autoTemp);
                    } else autoTemp = 30;
                } else if (modeIndex == 2){
                    if (coldTemp < 32) {
                        coldTemp++;
                        sendTemperatureRequest(2);
                        showTemperature(coldTemp);
                    } else coldTemp = 32;
                } else if (modeIndex == 3) {
                    if (hotTemp < 30) {
                        hotTemp++;
                        sendTemperatureRequest(2);
                        showTemperature(hotTemp);
                    } else hotTemp = 30;
                }
                break;
            //decrease temperature
            case R.id.img_tem_decrease:
                if (!powerOn) {
                    return;
                }
                if (modeIndex == 1 || modeIndex == 4) {
                    return;
                } else if (modeIndex == 0) {
                    // At the floor (18 for auto and cold, 10 for hot) the press sends nothing and
                    // the value stays at the limit.
                    if (autoTemp > 18) {
                        autoTemp--;
                        sendTemperatureRequest(1);
                        showTemperature(autoTemp);
                    } else autoTemp = 18;
                } else if (modeIndex == 2) {
                    if (coldTemp > 18) {
                        coldTemp--;
                        sendTemperatureRequest(1);
                        showTemperature(coldTemp);
                    } else coldTemp = 18;
                } else if (modeIndex == 3) {
                    if (hotTemp > 10) {
                        hotTemp--;
                        sendTemperatureRequest(1);
                        showTemperature(hotTemp);
                    } else hotTemp = 10;
                }
                break;
            case R.id.btn_wind:
                if (powerOn) {
                    if (windOn)
                        windOn = false;
                    else windOn = true;
                    // Wind changes only while powered; the flag flips first so refreshWindView
                    // shows the new state.
                    sendBlowRequest();
                    refreshWindView();
                }
                break;
            case R.id.btn_speed:
                // Speed cycles 0 through 6 and wraps, so 6 goes to 0. It is locked in dehumidify
                // mode, whose view also hides the speed button.
                if (powerOn && modeIndex != 1) {
                    if (speedIndex >= 6) {
                        speedIndex = 0;
                    } else {
                        speedIndex++;
                    }
                    sendSpeedRequest();
                    refreshSpeedView();
                }
                break;
            case R.id.btn_model:
                if (powerOn) {
                    // Mode cycles 0 through 4 and wraps; refreshModeView then shows the new mode's
                    // own set-point.
                    if (modeIndex >= 4) {
                        modeIndex = 0;
                    } else {
                        modeIndex++;
                    }
                    sendModelRequest();
                    refreshModeView();
                }
                break;
            default:
                break;
        }

    }

    protected void refreshPowerState() {
        // Turning off hides every value view. Turning on shows the basic ones and lets the three
        // refresh methods decide the rest from the current mode, speed and wind.
        if (!powerOn){
            tempText.setVisibility(View.INVISIBLE);
            modelText.setVisibility(View.INVISIBLE);
            windIcon.setVisibility(View.INVISIBLE);
            speedText.setVisibility(View.INVISIBLE);
            tempMarkText.setVisibility(View.INVISIBLE);
            speedIcon.setVisibility(View.INVISIBLE);
        } else {
            tempText.setVisibility(View.VISIBLE);
            tempMarkText.setVisibility(View.VISIBLE);
            modelText.setVisibility(View.VISIBLE);
            refreshSpeedView();
            // shows the current mode's temperature
            refreshModeView();
            refreshWindView();
        }
    }

    protected void refreshSpeedView() {
        if (powerOn) {
            speedText.setVisibility(View.VISIBLE);
            // The icon is set INVISIBLE in every case, so the level shows only as text: 0 auto, 1
            // night, and 2 to 6 labelled 1 to 5.
            switch (speedIndex) {
                //auto
                case 0:
                    speedText.setVisibility(View.VISIBLE);
                    speedIcon.setVisibility(View.INVISIBLE);
                    speedText.setText(R.string.air_model_auto);
                    break;
                case 1:
                    speedIcon.setVisibility(View.INVISIBLE);
                    speedIcon.setImageResource(R.drawable.speed1);
                    speedText.setText(R.string.air_night);
                    break;
                case 2:
                    speedIcon.setVisibility(View.INVISIBLE);
                    speedIcon.setImageResource(R.drawable.speed2);
                    speedText.setText("1");
                    break;
                case 3:
                    speedIcon.setVisibility(View.INVISIBLE);
                    speedIcon.setImageResource(R.drawable.speed3);
                    speedText.setText("2");
                    break;
                case 4:
                    speedIcon.setVisibility(View.INVISIBLE);
                    speedIcon.setImageResource(R.drawable.speed1);
                    speedText.setText("3");
                    break;
                case 5:
                    speedIcon.setVisibility(View.INVISIBLE);
                    speedIcon.setImageResource(R.drawable.speed2);
                    speedText.setText("4");
                    break;
                case 6:
                    speedIcon.setVisibility(View.INVISIBLE);
                    speedIcon.setImageResource(R.drawable.speed3);
                    speedText.setText("5");
                    break;
                default:
                    break;
            }
        }
    }

    protected void refreshWindView() {
        // Does nothing while off, since refreshPowerState has already hidden the icon.
        if (powerOn) {
            if (windOn) {
                windIcon.setVisibility(View.VISIBLE);
            } else {
                windIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void refreshModeView() {
        if (powerOn) {
            /** temperature views are hidden in dehumidify and blowing modes */
            tempAddView.setVisibility(View.VISIBLE);
            tempDecreaseView.setVisibility(View.VISIBLE);
            speedButton.setVisibility(View.VISIBLE);
            tempText.setVisibility(View.VISIBLE);
            tempMarkText.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);

            switch (modeIndex) {
                case 0:
                    modelText.setText(R.string.air_model_auto);
                    showTemperature(autoTemp);
                    break;
                case 1:
                    //speed hidden
                    modelText.setText(R.string.air_model_chushi);
                    tempText.setVisibility(View.INVISIBLE);
                    tempMarkText.setVisibility(View.INVISIBLE);
                    speedText.setVisibility(View.INVISIBLE);
                    tempAddView.setVisibility(View.INVISIBLE);
                    tempDecreaseView.setVisibility(View.INVISIBLE);
                    speedButton.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    modelText.setText(R.string.air_model_cold);
                    showTemperature(coldTemp);
                    break;
                case 3:
                    modelText.setText(R.string.air_model_hot);
                    showTemperature(hotTemp);
                    break;
                case 4:
                    modelText.setText(R.string.air_model_blowing);
                    // Blow mode hides the temperature controls but, unlike dehumidify, keeps the
                    // speed button and text, so speed can still be changed.
                    tempText.setVisibility(View.INVISIBLE);
                    tempMarkText.setVisibility(View.INVISIBLE);
                    tempAddView.setVisibility(View.INVISIBLE);
                    tempDecreaseView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    protected void showTemperature(int tem) {
        // Skipped while off; on power-on, refreshModeView calls it with the current mode's
        // set-point.
        if (powerOn) {
            tempText.setVisibility(View.VISIBLE);
            tempText.setText(tem + "");
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
