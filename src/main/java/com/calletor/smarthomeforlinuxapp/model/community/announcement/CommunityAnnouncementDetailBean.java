package com.calletor.smarthomeforlinuxapp.model.community.announcement;

import java.util.List;

/**
 * One announcement, whole: the list holds it alone.
 */
public class CommunityAnnouncementDetailBean {

    private List<CommunityAnnouncementListBean.ListBean> list;

    public List<CommunityAnnouncementListBean.ListBean> getList() {
        return list;
    }
}
