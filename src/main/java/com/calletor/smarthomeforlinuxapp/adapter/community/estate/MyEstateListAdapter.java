/*
 * Shows the user's estates in a list with two layouts: items of type 0 use the owner layout and
 * items of type 1 use the non-owner layout. The type is chosen from the item type each
 * MyEstateBean reports to the multi-item base adapter. convert delegates to convertEstate, which
 * switches on the holder's view type and reads HousesBean for owner rows or CommunityAuthListBean
 * for other authorizations. Owner rows register layout_auth as a child click.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.estate;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.estate.MyEstateBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的产业列表适配器
 */
public class MyEstateListAdapter extends BaseMultiItemQuickAdapter<MyEstateBean, BaseViewHolder> {

    public MyEstateListAdapter(List<MyEstateBean> data) {
        super(data);
        // These type numbers must match both the cases in convertEstate and the values the beans
        // return. Each type binds a layout whose view ids are used only by its own case.
        addItemType(0, R.layout.adapter_my_estate_owner);
        addItemType(1, R.layout.adapter_my_estate_other);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyEstateBean item) {
        convertEstate(helper, item);
    }

    /**
     * 转换资产
     *
     * @param helper 助手
     * @param item   项目
     */
    protected void convertEstate(BaseViewHolder helper, MyEstateBean item) {

        switch (helper.getItemViewType()) {
            case 0:
                // 业主
                helper.setText(R.id.tv_community_name, item.getHousesBean().getVilName());
                helper.setText(R.id.tv_house_name, item.getHousesBean().getHouseName());
                helper.setText(R.id.tv_city, item.getHousesBean().getCityName());
                helper.addOnClickListener(R.id.layout_auth);
                break;
            case 1:
                // 非业主
                helper.setText(R.id.tv_auth_number, "" + item.getCommunityAuthListBean().getAuthRid());
                // Statuses 0 through 4 each map to their own string. Any other value leaves the
                // status view unchanged.
                int status = item.getCommunityAuthListBean().getStatus();
                if (status == 0) {
                    helper.setText(R.id.tv_auth_status, R.string.estate_auth_status_0);
                } else if (status == 1) {
                    helper.setText(R.id.tv_auth_status, R.string.estate_auth_status_1);
                } else if (status == 2) {
                    helper.setText(R.id.tv_auth_status, R.string.estate_auth_status_2);
                } else if (status == 3) {
                    helper.setText(R.id.tv_auth_status, R.string.estate_auth_status_3);
                } else if (status == 4) {
                    helper.setText(R.id.tv_auth_status, R.string.estate_auth_status_4);
                }
                helper.setText(R.id.tv_city, item.getCommunityAuthListBean().getCity());
                helper.setText(R.id.tv_community, item.getCommunityAuthListBean().getVilName());
                helper.setText(R.id.tv_house, item.getCommunityAuthListBean().getHouseName());
                int authType = item.getCommunityAuthListBean().getAuthType();
                if (authType == 0) {
                    helper.setText(R.id.tv_auth_type, R.string.estate_auth_type_0);
                } else if (authType == 1) {
                    helper.setText(R.id.tv_auth_type, R.string.estate_auth_type_1);
                } else if (authType == 2) {
                    helper.setText(R.id.tv_auth_type, R.string.estate_auth_type_2);
                }
                break;
        }
    }

}
