/*
 * Shows an air-conditioner controller's details fetched from a server. onCreate reads an Electric
 * from the intent, then sends a getAirConInfo request carrying its electric id and device id,
 * along with a Message tagged 0x0100. The reply comes back through DeviceInfoHandler, which
 * dismisses the inherited loading dialog and passes msg.obj as text to parseDeviceInfo. The intent
 * must be read and the handler built before the request, because sendInfoRequest uses both
 * electric and handler.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调控制器：设备信息页面
 */
public class AirConditionControllerDeviceInfoActivity extends BaseActivity {

    private Unbinder unbinder;
    private Electric electric;
    private Handler handler;

    //标题
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    //设备信息
    @BindView(R.id.tv_name)
    TextView tvName;             //设备名称
    @BindView(R.id.tv_brand)
    TextView tvBrand;            //品牌
    @BindView(R.id.tv_equipment_number)
    TextView tvEquipmentNumber; //设备id
    @BindView(R.id.tv_firmware_version_number)
    TextView tvFirmwareVersionNumber;
    @BindView(R.id.tv_family_id)
    TextView tvFamilyId;
    @BindView(R.id.tv_sola_server)
    TextView tvSolaServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_device_info);
        unbinder = ButterKnife.bind(this);
        readDeviceFromIntent();
        initHandler();
        initToolbar();
        requestDeviceInfo();
    }

    /**
     * 获取Intent中携带的数据
     */
    private void readDeviceFromIntent() {
        electric = (Electric) getIntent().getSerializableExtra("ELECTRIC_BEAN");
    }

    private void initHandler(){
        handler = new DeviceInfoHandler(this);
        // The toolbar title is set here as well, alongside creating the handler.
        toolbarTitle.setText("设备信息");
    }

    private void initToolbar() {
        //返回
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    /**
     * 请求设备信息
     */
    private void requestDeviceInfo(){
        //发送请求
        sendInfoRequest();
    }

    /**
     * 发送设备信息请求
     */
    private void sendInfoRequest(){
        Message infoMessage = handler.obtainMessage();
        // This tag is the only what value handleMessage acts on; any other message just dismisses
        // the dialog.
        infoMessage.what = 0x0100;
        sendDatatoServer("getAirConInfo?eid=" + electric.getElectricId() + "&devId=" + electric.getEleDevid(), infoMessage);
    }

    private void parseDeviceInfo(String content){
        try {
            JSONObject json = new JSONObject(content);
            String status = json.optString("status");
            String msg = json.optString("msg");
            // Only status "1" fills the views. The name and device id come from the intent's
            // Electric, while brand, firmware code, family id and cloud state come from the reply.
            if("1".equals(status)){
                JSONObject json_deviceInfo = json.optJSONObject("data").optJSONObject("deviceInfo");
                String brand = json_deviceInfo.optString("brand");
                int connectCloud = json_deviceInfo.optInt("connectCloud");
                String version = json_deviceInfo.optString("version");
                String versionCode = json_deviceInfo.optString("versionCode");
                String zwFamilyId = json_deviceInfo.optString("zwFamilyId");

                tvName.setText(electric.getElectricName());
                tvBrand.setText(brand);
                tvEquipmentNumber.setText(electric.getMasterDeviceId());//设备id
                tvFirmwareVersionNumber.setText(versionCode);//固件号
                tvFamilyId.setText(zwFamilyId);
                if(connectCloud == 1){
                    tvSolaServer.setText(getString(R.string.connected));
                }else{
                    tvSolaServer.setText(getString(R.string.not_connected));
                }
            }
            // The server's msg is shown whatever the status, so failures surface as a toast with
            // the views left blank.
            ToastUtil.show(this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, and holds the activity only weakly, so a queued reply cannot keep a destroyed
     * activity alive; if it has already been collected, the message is dropped.
     */
    private static class DeviceInfoHandler extends Handler{

        private WeakReference<AirConditionControllerDeviceInfoActivity> activityRef;

        public DeviceInfoHandler(AirConditionControllerDeviceInfoActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionControllerDeviceInfoActivity activity = activityRef.get();
            if(activity != null){
                // dialog is inherited from BaseActivity and is dismissed for every message, before
                // the what tag is checked.
                if(activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                if(msg.what == 0x0100){
                    activity.parseDeviceInfo(msg.obj.toString());
                }
            }
        }
    }

}
