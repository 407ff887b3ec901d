/*
 * Extends UserModel with a Uid int and an isMaster flag; both fields are public, so they can be
 * reached directly as well as through getUid/setUid and isMaster/setMaster.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class SafeUserModel extends UserModel{
    public int Uid;
    public boolean isMaster;

    public int getUid() {
        return Uid;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }
}
