/*
 * Shows up to four photos attached to an access record in a swipeable pager with a "current/total"
 * counter. launch packs the record into the intent under "data", and onCreate reads it back.
 * onCreate builds the URL list by prefixing each photo path with CommunityServiceFactory.BASE_URL,
 * then hands that same list to ImagePagerAdapter. The page-change listener and the initial counter
 * both read imageUrls, so the list must be complete before the adapter is set. The close icon
 * finishes the activity.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.access.AccessRecord;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:门锁截屏 </p>
 */
public class AccessRecordScreenShotActivity extends BaseActivity {

    @BindView(R.id.imv_finish)
    ImageView imvFinish;
    @BindView(R.id.vPager_images)
    ViewPager vPagerImages;
    @BindView(R.id.tv_idx)
    TextView tvIdx;

    /**
     * Filled once in onCreate and shared by reference with the adapter and the counter; index 0 is
     * photo 1, and the order matches the pager pages.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Starts the screen for one record; the record travels as a Serializable extra, and the key
     * "data" must match the one read in onCreate.
     */
    public static void launch(Context context, AccessRecord data) {
        Intent intent = new Intent(context, AccessRecordScreenShotActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_record_shotcut);
        ButterKnife.bind(this);

        // May be null when the screen is started without the extra; then the list stays empty, the
        // pager has no pages and the counter keeps its layout text.
        AccessRecord data = (AccessRecord) getIntent().getSerializableExtra("data");
        // Photos are filled in order; a missing one ends the list
        if (data != null && !TextUtils.isEmpty(data.getAccessPhoto1())) {
            // Example: a record with photos 1 and 2 set and photo 3 empty yields two URLs, and
            // photo 4 is not looked at even if it is set.
            imageUrls.add(CommunityServiceFactory.BASE_URL + data.getAccessPhoto1());
            if (!TextUtils.isEmpty(data.getAccessPhoto2())) {
                imageUrls.add(CommunityServiceFactory.BASE_URL + data.getAccessPhoto2());
                if (!TextUtils.isEmpty(data.getAccessPhoto3())) {
                    imageUrls.add(CommunityServiceFactory.BASE_URL + data.getAccessPhoto3());
                    if (!TextUtils.isEmpty(data.getAccessPhoto4())) {
                        imageUrls.add(CommunityServiceFactory.BASE_URL + data.getAccessPhoto4());
                    }
                }
            }
        }

        vPagerImages.setAdapter(new ImagePagerAdapter(imageUrls));
        vPagerImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                StringBuilder idx = new StringBuilder();
                // Position is zero-based, so the third of four pages reads "3/4".
                idx.append(position + 1);
                idx.append("/");
                idx.append(imageUrls.size());
                tvIdx.setText(idx.toString());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The listener only fires on a page change, so the counter is seeded with "1/n" for the
        // first page here; with no photos it is skipped rather than showing "1/0".
        if (imageUrls.size() > 0) {
            StringBuilder idx = new StringBuilder();
            idx.append("1/");
            idx.append(imageUrls.size());
            tvIdx.setText(idx.toString());
        }
    }

    @OnClick(R.id.imv_finish)
    public void onViewClicked() {
        finish();
    }

    /**
     * Builds one ImageView per page when the ViewPager asks for it and lets Glide load that page's
     * URL into it; the view itself serves as the page key.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;

        public ImagePagerAdapter(List<String> imageUrls) {
            this.images = imageUrls;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Holds because instantiateItem returns the same ImageView it adds to the container.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // context comes from BaseActivity; FIT_XY stretches each image to fill the page
            // without keeping its aspect ratio.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(images.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem, so pages the ViewPager drops do not pile
            // up in the container.
            container.removeView(((View) object));
        }
    }
}
