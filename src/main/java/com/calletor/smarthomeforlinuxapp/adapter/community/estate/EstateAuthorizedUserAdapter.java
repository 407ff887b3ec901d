/*
 * Renders authorization requests for an estate. Each row shows the user's nickname, an
 * authorization type label and the house name, then shows action views by status. Status 0 shows
 * the agree and refuse buttons. Status 1 shows the cancel button and the approved label. The
 * buttons that are shown are registered as child clicks for the hosting screen to act on.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.estate;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.estate.EstateOwnerAuthListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 授权用户适配器
 */
public class EstateAuthorizedUserAdapter extends BaseQuickAdapter<EstateOwnerAuthListBean, BaseViewHolder> {

    public EstateAuthorizedUserAdapter(int layoutResId, List<EstateOwnerAuthListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EstateOwnerAuthListBean item) {
        convertAuthorizedUser(helper, item);
    }

    /**
     * 转换授权使用者
     *
     * @param helper 助手
     * @param item   项目
     */
    protected void convertAuthorizedUser(BaseViewHolder helper, EstateOwnerAuthListBean item) {
        helper.setText(R.id.tv_user_name, item.getNickname());
        // Only types 0, 1 and 2 map to a label. Any other value leaves tv_user_type as the layout
        // or a recycled row left it.
        int authType = item.getAuthType();
        if (authType == 0) {
            helper.setText(R.id.tv_user_type, R.string.estate_auth_type_0);
        } else if (authType == 1) {
            helper.setText(R.id.tv_user_type, R.string.estate_auth_type_1);
        } else if (authType == 2) {
            helper.setText(R.id.tv_user_type, R.string.estate_auth_type_2);
        }
        helper.setText(R.id.tv_house_name, item.getHouseName());
        int status = item.getStatus();
        // Each branch sets all four views, so a row recycled from the other status is fully reset.
        // Statuses other than 0 and 1 change none of these views.
        if (status == 0) {
            helper.setVisible(R.id.btn_agree, true);
            helper.setVisible(R.id.btn_refuse, true);
            helper.setVisible(R.id.btn_cancel, false);
            helper.setVisible(R.id.tv_approved, false);
            helper.addOnClickListener(R.id.btn_agree);
            helper.addOnClickListener(R.id.btn_refuse);
        } else if (status == 1) {
            helper.setVisible(R.id.btn_agree, false);
            helper.setVisible(R.id.btn_refuse, false);
            helper.setVisible(R.id.btn_cancel, true);
            helper.setVisible(R.id.tv_approved, true);
            helper.addOnClickListener(R.id.btn_cancel);
        }

    }

}
