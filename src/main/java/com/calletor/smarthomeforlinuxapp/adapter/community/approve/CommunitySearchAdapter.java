/*
 * Lists community search results by writing each CommunitiesBean's name into tv_community_name.
 * The constructor takes the row layout and the initial data, and convert delegates each row to
 * convertCommunity.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.approve;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.approce.CommunitySearchBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 小区搜索适配器
 */
public class CommunitySearchAdapter extends BaseQuickAdapter<CommunitySearchBean.CommunitiesBean, BaseViewHolder> {

    public CommunitySearchAdapter(int layoutResId, List<CommunitySearchBean.CommunitiesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunitySearchBean.CommunitiesBean item) {
        convertCommunity(helper, item);
    }

    /**
     * 转换社区
     *
     * @param helper 助手
     * @param item   项目
     */
    protected void convertCommunity(BaseViewHolder helper, CommunitySearchBean.CommunitiesBean item) {
        // Only the name is bound, so rows differ from one another only by this text.
        helper.setText(R.id.tv_community_name, item.getName());
    }

}
