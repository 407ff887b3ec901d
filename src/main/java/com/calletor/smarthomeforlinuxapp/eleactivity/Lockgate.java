/*
 * Drives a position-controlled gate from a window anchored at the bottom of the screen. The
 * inherited device JSON seeds a 0–100 slider, a percent label and a mask image whose scroll offset
 * mirrors the position. Releasing the slider sends setPosition, and two buttons send stop and a
 * toggled reversal command. Pushed updates reach updateView and apply only when their nid matches
 * this node. A control result of 1 writes the last dragged position back into the JSON and posts
 * it on EventBus.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Lockgate extends BaseEleActivity implements BaseView {

    /**
     * Set only when a drag ends. onHandleCtrlResult stores this value as the new Status, so it
     * reflects the last user drag, not pushed updates.
     */
    private int progressValue;
    private SeekBar seekBar;
    private TextView topBar;
    private ImageView maskImage;
    /**
     * Local toggle that starts false on each creation and is not read from the device, so the
     * first press sends value=1.
     */
    private boolean reversed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_lockgate);

        setupWindow();

        findView();
        initValue();

    }

    /**
     * Floats the window 30dp above the bottom edge at 90% of the screen width, as tall as its
     * content; on a 1080px-wide screen the width is 972px.
     */
    private void setupWindow() {
        Window mWindow;// 当前窗口对象
        WindowManager.LayoutParams mParams;

        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        mWindow.setGravity(Gravity.BOTTOM);
        mParams.y = DensityUtil.dip2px(context, 30);
        mParams.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);
        mWindow.setAttributes(mParams);
    }

    @Override
    public void findView() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        topBar = (TextView) findViewById(R.id.topbar);
        maskImage = (ImageView) findViewById(R.id.imv_mask);
        ((TextView) findViewById(R.id.tv_name)).setText(eleName);
        findViewById(R.id.btn_stop).setOnClickListener(createStopListener());
        findViewById(R.id.btnReversal).setOnClickListener(createReversalListener());
    }

    @Override
    public void initValue() {

        int mProgressValue = 0;
        try {
            // If Status is missing or not an int, the value stays 0 and the label keeps its layout
            // text, while the slider and mask still go to 0.
            mProgressValue = jSONObject.getInt("Status");
            beforeControlStatus = mProgressValue;
            topBar.setText(mProgressValue + "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        seekBar.setProgress(mProgressValue);
        updateMask(mProgressValue);
        // The listener is attached after the first setProgress, so seeding the slider does not
        // fire onProgressChanged; that is why updateMask is called directly above.
        seekBar.setOnSeekBarChangeListener(createSeekListener());
    }

    public void updateMask(int value) {
        // Scrolls the mask by 2.1dp per missing percent: value 100 gives 0, 40 gives 126dp and 0
        // gives 210dp.
        maskImage.scrollTo(0, DensityUtil.dpToPx(this, (100 - value) * 2.1));
    }

    private SeekBar.OnSeekBarChangeListener createSeekListener() {
        return new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                progressValue = seekBar.getProgress();

                sendDataServer("setPosition?nid=" + nodeID + "&value="
                        + seekBar.getProgress() + "&devId=" + devId + "\r\n");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records the position held before the drag starts in the inherited
                // beforeControlStatus.
                beforeControlStatus = Lockgate.this.seekBar.getProgress();

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                final int forceValue = seekBar.getProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        topBar.setText(forceValue + "%");
                    }
                });
                // Also runs when updateView calls setProgress, so the mask follows pushed values
                // too.
                updateMask(progress);
            }
        };
    }

    protected View.OnClickListener createStopListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View publicEleLayout) {

                sendDataServer("setStopRun?nid=" + nodeID + "&devId=" + devId);
            }
        };
    }

    protected View.OnClickListener createReversalListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips reversed after sending, so successive presses alternate value=1 and
                // value=0.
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
    protected void updateView(JSONObject json) throws JSONException {

        Log.i("电闸门:", json.toString());

        int getNodeId = 0;
        int value = 0;
        // A field that fails to parse keeps its zero default, so a message without nid is applied
        // only when nodeID is 0.
        try {
            getNodeId = json.getInt("nid");
            value = json.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int val = value;
        // Values above 100 are clamped, so 120 shows as 100%; lower values pass through unchanged.
        if (value > 100) {
            val = 100;
        }
        if (nodeID == getNodeId) {
            seekBar.setProgress(val);
            topBar.setText(val + "%");
        }

    }

    @Override
    public void onHandleCtrlResult(int createStatus) {
        super.onHandleCtrlResult(createStatus);
        // On status 1 the last dragged position replaces Status in the shared JSON, and the JSON
        // text is posted on EventBus for subscribers.
        if (createStatus == 1) {
            try {
                jSONObject.put("Status", progressValue);
                EventBus.getDefault().post(jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
