/* Replacement for the Kalle HTTP client (see Kalle.java): one kind of failure of a request. */
package com.yanzhenjie.kalle.exception;

public class HostError extends Exception {

    public HostError(Throwable cause) {
        super(cause);
    }
}
