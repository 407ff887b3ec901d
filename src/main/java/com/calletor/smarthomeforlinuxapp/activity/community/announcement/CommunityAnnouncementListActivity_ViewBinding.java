/*
 * Connects CommunityAnnouncementListActivity to its layout. The constructor looks up each
 * annotated view by id and assigns it to the activity's field. A lookup fails with the quoted
 * field name if an id is missing or its view has another type. unbind clears those fields.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.announcement;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommunityAnnouncementListActivity_ViewBinding implements Unbinder {
    private CommunityAnnouncementListActivity target;

    /**
     * source is the root view that every lookup searches.
     */
    public CommunityAnnouncementListActivity_ViewBinding(CommunityAnnouncementListActivity target, View source) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rclAnnouncement = Utils.findRequiredViewAsType(source, R.id.rcl_announcement, "field 'rclAnnouncement'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.imgEmptyData = Utils.findRequiredViewAsType(source, R.id.img_empty_data, "field 'imgEmptyData'", ImageView.class);
    }

    @Override
    public void unbind() {
        CommunityAnnouncementListActivity target = this.target;
        // Calling unbind twice throws, since the first call clears target; no click listeners are
        // registered here, so only the fields are reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.toolbar = null;
        target.rclAnnouncement = null;
        target.refreshLayout = null;
        target.imgEmptyData = null;
    }
}
