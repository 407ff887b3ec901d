/*
 * Binds brand rows and decides for each row whether to show its letter tag. bindBrand takes the
 * row's first letter and asks findPositionByLetter for the first row with that letter. The tag is
 * shown only when that row is the one being bound.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlBrandBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Brand list grouped by first letter. A letter header shows only on the first row of each group.
 */
public class RemoteControlBrandAdapter extends BaseQuickAdapter<RemoteControlBrandBean, com.chad.library.adapter.base.BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, RemoteControlBrandBean item) {
        bindBrand(helper, item);
    }

    protected void bindBrand(BaseViewHolder helper, RemoteControlBrandBean item) {
        final int position = helper.getLayoutPosition();
        // Example with letters A, A, B: row 1 has 'A', which first appears at row 0, so its tag is
        // hidden; row 2's 'B' first appears at row 2, so its tag shows. Rows sharing a letter must
        // be adjacent, or later runs of that letter get no tag.
        int section = getLetterAt(position);
        //        当前位置是否为首次出现该section项
        if (position == findPositionByLetter(section)) {
            helper.setVisible(R.id.tag, true);
            helper.setText(R.id.tag, item.getLetters());
        } else {
            helper.setGone(R.id.tag, false);
        }
        helper.setText(R.id.name, item.getName());
    }

    //    获取该位置的首字母
    private int getLetterAt(int position) {
        // Returns the character code of the first character as stored, without upper-casing it.
        return mData.get(position).getLetters().charAt(0);
    }

    //    获取该首字选项首次出现的位置
    public int findPositionByLetter(int letter) {
        // A linear scan on every bind. It compares the upper-cased first character of each row
        // with the given code and returns -1 when no row matches.
        for (int i = 0; i < getItemCount(); i++) {
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == letter)
                return i;
        }
        return -1;
    }

    public RemoteControlBrandAdapter(List<RemoteControlBrandBean> data) {
        super(R.layout.adapter_remote_control_brand, data);
    }
}
