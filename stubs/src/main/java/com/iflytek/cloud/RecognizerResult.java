// A stand-in for iFlytek's speech SDK RecognizerResult, written for this project: a piece of
// recognised speech, as the text (JSON) that the service sent.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
