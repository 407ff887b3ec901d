/*
 * Holds a zone's group, item and name. AlarmRecordDao.findArea takes one as its lookup key and
 * returns a new one that carries the stored name.
 */
package com.landalia.data;

/**
 * 防区信息
 */
public class AreaInfo {
    private int group;
    private int item;
    private String name;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
