// A replacement for okhttputils' Callback, written for this project: turns an OkHttp response into
// a value on the request's thread, then hands it (or the failure) to the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Called on the main thread before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Called on the main thread after the answer or the failure. */
    public void onAfter(int id) {
    }

    /** Download or upload progress, from 0 to 1, on the main thread. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Whether a response with this status is a success. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** Reads the value from the response, on the request's thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
