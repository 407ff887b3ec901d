/*
 * Shows a curtain control in a window anchored near the bottom of the screen. A SeekBar sets the
 * open percentage, two image views inside a background image mirror that percentage, and buttons
 * send stop and reversal commands. The starting percentage comes from the "Status" field of the
 * inherited jSONObject. Releasing a drag sends setPosition with nodeID, the released value and
 * devId, and a control result of 1 stores that value back into jSONObject. Pushed updates in
 * updateView move the bar and images only when their nid matches nodeID, and setCurtainPosition is
 * the single place that turns a percentage into image widths.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Curtain2g extends BaseEleActivity implements BaseView {
    private ImageView imgCurtainLeft;
    private ImageView imgCurtainRight;
    /**
     * Width in pixels of imgBg, read again inside setCurtainPosition's posted runnable each time a
     * position is drawn.
     */
    private int bgWidth;

    private SeekBar seekBar;
    private TextView topBar;
    private ImageView imgBg;
    /**
     * Percentage from the last released drag; onHandleCtrlResult writes it into the "Status" field
     * of jSONObject when the result is 1.
     */
    private int targetStatus;

    /**
     * Local state of the reversal toggle. It starts false for every new activity and flips only
     * after a reversal command is sent; it is never read back from the device.
     */
    private boolean reversed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_curtain2g);
        // The window is sized after setContentView. findView must then run before initValue, which
        // uses seekBar, topBar and the curtain images.
        setupWindow();
        findView();
        initValue();
    }

    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // With bottom gravity, lp.y lifts the window 30 dp off the bottom edge. The width is 90%
        // of the screen, so a 1080 px screen gives 972 px, while the height wraps the content.
        lp.y = DensityUtil.dpToPx(context, 30.0F);
        int width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);

        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void findView() {
        imgCurtainLeft = (ImageView) findViewById(R.id.img_curtain_left);
        imgCurtainRight = (ImageView) findViewById(R.id.img_curtain_right);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(eleName);
        View btn_reversal = findViewById(R.id.btnReversal);
        topBar = (TextView) findViewById(R.id.topbar);
        View btnStop = findViewById(R.id.btn_stop);
        btnStop.setOnClickListener(createStopListener());
        btn_reversal.setOnClickListener(createReversalListener());
        imgBg = (ImageView) findViewById(R.id.imv_bg);
    }

    @Override
    public void initValue() {
        // status stays 0 when "Status" is missing or not an int, so the curtain then opens at 0%
        // and beforeControlStatus keeps its prior value.
        int status = 0;
        try {
            status = jSONObject.getInt("Status");
            beforeControlStatus = status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is attached before setProgress, so a changed value also runs
        // onProgressChanged. The explicit calls below cover the case where the bar already holds
        // that value and setProgress raises no change event.
        seekBar.setOnSeekBarChangeListener(createSeekBarListener());
        seekBar.setProgress(status);
        setCurtainPosition(status);
        topBar.setText(status + "%");
    }

    private SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls from initValue and updateView, so
                // topBar's percentage follows pushed updates too; no command is sent here.
                int moC = seekBar.getProgress();
                setCurtainPosition(moC);
                topBar.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                beforeControlStatus = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends a command, so one drag produces one setPosition request;
                // for example, dragging from 20 to 65 sends value=65.
                targetStatus = seekBar.getProgress();
                sendDataServer("setPosition" + "?nid=" + nodeID + "&value=" + targetStatus + "&devId=" + devId + "\r\n");
            }
        };
    }

    protected View.OnClickListener createStopListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataServer("setStopRun" + "?nid=" + nodeID + "&devId=" + devId);
            }
        };

    }

    @Override
    protected void updateView(JSONObject obj) throws JSONException {
        // If either key is missing, the message is ignored and the curtain keeps its position.
        int value = 0;
        int mNid = 0;
        try {
            mNid = obj.getInt("nid");
            value = obj.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Updates for other nodes are ignored. The percentage text follows through
        // onProgressChanged when setProgress actually changes the bar.
        if (nodeID == mNid) {
            seekBar.setProgress(value);
            setCurtainPosition(value);
        }
    }

    @Override
    public void onHandleCtrlResult(int result) {
        super.onHandleCtrlResult(result);
        // Only a result of 1 writes targetStatus back into the shared JSON and passes the JSON
        // string to EventBus.getDefault().post.
        if (result == 1) {
            try {
                jSONObject.put("Status", targetStatus);
                EventBus.getDefault().post(jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void setCurtainPosition(final int position) {

        // Posting to imgBg defers the work until after layout, so getWidth returns the measured
        // width rather than 0 when this is called from onCreate.
        imgBg.post(new Runnable() {
            @Override
            public void run() {
                bgWidth = imgBg.getWidth();

                int left = bgWidth / 2;
                // Each curtain image gets the same share of half the background width. For bgWidth
                // 600 and position 40, left is 300 and each image becomes 300 * 40 / 100 = 120 px
                // wide; 0 collapses both images and 100 makes each one half the width. Multiplying
                // before dividing keeps small percentages from rounding to 0.
                int leftMoveAmount = left * position / 100;
                int rightMoveAmount = left * position / 100;
                // The new LayoutParams reuse the images' current heights, so only their widths
                // change.
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(leftMoveAmount, imgCurtainLeft.getHeight());
                imgCurtainLeft.setLayoutParams(leftParams);
                LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(rightMoveAmount, imgCurtainRight.getHeight());
                imgCurtainRight.setLayoutParams(rightParams);
            }
        });

    }

    protected View.OnClickListener createReversalListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command carries the new state: the first press sends value=1 and sets
                // reversed, and the next press sends value=0 and clears it.
                if (reversed) {
                    sendReversal("setReversal" + "?nid=" + nodeID + "&value=" + 0 + "&devId=" + devId + "\r\n", 10001);
                    reversed = false;
                } else {
                    sendReversal("setReversal" + "?nid=" + nodeID + "&value=" + 1 + "&devId=" + devId + "\r\n", 10001);
                    reversed = true;
                }
            }
        };
    }

}
