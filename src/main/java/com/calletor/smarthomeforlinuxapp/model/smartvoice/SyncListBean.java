package com.calletor.smarthomeforlinuxapp.model.smartvoice;

import java.io.Serializable;
import java.util.List;

/**
 * The scenes synchronised with the voice platform: status is "1" on success, state is "1" when the
 * platform is enabled.
 */
public class SyncListBean implements Serializable {

    private String status;
    private String state;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A scene synchronised with the voice platform; syncState is "1" when it is in step. */
    public static class DataBean implements Serializable {

        private String ID;
        private String devId;
        private String name;
        private String syncState;

        public String getID() {
            return ID;
        }

        public String getDevId() {
            return devId;
        }

        public String getName() {
            return name;
        }

        public String getSyncState() {
            return syncState;
        }
    }
}
