/*
 * Holds one bill's details as Gson maps them from upper-case JSON keys: bill number, times,
 * status, pay mode, phone, double-valued amounts, and a FEES list of line items. Both the outer
 * bean and FEESBean are plain carriers. No method computes or checks totals, so any relation
 * between TOTAL_MONEY, LATE_FEE_MONEY, RECEIVABLE_MONEY and the fee lines is just what the JSON
 * holds.
 */
package com.calletor.smarthomeforlinuxapp.model.community.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentBillDetailsBean {

    @SerializedName("RECEIVABLE_TIME")
    private String receivableTime;
    /**
     * Typed as Object, so Gson stores a JSON string as a String, a number as a Double, an object
     * as a LinkedTreeMap and null as null. Check the runtime type before casting.
     */
    @SerializedName("SYS_NAME")
    private Object sysName;
    /**
     * Money is kept as a binary double, so sums can drift; for example, 0.1 + 0.2 gives
     * 0.30000000000000004. Round or format before displaying or comparing amounts.
     */
    @SerializedName("TOTAL_MONEY")
    private double totalMoney;
    /**
     * A missing STATUS key leaves this field at 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("STATUS")
    private int status;
    @SerializedName("LATE_FEE_MONEY")
    private double lateFeeMoney;
    @SerializedName("BILL_NO")
    private String billNo;
    @SerializedName("RECEIVABLE_MONEY")
    private double receivableMoney;
    @SerializedName("PAY_MODE")
    private String payMode;
    @SerializedName("USER_PHONE")
    private String userPhone;
    @SerializedName("BILL_TIME")
    private String billTime;
    /**
     * If the FEES key is absent this list stays null rather than empty.
     */
    @SerializedName("FEES")
    private List<FEESBean> fees;

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getLateFeeMoney() {
        return lateFeeMoney;
    }

    public void setLateFeeMoney(double lateFeeMoney) {
        this.lateFeeMoney = lateFeeMoney;
    }

    public Object getSysName() {
        return sysName;
    }

    public void setSysName(Object sysName) {
        this.sysName = sysName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReceivableTime() {
        return receivableTime;
    }

    public void setReceivableTime(String receivableTime) {
        this.receivableTime = receivableTime;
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


    public List<FEESBean> getFees() {
        return fees;
    }

    public void setFees(List<FEESBean> fees) {
        this.fees = fees;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getBillTime() {
        return billTime;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    /**
     * One fee line. The bean does not compute feeMoney from amount and unitPrice: with AMOUNT 2.5
     * and UNIT_PRICE 1.2, feeMoney is still whatever FEE_MONEY held, and 0.0 if that key is
     * missing.
     */
    public static class FEESBean {

        @SerializedName("AMOUNT")
        private double amount;
        @SerializedName("HOUSE_NAME")
        private String houseName;
        @SerializedName("FEE_MONEY")
        private double feeMoney;
        @SerializedName("UNIT_NAME")
        private String unitName;
        @SerializedName("FEE_NAME")
        private String feeName;
        @SerializedName("UNIT_PRICE")
        private double unitPrice;

        public double getFeeMoney() {
            return feeMoney;
        }

        public void setFeeMoney(double feeMoney) {
            this.feeMoney = feeMoney;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getFeeName() {
            return feeName;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }
    }
}
