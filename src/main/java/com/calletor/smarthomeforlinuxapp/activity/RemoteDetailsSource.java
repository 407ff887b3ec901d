/*
 * Wraps the callback-based getRemoteDetails lookup, keyed by the electric's MAC and PID, as an
 * RxJava source. A success emits the result cast to RemoteControl and then completes. A failure
 * emits an error carrying the YKError message. Each subscription starts a new request.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;

final class RemoteDetailsSource implements ObservableOnSubscribe<RemoteControl> {

	private final ElectricActivity activity;
	private final Electric electric;

	RemoteDetailsSource(ElectricActivity electricActivity, Electric electric) {
		this.activity = electricActivity;
		this.electric = electric;
	}

	@Override
	public void subscribe(final ObservableEmitter<RemoteControl> emitter) throws Exception {

		new YkanIRInterfaceImpl(activity).getRemoteDetails(electric.getMac(), electric.getPID(), new YKanHttpListener() {

			@Override
			public void onSuccess(BaseResult baseResult) {

				emitter.onNext((RemoteControl) baseResult);
				emitter.onComplete();

			}

			@Override
			public void onFail(YKError ykError) {
				// No onComplete follows, because an error ends the stream.
				emitter.onError(new Throwable(ykError.getError()));
			}

		});

	}
}
