package com.calletor.smarthomeforlinuxapp.network.community.base;

/**
 * The envelope of every community service reply: a code (0 is success), its description, and the
 * data of the request.
 */
public class BaseResponse<T> {

    private int code;
    private String desc;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }
}
