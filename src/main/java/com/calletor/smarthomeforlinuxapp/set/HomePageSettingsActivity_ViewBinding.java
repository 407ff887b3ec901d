/*
 * Connects HomePageSettingsActivity's view fields and click handler to the inflated layout, and
 * detaches them again. The constructor looks up each required view and stores it in the target's
 * field. For the two option images it also attaches a listener that forwards taps to
 * onViewClicked. unbind clears those fields and listeners, and it may be called only once.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class HomePageSettingsActivity_ViewBinding implements Unbinder {
    private HomePageSettingsActivity target;

    /**
     * These references are kept so that unbind can remove the click listeners after the target's
     * fields are cleared.
     */
    private View communityView;
    private View ourHouseView;

    public HomePageSettingsActivity_ViewBinding(final HomePageSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The text argument names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.image_community, "field 'imageCommunity' and method 'onViewClicked'");
        target.imageCommunity = Utils.castView(view, R.id.image_community, "field 'imageCommunity'", ImageView.class);
        communityView = view;
        // DebouncingOnClickListener filters rapid repeated taps before forwarding the click to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_our_house, "field 'imageOurHouse' and method 'onViewClicked'");
        target.imageOurHouse = Utils.castView(view, R.id.image_our_house, "field 'imageOurHouse'", ImageView.class);
        ourHouseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.imageIconCommunity = Utils.findRequiredViewAsType(source, R.id.image_icon_community, "field 'imageIconCommunity'", ImageView.class);
        target.imageIconOurHome = Utils.findRequiredViewAsType(source, R.id.image_icon_our_home, "field 'imageIconOurHome'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomePageSettingsActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageCommunity = null;
        target.imageOurHouse = null;
        target.imageIconCommunity = null;
        target.imageIconOurHome = null;

        communityView.setOnClickListener(null);
        communityView = null;
        ourHouseView.setOnClickListener(null);
        ourHouseView = null;
    }
}
