/*
 * Holds one banner entry deserialized by Gson, with @SerializedName mapping upper-case JSON keys
 * such as A_ORDER onto camel-case fields; the getters use different casing, like getAorder.
 */
package com.calletor.smarthomeforlinuxapp.model.community;

import com.google.gson.annotations.SerializedName;

public class CommunityBannerBean {

    /**
     * Int fields default to 0 when the JSON omits their key, and String fields stay null.
     */
    @SerializedName("A_ORDER")
    private int aOrder;
    @SerializedName("A_NAME")
    private String aName;
    @SerializedName("A_IMG")
    private String aImg;
    /**
     * contentType is stored as received; no values are checked here.
     */
    @SerializedName("CONTENT_TYPE")
    private int contentType;
    @SerializedName("AB_ID")
    private int abId;

    public int getAorder() {
        return aOrder;
    }

    public void setAorder(int aOrder) {
        this.aOrder = aOrder;
    }

    public String getAname() {
        return aName;
    }

    public void setAname(String aName) {
        this.aName = aName;
    }

    public String getAimg() {
        return aImg;
    }

    public void setAimg(String aImg) {
        this.aImg = aImg;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getAbId() {
        return abId;
    }

    public void setAbId(int abId) {
        this.abId = abId;
    }
}
