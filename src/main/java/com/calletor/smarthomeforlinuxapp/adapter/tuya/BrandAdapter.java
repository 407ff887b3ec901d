/*
 * Lists brands with a letter header shown only on the first row whose letters value starts with
 * the same character. Each bind scans the shared adapter data for that first row, so groups read
 * correctly only when equal letters sit next to each other in the data.
 */
package com.calletor.smarthomeforlinuxapp.adapter.tuya;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.BrandBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BrandAdapter extends BaseQuickAdapter<BrandBean.DataBean.ResultBean, BaseViewHolder> {

    public BrandAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandBean.DataBean.ResultBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, BrandBean.DataBean.ResultBean item) {
        // Example: with letters A, A, B, rows 0 and 2 are the first position of their letter and
        // show a header, while row 1 hides it.
        int position = helper.getLayoutPosition();
        int indexOf = findLetterPosition(getLetterAt(position));
        // Show the letter header only on the first item of each letter group
        if (position == indexOf) {
            helper.setVisible(R.id.tag, true);
            helper.setText(R.id.tag, item.getLetters());
        } else {
            helper.setGone(R.id.tag, false);
        }
        helper.setText(R.id.name, item.getBrandName());
    }

    private int getLetterAt(int position) {
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * Linear scan over all rows comparing the upper-cased first character of letters with
     * codePoint. Returns the first matching index, or -1 when none matches, so every bind costs a
     * pass over the list.
     */
    public int findLetterPosition(int codePoint) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == codePoint) {
                return i;
            }
        }
        return -1;
    }
}
