package com.calletor.smarthomeforlinuxapp.model.community.estate;

/**
 * A user whom the owner has authorized for a house, with the type and state of the authorization.
 */
public class EstateOwnerAuthListBean {

    private int authRid;
    private String nickname;
    private String houseName;
    private int authType;
    private int status;

    public int getAuthRid() {
        return authRid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHouseName() {
        return houseName;
    }

    public int getAuthType() {
        return authType;
    }

    public int getStatus() {
        return status;
    }
}
