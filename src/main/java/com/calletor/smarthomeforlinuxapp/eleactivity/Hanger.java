/*
 * Shows a bottom dialog-style window for a positionable device. A seek bar sets the position, stop
 * and reversal buttons send their own commands, and an image scrolls to match the current percent.
 * The starting value comes from the inherited jSONObject "Status". updateView applies pushed
 * states for this nodeID. After a status 1 control result, the last position sent is written back
 * into jSONObject and posted on EventBus. onCreate sets the layout, then the window, then looks up
 * the views, then fills in values.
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
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Hanger extends BaseEleActivity implements BaseView {

    private SeekBar seekBar;
    private ImageView imgOn;
    private TextView topBar;
    /**
     * Local toggle that starts false and flips on every click, whether or not the device accepted
     * the command.
     */
    private boolean reversed;
    /**
     * Progress at the last drag release; onHandleCtrlResult stores it as "Status" once a control
     * succeeds.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_hanger);
        setWindowLayout();
        findView();
        initValue();
    }

    /**
     * Positions the window at the bottom, raised 40 dp, at 90% of screen width. On a 1080 px wide
     * screen that gives a width of 972 px.
     */
    private void setWindowLayout() {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.y = DensityUtil.dp2px(context, 40.0F);
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);
        window.setAttributes(layoutParams);
    }

    @Override
    public void findView() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        imgOn = (ImageView) findViewById(R.id.img_on);
        topBar = (TextView) findViewById(R.id.topbar);
        findViewById(R.id.btn_stop).setOnClickListener(createStopListener());
        findViewById(R.id.btnReversal).setOnClickListener(createReversalListener());
        ((TextView) findViewById(R.id.lifter_name)).setText(eleName);
        // This starting value from clickItem is overridden right after by initValue, which uses
        // jSONObject's Status, or 0 if Status is missing.
        seekBar.setProgress(clickItem.getElectricStatus());
    }

    @Override
    public void initValue() {
        // If "Status" is missing, progress stays 0 and the bar and image show 0, but topBar keeps
        // its layout text.
        int progress = 0;
        try {
            progress = jSONObject.getInt("Status");
            beforeControlStatus = progress;
            topBar.setText(progress + "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        seekBar.setProgress(progress);
        scrollImage(progress);
        // The listener is attached after the first setProgress, so that setup call does not reach
        // onProgressChanged.
        seekBar.setOnSeekBarChangeListener(createSeekListener());
        scrollImage(progress);
    }

    private SeekBar.OnSeekBarChangeListener createSeekListener() {
        return new SeekBar.OnSeekBarChangeListener() {

            // A command is sent only when the finger lifts, so one drag sends one setPosition, for
            // example "setPosition?nid=3&value=40&devId=d1\r\n".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                position = seekBar.getProgress();
                sendDataServer("setPosition?nid=" + nodeID + "&value=" + seekBar.getProgress() + "&devId=" + devId + "\r\n");
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // The argument is unused and the outer seekBar field is read instead; the value
                // before the drag goes into the inherited beforeControlStatus.
                beforeControlStatus = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final int percent = seekBar.getProgress();
                runOnUiThread(new Runnable() {
                    public void run() {
                        topBar.setText(percent + "%");
                    }
                });
                scrollImage(percent);
            }
        };
    }

    protected View.OnClickListener createStopListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike setPosition and setReversal, this command is sent without a trailing
                // "\r\n".
                sendDataServer("setStopRun?nid=" + nodeID + "&devId=" + devId);
            }
        };
    }

    protected View.OnClickListener createReversalListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Alternates value 1 and value 0 on each click, starting with 1 because reversed
                // starts false.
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

    /**
     * Scrolls the image content by 0.9 × (100 − value) dp converted to pixels. For example, value
     * 40 gives 54 dp, and value 100 gives 0.
     */
    public void scrollImage(int value) {

        Double height = 0.9 * (100 - value);
        imgOn.scrollTo(0, DensityUtil.toPixels(Hanger.this, height));
    }

    @Override
    protected void updateView(JSONObject jObject) throws JSONException {
        // A message with a missing key is ignored. The bar, its text and the image move only when
        // nid equals this device's nodeID.
        int nid = 0, value = 0;
        try {
            nid = jObject.getInt("nid");
            value = jObject.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (nodeID == nid) {
            topBar.setText(value + "%");
            seekBar.setProgress(value);
            scrollImage(value);
        }
    }

    /**
     * Only status 1 updates jSONObject. The new Status is the last released position, not the
     * progress from pushed updates, and the JSON string goes to EventBus subscribers.
     */
    @Override
    public void onHandleCtrlResult(int status) {
        super.onHandleCtrlResult(status);
        if (status == 1) {
            try {
                jSONObject.put("Status", position);
                EventBus.getDefault()
                        .post(jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
