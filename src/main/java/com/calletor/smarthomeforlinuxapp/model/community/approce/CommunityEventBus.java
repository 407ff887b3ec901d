package com.calletor.smarthomeforlinuxapp.model.community.approce;

/**
 * Event of a community chosen, with its id and name.
 */
public class CommunityEventBus {

    private int communityId;
    private String communityName;

    public int getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }
}
