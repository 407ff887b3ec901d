/*
 * Holds one page of the user's repair orders: total and isNext describe the paging, and each entry
 * gives a repair's id, order number, remark, category, status and fee, read back through getters
 * with no setters or logic.
 */
package com.calletor.smarthomeforlinuxapp.model.community.maintain;

import java.util.List;

/**
 * A page of the user's repair orders.
 */
public class MaintainOrderListBean {

    private int total;
    private boolean isNext;
    private List<RepairesBean> repaires;

    public int getTotal() {
        return total;
    }

    public boolean isIsNext() {
        return isNext;
    }

    public List<RepairesBean> getRepaires() {
        return repaires;
    }

    /**
     * A repair order: category 1 is personal, 2 public.
     */
    public static class RepairesBean {

        private int repairId;
        private String orderNum;
        private String remark;
        private int category;
        private int status;
        /**
         * A primitive double, so an order whose fee was never filled in reads as 0.0, not null.
         */
        private double totalFee;

        public int getRepairId() {
            return repairId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getRemark() {
            return remark;
        }

        public int getCategory() {
            return category;
        }

        public int getStatus() {
            return status;
        }

        public double getTotalFee() {
            return totalFee;
        }
    }
}
