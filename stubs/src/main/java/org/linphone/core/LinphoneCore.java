// A stand-in for linphone's LinphoneCore, written for this project. It keeps the calls and their log
// and tells its listeners (on the main thread) of each change. It also plays the community's SIP
// server, which can't be had here: the account registers when the web server granted it a token
// (WebUserApi); a call to a door of the key case ("D" + its directory, WebKeyCaseApi.KEY_CASE)
// rings and is answered after RING_MS, a call to anyone else fails with NotFound; and a run makes a
// door call this account with callFromDoor.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import com.sipphone.sdk.access.KeyInfo;
import com.sipphone.sdk.access.WebKeyCaseApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {

    public enum RegistrationState {
        RegistrationNone,
        RegistrationProgress,
        RegistrationOk,
        RegistrationCleared,
        RegistrationFailed
    }

    /** How long a door rings before it answers. */
    public static final long RING_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneCallLog> callLogs = new ArrayList<>();
    private final LinphoneProxyConfig proxyConfig;
    private RegistrationState registrationState = RegistrationState.RegistrationNone;
    private LinphoneCall currentCall;
    private Runnable pendingAnswer;

    public LinphoneCore(LinphoneProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    public void addListener(LinphoneCoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    /** Registers the account: the server takes it when it has a user name and a granted token. */
    public void start() {
        setRegistrationState(RegistrationState.RegistrationProgress, "Registration in progress");
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean known = proxyConfig != null && !proxyConfig.getIdentity().getUserName().isEmpty()
                        && !proxyConfig.getAccessToken().isEmpty();
                setRegistrationState(known ? RegistrationState.RegistrationOk : RegistrationState.RegistrationFailed,
                        known ? "Registration successful" : "Unauthorized");
            }
        });
    }

    private void setRegistrationState(final RegistrationState state, final String message) {
        registrationState = state;
        for (LinphoneCoreListener listener : listeners) {
            listener.registrationState(this, proxyConfig, state, message);
        }
    }

    public synchronized LinphoneCall getCurrentCall() {
        return currentCall;
    }

    /** The calls, newest first. */
    public synchronized LinphoneCallLog[] getCallLogs() {
        LinphoneCallLog[] logs = new LinphoneCallLog[callLogs.size()];
        for (int i = 0; i < logs.length; i++) {
            logs[i] = callLogs.get(callLogs.size() - 1 - i);
        }
        return logs;
    }

    public synchronized int getMissedCallsCount() {
        int missed = 0;
        for (LinphoneCallLog log : callLogs) {
            if (log.getDirection() == CallDirection.Incoming && log.getStatus() == LinphoneCallLog.CallStatus.Missed) {
                missed++;
            }
        }
        return missed;
    }

    /** Places a call to the address; its states follow on the main thread. */
    public synchronized LinphoneCall invite(LinphoneAddress to) {
        if (currentCall != null) {
            throw new IllegalStateException("a call is already in progress");
        }
        LinphoneAddress from = proxyConfig == null ? new LinphoneAddress("", "", null) : proxyConfig.getIdentity();
        LinphoneCallLog log = new LinphoneCallLog(UUID.randomUUID().toString(), CallDirection.Outgoing, from, to,
                System.currentTimeMillis());
        callLogs.add(log);
        final LinphoneCall call = new LinphoneCall(CallDirection.Outgoing, to, log);
        currentCall = call;
        final KeyInfo door = door(to.getUserName());
        main.post(new Runnable() {
            @Override
            public void run() {
                changeState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
                changeState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
                if (door == null) {
                    call.setErrorInfo(new ErrorInfo(Reason.NotFound, "Not Found"));
                    changeState(call, LinphoneCall.State.Error, "Not Found");
                    release(call);
                } else {
                    changeState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
                }
            }
        });
        if (door != null) {
            pendingAnswer = new Runnable() {
                @Override
                public void run() {
                    pendingAnswer = null;
                    changeState(call, LinphoneCall.State.Connected, "Connected");
                    changeState(call, LinphoneCall.State.StreamsRunning, "Streams running");
                }
            };
            main.postDelayed(pendingAnswer, RING_MS);
        }
        return call;
    }

    /**
     * The SIP server's side, for a run: the door of the key case with this directory calls the
     * account. Returns the ringing call, or null when there is no such door or a call is in progress.
     */
    public synchronized LinphoneCall callFromDoor(String localDirectory) {
        KeyInfo door = door("D" + localDirectory);
        if (door == null || currentCall != null) {
            return null;
        }
        LinphoneAddress from = new LinphoneAddress("D" + localDirectory, proxyConfig.getIdentity().getDomain(), door.getDeviceName());
        LinphoneCallLog log = new LinphoneCallLog(UUID.randomUUID().toString(), CallDirection.Incoming, from,
                proxyConfig.getIdentity(), System.currentTimeMillis());
        callLogs.add(log);
        final LinphoneCall call = new LinphoneCall(CallDirection.Incoming, from, log);
        currentCall = call;
        main.post(new Runnable() {
            @Override
            public void run() {
                changeState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
            }
        });
        return call;
    }

    /** The door of the key case that the user name ("D" + directory) calls, or null. */
    private static KeyInfo door(String userName) {
        synchronized (WebKeyCaseApi.KEY_CASE) {
            for (KeyInfo key : WebKeyCaseApi.KEY_CASE) {
                if (("D" + key.getLocalDirectory()).equals(userName)) {
                    return key;
                }
            }
        }
        return null;
    }

    /** Answers a ringing incoming call. */
    public void acceptCall(LinphoneCall call) {
        if (call == null || call != getCurrentCall() || call.getState() != LinphoneCall.State.IncomingReceived) {
            throw new IllegalStateException("no incoming call to accept");
        }
        changeState(call, LinphoneCall.State.Connected, "Connected");
        changeState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    /** Hangs up. */
    public void terminateCall(LinphoneCall call) {
        if (call == null || call != getCurrentCall()) {
            return;
        }
        if (pendingAnswer != null) {
            main.removeCallbacks(pendingAnswer);
            pendingAnswer = null;
        }
        if (call.getState() != LinphoneCall.State.StreamsRunning && call.getState() != LinphoneCall.State.Connected) {
            call.getCallLog().setStatus(call.getDirection() == CallDirection.Incoming
                    ? LinphoneCallLog.CallStatus.Declined : LinphoneCallLog.CallStatus.Aborted);
        } else {
            call.getCallLog().setStatus(LinphoneCallLog.CallStatus.Success);
            call.getCallLog().setCallDuration((int) ((System.currentTimeMillis() - call.getCallLog().getTimestamp()) / 1000));
        }
        changeState(call, LinphoneCall.State.CallEnd, "Call terminated");
        release(call);
    }

    private void release(LinphoneCall call) {
        synchronized (this) {
            if (currentCall == call) {
                currentCall = null;
            }
            pendingAnswer = null;
        }
        changeState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    private void changeState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.setState(state);
        for (LinphoneCoreListener listener : listeners) {
            listener.callState(this, call, state, message);
        }
    }

    /** Stops everything still pending. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (this) {
            currentCall = null;
        }
    }
}
