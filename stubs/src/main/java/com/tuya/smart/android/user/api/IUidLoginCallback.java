// A stand-in for the Tuya cloud SDK's IUidLoginCallback, written for this project: the answer to a
// login (or registration) by uid.
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface IUidLoginCallback {

    void onSuccess(User user, long homeId);

    void onError(String code, String error);
}
