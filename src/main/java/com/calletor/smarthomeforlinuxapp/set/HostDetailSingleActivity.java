/*
 * Shows the details of one host, passed in under the bundle key "singleHostDetail". onCreate sets
 * up the title bar, then initData loads the GateWayInfo, then initViews fills five text views from
 * it. initViews relies on initData having set gateWayInfo first.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.landalia.utils.LogUtils;

public class HostDetailSingleActivity extends BaseActivity {


    private GateWayInfo gateWayInfo;

    private TextView hostName;
    private TextView onlinePerson;
    private TextView hostType;
    private TextView hostIp;
    private TextView hostVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_merge_detail_single);
        initTitleBar();
        initData();
        initViews();
    }

    private void initViews() {

        hostName = (TextView) findViewById(R.id.tv_host_name);
        onlinePerson = (TextView) findViewById(R.id.tv_online_person);
        hostType = (TextView) findViewById(R.id.tv_host_type);
        hostIp = (TextView) findViewById(R.id.tv_host_ip);
        hostVersion = (TextView) findViewById(R.id.tv_host_version);

        hostName.setText(gateWayInfo.getGatewayName());
        // Appending an empty string turns the online count into text for setText.
        onlinePerson.setText(gateWayInfo.getOnLinePerson()+"");
        hostType.setText(gateWayInfo.getHostModel());
        hostIp.setText(gateWayInfo.getGatewayIp());
        hostVersion.setText(gateWayInfo.getHostVersion());

    }


    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TitleBar tb = new TitleBar(this);
        tb.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb.setTitleText(getString(R.string.host_detail));
        tb.setSaveAction("", null);
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The key must match the one HostDetailListActivity puts in the bundle when a row is
            // tapped.
            gateWayInfo = (GateWayInfo) bundle.getSerializable("singleHostDetail");
            LogUtils.log("HostDetailSingleActivity", gateWayInfo.toString());
        } else {
            // Without an intent an empty GateWayInfo is shown instead.
            gateWayInfo = new GateWayInfo();
        }
    }

    /**
     * Copies the caller's bundle into the intent, so the bundle must carry "singleHostDetail".
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HostDetailSingleActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
