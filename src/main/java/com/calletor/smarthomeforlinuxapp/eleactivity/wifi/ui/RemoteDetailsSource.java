package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import a.a.n;
import a.a.o;

import com.calvirio.sdk.model.RemoteControl;

final class RemoteDetailsSource implements o<RemoteControl>{

    final UiBaseActivity activity;

    RemoteDetailsSource(UiBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(n<RemoteControl> emitter) {

        // mac and pid are read at subscription time, so UiBaseActivity must set them before
        // subscribing.
        activity.irInterface.getRemoteDetails(activity.mac,activity.pid,new RemoteDetailsListener(this,emitter));
    }

}
