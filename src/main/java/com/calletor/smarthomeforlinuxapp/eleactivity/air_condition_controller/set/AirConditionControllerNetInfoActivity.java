/*
 * Fetches and shows the network state of one air-conditioner controller: signal strength, SSID,
 * IP, gateway and subnet mask. onCreate binds the views, reads the device from the intent, creates
 * NetInfoHandler, wires the back and retest buttons, and sends the first request. Each retest
 * repeats the same getAirConInfo request. The reply reaches handleResponse through NetInfoHandler
 * as message 256; handleResponse fills the text fields and picks a signal icon from the RSSI.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 说明：空调网络信息页面，显示空调网络的状态，用户可以点击重新测试，重新获取空调网络的状态
 *
 **/
public class AirConditionControllerNetInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.layout_gateway_net)
    LinearLayout layoutGatewayNet;
    @BindView(R.id.image_gateway_net)
    ImageView imageGatewayNet;
    @BindView(R.id.tv_gateway_net)
    TextView tvGatewayNet;
    @BindView(R.id.tv_retest)
    TextView tvRetest;
    @BindView(R.id.tv_rssi)
    TextView tvRssi;
    @BindView(R.id.tv_network)
    TextView tvNetwork;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.tv_gateway)
    TextView tvGateway;
    @BindView(R.id.tv_subnet_mask)
    TextView tvSubnetMask;

    private Unbinder unbinder;

    private Electric electric;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_net_info);
        unbinder = ButterKnife.bind(this);
        // handler is created in initViews and used by requestNetInfo, so refreshData has to come
        // after it.
        initData();
        initViews();
        initListeners();
        refreshData();
    }
    private void initData() {
        electric = (Electric) getIntent().getSerializableExtra("ELECTRIC_BEAN");
    }

    private void initViews() {
        handler = new NetInfoHandler(this);
        toolbarTitle.setText("网络信息");
    }

    private void initListeners() {
        //返回点击事件监听
        toolbar.setNavigationOnClickListener(view ->
                finish()
        );
        tvRetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
    }

    private void refreshData() {
        requestNetInfo();
    }

    /**
     * The query carries the electric id and the dev id of the Electric read from the intent; the
     * reply comes back to NetInfoHandler as what = 256.
     */
    private void requestNetInfo() {
        Message msg = handler.obtainMessage();
        msg.what = 256;
        sendDatatoServer("getAirConInfo?eid=" + electric.getElectricId() + "&devId=" + electric.getEleDevid(), msg);
    }

    /**
     * On status "1" it reads data.network and fills the five text fields. The server msg is
     * toasted whether or not the status is "1". A missing rssi reads as 0, which falls in the
     * strong band.
     */
    private void handleResponse(String json) {
        try {
            JSONObject jsonObject=new JSONObject(json);
            String status=jsonObject.optString("status");
            String msg=jsonObject.optString("msg");
            if ("1".equals(status)){
                JSONObject object=jsonObject.optJSONObject("data").optJSONObject("network");
                int rssi=object.optInt("rssi");
                String ssid=object.optString("ssid");
                String ip=object.optString("ip");
                String gw=object.optString("gw");
                String mask=object.optString("mask");

                // A fixed locale keeps the digits of the number the same whatever the device
                // locale.
                tvRssi.setText(String.format(Locale.CHINA,"%d",rssi));
                tvNetwork.setText(ssid);
                tvIp.setText(ip);
                tvGateway.setText(gw);
                tvSubnetMask.setText(mask);

                // The bands are -40 and above for strong, -60 to -41 for middle, and below -60 for
                // poor; for example, -55 fails the first test and passes the second, so the middle
                // icon is shown.
                if (rssi >= -40) {
                    imageGatewayNet.setImageResource(R.drawable.ic_gateway_net_strong);
                    tvGatewayNet.setText("网关网络信号 强");
                }else if (rssi >= -60) {
                    imageGatewayNet.setImageResource(R.drawable.ic_gateway_net_middle);
                    tvGatewayNet.setText("网关网络信号 中");
                }  else {
                    imageGatewayNet.setImageResource(R.drawable.ic_gateway_net_difference);
                    tvGatewayNet.setText("网关网络信号 差");
                }

            }
            ToastUtil.show(this,msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity weakly so a reply that arrives after the page closes neither keeps it in
     * memory nor touches it.
     */
    private static class NetInfoHandler extends Handler {

        private WeakReference<AirConditionControllerNetInfoActivity> activityRef;

        public NetInfoHandler(AirConditionControllerNetInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionControllerNetInfoActivity activity = activityRef.get();
            if (activity != null) {
                // The base-class dialog, when set, is dismissed before the reply is dispatched.
                if (activity.dialog !=null ){
                    activity.dialog.dismissDialog();
                }
                switch (msg.what) {
                    case 256:{
                        activity.handleResponse(msg.obj.toString());
                        break;
                    }
                }
            }
        }
    }
}
