/*
 * Holds the WeChat profile fields a sign-in uses: nickname, bound phone, avatar link, the open and
 * union ids, and an expiry value, each with a plain getter and setter.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * The WeChat account a user signs in with.
 */
public class WXInfo implements Serializable {

    private String nickname;
    private String bindPhone;
    /**
     * headimgurl and expires_in keep their all-lower-case and underscore spellings, and their
     * accessors, getHeadimgurl and getExpires_in, follow them exactly.
     */
    private String headimgurl;
    private String openid;
    private String unionid;
    /**
     * expires_in is a long with no unit or starting point fixed here; it is 0 on a new object.
     */
    private long expires_in;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
