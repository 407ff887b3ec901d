/*
 * Receives remote-control details for one Electric, stores them, then sends one key. Each
 * RemoteControl delivered is serialized with Gson and saved as a WifiInfrared2DB record with the
 * electric's MAC and PID. Its command map is then searched for the key given at construction. On a
 * hit, the zip value, the key's source code and the electric's ids go to sendRemoteCommand.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.google.gson.Gson;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.RemoteControl;

import java.util.HashMap;

/**
 * 远程命令的观察者
 */
final class RemoteCommandObserver implements Observer<RemoteControl> {
	final ElectricActivity activity;
	final Electric electric;
	final String key;

	RemoteCommandObserver(ElectricActivity electricActivity, Electric electric, String key) {
		this.activity = electricActivity;
		this.electric = electric;
		this.key = key;
	}

	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onNext(RemoteControl remoteControl) {

		String json = new Gson().toJson(remoteControl);

		WifiInfrared2DB wifiInfrared2DB = new WifiInfrared2DB();
		wifiInfrared2DB.setMac(electric.getMac());
		wifiInfrared2DB.setPid(electric.getPID());
		wifiInfrared2DB.setRemoteControl(json);
		wifiInfrared2DB.save();

		HashMap<String, KeyCode> cmd = remoteControl.getRcCommand();

		// A key missing from the map sends nothing, but the record has already been saved.
		if (cmd.containsKey(key)) {
			activity.sendRemoteCommand(electric.getElectricId(), remoteControl.getZip(), cmd.get(key).getSrcCode(), electric.getEleDevid());
		}

	}

	/**
	 * Errors are dropped, so a failed lookup sends no command and saves nothing.
	 */
	@Override
	public void onError(Throwable e) {

	}

	@Override
	public void onComplete() {

	}
}
