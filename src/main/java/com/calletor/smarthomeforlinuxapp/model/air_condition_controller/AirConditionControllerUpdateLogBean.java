/*
 * Holds one update log entry as two strings, a creation time and a result, with no parsing, so
 * callers format or compare them themselves.
 */
package com.calletor.smarthomeforlinuxapp.model.air_condition_controller;

public class AirConditionControllerUpdateLogBean {


    private String createTime;
    private String upResult;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpResult() {
        return upResult;
    }

    public void setUpResult(String upResult) {
        this.upResult = upResult;
    }
}
