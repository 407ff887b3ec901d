package com.calletor.smarthomeforlinuxapp.model.community.parking;

import java.io.Serializable;

/**
 * A car bound to the user's parking account; isExpire is 1 once its monthly pass has run out.
 */
public class Car implements Serializable {

    private String plateNo;
    private String expireTime;
    private int isExpire;

    public String getPlateNo() {
        return plateNo;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getIsExpire() {
        return isExpire;
    }
}
