/*
 * Generic result holder with public fields for a success flag, a payload of type T, an error code
 * and an error message; it has no logic.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class SucceedBean<T> {

    public boolean isSuccess;
    public T data;
    public int errorCode;
    public String errorMsg;

}
