/*
 * Maps one host event log entry in the shape of the sample above the fields: an id, time text,
 * user id and name, the object acted on (id, type, name), event text, an integer result and a list
 * of remarks. The nested RemarkBean holds one status/msg pair from the Remark array, so filling a
 * record means building one RemarkBean per array element and passing the list to setRemark. The
 * class implements neither Serializable nor Parcelable.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.util.List;

public class HostRecordBean {
    /**
     * ID : 34
     * Time : 2016-03-09T11:51:45
     * Uid : 100
     * ObjectId : 2
     * ObjectType : 3
     * ObjectName : 门口灯
     * Event : 设置状态
     * Result : 0
     * Remark : [{"status":0,"msg":"门口灯"}]
     */

    private int ID;
    /**
     * Kept as the raw text from the record; nothing here parses it into a date or time type.
     */
    private String Time;
    /**
     * Typed as String even though the sample shows a bare number, whereas LockRecord keeps its Uid
     * as an int.
     */
    private String Uid;
    private String UserName;
    private int ObjectId;
    private int ObjectType;
    private String ObjectName;
    private String Event;
    private int Result;
    /**
     * Null until setRemark is called; the getter returns this same list rather than a copy.
     */
    private List<RemarkBean> Remark;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String Uid) {
        this.Uid = Uid;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public int getObjectId() {
        return ObjectId;
    }

    public void setObjectId(int ObjectId) {
        this.ObjectId = ObjectId;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public void setObjectType(int ObjectType) {
        this.ObjectType = ObjectType;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String ObjectName) {
        this.ObjectName = ObjectName;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String Event) {
        this.Event = Event;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public List<RemarkBean> getRemark() {
        return Remark;
    }

    public void setRemark(List<RemarkBean> Remark) {
        this.Remark = Remark;
    }

    /**
     * Declared static, so it needs no enclosing HostRecordBean instance and can be created on its
     * own, one per Remark element.
     */
    public static class RemarkBean {
        /**
         * status : 0
         * msg : 门口灯
         */

        private int status;
        private String msg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
