/*
 * Turns the SDK's callback for a remote-details request into RxJava emitter calls: success emits
 * one RemoteControl and then completes, and failure emits an error carrying the SDK error text.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import io.reactivex.ObservableEmitter;

import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;

final class RemoteDetailsListener implements YKanHttpListener {

    final RemoteDetailsSource source;
    final ObservableEmitter<RemoteControl> emitter;

    RemoteDetailsListener(RemoteDetailsSource source,ObservableEmitter<RemoteControl> emitter) {
        this.source = source;
        this.emitter=emitter;
    }

    @Override
    public void onSuccess(BaseResult baseResult) {

        // The cast relies on getRemoteDetails reporting a RemoteControl as its result.
        emitter.onNext((RemoteControl)baseResult);
        emitter.onComplete();

    }

    @Override
    public void onFail(YKError ykError) {

        emitter.onError(new Throwable(ykError.getError()));

    }
}
