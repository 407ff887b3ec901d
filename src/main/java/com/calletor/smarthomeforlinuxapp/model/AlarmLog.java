/*
 * Holds one alarm log entry as a response code, an add-time string and a structure name, with
 * getters and setters that store values unchecked.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class AlarmLog {

    private int ResponseCode;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String AddTime;
    private String structure_name;

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getStructure_name() {
        return structure_name;
    }

    public void setStructure_name(String structure_name) {
        this.structure_name = structure_name;
    }
}
