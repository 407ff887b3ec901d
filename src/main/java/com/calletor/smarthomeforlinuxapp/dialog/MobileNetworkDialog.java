/*
 * Shows four network values, read once when the dialog is created: an IP address from NetworkUtil,
 * a Wi-Fi MAC from SystemInfo, and the subnet mask and gateway from NetworkUtil. onCreate binds
 * the views, fills them, then wires the close area. fillAddresses must come after bindViews
 * because it writes into the views that bindViews assigns. The values are not refreshed while the
 * dialog is open, so a network change only shows in a newly created dialog.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.NetworkUtil;
import com.calletor.smarthomeforlinuxapp.util.SystemInfo;

public class MobileNetworkDialog extends Dialog {

    private Context context;

    private FrameLayout layoutClose;

    private TextView ipView;
    private TextView macView;
    private TextView maskView;
    private TextView gatewayView;

    public MobileNetworkDialog(Context context) {
        super(context, R.style.new_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mobile_network);

        bindViews();
        fillAddresses();
        bindListeners();
    }

    private void bindViews() {
        layoutClose = (FrameLayout) findViewById(R.id.layout_close);
        ipView = (TextView) findViewById(R.id.tv_ip_address);
        macView = (TextView) findViewById(R.id.tv_mac_address);
        maskView = (TextView) findViewById(R.id.tv_subnet_mask);
        gatewayView = (TextView) findViewById(R.id.tv_default_gateway);
    }

    private void fillAddresses() {
        // All four lookups run on the thread that calls onCreate, before the dialog first draws.
        // Only the IP lookup takes the context.
        ipView.setText(NetworkUtil.getIpAddress(context));
        macView.setText(SystemInfo.getWifiMac());
        maskView.setText(NetworkUtil.getSubnetMask());
        gatewayView.setText(NetworkUtil.getGateway());
    }

    private void bindListeners() {
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
