/*
 * Connects CommunityFragment to its inflated layout. The constructor looks up each required view
 * in the source view and assigns the four view fields. It also attaches a
 * DebouncingOnClickListener to thirteen views, forwarding each click to onCommunitySearch,
 * onCommunityClicked or onAccessControlClicked. Each clicked view is kept in its own field so that
 * unbind can later remove its listener. unbind works once: it nulls the fragment's view fields,
 * detaches every listener and drops all references, and a second call throws
 * IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.activity.community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/**
 * Implements butterknife's Unbinder. CommunityFragment keeps the instance returned by
 * ButterKnife.bind and calls unbind from onDestroyView.
 */
public class CommunityFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and the guard at the start of unbind relies on that.
   */
  private CommunityFragment target;

  /**
   * Each of the thirteen View fields holds one view that received a click listener. They exist
   * only so unbind can remove that listener and release the view.
   */
  private View view2131886865;

  private View view2131888597;

  private View view2131888598;

  private View view2131888599;

  private View view2131888600;

  private View view2131888601;

  private View view2131888602;

  private View view2131888603;

  private View view2131888604;

  private View view2131888605;

  private View view2131888606;

  private View view2131888607;

  private View view2131888608;

  /**
   * Every lookup goes through Utils.findRequiredView, which fails when the id is missing from the
   * source view. The failure message names the field or method involved.
   */
  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    View view;
    target.communityBanner = Utils.findRequiredViewAsType(source, R.id.community_banner, "field 'communityBanner'", Banner.class);
    // tv_community_name and tv_announcement are both bound fields and click targets. The view is
    // found once, cast for the field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.tv_community_name, "field 'tvCommunityName' and method 'onCommunitySearch'");
    target.tvCommunityName = Utils.castView(view, R.id.tv_community_name, "field 'tvCommunityName'", TextView.class);
    view2131886865 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not start the same
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunitySearch(p0);
      }
    });
    // The announcement line shares onCommunityClicked with the service buttons, and that method
    // tells them apart by getId().
    view = Utils.findRequiredView(source, R.id.tv_announcement, "field 'tvAnnouncement' and method 'onCommunityClicked'");
    target.tvAnnouncement = Utils.castView(view, R.id.tv_announcement, "field 'tvAnnouncement'", TextView.class);
    view2131888597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunityClicked(p0);
      }
    });
    // The refresh layout is bound as a field only and gets no click listener.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The six access-control views all forward to onAccessControlClicked, which dispatches on the
    // view id.
    view = Utils.findRequiredView(source, R.id.tv_community_open_door, "method 'onAccessControlClicked'");
    view2131888603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccessControlClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_call_intercom, "method 'onAccessControlClicked'");
    view2131888604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccessControlClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_video_surveillance, "method 'onAccessControlClicked'");
    view2131888605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccessControlClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_temporary_password, "method 'onAccessControlClicked'");
    view2131888606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccessControlClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_access_control_record, "method 'onAccessControlClicked'");
    view2131888607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccessControlClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_visit_record, "method 'onAccessControlClicked'");
    view2131888608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccessControlClicked(p0);
      }
    });
    // The five community service views all forward to onCommunityClicked.
    view = Utils.findRequiredView(source, R.id.tv_community_payment, "method 'onCommunityClicked'");
    view2131888598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunityClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_parking, "method 'onCommunityClicked'");
    view2131888599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunityClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_estate, "method 'onCommunityClicked'");
    view2131888600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunityClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_maintain, "method 'onCommunityClicked'");
    view2131888601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunityClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_community_property, "method 'onCommunityClicked'");
    view2131888602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunityClicked(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call fail fast. The fragment's bound fields are then
   * nulled, and any later use of them in CommunityFragment sees null.
   */
  @Override
  public void unbind() {
    CommunityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityBanner = null;
    target.tvCommunityName = null;
    target.tvAnnouncement = null;
    target.refreshLayout = null;

    // Removing each listener releases the fragment, which the anonymous listeners capture through
    // target. The thirteen views are handled in the same order their listeners were set.
    view2131886865.setOnClickListener(null);
    view2131886865 = null;
    view2131888597.setOnClickListener(null);
    view2131888597 = null;
    view2131888603.setOnClickListener(null);
    view2131888603 = null;
    view2131888604.setOnClickListener(null);
    view2131888604 = null;
    view2131888605.setOnClickListener(null);
    view2131888605 = null;
    view2131888606.setOnClickListener(null);
    view2131888606 = null;
    view2131888607.setOnClickListener(null);
    view2131888607 = null;
    view2131888608.setOnClickListener(null);
    view2131888608 = null;
    view2131888598.setOnClickListener(null);
    view2131888598 = null;
    view2131888599.setOnClickListener(null);
    view2131888599 = null;
    view2131888600.setOnClickListener(null);
    view2131888600 = null;
    view2131888601.setOnClickListener(null);
    view2131888601 = null;
    view2131888602.setOnClickListener(null);
    view2131888602 = null;
  }
}
