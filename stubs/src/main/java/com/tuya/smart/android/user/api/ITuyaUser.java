// A stand-in for the Tuya cloud SDK's user service, written for this project: the Tuya cloud can't
// be reached from here, so every login answers with a network error.
package com.tuya.smart.android.user.api;

public interface ITuyaUser {

    void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome,
                                IUidLoginCallback callback);
}
