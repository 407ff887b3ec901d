// A stand-in for the sipphone SDK's SipCoreManager, written for this project: holds the one SIP core
// (a linphone core, see org.linphone.core.LinphoneCore) from the start of SipService to its end, and
// places calls through it. The core registers the account that the web server granted a token to
// (WebUserApi, kept in WebApiConstants) at the web server's host.
package com.sipphone.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

import com.sipphone.sdk.access.WebApiConstants;

public final class SipCoreManager {

    private static SipCoreManager instance;

    private final LinphoneCore lc;
    private final String domain;

    private SipCoreManager(Context context) {
        Uri server = Uri.parse(WebApiConstants.getHttpServer());
        domain = server.getHost() == null ? "" : server.getHost();
        lc = new LinphoneCore(new LinphoneProxyConfig(new LinphoneAddress(WebApiConstants.getUserName(), domain, null),
                domain, WebApiConstants.getAccessToken()));
    }

    static synchronized SipCoreManager createAndStart(Context context) {
        if (instance == null) {
            instance = new SipCoreManager(context);
            instance.lc.start();
        }
        return instance;
    }

    static synchronized void destroy() {
        if (instance != null) {
            instance.lc.destroy();
            instance = null;
        }
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized SipCoreManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("SipCoreManager should be created before accessed");
        }
        return instance;
    }

    public static LinphoneCore getLc() {
        return getInstance().lc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.lc;
    }

    /** Calls a user name or SIP address. */
    public void newOutgoingCall(String to, String displayName) {
        lc.invite(LinphoneAddress.parse(to, domain, displayName));
    }

    /** Calls the address written in the view. */
    public void newOutgoingCall(TextView address) {
        newOutgoingCall(address.getText().toString(), null);
    }
}
