package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * The WeChat account a user signs in with.
 */
public class WXInfo implements Serializable {

    private Object nickname;
    private Object bindPhone;
    private Object headimgurl;
    private String openid;
    private String unionid;
    private long expires_in;

    public Object getNickname() {
        return nickname;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public Object getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(Object bindPhone) {
        this.bindPhone = bindPhone;
    }

    public Object getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(Object headimgurl) {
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
