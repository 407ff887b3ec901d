/*
 * Holds one page of communities found by a name search: total counts all matches, isNext tells
 * whether another page follows, and each entry carries a community's id and its display name, read
 * back through getters only.
 */
package com.calletor.smarthomeforlinuxapp.model.community.approce;

import java.util.List;

/**
 * A page of communities found by name.
 */
public class CommunitySearchBean {

    private int total;
    private boolean isNext;
    private List<CommunitiesBean> communities;

    public int getTotal() {
        return total;
    }

    public boolean isIsNext() {
        return isNext;
    }

    public List<CommunitiesBean> getCommunities() {
        return communities;
    }

    /**
     * A community.
     */
    public static class CommunitiesBean {

        private int communityId;
        private String name;

        public int getCommunityId() {
            return communityId;
        }

        public String getName() {
            return name;
        }
    }
}
