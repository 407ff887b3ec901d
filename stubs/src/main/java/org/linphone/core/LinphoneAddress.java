// A stand-in for linphone's LinphoneAddress, written for this project: a SIP address
// (sip:user@domain) with an optional display name.
package org.linphone.core;

public class LinphoneAddress {

    private final String userName;
    private final String domain;
    private final String displayName;

    public LinphoneAddress(String userName, String domain, String displayName) {
        this.userName = userName;
        this.domain = domain;
        this.displayName = displayName;
    }

    /** Reads "sip:user@domain", "user@domain" or a bare user name. */
    public static LinphoneAddress parse(String address, String defaultDomain, String displayName) {
        String text = address == null ? "" : address.trim();
        if (text.startsWith("sip:")) {
            text = text.substring(4);
        }
        int at = text.indexOf('@');
        String user = at < 0 ? text : text.substring(0, at);
        String domain = at < 0 ? defaultDomain : text.substring(at + 1);
        return new LinphoneAddress(user, domain, displayName);
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This is package-private in this stub, while the library's LinphoneAddress exposes getDomain
     * publicly.
     */
    String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String asStringUriOnly() {
        return "sip:" + userName + (domain == null || domain.isEmpty() ? "" : "@" + domain);
    }

    @Override
    public String toString() {
        return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }
}
