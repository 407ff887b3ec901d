/*
 * Starts a SIP session: it requests an access token from the web API, makes sure the SIP service
 * is running, and then attaches a call-state listener to the SIP core. Control runs from
 * requestAccessToken to onPostAccessToken to connectSip. From there it goes either straight to
 * registerCallListener or to a polling thread that posts registerCallListener back to the
 * handler's thread once the service is ready. The listener opens the call screen, shows error
 * toasts, reports unknown errors and uploads the call log.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.CallIncomingActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.landalia.utils.ToastUtil;
import com.sipphone.sdk.SipCoreManager;
import com.sipphone.sdk.SipService;
import com.sipphone.sdk.access.WebApiConstants;
import com.sipphone.sdk.access.WebReponse;
import com.sipphone.sdk.access.WebUserApi;

import java.util.Arrays;
import java.util.List;

import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.Reason;

public class SipLoginHelper implements WebUserApi.onAccessTokenListener {
    private String userName;
    private String uuid;
    private String tenantCode;
    private String sipAddress;
    /**
     * The no-argument constructor binds this handler to the thread that builds the helper, which
     * must have a Looper. It only runs posted Runnables, so handleMessage is empty.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };
    private WaitForServiceThread waitThread;
    private Activity activity;
    WebUserApi webUserApi;
    /**
     * Static so that each registration can first remove the listener left by an earlier
     * registration, even one from another instance.
     */
    private static LinphoneCoreListenerBase callListener;

    public SipLoginHelper(Activity activity) {
        this.activity = activity;
        loadConfig(activity);
    }

    private void loadConfig(Context context) {
        // Each value falls back to the given SysApplication field when the key is unset.
        // sipAddress is also set as the web API's HTTP server before the API object is built.
        userName = AppPrefs.getString2("DevUserName", SysApplication.serverHost);
        uuid = AppPrefs.getString2("UUID", SysApplication.sessionId);
        tenantCode = AppPrefs.getString2("TenantCode", SysApplication.authToken);
        sipAddress = AppPrefs.getString2("sipAddress", SysApplication.deviceToken);
        WebApiConstants.setHttpServer("http://" + sipAddress);
        webUserApi = new WebUserApi(context);
        webUserApi.setOnAccessTokenListener(this);

        LogUtil.logDebug("sip_home", "uuid:" + uuid + ",user:" + userName);
    }

    //request token
    public void requestAccessToken() {
        webUserApi.accessToken(uuid, userName);
    }

    @Override
    public void onPreAccessToken() {

    }

    @Override
    public void onPostAccessToken(WebReponse response) {
        //if get token success, start sip
        if (response != null && response.getStatusCode() == 200) {
            System.out.println("onPostAccessToken success");
            connectSip();
        } else {
            System.out.println("onPostAccessToken fail");
        }
    }

    //启动SipService
    private void connectSip() {
        // When the service is already ready the listener is attached at once; otherwise the
        // service is started and a thread waits for it.
        if (!SipService.isReady()) {
            LogUtil.logDebug("sip_home", "启动sip服务");
            Intent intent = new Intent(Intent.ACTION_MAIN).setClass(activity, SipService.class);
            activity.startService(intent);
            waitThread = new WaitForServiceThread();
            waitThread.start();
        } else {
            registerCallListener();
        }
    }
    //等待Service启动
    private class WaitForServiceThread extends Thread {
        public void run () {
            // Polls every 30 ms. An interrupt throws a RuntimeException, which ends the thread
            // before the listener is registered.
            while(! SipService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            handler.post(new Runnable() {
                public void run() {
                    registerCallListener();
                }
            });
            waitThread = null;
        }
    };

    private void registerCallListener() {
        LogUtil.logError("sipLoginHelper", "onServiceReady");
        SipService.instance().setActivityToLaunchOnIncomingReceived(MainCommunityActivity.class); //设置来电显示的Activity
        LinphoneCore oldLc = SipCoreManager.getLcIfManagerNotDestroyedOrNull();
        // Removal needs a live core; when there is none, the old listener is simply replaced in
        // the static field.
        if (callListener != null && oldLc != null) {
            oldLc.removeListener(callListener);
        }
        callListener = new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String message) {
                super.callState(lc, call, cstate, message);
                LogUtil.logError("SipLoginHelper"," callState = "+cstate);
                if (cstate == LinphoneCall.State.IncomingReceived) {
                    CallIncomingActivity.start(activity, true);
                } else if(cstate == LinphoneCall.State.OutgoingInit || cstate == LinphoneCall.State.OutgoingProgress) {
                    CallIncomingActivity.start(activity, false);
                } else if (cstate == LinphoneCall.State.CallEnd || cstate == LinphoneCall.State.Error || cstate == LinphoneCall.State.CallReleased) {
                    // Declined is read from the call's error info, while NotFound and Media come
                    // from call.getReason(). Every toast branch needs a non-null message, and the
                    // checks run in order, so a declined call never reaches the unknown-error
                    // branch.
                    if (message != null && call.getErrorInfo().getReason() == Reason.Declined) {
                        ToastUtil.show(activity, activity.getString(R.string.error_call_declined));
                    }else if (message != null && call.getReason() == Reason.NotFound) {
                        ToastUtil.show(activity, activity.getString(R.string.error_user_not_found));
                    } else if (message != null && call.getReason() == Reason.Media) {
                        ToastUtil.show(activity, activity.getString(R.string.error_incompatible_media));
                    } else if (message != null && cstate == LinphoneCall.State.Error) {
                        LogUtil.logError("sip_home", "未知的错误: " + message);
                        ToastUtil.show(activity, activity.getString(R.string.error_unknown));
                        reportError(message); //上报错误日志
                    } else if(cstate == LinphoneCall.State.CallEnd) {
                        uploadCallLog(); //上传通话记录
                    }
                }
            }

            @Override
            public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate, String smessage) {
                super.registrationState(lc, cfg, cstate, smessage);

            }
        };
        LinphoneCore lc = SipCoreManager.getLcIfManagerNotDestroyedOrNull();
        if(lc!= null){
            lc.addListener(callListener);
        }
    }

    //上传通话记录
    private void uploadCallLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread and sends the first entry of the core's call-log
                // array. Direction maps Incoming to 0 and anything else to 1, and the timestamp is
                // sent as a string.
                List<LinphoneCallLog> callLogs = Arrays.asList(SipCoreManager.getLc().getCallLogs());
                LinphoneCallLog historyInfo = callLogs.get(0);
                String response = CloudSoapApi.pushCallHistory(historyInfo.getCallDuration(), historyInfo.getCallId(), historyInfo.getDirection() == CallDirection.Incoming ? 0 : 1, historyInfo.getFrom().getUserName(), historyInfo.getStatus().toString(), historyInfo.getTo().getUserName(), historyInfo.getStartDate(), historyInfo.getTimestamp() + "", LanguageUtil.getLanguageSetting(activity));
                LogUtil.logInfo("upResponse", response);
            }
        }).start();
    }

    //上报错误日志
    private void reportError(String message) {
        // The report text is "sip call error:" followed by the SIP message, submitted with type
        // "2".
        StringBuffer add = new StringBuffer("sip call error:");
        add = add.append(message);
        FeedbackRequest feedbackRequest = new FeedbackRequest(activity);
        feedbackRequest.submit("2", add.toString());
    }

}
