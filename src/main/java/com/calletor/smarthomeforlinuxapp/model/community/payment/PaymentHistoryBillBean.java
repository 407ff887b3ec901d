/*
 * Holds the list of bills for one house and year, each with its id, billing time, status, total
 * and late fee, exposed through getters only.
 */
package com.calletor.smarthomeforlinuxapp.model.community.payment;

import java.util.List;

/**
 * The paid bills of one house in one year.
 */
public class PaymentHistoryBillBean {

    private List<BILLSBean> bills;

    public List<BILLSBean> getBills() {
        return bills;
    }

    /**
     * One bill: status 2 is paid, 3 is paid late.
     */
    public static class BILLSBean {

        private int billId;
        private String billTime;
        private int status;
        private double totalMoney;
        /**
         * Like totalMoney a primitive double, so a bill whose late fee was never filled in reads
         * 0.0 rather than null.
         */
        private double lateFeeMoney;

        public int getBillId() {
            return billId;
        }

        public String getBillTime() {
            return billTime;
        }

        public int getStatus() {
            return status;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public double getLateFeeMoney() {
            return lateFeeMoney;
        }
    }
}
