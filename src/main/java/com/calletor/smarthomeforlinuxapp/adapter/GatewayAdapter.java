/*
 * Feeds a list of gateways to an AdapterView, with one row per gateway showing its name, host
 * version and IP. The constructor stores the caller's list, so later changes to it appear after
 * the adapter is notified.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;

import java.util.ArrayList;

public class GatewayAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GateWayInfo> gateways;
    /**
     * Overwritten on every getView call, so it holds whichever gateway was drawn last, not a
     * selection.
     */
    GateWayInfo currentGateway;

    public GatewayAdapter(Context context, ArrayList<GateWayInfo> gateways) {
        this.context = context;
        this.gateways = gateways;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public Object getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = View.inflate(context, R.layout.adapter_add_gateway, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_gateway_name);
        TextView tvVersion = (TextView) view.findViewById(R.id.version);
        TextView tvIp = (TextView) view.findViewById(R.id.ip);
        currentGateway = gateways.get(position);
        // Example: host version 1.2 shows as the version label, a full-width colon, then 1.2.
        tvVersion.setText(context.getString(R.string.version) + "：" + currentGateway.getHostVersion());
        tvIp.setText("IP:" + currentGateway.getGatewayIp());
        tvName.setText(currentGateway.getGatewayName());

        return view;
    }
}
