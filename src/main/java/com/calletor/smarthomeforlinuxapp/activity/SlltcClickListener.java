/*
 * Opens the detail screen for a sub-entry of an electric row. The tag "row:sub" selects the row's
 * Electric and its sub-entry, and DeviceRouter picks an Intent by the sub-entry's type; with no
 * Intent, nothing happens. The sub-entry takes the row's ids, and the intent carries the row's
 * JSON, the room's name and ID, and the sub-entry. A ConfirmDialog gates the launch when
 * needsConfirmation says so.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import org.json.JSONObject;

/**
 * 子设备点击事件
 */
final class SlltcClickListener implements View.OnClickListener {
    final ElectricActivity activity;

    SlltcClickListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onClick(View view) {
        //tag:电器位置:控制位置, 如 1:3
        String[] slltcTag = view.getTag().toString().split(":");
        // A tag that doesn't split into exactly two parts is ignored.
        if (slltcTag.length == 2) {
            activity.controlPosition = Integer.parseInt(slltcTag[0]);
            activity.slltcPosition = Integer.parseInt(slltcTag[1]);
            //获取电器对象
            Electric electric = activity.electricAdapter.electrics.get(activity.controlPosition);
            //获取电器子设备对象
            Electric slltc = electric.getSlltcList().get(activity.slltcPosition);
            //根据类型跳转对应界面
            final Intent intent = DeviceRouter.createDeviceIntent(activity, slltc.getElectricType());
            if (intent != null) {
                // The sub-entry takes the parent's electric id, node id and device id before it is
                // put in the Intent, so the extra carries them.
                slltc.setElectricId(electric.getElectricId());
                slltc.setElectricNodeId(electric.getElectricNodeId());
                slltc.setEleDevid(electric.getEleDevid());

                // The JSON entry at the same row index is sent as a string.
                JSONObject obj = (JSONObject) activity.electricJson.opt(activity.controlPosition);
                LogUtil.logInfo("slltcOnClickListener,", "obj:" + obj.toString());
                intent.putExtra("ElectricData", obj.toString());
                intent.putExtra("backName", activity.currentRoom.getName());
                intent.putExtra("rid", activity.currentRoom.getID());
                // 传递电器实体类值
                intent.putExtra("clickItem", slltc);
                intent.putExtra("slltcType", electric.getElectricType());
                // Ports are 1-based, so sub-entry index 0 is sent as port 1.
                intent.putExtra("port", activity.slltcPosition + 1);
                //如需要核实就弹出提示框
                if (activity.needsConfirmation(electric.getElectricIsFailed())) {
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    // The screen opens only when the check succeeds. A failed check leaves the
                    // user on the current screen.
                    dialog.setVerifyCallback(new ConfirmDialog.VerifyCallback() {
                        @Override
                        public void onResult(boolean isSucceeded) {
                            if (isSucceeded) {
                                //启动activity
                                activity.startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    //启动activity
                    activity.startActivity(intent);
                }
            }
        }
    }

}
