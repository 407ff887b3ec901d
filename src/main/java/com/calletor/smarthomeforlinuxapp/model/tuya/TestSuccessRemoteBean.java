/*
 * Lets Gson read the reply to adding a tested remote down to its remote_id, reached through
 * getData().getResult().getRemoteId().
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding a tested remote to the cloud: {"status":1,"data":{"result":{"remote_id":..}}}.
 */
public class TestSuccessRemoteBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            @SerializedName("remote_id")
            private String remoteId;

            public String getRemoteId() {
                return remoteId;
            }

            public void setRemoteId(String remoteId) {
                this.remoteId = remoteId;
            }
        }
    }
}
