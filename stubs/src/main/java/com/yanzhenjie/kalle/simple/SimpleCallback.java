/* Replacement for the Kalle HTTP client (see Kalle.java): the caller's answer, called on the main thread. */
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {

    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
    }
}
