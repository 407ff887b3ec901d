/*
 * Opens the dimmer screen for a device row when it is clicked. The view tag must be a HashMap
 * holding the device under "Electric" and the selected channel index under "port". The device is
 * packed into a JSON string, together with all its channels when the port is in range, and passed
 * with the port as Intent extras. If node checking marks the device as failed, a reconnect dialog
 * is shown first and the screen opens only after a successful reconnect; otherwise it opens at
 * once.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.calletor.smarthomeforlinuxapp.eleactivity.Dimmer;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.util.ReconnectDialogHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent keeps its context and adapter private, so these copies give onClick access to them.
 */
public class DimmerClickListener extends ElectricControlHandler implements View.OnClickListener {
    private Electric electric2;
    private Context context2;
    private final String listenerName = "EleMulitDimmerOnClickListener";
    private BaseAdapter adapter2;

    public DimmerClickListener(Context context, BaseAdapter adapter) {
        super(context, adapter);
        this.adapter2 = adapter;
        context2 = context;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof HashMap) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) view.getTag();
            if (hashMap != null) {
                electric2 = (Electric) hashMap.get("Electric");
                // Unboxing cast: a tag without a "port" entry throws NullPointerException, so
                // every tag built for this listener must carry it.
                int port = (int) hashMap.get("port");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("ElectricIcon", electric2.getElectricImg());
                    obj.put("ElectricName", electric2.getElectricName());
                    obj.put("NodeId", electric2.getElectricNodeId());
                    obj.put("Status", electric2.getElectricStatus());
                    obj.put("ZWavePort", electric2.getElectricZwavePort());
                    obj.put("ElectricType", electric2.getElectricType());
                    obj.put("ElectricID", electric2.getElectricId());
                    obj.put("devId", electric2.getEleDevid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The channel array is added only when the list has more entries than the port
                // index, e.g. port 1 needs at least two channels; otherwise the JSON carries the
                // top-level fields alone.
                if (electric2.getMulitList() != null && electric2.getMulitList().size() > port) {
                    JSONArray jsonArr = new JSONArray();
                    for (MultiElectric multiElectric : electric2.getMulitList()) {
                        JSONObject obj2 = new JSONObject();
                        try {
                            obj2.put("ZWavePort", multiElectric.getElePort());
                            obj2.put("ElectricName", multiElectric.getEleName());
                            obj2.put("Status", multiElectric.getEleStatus());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArr.put(obj2);
                    }
                    try {
                        obj.put("MultiElectrics", jsonArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                final Intent intent = new Intent(context2, Dimmer.class);
                intent.putExtra("ElectricData", obj.toString());
                // currentControlBit is the list index from the tag, not the channel's ZWavePort
                // value.
                intent.putExtra("currentControlBit", port);

                if (isFailed(electric2.getElectricIsFailed())) {
                    ReconnectDialogHelper helper = new ReconnectDialogHelper(context2);
                    helper.setResultCallback(new ReconnectDialogHelper.ResultCallback2() {
                        @Override
                        public void onResult(boolean isReconnected) {
                            if (isReconnected) {
                                context2.startActivity(intent);
                            }
                        }
                    });
                    helper.show();
                } else {
                    context2.startActivity(intent);
                    Dimmer.setResultCallback(newBitmapCallback());
                }

            }
        }
    }


    private DeviceCallbacks.DimmerCallback newBitmapCallback() {
        return new DeviceCallbacks.DimmerCallback() {
        };
    }
}
