/*
 * Shows a list of image path strings as thumbnails. bindImage has Glide load each string into the
 * row's img_maintain_add view and registers that view as a child-click target, so taps reach the
 * adapter's item-child-click listener.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.maintain;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UploadImageAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

    public UploadImageAdapter2(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindImage(helper, item);
    }

    /**
     * 绑定图片数据
     */
    protected void bindImage(BaseViewHolder holder, String imagePath) {
        Glide.with(mContext).load(imagePath).into((ImageView) holder.getView(R.id.img_maintain_add));
        holder.addOnClickListener(R.id.img_maintain_add);
    }
}
