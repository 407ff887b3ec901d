/*
 * Holds one lock event entry as a Serializable bean: record id, time text, numeric user id, user
 * name, event text and an integer result state. The setters take parameters named u_id and
 * user_name, but they assign to the capitalised fields Uid and UserName, and Java serialization
 * writes those field names.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class LockRecord implements Serializable {
    private int ID;
    private String Time;
    private int Uid;
    private String UserName;
    private String Event;
    private int ResultState;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getUid() {
        return Uid;
    }

    public void setUid(int u_id) {
        Uid = u_id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String user_name) {
        UserName = user_name;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String event) {
        Event = event;
    }

    public int getResultState() {
        return ResultState;
    }

    public void setResultState(int resultState) {
        ResultState = resultState;
    }
}
