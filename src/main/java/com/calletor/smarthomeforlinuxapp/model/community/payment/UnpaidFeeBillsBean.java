/*
 * Maps a three-level JSON tree: a HOUSES array of houses, each with its own BILLS array. Gson
 * builds the static nested classes from the upper-case keys, creating one HOUSESBean per house and
 * one BILLSBean per bill. Nothing here links, sorts or checks the levels. Callers walk
 * getHouses(), then each house's getBills(), and either list may be null when its key is missing.
 */
package com.calletor.smarthomeforlinuxapp.model.community.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnpaidFeeBillsBean {


    /**
     * This list is null when the response has no HOUSES key, and empty only when the JSON array
     * itself is empty.
     */
    @SerializedName("HOUSES")
    private List<HOUSESBean> houses;

    public List<HOUSESBean> getHouses() {
        return houses;
    }

    public void setHouses(List<HOUSESBean> houses) {
        this.houses = houses;
    }

    public static class HOUSESBean {

        @SerializedName("VIL_NAME")
        private String vilName;
        @SerializedName("CITY_NAME")
        private String cityName;
        /**
         * DISTURBING, REQ_COUNT and AUTH_TYPE are plain ints, so any of these keys that is absent
         * reads back as 0.
         */
        @SerializedName("DISTURBING")
        private int disturbing;
        @SerializedName("HOUSE_NAME")
        private String houseName;
        @SerializedName("HOUSE_ID")
        private int houseId;
        @SerializedName("REQ_COUNT")
        private int reqCount;
        @SerializedName("AUTH_TYPE")
        private int authType;
        /**
         * Holds this house's bills in the order of the JSON array. It stays null when BILLS is
         * missing, so guard it before looping.
         */
        @SerializedName("BILLS")
        private List<BILLSBean> bills;

        public int getDisturbing() {
            return disturbing;
        }

        public void setDisturbing(int disturbing) {
            this.disturbing = disturbing;
        }

        public int getHouseId() {
            return houseId;
        }

        public void setHouseId(int houseId) {
            this.houseId = houseId;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getReqCount() {
            return reqCount;
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        public String getVilName() {
            return vilName;
        }

        public void setVilName(String vilName) {
            this.vilName = vilName;
        }

        public int getAuthType() {
            return authType;
        }

        public void setAuthType(int authType) {
            this.authType = authType;
        }

        public List<BILLSBean> getBills() {
            return bills;
        }

        public void setBills(List<BILLSBean> bills) {
            this.bills = bills;
        }

        /**
         * Being static lets Gson create each bill with no enclosing HOUSESBean instance, which is
         * what allows the nested array to be deserialized.
         */
        public static class BILLSBean {

            @SerializedName("BILL_ID")
            private int billId;
            @SerializedName("BILL_TIME")
            private String billTime;
            /**
             * Each bill carries its own houseId, separate from the enclosing HOUSESBean.houseId,
             * and nothing checks that the two match.
             */
            @SerializedName("HOUSE_ID")
            private int houseId;
            @SerializedName("RECEIVABLE_MONEY")
            private double receivableMoney;
            @SerializedName("BILL_NO")
            private String billNo;
            @SerializedName("LATE_FEE_MONEY")
            private double lateFeeMoney;
            /**
             * The begin and end times stay as text with no parsing, so comparing bill periods
             * requires parsing them first.
             */
            @SerializedName("END_TIME")
            private String endTime;
            @SerializedName("BEGIN_TIME")
            private String beginTime;
            /**
             * totalMoney is read as given and is not derived from receivableMoney and
             * lateFeeMoney. Summing many bills' totals as doubles can gather tiny fractional
             * errors, so round before showing a combined figure.
             */
            @SerializedName("TOTAL_MONEY")
            private double totalMoney;
            /**
             * The key string must stay exactly as written for Gson to fill this field, and the
             * getter and setter names follow the same spelling.
             */
            @SerializedName("CONSTRCTION_AREA")
            private double constrctionArea;

            public int getBillId() {
                return billId;
            }

            public void setBillId(int billId) {
                this.billId = billId;
            }

            public String getBillTime() {
                return billTime;
            }

            public void setBillTime(String billTime) {
                this.billTime = billTime;
            }

            public int getHouseId() {
                return houseId;
            }

            public void setHouseId(int houseId) {
                this.houseId = houseId;
            }

            public double getReceivableMoney() {
                return receivableMoney;
            }

            public void setReceivableMoney(double receivableMoney) {
                this.receivableMoney = receivableMoney;
            }

            public String getBillNo() {
                return billNo;
            }

            public void setBillNo(String billNo) {
                this.billNo = billNo;
            }

            public double getLateFeeMoney() {
                return lateFeeMoney;
            }

            public void setLateFeeMoney(double lateFeeMoney) {
                this.lateFeeMoney = lateFeeMoney;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public double getTotalMoney() {
                return totalMoney;
            }

            public void setTotalMoney(double totalMoney) {
                this.totalMoney = totalMoney;
            }

            public double getConstrctionArea() {
                return constrctionArea;
            }

            public void setConstrctionArea(double constrctionArea) {
                this.constrctionArea = constrctionArea;
            }
        }
    }
}
