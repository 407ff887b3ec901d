package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;

/**
 * The home screen. A pager holds five pages, picked by the bottom tabs: 0 the desktop (with the
 * rooms and the control history beside it), 1 the scenes, 2 the cameras, 3 the security and 4
 * the settings. On the desktop page the title shows three tabs, desktop, rooms and history, whose
 * choice is kept in SysApplication.retryCount (1 desktop, 2 rooms, anything else history).
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    /** The page on screen, read by the fragments to tell whether they are showing. */
    public static int currentPage = 0;
    /**
     * The "login" extra of the login screen: set while an account has logged in but no gateway
     * has been chosen. The host lists clear it once a gateway login succeeds.
     */
    public static String loginFlag;
    /** The stored "no home room" choice of the settings: the desktop then hides its room row. */
    public static boolean noHomeRoom = false;

    private static final int[] TAB_IDS = {R.id.rb_main_desktop, R.id.rb_main_scene,
            R.id.rb_main_camera, R.id.rb_main_security, R.id.rb_main_setting};
    private static final int[] TITLE_IDS = {R.string.main_tab_desktop, R.string.main_tab_scene,
            R.string.main_tab_camera, R.string.main_tab_security, R.string.main_tab_setting};

    private SysApplication sysApp;
    private MainViewPager viewPager;
    private RadioGroup tabGroup;
    private TextView titleText;
    private View titleTabs;
    private TextView desktopTab;
    private TextView roomTab;
    private TextView historyTab;

    private DesktopFragment2 desktopFragment;
    private BaseFragement[] fragments;

    /**
     * Opens the gateway list of the last login: the local list for a local login (type 1), the
     * cloud list otherwise.
     */
    public static void startHostList(Context context) {
        Intent intent = new Intent();
        if (AppPrefs.getLastLoginInfo(context).getLoginType() == 1) {
            intent.setClass(context, LocalHostListActivity.class);
        } else {
            intent.setClass(context, CloudHostListActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sysApp = (SysApplication) getApplication();
        currentPage = 0;
        findView();
        loginFlag = getIntent().getStringExtra("login");
        // The logged-out flag is cleared every time this screen is created, as the community home does.
        AppPrefs.saveLogout(this, false);
        // An account login has no gateway yet: the host list lets the user pick one.
        if (loginFlag != null) {
            startHostList(this);
        }
    }

    @Override
    public void findView() {
        titleText = (TextView) findViewById(R.id.tv_main_title);
        titleTabs = findViewById(R.id.ll_main_title_tabs);
        desktopTab = (TextView) findViewById(R.id.tv_main_tab_desktop);
        roomTab = (TextView) findViewById(R.id.tv_main_tab_room);
        historyTab = (TextView) findViewById(R.id.tv_main_tab_history);
        desktopTab.setOnClickListener(titleTabListener);
        roomTab.setOnClickListener(titleTabListener);
        historyTab.setOnClickListener(titleTabListener);

        fragments = new BaseFragement[]{new DesktopFragment2(), new SceneFragment(), new CameraFragment(),
                new SecurityFragment(), new SettingFragment()};
        // Made again (recreate, or a stopped app brought back), the pager shows the pages that the
        // FragmentManager restored, which FragmentPagerAdapter tags by the pager and position.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + i);
            if (restored != null) {
                fragments[i] = (BaseFragement) restored;
            }
        }
        desktopFragment = (DesktopFragment2) fragments[0];

        viewPager = (MainViewPager) findViewById(R.id.vp_main);
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(this);

        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(TAB_IDS[currentPage])).setChecked(true);
        updateTitleTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        noHomeRoom = AppPrefs.isNoHomeRoom(this);
        updateTitleTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A language or font change recreates the screen so its resources load again.
        if ("com.boke.app.configchange".equals(intent.getAction())) {
            LanguageUtil.applyLanguage(this);
            recreate();
            return;
        }
        // Another gateway was logged in: the pages drop the old gateway's data and the desktop
        // shows again.
        if (intent.getBooleanExtra("switchHost", false)) {
            for (BaseFragement fragment : fragments) {
                fragment.clearDataList();
            }
            viewPager.setCurrentItem(0, false);
        }
    }

    /** Lets a page turn the swiping between pages off while it handles a swipe of its own. */
    public void setPagingEnabled(boolean enabled) {
        viewPager.setPagingEnabled(enabled);
    }

    /**
     * Shows the desktop's three title tabs, with the chosen one marked, while the desktop page is
     * on screen, and the page's name otherwise.
     */
    public void updateTitleTabs() {
        if (titleText == null) {
            return;
        }
        if (currentPage == 0) {
            titleText.setVisibility(View.GONE);
            titleTabs.setVisibility(View.VISIBLE);
            int page = sysApp.retryCount;
            desktopTab.setSelected(page == 1);
            roomTab.setSelected(page == 2);
            historyTab.setSelected(page != 1 && page != 2);
        } else {
            titleTabs.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(TITLE_IDS[currentPage]);
        }
    }

    private final View.OnClickListener titleTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int page;
            if (v.getId() == R.id.tv_main_tab_desktop) {
                page = 1;
            } else if (v.getId() == R.id.tv_main_tab_room) {
                page = 2;
            } else {
                page = 0;
            }
            sysApp.retryCount = page;
            desktopFragment.showPage(page);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId && viewPager.getCurrentItem() != i) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        ((RadioButton) findViewById(TAB_IDS[position])).setChecked(true);
        // The page now showing reloads, as it checks currentPage when it resumes, and so do the
        // pages that it shows inside it (the security page's modes), as they resume with it.
        fragments[position].onResume();
        for (Fragment child : fragments[position].getChildFragmentManager().getFragments()) {
            child.onResume();
        }
        // The camera page loads its list when it is shown, as it does nothing when it resumes.
        if (fragments[position] instanceof CameraFragment) {
            ((CameraFragment) fragments[position]).requestCameraList();
        }
        updateTitleTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The pager of the home screen, whose swiping between pages can be turned off. */
    public static class MainViewPager extends ViewPager {
        private boolean pagingEnabled = true;

        public MainViewPager(Context context) {
            super(context);
        }

        public MainViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPagingEnabled(boolean enabled) {
            this.pagingEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return pagingEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return pagingEnabled && super.onTouchEvent(ev);
        }
    }
}
