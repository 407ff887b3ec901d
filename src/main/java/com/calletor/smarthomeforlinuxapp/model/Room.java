/*
 * Holds one room record as a Serializable bean with no logic beyond storing values: RoomID,
 * RoomName, RoomIcon, Order, eleCount, RoomType, devId, isHp, authority and typePos. Several
 * accessors are named differently from their fields: getID/setID use RoomID, getName/setName use
 * RoomName, getImgSource/setImgSource use RoomIcon and getType/setType use RoomType. Code that
 * maps by field name therefore sees the capitalised names, while code that goes through the
 * getters sees the shorter ones.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class Room implements Serializable{
    private int RoomID;
    private String RoomName;
    private String RoomIcon;
    private int Order;
    private int eleCount;
    private String RoomType;
    private String devId;
    private int isHp;
    private int authority;

    private int typePos;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    /**
     * Reads RoomType; there is no field called type.
     */
    public String getType() {
        return RoomType;
    }

    public void setType(String type) {
        RoomType = type;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public int getEleCount() {
        return eleCount;
    }

    public void setEleCount(int eleCount) {
        this.eleCount = eleCount;
    }

    public String getImgSource() {
        return RoomIcon;
    }

    public void setImgSource(String imgSource) {
        this.RoomIcon = imgSource;
    }

    public int getID() {
        return RoomID;
    }

    public void setID(int id) {
        this.RoomID = id;
    }

    public String getName() {
        return RoomName;
    }

    public void setName(String name) {
        this.RoomName = name;
    }

    public int getTypePos() {
        return typePos;
    }

    public void setTypePos(int typePos) {
        this.typePos = typePos;
    }

    public int getIsHp() {
        return isHp;
    }

    public void setIsHp(int isHp) {
        this.isHp = isHp;
    }

    public Room() {
    }

    /**
     * Prints the raw field names, such as RoomIcon and RoomType, rather than the accessor names
     * getImgSource and getType.
     */
    @Override
    public String toString() {
        return "Room{" +
                "RoomID=" + RoomID +
                ", RoomName='" + RoomName + '\'' +
                ", RoomIcon='" + RoomIcon + '\'' +
                ", Order=" + Order +
                ", eleCount=" + eleCount +
                ", RoomType='" + RoomType + '\'' +
                ", devId='" + devId + '\'' +
                ", isHp=" + isHp +
                ", authority=" + authority +
                ", typePos=" + typePos +
                '}';
    }
}
