/*
 * Holds the gateway's list of infrared remotes bound to one device: data is a list of entries,
 * each giving an id, name, type, brand, user name, PID and devId as strings. The getters and
 * setters use camelCase names, while the fields keep the capitalised spelling of the list's keys,
 * so the two namings differ on purpose for everything except devId.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import java.util.List;

/**
 * The infrared remotes bound to one Wi-Fi infrared device, as the gateway lists them
 * (wifiGetBindRemotersV3). Keys are named as in RemoteControlListBean.DataBean.
 */
public class RemoteListBean {
    /**
     * Null when the reply has no data key, so check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String ElectricID;
        private String ElectricName;
        private String ElectricType;
        private String Brand;
        private String UserName;
        private String PID;
        private String devId;

        public String getElectricId() {
            return ElectricID;
        }

        public void setElectricId(String electricId) {
            ElectricID = electricId;
        }

        public String getElectricName() {
            return ElectricName;
        }

        public void setElectricName(String electricName) {
            ElectricName = electricName;
        }

        public String getElectricType() {
            return ElectricType;
        }

        public void setElectricType(String electricType) {
            ElectricType = electricType;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String brand) {
            Brand = brand;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getPid() {
            return PID;
        }

        public void setPid(String pid) {
            PID = pid;
        }

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }
    }
}
