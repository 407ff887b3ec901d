/*
 * Shows a dialog-style activity, anchored to the bottom of the screen, for a window motor driven
 * by discrete buttons instead of a position. The seek bar is hidden, and on, off, stop and
 * reversal buttons send commands. On and off call baseOn and baseOff and change the icon at once,
 * without waiting for a reply. updateView later sets the icon from a pushed value for this node,
 * choosing among closed, partly open and fully open images. initValue only copies "Status" into
 * beforeControlStatus and never sets the icon, so the icon starts as the layout declares it.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoWindow1g extends BaseEleActivity implements BaseView {
    private SeekBar seekBar;
    private ImageView imgOpen;

    /**
     * Direction flag toggled by the reversal button; it starts false, so the first press sends
     * value 1.
     */
    private boolean reversal;

    private final int normal = R.drawable.autowindow_normal;
    private final int open = R.drawable.autowindow_open;
    /**
     * Shown only when a pushed value is exactly 100.
     */
    private final int fullopen = R.drawable.autowindow_fullopen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_autowindow1g);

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

        imgOpen = (ImageView) findViewById(R.id.img_on);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // The bar is hidden but still held, because updateView writes pushed values into it.
        seekBar.setVisibility(View.GONE);

        findViewById(R.id.btn_stop).setOnClickListener(createStopListener());
        findViewById(R.id.btnReversal).setOnClickListener(createReversalListener());

        TextView textView = (TextView) findViewById(R.id.tv_name);
        textView.setText(eleName);

        Button btDown = (Button) findViewById(R.id.btn_down);
        // The layout's down and up buttons are relabelled as off and on and send the base off and
        // on commands.
        btDown.setText(R.string.ele_off);
        btDown.setOnClickListener(createOffListener());

        Button btUp = (Button) findViewById(R.id.btn_up);
        btUp.setText(R.string.ele_on);
        btUp.setOnClickListener(createOnListener());

    }

    @Override
    public void initValue() {
        // A missing or non-int "Status" leaves beforeControlStatus unchanged, because the
        // assignment sits inside the try after getInt.
        int status = 0;
        try {
            status = jSONObject.getInt("Status");
            beforeControlStatus = status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected View.OnClickListener createOffListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon switches to normal immediately, before any pushed value confirms the
                // new state.
                baseOff();
                imgOpen.setImageResource(normal);
            }
        };
    }

    protected View.OnClickListener createOnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseOn();
                imgOpen.setImageResource(open);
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

    /**
     * For example, 0 selects normal, 100 selects fullopen, and 50 or any other value, including
     * negatives or values above 100, selects open.
     */
    protected void updateStateIcon(int progress) {
        if (progress == 0) {
            imgOpen.setImageResource(normal);
        } else if (progress == 100) {
            imgOpen.setImageResource(fullopen);
        } else {
            imgOpen.setImageResource(open);
        }
    }

    @Override
    protected void updateView(JSONObject jsonObject) throws JSONException {
        int nid = 0;
        int percent = 0;
        try {
            nid = jsonObject.getInt("nid");
            percent =  jsonObject.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Pushes for other nodes are ignored, and so is one that fails to parse.
        if (nodeID == nid) {
            // The hidden bar still receives the value, so its progress stays in step with the
            // device.
            seekBar.setProgress(percent);
            updateStateIcon(percent);
        }
    }

    protected View.OnClickListener createReversalListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current flag, then flips it: false sends value 1 and
                // becomes true, true sends value 0 and becomes false.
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
}
