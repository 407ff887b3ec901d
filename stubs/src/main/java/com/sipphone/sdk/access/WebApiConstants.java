// A stand-in for the sipphone SDK's WebApiConstants, written for this project: the address of the
// community SIP web server that the web APIs talk to, and the account that its token was granted to
// (WebUserApi), which the SIP core registers with (SipCoreManager).
package com.sipphone.sdk.access;

public final class WebApiConstants {

    private static volatile String httpServer = "";
    private static volatile String userName = "";
    private static volatile String accessToken = "";

    private WebApiConstants() {
    }

    public static void setHttpServer(String server) {
        httpServer = server == null ? "" : server;
    }

    public static String getHttpServer() {
        return httpServer;
    }

    static void setAccount(String name, String token) {
        userName = name;
        accessToken = token;
    }

    /** The SIP user name whose token the server granted ("" before any). */
    public static String getUserName() {
        return userName;
    }

    /** The token the server granted ("" before any). */
    public static String getAccessToken() {
        return accessToken;
    }
}
