package com.calletor.smarthomeforlinuxapp.model.community.announcement;

import java.util.List;

/**
 * The newest announcement, shown on the community home: the list holds it alone.
 */
public class CommunityLastAnnouncementBean {

    private List<CommunityAnnouncementListBean.ListBean> list;

    public List<CommunityAnnouncementListBean.ListBean> getList() {
        return list;
    }
}
