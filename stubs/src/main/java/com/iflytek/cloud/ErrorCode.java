// A stand-in for iFlytek's speech SDK ErrorCode, written for this project: the codes that its calls
// and callbacks answer with.
package com.iflytek.cloud;

public final class ErrorCode {

    public static final int SUCCESS = 0;
    /** The speech cloud can't be reached. */
    public static final int ERROR_NO_NETWORK = 20001;

    private ErrorCode() {
    }
}
