// A stand-in for iFlytek's speech SDK SpeechRecognizer, written for this project. Recognition runs on
// iFlytek's speech cloud, which can't be reached from here: a recognizer is made (its parameters are
// kept), and each listening session ends at once with a no-network error, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    static final String NO_NETWORK = "The speech service can't be reached";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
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

    public int startListening(final RecognizerListener listener) {
        listening = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listening == listener && listener != null) {
                    listening = null;
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, NO_NETWORK));
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        RecognizerListener listener = listening;
        listening = null;
        if (listener != null) {
            listener.onEndOfSpeech();
            listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, NO_NETWORK));
        }
    }

    public void cancel() {
        listening = null;
    }

    public boolean destroy() {
        listening = null;
        main.removeCallbacksAndMessages(null);
        return true;
    }
}
