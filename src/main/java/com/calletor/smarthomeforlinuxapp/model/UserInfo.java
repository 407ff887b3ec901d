package com.calletor.smarthomeforlinuxapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A stored sign-in (a row of the local database), and the gateway address the user set by hand
 * (kept in the preferences: getGatewayInfo and setGatewayInfo).
 */
public class UserInfo extends DataSupport implements Serializable {

    private int id;
    private String devid;
    private boolean flag;
    private int loginType;
    private String name;
    private String password;
    private String iP;
    private String port;

    public int getId() {
        return id;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getiP() {
        return iP;
    }

    public void setiP(String iP) {
        this.iP = iP;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    private static final String GATEWAY_PREFS = "gateway_info";

    /** The gateway address, port, name and password the user set by hand; empty when none. */
    public static UserInfo getGatewayInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(GATEWAY_PREFS, Context.MODE_PRIVATE);
        UserInfo info = new UserInfo();
        info.setiP(prefs.getString("ip", ""));
        info.setPort(prefs.getString("port", ""));
        info.setName(prefs.getString("name", ""));
        info.setPassword(prefs.getString("password", ""));
        return info;
    }

    /** Keeps this gateway address, port, name and password as the ones set by hand. */
    public void setGatewayInfo(Context context) {
        context.getSharedPreferences(GATEWAY_PREFS, Context.MODE_PRIVATE).edit()
                .putString("ip", iP)
                .putString("port", port)
                .putString("name", name)
                .putString("password", password)
                .apply();
    }
}
