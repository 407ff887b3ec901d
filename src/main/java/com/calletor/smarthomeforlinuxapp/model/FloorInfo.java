/*
 * Holds one gateway's login and connection record: a local address, port, account and password, a
 * second out_ set of the same four values, gateway name, home and device ids, ordering, login
 * flags, and uid/gid integers. It is a mutable bean with paired getters and setters that store
 * values unchanged, except getIp, which fills in a default address. When an instance is
 * serialized, the WXInfo object it references is serialized with it, so that object's class must
 * be Serializable whenever wxInfo is set.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class FloorInfo implements Serializable{
    private String account;
    private String password;
    private String ip;
    /**
     * out_ip, out_account, out_password and out_port form a second set of connection details next
     * to ip, account, password and port; nothing in this class chooses between the two sets.
     */
    private String out_ip;
    private String out_account;
    private String out_password;
    private String gatewayName;
    private String gatewayHomeID;
    private String devid;
    private String groupDevid;//无线网关分组的devid
    private int id;
    private int loginType;
    private String name;
    private int order;
    private int port;
    private int out_port;
    private boolean loginStatus;
    private int remoteModel;
    private boolean loginModel;
    private boolean isGroup;//是否分组集合
    private WXInfo wxInfo;
    private String version;

    private int uid;
    private int gid;

    public FloorInfo() {
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public WXInfo getWxInfo() {
        return wxInfo;
    }

    public void setWxInfo(WXInfo wxInfo) {
        this.wxInfo = wxInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGatewayHomeID() {
        return gatewayHomeID;
    }

    public void setGatewayHomeID(String gatewayHomeID) {
        this.gatewayHomeID = gatewayHomeID;
    }

    public String getGroupDevid() {
        return groupDevid;
    }

    public void setGroupDevid(String groupDevid) {
        this.groupDevid = groupDevid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isLoginModel() {
        return loginModel;
    }

    public void setLoginModel(boolean loginModel) {
        this.loginModel = loginModel;
    }

    public int getRemoteModel() {
        return remoteModel;
    }

    public void setRemoteModel(int remoteModel) {
        this.remoteModel = remoteModel;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOut_ip() {
        return out_ip;
    }

    public void setOut_ip(String out_ip) {
        this.out_ip = out_ip;
    }

    public String getIp() {
        if (ip == null || ip.equals("")) {
            ip = "0.0.0.0";
        }
        return ip;
    }

    /**
     * Accepts null or "" as given; the default address is applied only when getIp is next called,
     * not here.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getOut_port() {
        return out_port;
    }

    public void setOut_port(int out_port) {
        this.out_port = out_port;
    }

    public String getOut_account() {
        return out_account;
    }

    public void setOut_account(String out_account) {
        this.out_account = out_account;
    }

    public String getOut_password() {
        return out_password;
    }

    public void setOut_password(String out_password) {
        this.out_password = out_password;
    }

    @Override
    public String toString() {
        return "FloorInfo [" +
                "id=" + id +
                ", name=" + name +
                ", account=" + account +
                ", password=" + password +
                ", ip=" + ip +
                ", port=" + port +
                ", out_ip=" + out_ip +
                ", out_port=" + out_port +
                ", out_account=" + out_account +
                ", out_password=" + out_password +
                ", order=" + order +
                ", gatewayName=" + gatewayName +
                ", gatewayHomeID=" + gatewayHomeID +
                ", devid=" + devid +
                ", loginStatus=" + loginStatus +
                ", remoteModel=" + remoteModel +
                ", loginModel=" + loginModel +
                ", uid=" + uid +
                ", gid=" + gid +
                ", isGroup=" + isGroup +
                ", groupDevid=" + groupDevid +
                ']';
    }
}
