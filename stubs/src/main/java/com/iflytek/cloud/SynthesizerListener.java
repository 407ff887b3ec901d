// A stand-in for iFlytek's speech SDK SynthesizerListener, written for this project: told when a text
// has been spoken, or why not (null when all went well).
package com.iflytek.cloud;

public interface SynthesizerListener {

    void onCompleted(SpeechError error);
}
