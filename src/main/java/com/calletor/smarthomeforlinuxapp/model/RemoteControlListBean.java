/*
 * Maps a response that lists remote-control devices: a status string, a message, an integer funcid
 * and a data list of DataBean entries. The outer bean only receives parsed values. Each DataBean
 * is Parcelable, so a single entry can be passed between Android components without its wrapper.
 * DataBean keeps every field as a String, including ones the sample shows as numbers, so callers
 * convert ids, types and flags themselves.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RemoteControlListBean {
    /**
     * status : 0
     * msg : 显示成功
     * funcid : 402
     */

    private String status;
    private String msg;
    private int funcid;
    /**
     * Null until setData is called; getData returns this same list, so changes to it are changes
     * to the response.
     */
    private List<DataBean> data;

    /**
     * status is text even though the sample shows 0, so compare it as a string, e.g.
     * "0".equals(getStatus()), not as an int.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFuncid() {
        return funcid;
    }

    public void setFuncid(int funcid) {
        this.funcid = funcid;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declared static, so entries can be created and unparceled without an enclosing
     * RemoteControlListBean.
     */
    public static class DataBean implements Parcelable {
        /**
         * ElectricID : 0
         * ElectricName : 万能遥控
         * IsFailed : 0
         * ElectricType : 3
         * Mac : 890
         * Brand : 2
         */

        private String ElectricID;
        /**
         * These fields are all Strings even where the sample shows numbers, such as ElectricID 0
         * or Brand 2. Numeric use needs Integer.parseInt or similar, which throws
         * NumberFormatException on null or non-digit text.
         */
        private String ElectricName;
        private String ElectricIcon;
        private String NodeId;
        private String ZWavePort;
        private String IsFailed;
        private String ElectricType;
        private String UserName;
        private String Password;
        private String Mac;
        private String Brand;
        private String PID;
        private String devId;

        public String getElectricID() {
            return ElectricID;
        }

        public void setElectricID(String ElectricID) {
            this.ElectricID = ElectricID;
        }

        public String getElectricName() {
            return ElectricName;
        }

        public void setElectricName(String ElectricName) {
            this.ElectricName = ElectricName;
        }

        public String getElectricIcon() {
            return ElectricIcon;
        }

        public void setElectricIcon(String ElectricIcon) {
            this.ElectricIcon = ElectricIcon;
        }

        public String getNodeId() {
            return NodeId;
        }

        public void setNodeId(String NodeId) {
            this.NodeId = NodeId;
        }

        public String getZWavePort() {
            return ZWavePort;
        }

        public void setZWavePort(String ZWavePort) {
            this.ZWavePort = ZWavePort;
        }

        public String getIsFailed() {
            return IsFailed;
        }

        public void setIsFailed(String IsFailed) {
            this.IsFailed = IsFailed;
        }

        public String getElectricType() {
            return ElectricType;
        }

        public void setElectricType(String ElectricType) {
            this.ElectricType = ElectricType;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getMac() {
            return Mac;
        }

        public void setMac(String Mac) {
            this.Mac = Mac;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String Brand) {
            this.Brand = Brand;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all thirteen fields in declaration order. Parcel strings carry no field names, so
         * the Parcel constructor must read them in exactly this order; swapping Mac and Brand here
         * alone would put each value into the other field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ElectricID);
            dest.writeString(this.ElectricName);
            dest.writeString(this.ElectricIcon);
            dest.writeString(this.NodeId);
            dest.writeString(this.ZWavePort);
            dest.writeString(this.IsFailed);
            dest.writeString(this.ElectricType);
            dest.writeString(this.UserName);
            dest.writeString(this.Password);
            dest.writeString(this.Mac);
            dest.writeString(this.Brand);
            dest.writeString(this.PID);
            dest.writeString(this.devId);
        }

        public DataBean() {
        }

        /**
         * Reads the thirteen strings back in the order writeToParcel wrote them; a field written
         * as null comes back as null.
         */
        protected DataBean(Parcel in) {
            this.ElectricID = in.readString();
            this.ElectricName = in.readString();
            this.ElectricIcon = in.readString();
            this.NodeId = in.readString();
            this.ZWavePort = in.readString();
            this.IsFailed = in.readString();
            this.ElectricType = in.readString();
            this.UserName = in.readString();
            this.Password = in.readString();
            this.Mac = in.readString();
            this.Brand = in.readString();
            this.PID = in.readString();
            this.devId = in.readString();
        }

        /**
         * Android uses this to rebuild entries; createFromParcel delegates to the Parcel
         * constructor, and newArray supplies typed arrays when a list of entries is read.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
