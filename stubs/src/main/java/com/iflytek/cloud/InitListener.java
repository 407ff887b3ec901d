// A stand-in for iFlytek's speech SDK InitListener, written for this project: told when a recognizer
// or synthesizer is ready (ErrorCode.SUCCESS) or why not.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
