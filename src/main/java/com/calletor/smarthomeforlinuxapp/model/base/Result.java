package com.calletor.smarthomeforlinuxapp.model.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gateway reply: status 1 on success, a message, and the list of items asked for.
 */
public class Result<T> implements Serializable {

    private int status;
    private String msg;
    private ArrayList<T> data;

    public Result(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
