/*
 * Binds announcement list entries to rows that show a title and a creation time. The data comes
 * from the list given to the constructor, and convert passes each ListBean to convertAnnouncement.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.announcement;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.announcement.CommunityAnnouncementListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 小区公告列表适配器
 */
public class CommunityAnnouncementListAdapter extends BaseQuickAdapter<CommunityAnnouncementListBean.ListBean, BaseViewHolder> {

    public CommunityAnnouncementListAdapter(int layoutResId, List<CommunityAnnouncementListBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityAnnouncementListBean.ListBean item) {
        convertAnnouncement(helper, item);
    }

    /**
     * 转换公告
     *
     * @param helper 助手
     * @param item   项目
     */
    protected void convertAnnouncement(BaseViewHolder helper, CommunityAnnouncementListBean.ListBean item) {
        // The title comes from the bean's getTittle getter. Both the title and the time are shown
        // as given, with no formatting.
        helper.setText(R.id.tv_title, item.getTittle());
        helper.setText(R.id.tv_time, item.getCreateTime());
    }

}
