/*
 * On each subscription, requests remote details for the activity's mac and pid through its IR
 * interface, on the thread subscribeOn picked (io in UiBaseActivity), and leaves emission to
 * RemoteDetailsListener.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.calvirio.sdk.model.RemoteControl;

final class RemoteDetailsSource implements ObservableOnSubscribe<RemoteControl>{

    final UiBaseActivity activity;

    RemoteDetailsSource(UiBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<RemoteControl> emitter) {

        activity.irInterface.getRemoteDetails(activity.mac,activity.pid,new RemoteDetailsListener(this,emitter));
    }

}
