/* Replacement for the Kalle HTTP client (see Kalle.java): a response, with its succeeded or failed body. */
package com.yanzhenjie.kalle.simple;

public final class SimpleResponse<S, F> {

    private final int code;
    private final S succeed;
    private final F failed;

    SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public int code() {
        return code;
    }

    public boolean isSucceed() {
        return failed == null;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }

    @Override
    public String toString() {
        return "SimpleResponse{code=" + code + ", succeed=" + succeed + ", failed=" + failed + "}";
    }
}
