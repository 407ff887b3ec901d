/*
 * Carries the full detail of one repair order as read-only data, filled from outside and handed
 * back through getters with no logic of its own. Besides the order's own scalar fields it nests
 * two lists: the dated steps the order has gone through, each a creation time and a description,
 * and the charged repair items, each a fee name, an amount and a money value. The order's totalFee
 * sits beside those items; nothing here sums or checks them against each other.
 */
package com.calletor.smarthomeforlinuxapp.model.community.maintain;

import java.util.List;

/**
 * One repair order with its steps and the repair items charged.
 */
public class MaintainOrderDetailBean {

    private String orderNum;
    private String address;
    private String remark;
    private String photoUrl;
    private String createTime;
    private int category;
    private int status;
    /**
     * Boxed Double, so it is null when never filled in, and unboxing it straight into a double
     * then throws NullPointerException; check for null before arithmetic or display.
     */
    private Double totalFee;
    /**
     * Null until filled in, so check before iterating; each entry pairs a creation time with a
     * step description.
     */
    private List<Proccesses> proccesses;
    private List<RepairDetails> repairDetails;

    public String getOrderNum() {
        return orderNum;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCategory() {
        return category;
    }

    public int getStatus() {
        return status;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public List<Proccesses> getProccesses() {
        return proccesses;
    }

    public List<RepairDetails> getRepairDetails() {
        return repairDetails;
    }

    /**
     * A step of the order.
     */
    public static class Proccesses {

        private String createTime;
        private String pDesc;

        public String getCreateTime() {
            return createTime;
        }

        public String getPDesc() {
            return pDesc;
        }
    }

    /**
     * A repair item charged.
     */
    public static class RepairDetails {

        private String feeName;
        /**
         * Both are primitive doubles, so sums of money values can show binary rounding (0.1 + 0.2
         * gives 0.30000000000000004); format before showing and avoid exact equality tests.
         */
        private double amount;
        private double money;

        public String getFeeName() {
            return feeName;
        }

        public double getAmount() {
            return amount;
        }

        public double getMoney() {
            return money;
        }
    }
}
