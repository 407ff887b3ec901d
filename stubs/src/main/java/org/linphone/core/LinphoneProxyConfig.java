// A stand-in for linphone's LinphoneProxyConfig, written for this project: the SIP account that a
// core registers with, and the token it signs in with.
package org.linphone.core;

public class LinphoneProxyConfig {

    private final LinphoneAddress identity;
    private final String proxy;
    private final String accessToken;

    public LinphoneProxyConfig(LinphoneAddress identity, String proxy, String accessToken) {
        this.identity = identity;
        this.proxy = proxy;
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public LinphoneAddress getIdentity() {
        return identity;
    }

    String getAccessToken() {
        return accessToken;
    }
}
