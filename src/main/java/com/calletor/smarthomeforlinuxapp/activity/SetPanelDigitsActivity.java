/*
 * Lets the user choose one, two or three digits (a "way" count) for a panel device and save that
 * choice to the server. onCreate binds the views, creates the handler, reads the intent extras and
 * shows the current choice. Tapping a digit row updates `digits` and redraws the check marks. Save
 * sends a request whose reply comes back through the handler. A status of 1 in that reply closes
 * the screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPanelDigitsActivity extends BaseActivity {

    @BindView(R.id.top_name)
    TextView topName;
    @BindView(R.id.image_one_digit)
    ImageView imageOneDigit;
    @BindView(R.id.image_two_digit)
    ImageView imageTwoDigit;
    @BindView(R.id.image_three_digit)
    ImageView imageThreeDigit;
    private Unbinder unbinder;
    /**
     * Selected digit count: 1, 2 or 3 once chosen, or -1 when the intent had no "digits" extra; -1
     * leaves every check mark unchecked.
     */
    private int digits;
    private int nodeId;
    private String devId;
    /**
     * Static nested class holding only a weak reference, so a reply arriving after the activity is
     * gone is dropped instead of keeping the activity alive.
     */
    private SetPanelDigitsActivity.SetPanelDigitsHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_panel_digits);
        unbinder = ButterKnife.bind(this);
        handler = new SetPanelDigitsActivity.SetPanelDigitsHandler(this);
        // Must run after ButterKnife.bind, because it writes the name into topName.
        readIntentExtras();
        initView();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("electricName");
        digits = intent.getIntExtra("digits", -1);
        nodeId = intent.getIntExtra("nodeId", -1);
        devId = intent.getStringExtra("devId");
        topName.setText(name);
    }

    private void initView() {
        setDigitsImage(digits);
    }

    /**
     * Exactly one image gets ic_check when digits is 1 to 3; for example, digits = 2 checks only
     * the second image and the other two get ic_check_nor.
     */
    private void setDigitsImage(int digits) {
        int one = digits == 1 ? R.drawable.ic_check : R.drawable.ic_check_nor;
        int two = digits == 2 ? R.drawable.ic_check : R.drawable.ic_check_nor;
        int three = digits == 3 ? R.drawable.ic_check : R.drawable.ic_check_nor;
        imageOneDigit.setImageDrawable(ContextCompat.getDrawable(this, one));
        imageTwoDigit.setImageDrawable(ContextCompat.getDrawable(this, two));
        imageThreeDigit.setImageDrawable(ContextCompat.getDrawable(this, three));
    }

    private void saveData() {
        // The message carries what = 16, which handleMessage matches, so the reply to this request
        // is routed back through the same handler.
        Message msg = handler.obtainMessage();
        msg.what = 16;
        // Sends the current `digits` value, so if no row was tapped and no extra arrived, way=-1
        // goes out.
        sendDatatoServer("setTriplePanel?nid=" + nodeId + "&way=" + digits + "&devId=" + devId, msg);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_save, R.id.layout_one_digit, R.id.layout_two_digit, R.id.layout_three_digit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                saveData();
                break;
            case R.id.layout_one_digit:
                digits = 1;
                setDigitsImage(digits);
                break;
            case R.id.layout_two_digit:
                digits = 2;
                setDigitsImage(digits);
                break;
            case R.id.layout_three_digit:
                digits = 3;
                setDigitsImage(digits);
                break;
        }
    }

    private static class SetPanelDigitsHandler extends Handler {
        private WeakReference<SetPanelDigitsActivity> activityRef;

        public SetPanelDigitsHandler(SetPanelDigitsActivity activity) {
            activityRef = new WeakReference<SetPanelDigitsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null here means the activity was already collected, and the whole reply is
            // ignored.
            SetPanelDigitsActivity activity = activityRef.get();
            if (activity != null) {
                // The shared dialog from BaseActivity is dismissed for every message before its
                // type is checked.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                switch (msg.what) {
                    case 16:
                        try {
                            // Expects msg.obj to hold a JSON text with an int "status" and a
                            // string "msg"; the message is always shown, and only status 1 closes
                            // the screen.
                            String jsonMsg = msg.obj.toString();
                            JSONObject json = new JSONObject(jsonMsg);
                            int ok = json.getInt("status");
                            ToastUtil.show(activity, json.getString("msg"));
                            if (ok == 1) {
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            // On malformed JSON nothing is shown, and the screen stays open.
                            e.printStackTrace();
                        }
                        break;
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; calling unbind a second time would throw, so this must run
        // only once.
        unbinder.unbind();
    }
}
