/*
 * Shows a bottom-anchored, dialog-sized screen for a roller shutter, with a seek bar for its
 * position, a stop button and a direction-reversal toggle. The starting position comes from the
 * device item and its JSON "Status". Dragging sends setPosition on release, and updateView applies
 * pushed values for the same node. When a control reply reports status 1, the last dragged
 * position is written back into the shared JSON and posted on EventBus. Names such as context,
 * eleName, clickItem, jSONObject, nodeID, devId, beforeControlStatus, sendDataServer and
 * sendReversal belong to BaseEleActivity.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗帘界面
 */
public class RollerShutter extends BaseEleActivity implements BaseView {
    private SeekBar seekBar;
    private TextView positionText;
    private ImageView maskImage;
    /**
     * Local guess of the motor direction. It flips on every reversal click, whatever the server
     * replies.
     */
    private boolean reversed;

    /**
     * Set only when a drag ends, and stays 0 until then. onHandleCtrlResult saves this value, even
     * for a reply to stop or reversal.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_rollershutter);

        setupWindow();
        findView();

        initValue();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Pins the window to the bottom, 30dp above the edge, 90% of screen width and as tall as
        // its content.
        window.setGravity(Gravity.BOTTOM);
        params.y = DensityUtil.dip2px(context, 30);
        params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);
        window.setAttributes(params);
    }

    @Override
    public void findView() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        positionText = (TextView) findViewById(R.id.topbar);
        maskImage = (ImageView) findViewById(R.id.imv_mask);

        TextView tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_name.setText(eleName);

        findViewById(R.id.btn_stop).setOnClickListener(createStopListener());
        findViewById(R.id.btnReversal).setOnClickListener(createReversalListener());

        // Initial progress from the device item. initValue replaces it when the JSON has a
        // "Status" field.
        seekBar.setProgress(clickItem.getElectricStatus());
    }


    @Override
    public void initValue() {
        // This local shadows the field. If "Status" is missing, the seek bar's current progress is
        // kept, and the label and beforeControlStatus are left unchanged.
        int position = seekBar.getProgress();
        try {
            //读取属性值
            position = jSONObject.getInt("Status");
            positionText.setText(position + "%");
            beforeControlStatus = position;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        seekBar.setProgress(position);
        moveCover(position);

        //注册拖动监听
        seekBar.setOnSeekBarChangeListener(createSeekBarListener());
    }

    //移动窗帘动画
    public void moveCover(int position) {
        // Scrolls the mask upward by (100 − position) × 2.1 dp: 100 gives 0, 50 gives 105dp and 0
        // gives 210dp.
        maskImage.scrollTo(0, DensityUtil.dip2px(this, Double.valueOf((100 - position) * 2.1)));
    }

    private SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers where the drag began as the state before this control.
                beforeControlStatus = RollerShutter.this.seekBar.getProgress();
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                position = seekBar.getProgress();
                // One request per drag, sent on release with the final progress and a CRLF ending,
                // rather than on every change.
                sendDataServer("setPosition?nid=" + nodeID + "&value=" + position + "&devId=" + devId + "\r\n");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                final int p = seekBar.getProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionText.setText(p + "%");
                    }
                });
                // Also runs for programmatic setProgress, such as from updateView, so the mask
                // follows server pushes. The listener is set after initValue's own setProgress,
                // which is why initValue calls moveCover itself.
                moveCover(progress);
            }
        };
    }

    protected View.OnClickListener createStopListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataServer("setStopRun?nid=" + nodeID + "&devId=" + devId);
            }
        };
    }

    protected View.OnClickListener createReversalListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends value 0 when reversed is true and 1 otherwise, then flips the flag, so
                // clicks alternate 1, 0, 1…
                if (reversed) {
                    sendReversal("setReversal?nid=" + nodeID + "&value=0&devId=" + devId + "\r\n", 10001);
                    reversed = false;
                } else {
                    sendReversal("setReversal?nid=" + nodeID + "&value=1&devId=" + devId + "\r\n", 10001);
                    reversed = true;
                }
            }
        };
    }

    @Override
    protected void updateView(JSONObject jsonObject) throws JSONException {
        int nid = 0;
        int p = 0;
        try {
            // A missing field leaves its value at 0, so a message without "nid" is treated as node
            // 0.
            nid = jsonObject.getInt("nid"); // 节点号
            p = jsonObject.getInt("value"); // 设备状态值
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Messages for other nodes are ignored. The matching seek bar change also triggers
        // onProgressChanged, which moves the mask.
        if (nodeID == nid) {
            positionText.setText(p + "%");
            seekBar.setProgress(p);
        }
    }


    @Override
    public void onHandleCtrlResult(int statusCode) {
        super.onHandleCtrlResult(statusCode);
        // Only status 1 updates "Status" and broadcasts the whole JSON string on the default
        // EventBus for other subscribers.
        if (statusCode == 1) {
            try {
                //修改属性值
                jSONObject.put("Status", position);

                EventBus.getDefault().post(jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
