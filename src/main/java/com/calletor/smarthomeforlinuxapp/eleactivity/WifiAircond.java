/*
 * Shows an air-conditioner remote. Its power, temperature, mode, fan speed and two swing settings
 * live only in this activity's fields, and every change sends all of them. onCreate binds the
 * views in findView, fills the option arrays in initOptions, sets the default state and then calls
 * refreshVisibility, so views and arrays must exist before any refresh runs. Each click in onClick
 * first checks nodeID, then changes one field, redraws its text through a refresh method, and
 * calls sendControl with a function number. sendControl builds a wifiAirCtl query and hands it to
 * sendDataServer.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.MatchDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class WifiAircond extends BaseEleActivity implements View.OnClickListener {

    private ImageView powerButton;//电源按钮

    private Button modelButton;//模式按钮
    private TextView modelText;//模式文字

    private ImageView temperatureAddButton;//温度加的按钮
    private ImageView temperatureDecreaseButton;//温度减的按钮
    private TextView temperatureMarkText;//温度旁边C
    private TextView temperatureText;//温度文字

    private Button windSpeedButton;//风速按钮
    private TextView windSpeedText;//风速文字

    private Button handWindButton;//手动风向按钮
    private TextView handWindText;//手动风向文字

    private Button autoWindButton;//自动风向按钮
    private TextView autoWindText;//自动风向文字

    /**
     * Gates every button except power in onClick; while false, the refresh methods return without
     * touching their texts.
     */
    private boolean powerOn;//开关状态
    /**
     * The add and decrease branches of onClick keep this within 16..30; it starts at 16.
     */
    private int temperature;//温度
    /**
     * Index into windSpeedOptions, cycled through 0..3 and sent as speed=index+1.
     */
    private int windSpeedIndex;//风速指针
    /**
     * Index into modelOptions, cycled through 0..4 and sent as mode=index+1.
     */
    private int modelIndex;//模式指针

    private String[] windSpeedOptions;//风速内容数组
    private String[] modelOptions;//模式内容数组

    /**
     * Index into handWindOptions, cycled through 0..2 and sent as hdir=index+1.
     */
    private int handWindIndex;
    /**
     * Index into autoWindOptions, cycled through 0..1 and sent as adir with no +1 offset, unlike
     * the other indexes.
     */
    private int autoWindIndex;

    private String[] handWindOptions;
    private String[] autoWindOptions;

    /**
     * Filled from a string resource in initOptions and shown by onClick whenever nodeID is -1 or
     * 0.
     */
    private String noMatchText = "";//未配置错误提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, which looks up every control by id and would get
        // null otherwise.
        setContentView(R.layout.view_wifi_aircond);
        findView();

        //初始化标题栏
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getResources().getString(R.string.back), eleName);

        if(nodeID == -1 && nodeID != 0){

        }

        // The arrays must be filled before refreshVisibility, because the refresh methods index
        // into them.
        initOptions();

        // Start state is power off, auto swing index 1, hand swing index 0, 16 degrees, mode index
        // 1 and fan speed index 3; none of it is read back from the device.
        powerOn = false;
        autoWindIndex = 1;
        handWindIndex = 0;//向上摆
        temperature = 16;
        modelIndex = 1;//制冷
        windSpeedIndex = 3;//高风速

        // With power off, this hides all six texts and six controls it manages, leaving the power
        // image clickable.
        refreshVisibility();
        findViewById(R.id.btn_match).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MatchDialog dialog = new MatchDialog(WifiAircond.this);
                // This screen passes type 0 to MatchDialog, while the other screens in this
                // package pass 1, 2, 4 and 5; the match callback here does nothing.
                dialog.setEleType(0);
                dialog.setEleId(eleID);
                dialog.setDevId(devId);
                dialog.setMatchCallback(new MatchDialog.MatchCallback(){
                    @Override
                    public void onMatched() {

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Array order decides which number each label sends, and array length decides where each cycle
     * in onClick wraps back to 0, so adding or reordering labels changes the values sent.
     */
    private void initOptions() {
        windSpeedOptions = new String[]{getResources().getString(R.string.air_model_auto),
                getResources().getString(R.string.wifiair_low),getResources().getString(R.string.wifiair_middle),
                getResources().getString(R.string.wifiair_high)};
        autoWindOptions = new String[]{getResources().getString(R.string.wifiair_open),
                getResources().getString(R.string.wifiair_close)};
        handWindOptions = new String[]{getResources().getString(R.string.wifiair_upward),
                getResources().getString(R.string.wifiair_middle),getResources().getString(R.string.wifiair_downward)};
        modelOptions = new String[]{getResources().getString(R.string.air_model_auto),
                getResources().getString(R.string.air_model_cold),getResources().getString(R.string.air_model_choushi),
                getResources().getString(R.string.air_model_blowing),getResources().getString(R.string.air_model_hot)};
        noMatchText=getString(R.string.air_NO_MATCH);
    }

    /**
     * Registers this activity as the click listener of the six controls and keeps the six text
     * views that the refresh methods write to.
     */
    @Override
    public void findView() {
        //初始化标题栏
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(backName, eleName);
        handWindButton=(Button)findViewById(R.id.btn_hand_wind);
        handWindButton.setOnClickListener(this);
        autoWindButton=(Button)findViewById(R.id.btn_auto_wind);
        autoWindButton.setOnClickListener(this);
        windSpeedButton=(Button)findViewById(R.id.btn_wind_speed);
        windSpeedButton.setOnClickListener(this);
        modelButton = (Button)findViewById(R.id.btn_model);
        modelButton.setOnClickListener(this);
        temperatureAddButton = (ImageView)findViewById(R.id.img_tem_add);
        temperatureAddButton.setOnClickListener(this);
        temperatureDecreaseButton = (ImageView)findViewById(R.id.img_tem_decrease);
        temperatureDecreaseButton.setOnClickListener(this);
        powerButton = (ImageView)findViewById(R.id.img_power);
        powerButton.setOnClickListener(this);
        temperatureText = (TextView) findViewById(R.id.text_tem);
        modelText = (TextView)findViewById(R.id.text_model);
        temperatureMarkText = (TextView)findViewById(R.id.text_tem_mark);
        autoWindText = (TextView)findViewById(R.id.text_auto_wind);
        handWindText = (TextView)findViewById(R.id.text_hand_wind);
        windSpeedText = (TextView)findViewById(R.id.text_wind_speed);
    }

    /**
     * Pairs the query string with the message from getControlMsg and passes both to
     * sendDatatoServer; sendControl is the only caller in this class.
     */
    @Override
    public void sendDataServer(String nullString) {
        sendDatatoServer(
                nullString, getControlMsg());
    }

    @Override
    public void onClick(View v) {
        // Every button, power included, is blocked with a toast when nodeID is -1 or 0.
        if(nodeID == -1 || nodeID == 0){
            ToastUtil.show(this, noMatchText);
            return;
        }
        switch (v.getId()) {
            case R.id.img_power:
                //开关状态改变同时改变图片和字的显示
                powerOn = !powerOn;
                // refreshVisibility runs before sendControl, so the screen already reflects the
                // new state when func=1 is sent with power set from it.
                refreshVisibility();
                sendControl(1);
                break;
            case R.id.img_tem_add://温度加的按钮，只有开机时才能按
                if (powerOn) {
                    // Works only while on; at 30, pressing add leaves the value at 30 but still
                    // sends func=6, so the server gets a command on every press.
                    if (temperature < 30) {
                        temperature++;
                        refreshTemperature();
                    } else {
                        temperature = 30;
                    }
                    sendControl(6);
                }
                break;
            case R.id.img_tem_decrease://温度减的按钮，只有开机时才能按
                if (powerOn) {
                    // Mirrors the add branch: at 16 the value stays at 16 and func=7 is still
                    // sent.
                    if (temperature > 16) {
                        temperature--;
                        refreshTemperature();
                    } else {
                        temperature = 16;
                    }
                    sendControl(7);
                }
                break;
            case R.id.btn_model://第一次进来模式选取制冷

                if (powerOn) {
                    // Five-entry cycle starting from index 1: presses give 2, 3, 4, then wrap to
                    // 0; sends func=2.
                    if (modelIndex >= modelOptions.length - 1) {
                        modelIndex = 0;
                    } else {
                        modelIndex += 1;
                    }
                    refreshModel();
                    sendControl(2);
                }
                break;
            case R.id.btn_auto_wind:

                if (powerOn) {
                    // Two-entry cycle starting from index 1: presses give 0, then 1, then 0; sends
                    // func=5.
                    if (autoWindIndex >= autoWindOptions.length - 1) {
                        autoWindIndex = 0;
                    } else {
                        autoWindIndex += 1;
                    }
                    refreshAutoWind();
                    sendControl(5);
                }
                break;
            case R.id.btn_hand_wind:

                if (powerOn) {
                    // Three-entry cycle starting from index 0: presses give 1, 2, then wrap to 0;
                    // sends func=4.
                    if (handWindIndex >= handWindOptions.length - 1) {
                        handWindIndex = 0;
                    } else {
                        handWindIndex += 1;
                    }
                    refreshHandWind();
                    sendControl(4);
                }
                break;
            case R.id.btn_wind_speed://第一次进来默认为高风速
                //点击风速按钮同时改变风速的文字
                if (powerOn) {
                    // The start index 3 is the last entry, so the first press wraps to 0; sends
                    // func=3.
                    if (windSpeedIndex >= windSpeedOptions.length - 1) {
                        windSpeedIndex = 0;
                    } else {
                        windSpeedIndex += 1;
                    }
                    refreshWindSpeed();
                    sendControl(3);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Texts and controls flip together on powerOn; the wind, mode and swing texts become visible
     * through the refresh calls rather than directly here.
     */
    protected void refreshVisibility() {
        if (!powerOn) {
            temperatureText.setVisibility(View.INVISIBLE);
            windSpeedText.setVisibility(View.INVISIBLE);
            autoWindText.setVisibility(View.INVISIBLE);
            handWindText.setVisibility(View.INVISIBLE);
            temperatureMarkText.setVisibility(View.INVISIBLE);
            modelText.setVisibility(View.INVISIBLE);

            autoWindButton.setVisibility(View.INVISIBLE);
            handWindButton.setVisibility(View.INVISIBLE);
            windSpeedButton.setVisibility(View.INVISIBLE);
            modelButton.setVisibility(View.INVISIBLE);
            temperatureAddButton.setVisibility(View.INVISIBLE);
            temperatureDecreaseButton.setVisibility(View.INVISIBLE);
        } else {
            temperatureText.setVisibility(View.VISIBLE);
            temperatureMarkText.setVisibility(View.VISIBLE);
            windSpeedButton.setVisibility(View.VISIBLE);
            modelButton.setVisibility(View.VISIBLE);
            temperatureAddButton.setVisibility(View.VISIBLE);
            temperatureDecreaseButton.setVisibility(View.VISIBLE);
            autoWindButton.setVisibility(View.VISIBLE);
            handWindButton.setVisibility(View.VISIBLE);

            // These calls rely on powerOn already being true, since each refresh method does
            // nothing when it is off.
            refreshWindSpeed();
            refreshModel();
            refreshTemperature();
            refreshAutoWind();
            refreshHandWind();
        }
    }

    //刷新风速文字
    protected void refreshWindSpeed() {
        // Indexes the array directly, so windSpeedIndex must stay within 0..3 or this throws.
        if (powerOn) {
            windSpeedText.setVisibility(View.VISIBLE);
            windSpeedText.setText(windSpeedOptions[windSpeedIndex]);
        }
    }
    protected void refreshAutoWind() {
        if (powerOn) {
            autoWindText.setVisibility(View.VISIBLE);
            autoWindText.setText(autoWindOptions[autoWindIndex]);
        }
    }
    protected void refreshHandWind() {
        if (powerOn) {
            handWindText.setVisibility(View.VISIBLE);
            handWindText.setText(handWindOptions[handWindIndex]);
        }
    }

    protected void refreshModel() {
        if (powerOn) {
            modelText.setVisibility(View.VISIBLE);
            modelText.setText(modelOptions[modelIndex]);
        }
    }

    protected void refreshTemperature() {
        if (powerOn) {
            // Sets only the text, because refreshVisibility is what makes the temperature views
            // visible.
            temperatureText.setText(""+temperature);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //发送空调控制命令，control为本次操作的功能号
    protected void sendControl(int control){
        // Both branches send the same query and differ only in power=1 or power=0; for example,
        // switching on from the defaults sends temp=16, speed=4, hdir=1, adir=1, power=1, func=1,
        // mode=2 along with eid and devId.
        if(powerOn)
            sendDataServer("wifiAirCtl?eid="+eleID+"&temp="+temperature+"&speed="+(1+windSpeedIndex)+"&hdir="+(1+handWindIndex)+"&adir="+(autoWindIndex)+
                    "&power=1&func="+control+"&mode="+(1+modelIndex)+"&devId="+devId);

        else
            sendDataServer("wifiAirCtl?eid="+eleID+"&temp="+temperature+"&speed="+(1+windSpeedIndex)+"&hdir="+(1+handWindIndex)+"&adir="+(autoWindIndex)+
                    "&power=0&func="+control+"&mode="+(1+modelIndex)+"&devId="+devId);
    }
}
