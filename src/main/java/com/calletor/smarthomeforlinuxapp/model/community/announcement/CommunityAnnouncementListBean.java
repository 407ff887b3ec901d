/*
 * Holds one page of announcements: the total count, whether a next page exists, and this page's
 * announcements. It has no setters.
 */
package com.calletor.smarthomeforlinuxapp.model.community.announcement;

import java.util.List;

/**
 * A page of the community's announcements.
 */
public class CommunityAnnouncementListBean {

    private int total;
    /**
     * The getter is named isIsNext because the field itself is named isNext.
     */
    private boolean isNext;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public boolean isIsNext() {
        return isNext;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One announcement.
     */
    public static class ListBean {

        private String id;
        /**
         * The field name tittle keeps this spelling, and its getter is getTittle.
         */
        private String tittle;
        private String createTime;
        private String content;

        public String getId() {
            return id;
        }

        public String getTittle() {
            return tittle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }
    }
}
