/*
 * Mirrors the cloud's brand-list reply: data wraps a result list whose entries Gson fills with a
 * brand id and name through @SerializedName. The letters field has no key in the reply, so it
 * stays null after parsing until the app sets it; any grouping or sorting by index letter must
 * fill it in first or handle null.
 */
package com.calletor.smarthomeforlinuxapp.model.tuya;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The brands of one infrared category, as the cloud's brand list gives them
 * ({"data":{"result":[{"brand_id":..,"brand_name":..}]}}).
 */
public class BrandBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no result key, so check before iterating or building an index
         * from it.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean {
            @SerializedName("brand_id")
            private String brandId;
            @SerializedName("brand_name")
            private String brandName;
            /** Upper-case first letter of the name's pinyin, for the index bar; not in the JSON. */
            private String letters;

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getLetters() {
                return letters;
            }

            public void setLetters(String letters) {
                this.letters = letters;
            }
        }
    }
}
