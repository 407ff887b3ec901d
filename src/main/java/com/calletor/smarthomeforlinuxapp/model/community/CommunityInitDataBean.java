/*
 * Models a community start-up payload parsed by Gson: three HAS_ integer fields, a title, an
 * unread message count, an id and a list of notice entries in NOTICESBean. Upper-case JSON keys
 * map to fields through @SerializedName, and each notice is its own object, so its TITLE does not
 * clash with the outer one.
 */
package com.calletor.smarthomeforlinuxapp.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityInitDataBean {

    /**
     * The HAS_ values are kept as ints with no range check, so any number the payload carries is
     * stored as is.
     */
    @SerializedName("HAS_SERVEY")
    private int hasServey;
    @SerializedName("HAS_BLUE_TOOTH")
    private int hasBlueTooth;
    @SerializedName("HAS_BILL")
    private int hasBill;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("UNREAD_MSG_NUM")
    private int unreadMsgNum;
    private int pnId;
    /**
     * Stays null, not an empty list, when the key is absent, so callers iterating getNotices need
     * a null check.
     */
    @SerializedName("NOTICES")
    private List<NOTICESBean> notices;

    public int getHasServey() {
        return hasServey;
    }

    public void setHasServey(int hasServey) {
        this.hasServey = hasServey;
    }

    public int getHasBlueTooth() {
        return hasBlueTooth;
    }

    public void setHasBlueTooth(int hasBlueTooth) {
        this.hasBlueTooth = hasBlueTooth;
    }

    public int getHasBill() {
        return hasBill;
    }

    public void setHasBill(int hasBill) {
        this.hasBill = hasBill;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public void setUnreadMsgNum(int unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }

    public int getPnId() {
        return pnId;
    }

    public void setPnId(int pnId) {
        this.pnId = pnId;
    }

    public List<NOTICESBean> getNotices() {
        return notices;
    }

    public void setNotices(List<NOTICESBean> notices) {
        this.notices = notices;
    }

    /**
     * It is static nested, so Gson can create it without an outer instance.
     */
    public static class NOTICESBean {

        @SerializedName("CONTENT_IS_NULL")
        private int contentIsNull;
        /**
         * Kept as the raw string from the payload; no date parsing happens here.
         */
        @SerializedName("RELEASE_TIME")
        private String releaseTime;
        @SerializedName("VIL_ID")
        private int vilId;
        @SerializedName("TITLE")
        private String title;
        @SerializedName("ID")
        private int id;

        public int getContentIsNull() {
            return contentIsNull;
        }

        public void setContentIsNull(int contentIsNull) {
            this.contentIsNull = contentIsNull;
        }

        public int getVilId() {
            return vilId;
        }

        public void setVilId(int vilId) {
            this.vilId = vilId;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
