/*
 * Wraps either a HousesBean or a CommunityAuthListBean as one row of a
 * BaseRecyclerViewAdapterHelper multi-type list, and getItemType tells the adapter which layout to
 * use. The type is fixed at construction, and the payload bean is set afterwards.
 */
package com.calletor.smarthomeforlinuxapp.model.community.estate;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyEstateBean implements MultiItemEntity {
    /**
     * Nothing in this class ties TYPE_OWNER or TYPE_OTHER to one of the two payload fields, so the
     * caller must fill the field that its chosen type expects.
     */
    public static final int TYPE_OWNER = 0;
    public static final int TYPE_OTHER = 1;

    private int itemType;

    public MyEstateBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }


    public CommunityEstateBean.HousesBean housesBean;
    public CommunityAuthListBean communityAuthListBean;

    public CommunityEstateBean.HousesBean getHousesBean() {
        return housesBean;
    }

    public void setHousesBean(CommunityEstateBean.HousesBean housesBean) {
        this.housesBean = housesBean;
    }

    public CommunityAuthListBean getCommunityAuthListBean() {
        return communityAuthListBean;
    }

    public void setCommunityAuthListBean(CommunityAuthListBean communityAuthListBean) {
        this.communityAuthListBean = communityAuthListBean;
    }
}
