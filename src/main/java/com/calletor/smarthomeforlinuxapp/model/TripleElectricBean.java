/*
 * Serves as the parent row of an expandable list in the com.chad.library adapter: getItemType
 * gives a fixed type, and the IExpandable methods keep an expanded flag and the child rows. The
 * device data is a set of strings with setters, and only electricId, electricName, nodeId and
 * devId can be read back. Children are added one at a time through addSubItem onto a list created
 * with the object, so getSubItems does not return null.
 */
package com.calletor.smarthomeforlinuxapp.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A three-way panel of the gateway: the parent row (type 0) of an expandable list whose child rows
 * (type 1) are its channels.
 */
public class TripleElectricBean implements MultiItemEntity, IExpandable<TripleMultiBean>, Serializable {

    /**
     * Every device field is a string, including nodeId and order, and nothing here parses or
     * checks them.
     */
    private String electricId;
    private String electricName;
    private String electricIcon;
    private String electricType;
    private String isFailed;
    private String nodeId;
    private String order;
    private String controlType;
    private String zwaveType;
    private String authority;
    private String authorized;
    private String roomName;
    private String devId;

    public String getElectricId() {
        return electricId;
    }

    public void setElectricId(String electricId) {
        this.electricId = electricId;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public void setElectricIcon(String electricIcon) {
        this.electricIcon = electricIcon;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public void setIsFailed(String isFailed) {
        this.isFailed = isFailed;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setZwaveType(String zwaveType) {
        this.zwaveType = zwaveType;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setAuthorized(String authorized) {
        this.authorized = authorized;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * expanded starts false, so a new parent reports itself collapsed until setExpanded(true) is
     * called.
     */
    private boolean expanded;
    /**
     * The list is created here and never replaced, so getSubItems returns the same live list that
     * addSubItem appends to. Duplicates are kept, and the order is the order in which items were
     * added.
     */
    private List<TripleMultiBean> subItems = new ArrayList<>();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<TripleMultiBean> getSubItems() {
        return subItems;
    }

    public void addSubItem(TripleMultiBean item) {
        subItems.add(item);
    }

    @Override
    public int getItemType() {
        // Constant for every instance, so all parent rows share one view type.
        return 0;
    }
}
