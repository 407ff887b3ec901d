/*
 * Lets the user pick one of three text scales on a seek bar and shows the result on sample labels.
 * onCreate restores the bar from the saved level, and the range listener records the thumb
 * position in selectedLevel. When the finger lifts, that level is turned into a scale and saved to
 * AppPrefs. The scale is then applied to the activity's resources through changeTextSize and shown
 * on the preview labels through updateTextSize. The save button only returns to MainActivity,
 * since both preferences are already written by then.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.widget.RangeSeekBar;
import com.norratra.sdk.util.LogUtil;

public class FontSizeSetActivity extends BaseActivity {

    private TextView sampleEleName, sampleRoomName;
    private TextView lampName1, lampName2, lampName3, lampName4, nameText, name1Text, name2Text;

    private RangeSeekBar seekBar;
    private float selectedLevel; //当前选中的等级

    private void initViews() {
        ImageView photo1 = (ImageView) findViewById(R.id.photo1);
        ImageView photo2 = (ImageView) findViewById(R.id.photo2);
        // Both photos share one params object sized half the screen width by a third of it, e.g. a
        // 1080px wide screen gives 540 by 360.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this) / 2, ScreenUtil.getScreenWidth(FontSizeSetActivity.this) / 3);
        photo1.setLayoutParams(lp);
        photo2.setLayoutParams(lp);
        sampleEleName = (TextView) findViewById(R.id.tv_sampleEle);
        sampleRoomName = (TextView) findViewById(R.id.sampleRoom);
        lampName1 = (TextView) findViewById(R.id.tv_panel_lamp_name1);
        lampName2 = (TextView) findViewById(R.id.tv_panel_lamp_name2);
        lampName3 = (TextView) findViewById(R.id.tv_panel_lamp_name3);
        lampName4 = (TextView) findViewById(R.id.tv_panel_lamp_name4);
        nameText = (TextView) findViewById(R.id.tv_name);
        name1Text = (TextView) findViewById(R.id.name1);
        name2Text = (TextView) findViewById(R.id.name2);
    }

    /**
     * Every preview label is 14dp times the chosen scale. For example, 0.9 gives 12.6dp and 1.1
     * gives 15.4dp.
     */
    private void updateTextSize(float val) {
        lampName1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
        lampName2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
        lampName3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
        lampName4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
        name1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
        name2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fontsizeset);

        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.font_size));

        // initViews must run before the seek bar listener can fire, because updateTextSize writes
        // to the label fields it fills.
        initViews();

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FontSizeSetActivity.this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
                // the user lands back on it. The action string marks this launch as following a
                // configuration change.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.boke.app.configchange");
                startActivity(intent);
            }
        });

        seekBar = (RangeSeekBar) findViewById(R.id.seekbar);
        // Restores the bar position from the stored level. When nothing was saved it defaults to
        // 50, the middle step.
        seekBar.setValue(AppPrefs.getFloat2("fontlevel", Float.valueOf(50.0F)));

        seekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onStopTrackingTouch(RangeSeekBar bar, boolean isLeft) {

                int index = 0;
                // Only the exact levels 0, 50 and 100 are matched. Any other value leaves index at
                // 0.
                if (selectedLevel == 0) {
                    index = 0;
                } else if (selectedLevel == 50) {
                    index = 1;
                } else if (selectedLevel == 100) {
                    index = 2;
                }

                // Shifts the index to -1, 0 or 1 so that the middle step maps to the neutral
                // scale.
                int cur_section = index - 1;

                LogUtil.infoChunked("onStopTrackingTouch", "isLeft:" + isLeft + ",range:" + selectedLevel + ",cur_section:" + cur_section);
                // Level 0 gives -1 * 0.1 + 1 = 0.9, level 50 gives 1.0, and level 100 gives 1.1.
                float val = cur_section * 0.1f + 1;
                AppPrefs.saveFloat("fontsize", Float.valueOf(val));
                // Both values are stored. The scale is what gets applied, and the raw level is
                // what onCreate reads back to position the bar.
                AppPrefs.saveFloat("fontlevel", Float.valueOf(selectedLevel));
                changeTextSize(FontSizeSetActivity.this, val);
                updateTextSize(val);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar bar, boolean isLeft) {

            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only the left value is tracked. onStopTrackingTouch reads it when the finger
                // lifts.
                selectedLevel = min;
            }
        });
    }

    /**
     * Changes the font scale of the given activity's resources in place. The Configuration
     * returned by getResources is modified directly. scaledDensity is then recomputed from it so
     * sp units follow the new scale, e.g. density 2.0 at scale 1.1 gives 2.2. Both are finally
     * pushed to the base context's resources.
     */
    public void changeTextSize(Activity activity, float scaleText) {
        LogUtil.infoChunked("changeTextSize:", scaleText + "");
        final Configuration configuration = activity.getResources().getConfiguration();

        configuration.fontScale = scaleText;
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dm.scaledDensity = configuration.fontScale * dm.density;
        activity.getBaseContext().getResources().updateConfiguration(configuration, dm);
    }
}
