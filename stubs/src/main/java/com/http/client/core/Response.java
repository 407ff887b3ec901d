// A replacement for the com.http.client library's Response, written for this project: the answer to
// a request, either a success with its body or a failure with its message.
package com.http.client.core;

public class Response<S, F> {

    private final int code;
    private final S succeed;
    private final F failed;
    private final String errorMessage;

    public Response(int code, S succeed, F failed, String errorMessage) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
        this.errorMessage = errorMessage;
    }

    /** The HTTP status, or -1 when no answer came. */
    public int code() {
        return code;
    }

    public boolean isSucceed() {
        return code >= 200 && code < 300;
    }

    /** The body of a success (null on a failure). */
    public S get() {
        return succeed;
    }

    /** The body of a failure (null on a success). */
    public F failed() {
        return failed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
