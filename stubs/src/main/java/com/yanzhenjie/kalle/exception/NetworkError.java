/* Replacement for the Kalle HTTP client (see Kalle.java): one kind of failure of a request. */
package com.yanzhenjie.kalle.exception;

public class NetworkError extends Exception {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
