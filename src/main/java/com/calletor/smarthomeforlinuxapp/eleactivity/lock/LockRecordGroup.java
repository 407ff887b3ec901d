/*
 * Holds one date header and the records listed under it; the adapter reads both public fields
 * directly.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.lock;

import com.calletor.smarthomeforlinuxapp.model.LockRecord;

import java.util.List;

public class LockRecordGroup {
    public String date;
    public List<LockRecord> records;

    public void setDate(String date) {
        this.date = date;

    }

    public void setRecords(List<LockRecord> records) {
        this.records = records;
    }
}
