/*
 * Connects CommunityAnnouncementActivity to its layout. The constructor looks up each annotated
 * view by id, assigns it to the activity's field and routes subtitle clicks to onViewClicked.
 * unbind undoes all of that, once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.announcement;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class CommunityAnnouncementActivity_ViewBinding implements Unbinder {
    private CommunityAnnouncementActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's field is cleared.
     */
    private View viewToolbarSubtitle;

    public CommunityAnnouncementActivity_ViewBinding(final CommunityAnnouncementActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails if the id is missing or the view is of another type, and the quoted
        // text names the field in the error.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
        target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
        viewToolbarSubtitle = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so one
        // tap opens one list page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        CommunityAnnouncementActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.toolbarSubtitle = null;
        target.toolbar = null;
        target.tvTitle = null;
        target.tvTime = null;
        target.tvContent = null;

        viewToolbarSubtitle.setOnClickListener(null);
        viewToolbarSubtitle = null;
    }
}
