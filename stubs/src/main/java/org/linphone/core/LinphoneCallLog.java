// A stand-in for linphone's LinphoneCallLog, written for this project: the record of one call.
package org.linphone.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LinphoneCallLog {

    public enum CallStatus {
        Success,
        Aborted,
        Missed,
        Declined
    }

    private final String callId;
    private final CallDirection direction;
    private final LinphoneAddress from;
    private final LinphoneAddress to;
    private final long timestamp;
    private CallStatus status = CallStatus.Aborted;
    private int callDuration;

    /**
     * Here the app builds each log and fills in its status and duration, whereas in linphone the
     * library creates the call logs and apps only read them.
     */
    public LinphoneCallLog(String callId, CallDirection direction, LinphoneAddress from, LinphoneAddress to,
                           long timestamp) {
        this.callId = callId;
        this.direction = direction;
        this.from = from;
        this.to = to;
        this.timestamp = timestamp;
    }

    public String getCallId() {
        return callId;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public LinphoneAddress getFrom() {
        return from;
    }

    public LinphoneAddress getTo() {
        return to;
    }

    /** When the call began, in milliseconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getStartDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timestamp));
    }

    public CallStatus getStatus() {
        return status;
    }

    void setStatus(CallStatus status) {
        this.status = status;
    }

    /** Seconds. */
    public int getCallDuration() {
        return callDuration;
    }

    void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }
}
