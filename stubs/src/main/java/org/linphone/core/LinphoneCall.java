// A stand-in for linphone's LinphoneCall, written for this project: one call, its direction, the
// other end, its state and, once it has failed, why.
package org.linphone.core;

public class LinphoneCall {

    /**
     * This is an enum of ten states here, while the library's LinphoneCall.State is a class with
     * further states such as Paused and Resuming.
     */
    public enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        Connected,
        StreamsRunning,
        Error,
        CallEnd,
        CallReleased
    }

    private final CallDirection direction;
    private final LinphoneAddress remoteAddress;
    private final LinphoneCallLog callLog;
    private State state = State.Idle;
    private ErrorInfo errorInfo = new ErrorInfo(Reason.None, null);

    public LinphoneCall(CallDirection direction, LinphoneAddress remoteAddress, LinphoneCallLog callLog) {
        this.direction = direction;
        this.remoteAddress = remoteAddress;
        this.callLog = callLog;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Reason getReason() {
        return errorInfo.getReason();
    }

    public LinphoneCallLog getCallLog() {
        return callLog;
    }
}
