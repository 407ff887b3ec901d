package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.sipphone.sdk.SipCoreManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * The screen of one intercom call. An incoming call can be answered or refused, an outgoing one
 * hung up; the screen closes when the call ends. The audio controls are a CallAudioFragment.
 */
public class CallIncomingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set while the screen shows an incoming call, so a push that arrives for the same call closes
     * without opening another screen; cleared when the screen closes.
     */
    public static boolean isFinished = false;

    private boolean incoming;
    private TextView nameText;
    private TextView stateText;
    private Button answerButton;
    private CallAudioFragment audioFragment;
    private LinphoneCoreListenerBase callListener;

    /** Opens the call screen; incoming is true for a call received, false for one being made. */
    public static void start(Context context, boolean incoming) {
        Intent intent = new Intent(context, CallIncomingActivity.class);
        intent.putExtra("incoming", incoming);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_incoming);
        incoming = getIntent().getBooleanExtra("incoming", false);
        isFinished = incoming;
        nameText = (TextView) findViewById(R.id.tv_call_name);
        stateText = (TextView) findViewById(R.id.tv_call_state);
        answerButton = (Button) findViewById(R.id.btn_call_answer);
        answerButton.setOnClickListener(this);
        findViewById(R.id.btn_call_hangup).setOnClickListener(this);
        // Only an incoming call can be answered.
        answerButton.setVisibility(incoming ? View.VISIBLE : View.GONE);
        stateText.setText(incoming ? R.string.call_incoming : R.string.call_outgoing);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_call_audio, new CallAudioFragment()).commit();
        }

        LinphoneCore lc = SipCoreManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            finish();
            return;
        }
        LinphoneCall call = lc.getCurrentCall();
        if (call != null) {
            nameText.setText(call.getRemoteAddress().getUserName());
        }
        callListener = new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                super.callState(lc, call, state, message);
                LogUtil.logInfo("CallIncoming", "callState = " + state);
                if (state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning) {
                    stateText.setText(R.string.call_connected);
                    answerButton.setVisibility(View.GONE);
                } else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error
                        || state == LinphoneCall.State.CallReleased) {
                    finish();
                }
            }
        };
        lc.addListener(callListener);
    }

    /** Called by the audio fragment when it is attached to this screen. */
    public void setAudioFragment(CallAudioFragment fragment) {
        this.audioFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LinphoneCore lc = SipCoreManager.getLcIfManagerNotDestroyedOrNull();
        LinphoneCall call = lc == null ? null : lc.getCurrentCall();
        if (call == null) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_call_answer:
                try {
                    lc.acceptCall(call);
                } catch (Exception e) {
                    LogUtil.logError("CallIncoming", "accept failed: " + e.getMessage());
                    finish();
                }
                break;
            case R.id.btn_call_hangup:
                lc.terminateCall(call);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LinphoneCore lc = SipCoreManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null && callListener != null) {
            lc.removeListener(callListener);
        }
        isFinished = false;
        super.onDestroy();
    }
}
