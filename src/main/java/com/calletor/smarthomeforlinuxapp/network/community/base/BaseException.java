/*
 * Checked exception pairing a wrapped cause with a numeric error code and a display message.
 */
package com.calletor.smarthomeforlinuxapp.network.community.base;

public class BaseException extends Exception {
    public int code;
    public String message;

    public BaseException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
