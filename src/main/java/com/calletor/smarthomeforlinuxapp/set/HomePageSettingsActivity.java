/*
 * Lets the user choose which screen serves as the home page: the community screen or the own-home
 * screen. The choice is a single boolean stored under the HOME_PAGE_SETTINGS preference, with true
 * meaning community. onCreate binds the views, sets the title and icons, then marks the stored
 * choice. Tapping either option saves the new value, updates the check marks and starts the
 * matching main activity.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.bumptech.glide.Glide;

/**
 * 首页设置
 */
public class HomePageSettingsActivity extends BaseActivity {

    @BindView(R.id.image_icon_community)
    ImageView imageIconCommunity;
    @BindView(R.id.image_our_house)
    ImageView imageOurHouse;
    @BindView(R.id.image_community)
    ImageView imageCommunity;
    @BindView(R.id.image_icon_our_home)
    ImageView imageIconOurHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_settings);
        // Binding fills the annotated ImageView fields, so it has to run before initViews and
        // loadSetting use them.
        ButterKnife.bind(this);
        initViews();
        loadSetting();
    }

    private void initViews() {
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
                .setTitles(getString(R.string.back), getString(R.string.accessibility_home_page_settings));

        Glide.with(this).load(Integer.valueOf(R.drawable.icon_community)).into(imageIconCommunity);
        Glide.with(this).load(Integer.valueOf(R.drawable.icon_our_home)).into(imageIconOurHome);
    }

    private void loadSetting() {
        // When no value is stored, the default false selects the own-home option.
        final boolean isCommunityMode = (boolean) SharedPrefsUtil.getPreference(this, "HOME_PAGE_SETTINGS", false);
        updateCheckedState(isCommunityMode);
    }

    /**
     * Exactly one of the two options is shown as checked: true checks community, and false checks
     * own-home.
     */
    private void updateCheckedState(boolean isCommunityMode) {
        final int communityIcon = isCommunityMode ? R.drawable.ic_checked_blue : R.drawable.ic_unchecked_gray;
        final int ourHomeIcon = !isCommunityMode ? R.drawable.ic_checked_blue : R.drawable.ic_unchecked_gray;

        imageCommunity.setImageDrawable(ContextCompat.getDrawable(this, communityIcon));
        imageOurHouse.setImageDrawable(ContextCompat.getDrawable(this, ourHomeIcon));
    }

    /**
     * Both option images route here, and the view id decides which mode is saved.
     */
    @OnClick({R.id.image_community, R.id.image_our_house})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_community:
                saveSetting(true);
                break;

            case R.id.image_our_house:
                saveSetting(false);
                break;
        }
    }

    /**
     * This runs even when the tapped option is already selected, so the matching main screen is
     * still started and the toast is shown again.
     */
    private void saveSetting(boolean isCommunityMode) {
        updateCheckedState(isCommunityMode);
        SharedPrefsUtil.putPreference(this, "HOME_PAGE_SETTINGS", isCommunityMode);

        //启动对应的主页
        final Intent intent = isCommunityMode ? new Intent(this, MainCommunityActivity.class) : new Intent(this, MainActivity.class);
        startActivity(intent);

        Toast.makeText(this, R.string.home_page_settings_success, Toast.LENGTH_SHORT).show();
    }
}
