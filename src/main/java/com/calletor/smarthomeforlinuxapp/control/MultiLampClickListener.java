/*
 * Toggles one channel of a multi-channel switch when its button is clicked. The view tag must be a
 * HashMap with the device under "Electric" and a channel index under "port". The new state is
 * worked out from the channel's current status and shown in the list at once. The command is then
 * sent through controlWithPort with the previous state as the value to restore, so a failed reply
 * rolls the display back.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.HashMap;

public class MultiLampClickListener extends ElectricControlHandler implements View.OnClickListener {
    private BaseAdapter adapter3;

    public MultiLampClickListener(Context context, BaseAdapter adapter) {
        super(context, adapter);
        this.adapter3 = adapter;
    }

    @Override
    public void onClick(View view) {

        if (view.getTag() != null) {
            Log.i("桌面多位开关", "EleMulitLampOnClickListener");
            if (view.getTag() instanceof HashMap) {
                String url;
                // Here targetStatus means currently on (1) or currently off (0), not the value
                // sent; any status above 0 counts as on.
                int targetStatus = -1;
                HashMap<String, Object> hashMap = (HashMap<String, Object>) view.getTag();
                if (hashMap != null) {
                    Electric electric = (Electric) hashMap.get("Electric");
                    String eleType = electric.getElectricType();
                    // Unboxing cast: a tag without "port" throws NullPointerException.
                    int port = (int) hashMap.get("port");
                    int newstatus = 0;     //点击后应该的状态
                    int oldStatus = 0;     //命令失败时恢复的状态
                    // First pass picks the command path by type. A single-channel "multilamp"
                    // reads channel 0 and sends setOn or setOff without a bit. It also forces port
                    // to 0 so the later updates touch that channel.
                    if (eleType.equals("multilamp")) {  //判断是否是只有一位的多路开关
                        if (electric.getMulitList().get(0).getEleStatus() > 0) {
                            targetStatus = 1;
                        } else {
                            targetStatus = 0;
                        }
                        if (targetStatus == 0) {
                            url = "setOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
                            newstatus = 255;
                            oldStatus = 0;
                        } else {
                            url = "setOff?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
                            newstatus = 0;
                            oldStatus = 255;
                        }
                        port = 0;
                    } else if (eleType.equals("TriplePanel3")) {
                        if ((electric.getMulitList().get(port).getEleStatus() > 0)) {
                            targetStatus = 1;
                        } else {
                            targetStatus = 0;
                        }
                        if (targetStatus == 0) {
                            url = "SetTCP?nid=" + electric.getElectricNodeId() + "&bit=" + electric.getMulitList().get(port).getElePort() + "&value=255&devId=" + electric.getEleDevid();
                            newstatus = 255;
                            oldStatus = 0;
                        } else {
                            url = "SetTCP?nid=" + electric.getElectricNodeId() + "&bit=" + electric.getMulitList().get(port).getElePort() + "&value=0&devId=" + electric.getEleDevid();
                            newstatus = 0;
                            oldStatus = 255;
                        }
                    } else {
                        if (electric.getMulitList().get(port).getEleStatus() > 0) {   //灭
                            targetStatus = 1;
                        } else {   //亮
                            targetStatus = 0;
                        }
                        if (targetStatus == 0) {
                            // Example: port 1 with status 0 and ElePort 2 gives bit=2&value=255,
                            // newstatus 255 and oldStatus 0.
                            url = "setSwitch?nid=" + electric.getElectricNodeId() + "&bit=" + electric.getMulitList().get(port).getElePort() + "&value=255&devId=" + electric.getEleDevid();
                            newstatus = 255;
                            oldStatus = 0;
                        } else {
                            url = "setSwitch?nid=" + electric.getElectricNodeId() + "&bit=" + electric.getMulitList().get(port).getElePort() + "&value=0&devId=" + electric.getEleDevid();
                            newstatus = 0;
                            oldStatus = 255;
                        }
                    }
                    // A second pass overrides the URL for double panels. DoublePanel keeps the
                    // state read from port but also counts as on when channel 0 is on, and sends
                    // SetDCP with bit=-1.
                    if (eleType.equals("DoublePanel")) {
                        //第一位为开时也按已开处理
                        if (electric.getMulitList().get(0).getEleStatus() > 0) {
                            targetStatus = 1;
                        }
                        if (targetStatus == 0) {
                            url = "SetDCP?nid=" + electric.getElectricNodeId() + "&bit=-1&value=255&devId=" + electric.getEleDevid();
                            newstatus = 255;
                            oldStatus = 0;
                        } else {
                            url = "SetDCP?nid=" + electric.getElectricNodeId() + "&bit=-1&value=0&devId=" + electric.getEleDevid();
                            newstatus = 0;
                            oldStatus = 255;
                        }
                    } else if (eleType.equals("DoublePanel3") || eleType.equals("DoublePanel2")) {
                        if (electric.getMulitList().get(port).getEleStatus() > 0) {
                            targetStatus = 1;
                        } else {
                            targetStatus = 0;
                        }
                        if (targetStatus == 0) {
                            url = "SetDCP?nid=" + electric.getElectricNodeId() + "&bit=" + electric.getMulitList().get(port).getElePort() + "&value=255&devId=" + electric.getEleDevid();
                            newstatus = 255;
                            oldStatus = 0;
                        } else {
                            url = "SetDCP?nid=" + electric.getElectricNodeId() + "&bit=" + electric.getMulitList().get(port).getElePort() + "&value=0&devId=" + electric.getEleDevid();
                            newstatus = 0;
                            oldStatus = 255;
                        }
                    }
                    // The clicked channel shows the new state before any reply arrives; the
                    // adapter redraw makes it visible.
                    electric.getMulitList().get(port).setEleStatus(newstatus);
                    if (adapter3 != null) {
                        adapter3.notifyDataSetChanged();
                    }
                    // oldStatus is stored as the restore value and port as the channel index, so
                    // applyStatus writes oldStatus back to this channel when the reply status is
                    // not 1. For example, a failed turn-on puts the channel back from 255 to 0.
                    controlWithPort(electric, oldStatus, url, port);
                }
            }
        }
    }
}
