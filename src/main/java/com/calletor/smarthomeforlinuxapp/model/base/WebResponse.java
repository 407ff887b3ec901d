package com.calletor.smarthomeforlinuxapp.model.base;

import java.io.Serializable;

/**
 * A reply of the cloud: status 1 on success, a message, and the data asked for.
 */
public class WebResponse<T> implements Serializable {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
