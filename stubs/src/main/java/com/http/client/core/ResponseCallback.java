// A replacement for the com.http.client library's ResponseCallback, written for this project: gets
// the answer of a request on the main thread, or the exception when none came.
package com.http.client.core;

public abstract class ResponseCallback<S> {

    public abstract void onResponse(Response<S, String> response);

    /** No answer came (the host can't be reached, the connection broke...). */
    public void onError(Exception e) {
    }
}
