/*
 * Carries one entry of an authorization list as six values, which Gson fills into the private
 * fields from upper-case JSON keys through @SerializedName; the accessors only read and write
 * them.
 */
package com.calletor.smarthomeforlinuxapp.model.community.estate;

import com.google.gson.annotations.SerializedName;

public class CommunityAuthListBean {

    @SerializedName("STATUS")
    private int status;
    @SerializedName("AUTH_R_ID")
    private int authRid;
    @SerializedName("CITY")
    private String city;
    @SerializedName("HOUSE_NAME")
    private String houseName;
    @SerializedName("VIL_NAME")
    private String vilName;
    @SerializedName("AUTH_TYPE")
    private int authType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAuthRid() {
        return authRid;
    }

    public void setAuthRid(int authRid) {
        this.authRid = authRid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getVilName() {
        return vilName;
    }

    public void setVilName(String vilName) {
        this.vilName = vilName;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }
}
