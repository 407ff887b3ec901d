/*
 * Runs the intercom home screen, where a grid of four door functions and three record entries open
 * other screens, and a token check decides whether SIP starts. After a successful token reply, an
 * already ready SipService is used at once; otherwise the service is started and a
 * SipServiceWaiter thread polls it, then posts onServiceReady through the handler. onServiceReady
 * registers a Linphone core listener that opens the call screen for incoming and outgoing calls,
 * toasts the end reason, and uploads a call log entry on a plain call end. onDestroy stops the
 * waiter, drops pending posts and unregisters the listener.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.landalia.utils.ToastUtil;
import com.sipphone.sdk.SipCoreManager;
import com.sipphone.sdk.SipService;
import com.sipphone.sdk.access.WebReponse;
import com.sipphone.sdk.access.WebUserApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.Reason;

/**
 * 访客对讲首页
 */
public class SPhoneHome extends BaseActivity implements View.OnClickListener, WebUserApi.onAccessTokenListener {

    /**
     * Non-null only while a poll is running; the waiter clears it after posting, and onDestroy
     * interrupts it.
     */
    private SipServiceWaiter serviceWaiter;
    /**
     * Kept so that onDestroy removes the same listener instance that was added.
     */
    private LinphoneCoreListenerBase coreListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.activity_visual_intercom);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Copied into a local because the waiter thread may set the field to null at the same
        // time.
        SipServiceWaiter waiter = serviceWaiter;
        if (waiter != null) {
            waiter.interrupt();
        }
        // Removes an onServiceReady call that the waiter has posted but the looper has not yet
        // run, so no listener is added after destruction.
        handler.removeCallbacksAndMessages(null);
        LinphoneCore lc = SipCoreManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null && coreListener != null) {
            lc.removeListener(coreListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPreAccessToken() {

    }

    @Override
    public void onPostAccessToken(WebReponse response) {
        if (response != null && response.getStatusCode() == 200) {
            ToastUtil.show(this, "token验证ok");
            startSipServer();
        } else {
            ToastUtil.show(this, "token验证失败");
            finish();
        }
    }

    private void startSipServer() {
        if (SipService.isReady()) {
            onServiceReady();
        } else {
            // Starting the service returns before the service is ready, so readiness is polled
            // rather than assumed.
            startService(new Intent(Intent.ACTION_MAIN).setClass(this, SipService.class));
            serviceWaiter = new SipServiceWaiter();
            serviceWaiter.start();
        }
    }

    private void onServiceReady() {
        SipService.instance().setActivityToLaunchOnIncomingReceived(SPhoneHome.class);

        coreListener = new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                super.callState(lc, call, state, message);
                LogUtil.logError("sphoneHome", " callState = " + state);
                // Incoming calls open the call screen with true, and outgoing init or progress
                // opens it with false.
                if (state == LinphoneCall.State.IncomingReceived) {

                    CallIncomingActivity.start(SPhoneHome.this, true);

                } else if (state == LinphoneCall.State.OutgoingInit || state == LinphoneCall.State.OutgoingProgress) {
                    CallIncomingActivity.start(SPhoneHome.this, false);
                } else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased) {

                    // The checks run in order, and only the first match acts: declined, not found,
                    // incompatible media, then any other Error that has a message. The declined
                    // case reads its reason from the error info; the others read it from the call.
                    if (message != null && call.getErrorInfo().getReason() == Reason.Declined) {
                        ToastUtil.show(SPhoneHome.this, getString(R.string.error_call_declined));
                    } else if (message != null && call.getReason() == Reason.NotFound) {
                        ToastUtil.show(SPhoneHome.this, getString(R.string.error_user_not_found));
                    } else if (message != null && call.getReason() == Reason.Media) {
                        ToastUtil.show(SPhoneHome.this, getString(R.string.error_incompatible_media));
                    } else if (message != null && state == LinphoneCall.State.Error) {
                        LogUtil.logError("sip_home", "未知的错误: " + message);
                        ToastUtil.show(SPhoneHome.this, getString(R.string.error_unknown) + ":" + message);
                    } else if (state == LinphoneCall.State.CallEnd) {
                        uploadLog();
                    }

                }
                SipCoreManager.getLc().getMissedCallsCount();
            }

            @Override
            public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
                super.registrationState(lc, cfg, state, message);
            }
        };
        // If the core manager is already gone, the listener is built but never attached, and
        // onDestroy also skips removing it.
        LinphoneCore lc = SipCoreManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(coreListener);
        }
    }

    /**
     * On a new thread, takes the entry at index 0 of the core's call logs and sends its duration,
     * call id, direction (0 for incoming, 1 otherwise), caller and callee user names, status text,
     * start date, timestamp as a string and the language setting. The server reply is only logged.
     */
    private void uploadLog() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                LinphoneCore lc = SipCoreManager.getLc();
                List<LinphoneCallLog> callLog = Arrays.asList(lc.getCallLogs());
                LinphoneCallLog linphoneCallLog = callLog.get(0);
                String s = CloudSoapApi.pushCallHistory(linphoneCallLog.getCallDuration(), linphoneCallLog.getCallId(), linphoneCallLog.getDirection() == CallDirection.Incoming ? 0 : 1, linphoneCallLog.getFrom().getUserName(),
                        linphoneCallLog.getStatus().toString(), linphoneCallLog.getTo().getUserName(), linphoneCallLog.getStartDate(), linphoneCallLog.getTimestamp() + "", LanguageUtil.getLanguageSetting(context));
                LogUtil.logInfo("upResponse", s);
            }
        }).start();

    }

    private class SipServiceWaiter extends Thread {
        @Override
        public void run() {
            // Checks every 30 ms; for example, a service that becomes ready after 1 s means about
            // 33 checks.
            while (SipService.isReady() == false) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without posting.
                    return;
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onServiceReady();
                }
            });
            // Cleared after posting, so onDestroy does not interrupt a thread that has already
            // finished.
            serviceWaiter = null;

        }
    }

    /**
     * Created during construction on the main thread, so posts from the waiter run onServiceReady
     * there; it handles no messages itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onClick(View v) {
        // Each record layout carries a numeric string tag, and a missing or non-numeric tag makes
        // parseInt throw.
        String tag = (String) v.getTag();
        int tagInt = Integer.parseInt(tag);
        Intent intent = new Intent();
        intent.setClass(this, EmptyActivity.class);
        String title = "";
        // Tag 2 is the only one with its own screen. Tags 1 and 3 open EmptyActivity with their
        // title, and any other tag opens it with an empty title.
        switch (tagInt) {
            case 1:
                title = getString(R.string.acs_alarmRecord);
                break;
            case 2:
                title = getString(R.string.acs_visitRecord);
                intent.setClass(this, SipCallHistroy.class);
                break;
            case 3:
                title = getString(R.string.acs_record);
                break;
            default:
                break;
        }
        intent.putExtra("title","" + title);
        startActivity(intent);
    }

    /**
     * Holds the four grid labels in a fixed order; getView relies on that order to pick icons, and
     * the grid click handler relies on it to pick screens.
     */
    class FunctionAdapter extends BaseAdapter {
        public List<String> functions;

        public FunctionAdapter() {
            functions = new ArrayList<String>();
            functions.add(getString(R.string.acs_openDoor));
            functions.add(getString(R.string.acs_call));
            functions.add(getString(R.string.acs_monitor));
            functions.add(getString(R.string.acs_tempPSW));
        }

        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call, and convertView is not reused.
            View view = View.inflate(SPhoneHome.this, R.layout.item_call_incoming_fun, null);
            TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
            ImageView imv_fun = (ImageView) view.findViewById(R.id.imv_fun);
            tv_fun.setText(functions.get(position));
            // Positions 0 to 3 map to the unlock, call, video and password icons, matching the
            // label order.
            switch (position) {
                case 0:
                    imv_fun.setImageResource(R.drawable.sip_unlock);
                    break;
                case 1:
                    imv_fun.setImageResource(R.drawable.sip_call);
                    break;
                case 2:
                    imv_fun.setImageResource(R.drawable.sip_vedio);
                    break;
                case 3:
                    imv_fun.setImageResource(R.drawable.sip_psw);
                    break;
            }
            return view;
        }
    }

    private void initView() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.acs));
        titleBar.setSaveAction(getString(R.string.set), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SPhoneHome.this, SipSetActivity.class));
            }
        });
        // These three layouts go to onClick, which tells them apart by their tags.
        findViewById(R.id.layout_alert).setOnClickListener(this);
        findViewById(R.id.layout_visit).setOnClickListener(this);
        findViewById(R.id.layout_guard).setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.grid_sphonehome);
        FunctionAdapter functionAdapter = new FunctionAdapter();
        gridView.setAdapter(functionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the key list and position 2 the lock view; positions 1 and 3
                // open EmptyActivity titled with their label.
                if (position == 0) {
                    startActivity(new Intent(SPhoneHome.this, KeyCaseListActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(SPhoneHome.this, LockWatchActivity.class));
                } else {
                    Intent intent = new Intent(SPhoneHome.this, EmptyActivity.class);
                    intent.putExtra("title", functionAdapter.functions.get(position));
                    startActivity(intent);
                }
            }
        });

    }

}
