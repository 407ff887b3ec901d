/* Replacement for the Kalle HTTP client (see Kalle.java): one kind of failure of a request. */
package com.yanzhenjie.kalle.exception;

public class ConnectTimeoutError extends Exception {

    public ConnectTimeoutError(Throwable cause) {
        super(cause);
    }
}
