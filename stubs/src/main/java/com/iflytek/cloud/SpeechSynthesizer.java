// A stand-in for iFlytek's speech SDK SpeechSynthesizer, written for this project. Speech is made on
// iFlytek's speech cloud, which can't be reached from here: a synthesizer is made (its parameters are
// kept), and each text ends at once with a no-network error, on the main thread; nothing is played.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** Sets a parameter; a null name (PARAMS) with a null value clears them all. */
    public boolean setParameter(String name, String value) {
        if (SpeechConstant.PARAMS.equals(name) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ErrorCode.ERROR_NO_NETWORK, SpeechRecognizer.NO_NETWORK));
                }
            });
        }
        return ErrorCode.ERROR_NO_NETWORK;
    }

    /** Nothing is ever playing here. */
    public void stopSpeaking() {
    }

    public boolean destroy() {
        main.removeCallbacksAndMessages(null);
        return true;
    }
}
