package com.calletor.smarthomeforlinuxapp.model.community;

/**
 * Reply of a community login: the community the user is now signed in to.
 */
public class CommunityLoginBean {

    private int communityId;
    private String communityName;

    public int getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }
}
