/*
 * Pages a fixed list of fragments through a ViewPager. Each fragment is added to the
 * FragmentManager the first time its page is shown, and its view is placed in the pager container
 * by hand. The constructor registers the adapter as both the pager's adapter and its page-change
 * listener, so building it is enough to wire the pager. When the selected page changes, the old
 * fragment gets onPause, the new one gets onResume if it is added, and the three pager events go
 * to an optional PageChangeListener.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentPageAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private PageChangeListener pageListener;
	/**
	 * Index of the last selected page. It starts at 0, so the first selection change pauses
	 * fragment 0.
	 */
	private int currentPosition = 0;

	public FragmentPageAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fm;
		this.viewPager = viewPager;
		// fragments is assigned before this call because the pager reads getCount once it has an
		// adapter.
		this.viewPager.setAdapter(this);//set adapter;
		this.viewPager.setOnPageChangeListener(this);//set listener
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object object) {
		// Items are the fragment root views that instantiateItem returns, so an identity
		// comparison matches a page to its view.
		return arg0 == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached. The fragment stays added, so a later instantiateItem skips
		// the transaction and only re-adds the view.
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment mfragment = fragments.get(position);
		if (!mfragment.isAdded()) {

			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The fragment is added without a container id, tagged with its class's simple name,
			// and its view is attached manually below.
			ft.add( mfragment,mfragment.getClass().getSimpleName());	
			ft.commit();
			// Runs the commit now rather than later, so the fragment is created before its view is
			// read below.
			fragmentManager.executePendingTransactions();
		}

		// Skips a view that already has a parent, because addView throws if the child is attached
		// elsewhere.
		if (mfragment.getView().getParent() == null) {
			container.addView(mfragment.getView());//add view to container;
		}
		return mfragment.getView();
	}

	public void setPageChangeListener(PageChangeListener listener) {
		this.pageListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled2(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Lifecycle methods are called directly. Example: moving from page 0 to page 2 pauses
		// fragment 0, resumes fragment 2 if it is added, then sets currentPosition to 2.
		fragments.get(currentPosition).onPause();
		if (fragments.get(position).isAdded()) {
			fragments.get(position).onResume();
		}
		currentPosition = position;
		if (pageListener != null) {
			pageListener.onPageSelected2(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged2(state);
		}
	}

	/**
	 * All methods are empty, so a subclass overrides only the callbacks it needs.
	 */
	public static class PageChangeListener {

		public void onPageScrolled2(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected2(int position) {
		}

		public void onPageScrollStateChanged2(int state) {
		}
	}
}
