/*
 * Takes the remote-control record fetched by RemoteDetailsSource on the main thread and saves it
 * as JSON in a WifiInfrared2DB row keyed by the activity's mac and pid, then hands it to the
 * activity. UiBaseActivity.onCreate reads that row on later launches instead of fetching again.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.google.gson.Gson;
import com.calvirio.sdk.model.RemoteControl;

final class RemoteControlObserver implements Observer<RemoteControl> {

    final UiBaseActivity activity;

    RemoteControlObserver(UiBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

        // Registering the subscription lets UiBaseActivity.onDestroy dispose it, so a late result
        // never reaches a destroyed activity.
        activity.disposables.add(disposable);

    }

    @Override
    public void onNext(RemoteControl remoteControl) {
        //保存到本地数据库
        String remoteControlStr = new Gson().toJson(remoteControl);
        WifiInfrared2DB wifiInfrared2 = new WifiInfrared2DB();
        wifiInfrared2.setMac(activity.mac);
        wifiInfrared2.setPid(activity.pid);
        wifiInfrared2.setRemoteControl(remoteControlStr);
        wifiInfrared2.save();

        // zip is set before the callback so commands sent from onRemoteControlLoaded already carry
        // it.
        activity.zip = remoteControl.getZip();
        activity.onRemoteControlLoaded(remoteControl);
    }

    @Override
    public void onError(Throwable throwable) {
        Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onComplete() {

    }
}
