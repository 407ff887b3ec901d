/*
 * Walks the user through a four-step guide for one of two smart speakers. onCreate reads
 * smartDeviceType from the intent and loads step one's background and "next" icon. Each "next" tap
 * loads the following step's images, disables the tapped icon and fades the next step's layout in
 * over 800 ms. The fourth step's icon or the skip text closes the screen. Type 1 selects the
 * tmall_elf drawings and every other value the xiao_du drawings.
 */
package com.calletor.smarthomeforlinuxapp.activity.smartvoice;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.bumptech.glide.Glide;

/*
智能音箱教程
*/
public class SmartDeviceGuideActivity extends BaseActivity {

	@BindView(R.id.layout_guide_one)
	ConstraintLayout layoutGuideOne;
	@BindView(R.id.layout_guide_two)
	ConstraintLayout layoutGuideTwo;
	@BindView(R.id.layout_guide_three)
	ConstraintLayout layoutGuideThree;
	@BindView(R.id.layout_guide_four)
	ConstraintLayout layoutGuideFour;
	@BindView(R.id.image_guide_one_bg)
	ImageView imageGuideOneBg;
	@BindView(R.id.image_guide_one)
	ImageView imageGuideOne;
	@BindView(R.id.image_guide_two_bg)
	ImageView imageGuideTwoBg;
	@BindView(R.id.image_guide_two)
	ImageView imageGuideTwo;
	@BindView(R.id.image_guide_three_bg)
	ImageView imageGuideThreeBg;
	@BindView(R.id.image_guide_three)
	ImageView imageGuideThree;
	@BindView(R.id.image_guide_four_bg)
	ImageView imageGuideFourBg;
	@BindView(R.id.image_guide_four)
	ImageView imageGuideFour;

	/**
	 * Read once in readDeviceType; only the value 1 versus anything else matters, deciding which
	 * drawable set each step uses.
	 */
	private int deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_device_guide);
		ButterKnife.bind(this);

		readDeviceType();
		showGuideImages();
	}

	/**
	 * 读取设备类型
	 */
	private void readDeviceType() {
		// -1 marks a missing extra.
		deviceType = getIntent().getIntExtra("smartDeviceType", -1);
		if (deviceType == -1) {
			// finish does not return from onCreate, so showGuideImages still runs and picks the
			// xiao_du set for -1.
			finish();
		}
	}

	/**
	 * 显示图片
	 */
	private void showGuideImages() {
		// Only step one is loaded here; later steps load their images when the previous step's
		// icon is tapped.
		int index = deviceType == 1 ? R.drawable.tmall_elf_guide_1 : R.drawable.xiao_du_guide_1;
		Glide.with(this).load(index).into(imageGuideOneBg);
		Glide.with(this).load(R.drawable.icon_smart_voice_guide_next).into(imageGuideOne);
	}

	@OnClick({R.id.image_guide_one, R.id.image_guide_two, R.id.image_guide_three, R.id.image_guide_four, R.id.tv_jump_over_guide})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.image_guide_one:
				// Declared in the first case but visible to the later ones, because all cases of a
				// switch share one scope.
				int index;
				index = deviceType == 1 ? R.drawable.tmall_elf_guide_2 : R.drawable.xiao_du_guide_2;
				Glide.with(this).load(index).into(imageGuideTwoBg);
				Glide.with(this).load(R.drawable.icon_smart_voice_guide_next).into(imageGuideTwo);

				//动画切换来实现步骤的过渡效果
				AlphaAnimation showAnim = new AlphaAnimation(0, 1);
				showAnim.setDuration(800);
				// Disabling the tapped icon stops repeated taps from reloading the images and
				// replaying the fade.
				imageGuideOne.setEnabled(false);
				// setAnimation attaches the fade so it plays when the layout next draws after
				// becoming visible.
				layoutGuideTwo.setAnimation(showAnim);
				layoutGuideTwo.setVisibility(View.VISIBLE);
				break;
			case R.id.image_guide_two:
				index = deviceType == 1 ? R.drawable.tmall_elf_guide_3 : R.drawable.xiao_du_guide_3;
				Glide.with(this).load(index).into(imageGuideThreeBg);
				Glide.with(this).load(R.drawable.icon_smart_voice_guide_next).into(imageGuideThree);

				AlphaAnimation showAnim2 = new AlphaAnimation(0, 1);
				showAnim2.setDuration(800);
				imageGuideTwo.setEnabled(false);
				layoutGuideThree.setAnimation(showAnim2);
				layoutGuideThree.setVisibility(View.VISIBLE);
				break;
			case R.id.image_guide_three:
				index = deviceType == 1 ? R.drawable.tmall_elf_guide_4 : R.drawable.xiao_du_guide_4;
				Glide.with(this).load(index).into(imageGuideFourBg);
				// The last step shows the finish icon instead of next, and tapping it closes the
				// guide.
				Glide.with(this).load(R.drawable.icon_smart_voice_guide_finish).into(imageGuideFour);

				AlphaAnimation showAnim3 = new AlphaAnimation(0, 1);
				showAnim3.setDuration(800);
				imageGuideThree.setEnabled(false);
				layoutGuideFour.setAnimation(showAnim3);
				layoutGuideFour.setVisibility(View.VISIBLE);
				break;
			case R.id.image_guide_four:
			// The fourth icon and the skip text both end the guide the same way.
			case R.id.tv_jump_over_guide:
				finish();
				break;
			default:
				break;
		}
	}
}
