// A stand-in for the sipphone SDK's WebReponse, written for this project: the answer of the SIP web
// server to one request (status -1 when the server could not be reached).
package com.sipphone.sdk.access;

public class WebReponse {

    public static final int UNREACHABLE = -1;

    private final int statusCode;
    private final String content;

    public WebReponse(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }
}
