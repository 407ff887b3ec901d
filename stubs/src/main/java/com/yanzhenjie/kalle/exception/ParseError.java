/* Replacement for the Kalle HTTP client (see Kalle.java): one kind of failure of a request. */
package com.yanzhenjie.kalle.exception;

public class ParseError extends Exception {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
