/*
 * Mutable device model that is not Serializable, with capitalised field names and a lower-case
 * room name and status. The no-argument constructor leaves every field at its default. The
 * eight-argument constructor fills the id, name, type, icon, node id, failed marker, order and
 * room id. Cmd, roomName, electricStatus and isAssScene stay at their defaults until their setters
 * are called.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class SecurityEle {
    /**
     * Starts false and neither constructor changes it.
     */
    private boolean isAssScene = false;
    private String ElectricID;
    private String ElectricName;
    private String ElectricType;
    private String ElectricIcon;
    private int NodeId;
    private int IsFailed;
    private int Order;
    private int RoomID;
    /**
     * An int here, whereas SceneAssEleItem keeps its Cmd as a String.
     */
    private int Cmd;
    private String roomName;
    private int electricStatus;

    public boolean isAssScene() {
        return isAssScene;
    }

    public void setAssScene(boolean isAssScene) {
        this.isAssScene = isAssScene;
    }


    public SecurityEle() {
    }

    /**
     * Parameters are named like the fields, so each assignment needs the this prefix to avoid
     * assigning a parameter to itself.
     */
    public SecurityEle(String ElectricID, String ElectricName, String ElectricType, String ElectricIcon, int NodeId,
                       int IsFailed, int Order, int RoomID) {

        this.ElectricID = ElectricID;
        this.ElectricName = ElectricName;
        this.ElectricType = ElectricType;
        this.ElectricIcon = ElectricIcon;
        this.NodeId = NodeId;
        this.IsFailed = IsFailed;
        this.Order = Order;
        this.RoomID = RoomID;

    }

    /**
     * Getter and setter names are camel-cased, while the fields they touch are capitalised.
     */
    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int cmd) {
        Cmd = cmd;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getElectricStatus() {
        return electricStatus;
    }

    public void setElectricStatus(int electricStatus) {
        this.electricStatus = electricStatus;
    }

    public String getElectricID() {
        return ElectricID;
    }


    public void setElectricID(String electricID) {
        ElectricID = electricID;
    }


    public String getElectricName() {
        return ElectricName;
    }


    public void setElectricName(String electricName) {
        ElectricName = electricName;
    }


    public String getElectricType() {
        return ElectricType;
    }


    public void setElectricType(String electricType) {
        ElectricType = electricType;
    }


    public String getElectricIcon() {
        return ElectricIcon;
    }


    public void setElectricIcon(String electricIcon) {
        ElectricIcon = electricIcon;
    }


    public int getNodeId() {
        return NodeId;
    }


    public void setNodeId(int nodeId) {
        NodeId = nodeId;
    }


    public int getIsFailed() {
        return IsFailed;
    }


    public void setIsFailed(int isFailed) {
        IsFailed = isFailed;
    }


    public int getOrder() {
        return Order;
    }


    public void setOrder(int order) {
        Order = order;
    }


    public int getRoomID() {
        return RoomID;
    }


    public void setRoomID(int roomID) {
        RoomID = roomID;
    }

}
