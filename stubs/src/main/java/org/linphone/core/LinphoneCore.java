// A stand-in for linphone's LinphoneCore, written for this project. It keeps the calls and their log
// and tells its listeners (on the main thread) of each change, but has no SIP server to talk to:
// registration fails, and an outgoing call is placed, gets no answer, and fails with NoResponse
// after SIP_TIMEOUT_MS (or ends sooner if hung up). No call ever comes in.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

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

    /** How long an outgoing call waits for an answer from the SIP server. */
    public static final long SIP_TIMEOUT_MS = 5000;
    static final String NO_RESPONSE = "Request Timeout";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneCallLog> callLogs = new ArrayList<>();
    private final LinphoneProxyConfig proxyConfig;
    private RegistrationState registrationState = RegistrationState.RegistrationNone;
    private LinphoneCall currentCall;
    private Runnable pendingTimeout;

    public LinphoneCore(LinphoneProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    public void addListener(LinphoneCoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    /** Registers the account: the server does not answer, so the registration fails. */
    public void start() {
        setRegistrationState(RegistrationState.RegistrationProgress, "Registration in progress");
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRegistrationState(RegistrationState.RegistrationFailed, NO_RESPONSE);
            }
        }, SIP_TIMEOUT_MS);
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
        main.post(new Runnable() {
            @Override
            public void run() {
                changeState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
                changeState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
            }
        });
        pendingTimeout = new Runnable() {
            @Override
            public void run() {
                call.setErrorInfo(new ErrorInfo(Reason.NoResponse, NO_RESPONSE));
                call.getCallLog().setStatus(LinphoneCallLog.CallStatus.Aborted);
                changeState(call, LinphoneCall.State.Error, NO_RESPONSE);
                release(call);
            }
        };
        main.postDelayed(pendingTimeout, SIP_TIMEOUT_MS);
        return call;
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
        if (pendingTimeout != null) {
            main.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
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
            pendingTimeout = null;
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
