/*
 * Shows a full-screen guide of swipeable images and decides where the user goes when leaving it.
 * In onCreate, checkLaunchSource clears firstLaunch when the launch intent's "tag" extra is
 * missing or is not "LogoActivity". The pager's scroll callback moves the dot indicator and swaps
 * it for the experience button on the last page. Tapping that button or pressing Back opens
 * LoginActivity if firstLaunch is still set, and otherwise only finishes, with no transition
 * animation in either case.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.PagerIndicator;

/**
 * 功能介绍界面
 */

public class FunctionIntroduceActivity extends Activity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager; // 滑动分页
	private PagerIndicator indicator; // 指示器
	private ImageView experienceView; // 立即体验按钮
	/**
	 * Cleared by checkLaunchSource for other launch sources and again just before LoginActivity is
	 * started, so one instance opens the login screen at most once.
	 */
	private boolean firstLaunch = true; // 标志是否时第一次启动

	/**
	 * Sets the page order, the page count and the number of indicator dots; its last index decides
	 * when the experience button appears.
	 */
	private int[] guideImages = { R.drawable.guid1, R.drawable.guid2,
			R.drawable.guid3, R.drawable.guid4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Window features must be requested before setContentView, or the framework throws, so the
		// no-title and fullscreen settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_function_introduce);

		// 获取启动来源
		checkLaunchSource();

		// 初始化数据
		viewPager = (ViewPager) findViewById(R.id.pager_introduce);
		indicator = (PagerIndicator) findViewById(R.id.indicator);
		experienceView = (ImageView) findViewById(R.id.experience);
		// One dot per guide image, e.g. four drawables give four dots.
		indicator.setCircleSize(guideImages.length);

		IntroPagerAdapter pagerAdapter = new IntroPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		// The activity is its own listener; only onPageScrolled does any work.
		viewPager.setOnPageChangeListener(this);
		experienceView.setOnClickListener(createExperienceClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 检测启动来源
	protected void checkLaunchSource() {

		Intent intent = getIntent();
		if (intent != null) {
			String tag = intent.getStringExtra("tag");
			// A missing tag counts the same as any other source, so Back or the button then only
			// closes this screen.
			if (tag == null || !tag.equals("LogoActivity")) {
				firstLaunch = false;
			}
		}
	}

	private View.OnClickListener createExperienceClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On first launch, start LoginActivity with the three extras set here and close
				// this screen; otherwise just close.
				if (firstLaunch == true) {
					firstLaunch = false;
					Intent intent = new Intent(
							FunctionIntroduceActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "loginActivity");
					intent.putExtra("flag", true);
					intent.putExtra("activity", "loginActivity");
					startActivity(intent);
					finish();
				} else {
					finish();
				}
				// Passing 0 for both animations removes the default window transition.
				overridePendingTransition(0, 0);
			}
		};
	}
	
	// 点击返回键时进入登录界面或关闭本界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Same branching as the experience button; the key event is still passed to super
		 // afterwards.
		 if (keyCode == KeyEvent.KEYCODE_BACK){
			 if (firstLaunch == true) {
					firstLaunch = false;
					Intent intent = new Intent(
							FunctionIntroduceActivity.this,
							LoginActivity.class);
					intent.putExtra("from", "loginActivity");
					intent.putExtra("flag", true);
					intent.putExtra("activity", "loginActivity");
					startActivity(intent);
					finish();
				} else {
					finish();
				}
				overridePendingTransition(0, 0);
		 }
		return super.onKeyDown(keyCode, event);
	}

	// 引导页适配器
	class IntroPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are plain ImageViews built on demand and stretched with FIT_XY; the view
			// itself is the page key, which is why isViewFromObject compares by identity and
			// destroyItem removes it directly.
			ImageView imgView = new ImageView(
					FunctionIntroduceActivity.this);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageResource(guideImages[position]);
			container.addView(imgView);
			return imgView;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the left visible page and positionOffset its 0 to 1 fraction, so the dots
		// slide while swiping.
		indicator.setPageOffset(position, positionOffset); // 指示器移动
		// 如果指向最后一张图片，显示立刻体验按钮
		if (position == guideImages.length - 1) {
			// With four images this runs once position reaches 3; swiping back shows the dots
			// again as soon as page 2 comes into view.
			indicator.setVisibility(View.GONE); // 隐藏指示器
			experienceView.setVisibility(View.VISIBLE); // 显示立即体验button
		} else {
			experienceView.setVisibility(View.GONE); // 隐藏立即体验button
			indicator.setVisibility(View.VISIBLE); // 显示指示器
		}
	}

	@Override
	public void onPageSelected(int position) {
	}
}
