// A stand-in for linphone's ErrorInfo, written for this project: the reason and text of a call's
// failure.
package org.linphone.core;

public class ErrorInfo {

    private final Reason reason;
    private final String phrase;

    public ErrorInfo(Reason reason, String phrase) {
        this.reason = reason;
        this.phrase = phrase;
    }

    public Reason getReason() {
        return reason;
    }
}
