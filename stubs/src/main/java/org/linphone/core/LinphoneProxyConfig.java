// A stand-in for linphone's LinphoneProxyConfig, written for this project: the SIP account that a
// core registers with.
package org.linphone.core;

public class LinphoneProxyConfig {

    private final LinphoneAddress identity;
    private final String proxy;

    public LinphoneProxyConfig(LinphoneAddress identity, String proxy) {
        this.identity = identity;
        this.proxy = proxy;
    }

    public LinphoneAddress getIdentity() {
        return identity;
    }
}
