// A stand-in for the Tuya cloud SDK's User bean, written for this project: the account that a Tuya
// login returns.
package com.tuya.smart.android.user.bean;

public class User {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
