/*
 * Shows a dialog-style activity, anchored to the bottom of the screen, for a motorised window
 * whose opening is a percentage on a seek bar. onCreate sizes the window, then findView looks up
 * the views and wires the buttons, then initValue seeds the bar from the "Status" field of
 * jSONObject. That order matters because initValue writes to topBar and seekBar, which findView
 * assigns. Dragging the bar updates the label and icon as it moves, and only releasing it sends a
 * setPosition command. When onHandleCtrlResult gets 1, the released value is written back as
 * "Status" and the JSON text is posted on the default EventBus.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoWindow extends BaseEleActivity implements BaseView {
    private SeekBar seekBar;
    private TextView topBar;
    private ImageView img;

    /**
     * Value of the bar at the last released drag. onHandleCtrlResult stores it as "Status" when
     * statusCtrl is 1; it stays 0 until a drag has been released.
     */
    private int lastProgress;
    /**
     * Direction flag toggled by the reversal button; it starts false, so the first press sends
     * value 1.
     */
    private boolean reversal;

    /**
     * The normal icon is shown for progress 0 or below, the open icon for any positive progress.
     */
    private final int normal = R.drawable.autowindow_normal;
    private final int open = R.drawable.autowindow_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.view_autowindow);
        //设置窗口属性
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        params.y = DensityUtil.dip2px(context, 40.0F);//设置对话框距离底端有40dp距离
        // Width is 90% of the screen width, truncated by the int cast; for example a 1080 px
        // screen gives 972 px.
        params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应
        window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);//设置圆角背景
        window.setAttributes(params);

        findView();
        initValue();
    }

    @Override
    public void findView() {
        img = (ImageView) findViewById(R.id.img_on);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        findViewById(R.id.btn_stop).setOnClickListener(createStopListener());
        findViewById(R.id.btnReversal).setOnClickListener(createReversalListener());
        TextView textView = (TextView) findViewById(R.id.tv_name);
        textView.setText(eleName);
        topBar = (TextView) findViewById(R.id.topbar);
    }

    @Override
    public void initValue() {
        // Stays 0 when "Status" is missing or not an int, so the label then shows 0% and the
        // normal icon is shown.
        int status = 0;
        try {
            status = jSONObject.getInt("Status");
            beforeControlStatus = status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        topBar.setText(status + "%");
        seekBar.setProgress(status);
        // The listener is attached after setProgress, so seeding the bar does not run
        // onProgressChanged or any of the drag handlers.
        seekBar.setOnSeekBarChangeListener(createSeekListener());
        updateStateIcon(status);
    }

    //SeekBar事件监听，获取当前进度value，更新顶部显示的当前百分比
    private SeekBar.OnSeekBarChangeListener createSeekListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs when updateView calls setProgress with a changed value, so pushed
                // values refresh the percentage label and icon as well.
                progress = seekBar.getProgress();
                topBar.setText(progress + "%");
                updateStateIcon(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Saves the value before the drag into beforeControlStatus, the same field
                // initValue seeds.
                beforeControlStatus = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends a command, so a drag from 20 to 60 sends one setPosition
                // with value=60 rather than one per step.
                lastProgress = seekBar.getProgress();
                sendDataServer("setPosition?nid=" + nodeID + "&value=" + seekBar.getProgress() + "&devId=" + devId + "\r\n");
            }
        };
    }

    protected View.OnClickListener createStopListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop command carries no value and no trailing CRLF, unlike setPosition and
                // setReversal.
                sendDataServer("setStopRun?nid=" + nodeID + "&devId=" + devId);
            }
        };
    }

    protected void updateStateIcon(int progress) {
        // Any positive value, for example 1 or 100, selects the open icon; 0 or a negative value
        // selects normal.
        if (progress > 0) {
            img.setImageResource(open);
        } else {
            img.setImageResource(normal);
        }
    }

    @Override
    protected void updateView(JSONObject jsonObject) throws JSONException {
        // If "nid" or "value" cannot be read, the update is dropped and the window keeps its
        // position.
        int nid = 0;
        int percent = 0;
        try {
            nid = jsonObject.getInt("nid");
            percent =  jsonObject.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Pushes for other nodes are ignored. For this node, setProgress also triggers
        // onProgressChanged when the value changes, which updates the label.
        if (nodeID == nid) {
            seekBar.setProgress(percent);
            updateStateIcon(percent);
        }
    }

    protected View.OnClickListener createReversalListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current flag, then flips it: false sends value 1 and
                // becomes true, true sends value 0 and becomes false. The flag flips right after
                // the call, whatever reply follows.
                if (reversal == true) {
                    sendReversal("setReversal?nid=" + nodeID + "&value=" + 0 + "&devId=" + devId + "\r\n", 10001);
                    reversal = false;
                } else {
                    sendReversal("setReversal?nid=" + nodeID + "&value=" + 1 + "&devId=" + devId + "\r\n", 10001);
                    reversal = true;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 回调方法
     * @param statusCtrl
     */
    @Override
    public void onHandleCtrlResult(int statusCtrl) {
        super.onHandleCtrlResult(statusCtrl);
        // Only a result of 1 writes lastProgress into jSONObject and posts it; any other result
        // leaves jSONObject untouched here.
        if(statusCtrl == 1) {
            try {
                jSONObject.put("Status", lastProgress);
                EventBus.getDefault().post(jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
