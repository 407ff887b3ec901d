/* Replacement for the Kalle HTTP client (see Kalle.java): one kind of failure of a request. */
package com.yanzhenjie.kalle.exception;

public class URLError extends Exception {

    public URLError(Throwable cause) {
        super(cause);
    }
}
