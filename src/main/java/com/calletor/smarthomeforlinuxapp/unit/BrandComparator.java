/*
 * Sorts brand results by their letters value, with "@" entries first, "#" entries last and all
 * others in natural String order, using a raw Comparator that casts both arguments.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import com.calletor.smarthomeforlinuxapp.model.tuya.BrandBean;

import java.util.Comparator;

public class BrandComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        BrandBean.DataBean.ResultBean stu1 = (BrandBean.DataBean.ResultBean) lhs;
        BrandBean.DataBean.ResultBean stu2 = (BrandBean.DataBean.ResultBean) rhs;
        return compareBrands(stu1, stu2);
    }

    /**
     * Examples: "@" against "B" gives -1, "B" against "#" gives -1, and "#" against "A" gives 1. A
     * null letters value that reaches compareTo throws.
     */
    public int compareBrands(BrandBean.DataBean.ResultBean stu1, BrandBean.DataBean.ResultBean stu2) {
        if ("@".equals(stu1.getLetters()) && "@".equals(stu2.getLetters())
                || "#".equals(stu1.getLetters()) && "#".equals(stu2.getLetters())) {
            return 0;
        } else if ("@".equals(stu1.getLetters()) || "#".equals(stu2.getLetters())) {
            return -1;
        } else if ("#".equals(stu1.getLetters()) || "@".equals(stu2.getLetters())) {
            return 1;
        } else {
            return stu1.getLetters().compareTo(stu2.getLetters());
        }
    }
}
