/*
 * Holds one gateway scene: identity and image, timing strings, several int and boolean status
 * fields, a list of linked security devices and a list of repeat days. Every field has a plain
 * accessor except isRepeat and sort, which are only written. The repeat-day list is public and is
 * created with the object, while securityEle stays null until setSecurityEle is called.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene of the gateway. list holds the week days (1 to 7) a timed scene repeats on.
 */
public class Scene implements Serializable {

    private int ID;
    private String name;
    private String devId;
    private String imgName;
    /**
     * time and headway are kept as raw strings; nothing here parses them or checks their range.
     */
    private String time;
    private String headway;
    private int last;
    private int authority;
    private int sightStatus;
    /**
     * status and checked are independent booleans, both false on a new object; status is read
     * through getStatus rather than an is-prefixed getter.
     */
    private boolean status;
    private boolean checked;
    private int isRepeat;
    private int sort;
    /**
     * securityEle is null until set. setSecurityEle stores the given list object itself, so later
     * changes to that list show through getSecurityEle.
     */
    private List<SecurityEleBean> securityEle;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeadway() {
        return headway;
    }

    public void setHeadway(String headway) {
        this.headway = headway;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public int getSightStatus() {
        return sightStatus;
    }

    public void setSightStatus(int sightStatus) {
        this.sightStatus = sightStatus;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<SecurityEleBean> getSecurityEle() {
        return securityEle;
    }

    public void setSecurityEle(List<SecurityEleBean> securityEle) {
        this.securityEle = securityEle;
    }

    /** The week days (1 to 7) a timed scene repeats on. */
    public ArrayList<Integer> list = new ArrayList<>();

    public ArrayList<Integer> getList() {
        return list;
    }

    /** A security device linked to the scene. */
    public static class SecurityEleBean implements Serializable {

        /**
         * electricName is the only field, so this type carries nothing beyond the device's name.
         */
        private String electricName;

        public String getElectricName() {
            return electricName;
        }

        public void setElectricName(String electricName) {
            this.electricName = electricName;
        }
    }
}
