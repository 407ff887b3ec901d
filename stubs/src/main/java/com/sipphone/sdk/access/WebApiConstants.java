// A stand-in for the sipphone SDK's WebApiConstants, written for this project: the address of the
// community SIP web server that the web APIs talk to.
package com.sipphone.sdk.access;

public final class WebApiConstants {

    private static volatile String httpServer = "";

    private WebApiConstants() {
    }

    public static void setHttpServer(String server) {
        httpServer = server == null ? "" : server;
    }

    public static String getHttpServer() {
        return httpServer;
    }
}
