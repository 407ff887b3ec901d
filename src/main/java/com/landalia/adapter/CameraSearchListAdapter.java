/*
 * Shows the camera id of each CameraBean item in the tv_camera_id view of a row built from the
 * layout passed to the constructor.
 */
package com.landalia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landalia.entity.CameraBean;
import com.zben.ieye.R;

public class CameraSearchListAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items arrive untyped, so any item that is not a CameraBean throws ClassCastException
        // here.
        bindItem(helper, (CameraBean) item);
    }


    public CameraSearchListAdapter(int layoutResId) {
        super(layoutResId);
    }


    protected void bindItem(BaseViewHolder holder, CameraBean contact) {
        holder.setText(R.id.tv_camera_id, contact.getCameraId());
    }
}
