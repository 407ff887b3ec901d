/*
 * Mirrors the cloud's reply listing addable infrared categories: data wraps a result list, and
 * Gson fills each entry's id and name from category_id and category_name through @SerializedName.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The infrared device categories that can be added
 * ({"data":{"result":[{"category_id":..,"category_name":..}]}}).
 */
public class SupportDeviceTypeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null if the reply lacks result, so check before iterating to build the category list.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean {
            @SerializedName("category_id")
            private String categoryId;
            @SerializedName("category_name")
            private String categoryName;

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }
        }
    }
}
