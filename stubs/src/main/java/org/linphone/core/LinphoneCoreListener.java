// A stand-in for linphone's LinphoneCoreListener, written for this project: told of a core's call and
// registration changes, on the main thread.
package org.linphone.core;

public interface LinphoneCoreListener {

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

    void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
                           String message);
}
