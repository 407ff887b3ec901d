/*
 * Shows a swipeable, zoomable gallery of remote images. onCreate binds the views and reads the URL
 * list and start index from the launching Intent. It then builds one PhotoView per URL, loads each
 * through Glide, and hands the list to a pager adapter. A "current/total" counter is set for the
 * start page and kept in step by a page-change listener. The Unbinder kept at bind time is
 * released in onDestroy.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.maintain.PhotoPagerAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.widget.ViewPagerFixed;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 报修图片-大图展示
 */
public class MaintainPictureListActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPagerFixed viewpager;


    /**
     * Filled from the "urlList" extra; its size is both the page count and the counter's
     * denominator.
     */
    private ArrayList<String> pictureUrls;
    /**
     * Zero-based start page from the "position" extra, default 0; shown to the user plus one.
     */
    private int position;
    @BindView(R.id.tv_current_position)
    TextView tvCurrentPosition;

    private Unbinder unbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_picture_list);
        unbinder = ButterKnife.bind(this);
        // Must run before setupPictureViewPager, which reads both fields set here.
        loadIntentExtras();
        setupPictureViewPager();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        pictureUrls = intent.getStringArrayListExtra("urlList");
        position = intent.getIntExtra("position", 0);
    }

    private void setupPictureViewPager() {
        // Every view is created up front, one per URL, and the adapter receives the full list at
        // once.
        List<PhotoView> photoViews = new ArrayList<>();
        for (int i = 0; i < pictureUrls.size(); i++) {
            PhotoView photoView = new PhotoView(this);
            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk,
            // so a revisited page can be served without a new download.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load(pictureUrls.get(i)).apply(options).into(photoView);
            photoViews.add(photoView);
        }

        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(photoViews);
        viewpager.setAdapter(photoPagerAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based index into a one-based label, e.g. index 2 of 5 pictures
                // shows "3/5".
                tvCurrentPosition.setText((position + 1) + "/" + pictureUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // False jumps straight to the start page without the scroll animation.
        viewpager.setCurrentItem(position, false);
        // The listener fires only when the page changes, so for a start index of 0 the label would
        // stay unset without this explicit call.
        tvCurrentPosition.setText((position + 1) + "/" + pictureUrls.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
