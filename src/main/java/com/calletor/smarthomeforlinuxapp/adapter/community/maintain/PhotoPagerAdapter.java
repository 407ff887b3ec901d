/*
 * Pages through a fixed list of ready-made PhotoView instances in a ViewPager. instantiateItem
 * attaches the view at the given position to the container and returns that same view as the page
 * key, so isViewFromObject can match by identity, and destroyItem detaches it again. The page
 * count is the list size.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.maintain;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<PhotoView> photoViews;

    public PhotoPagerAdapter(List<PhotoView> photoViews) {
        this.photoViews = photoViews;
    }

    @Override
    public int getCount() {
        return photoViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView image = photoViews.get(position);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed here so the same PhotoView can be added again when its page returns,
        // since a view may have only one parent.
        container.removeView(photoViews.get(position));
    }
}
