/*
 * Lets the user pick a start and end time of day for a scene and hands the two times back.
 * onCreate finds the two time fields, builds the title bar's save action, then creates the
 * embedded wheel picker. Tapping a field shows the picker bound to that field, and scrolling the
 * wheels writes the formatted time into whichever field has focus. Saving passes both strings to
 * the static callback and stores them in Prefs under "exec_start" and "exec_end", which
 * initTimePicker reads back to prefill the fields on the next launch.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.norratra.sdk.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SceneAssEleTimeSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives the two "HH:mm" strings when the user saves with both fields filled.
     */
    interface TimeSetCallback {
        void onTimeSet(String timeStart, String timeEnd);
    }

    private FrameLayout timePickerLayout;
    private EditText startTime;
    private EditText endTime;

    private TimePickerView timePicker;

    /**
     * Static, so every instance shares it and it stays set after this activity finishes;
     * setCallback must run before save is pressed for the strings to be delivered.
     */
    private static SceneAssEleTimeSetActivity.TimeSetCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, and the fields must exist before
        // initTimePicker fills them and uses timePickerLayout as the picker's container.
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_scene_choose_exec_time);
        timePickerLayout = (FrameLayout) findViewById(R.id.timepicker_layout);
        startTime = (EditText) findViewById(R.id.start_time);
        endTime = (EditText) findViewById(R.id.end_time);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        showSaveDialog();
        initTimePicker();
    }


    private void showSaveDialog() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.time_period));
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setSaveAction(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either field is empty the activity only closes: the callback is not called
                // and the stored times stay as they were.
                if (TextUtils.isEmpty(startTime.getText().toString()) || TextUtils.isEmpty(endTime.getText().toString())) {
                    finish();
                } else {
                    if (callback != null) {
                        callback.onTimeSet(startTime.getText().toString(), endTime.getText().toString());
                    }
                    // Storing both values here lets the next opening prefill the same times
                    // through initTimePicker.
                    Prefs.put(context, "exec_start",startTime.getText().toString());
                    Prefs.put(context, "exec_end",endTime.getText().toString());
                    finish();
                }
            }
        });

    }

    private void initTimePicker() {

        // Prefs.get returns the stored value or the empty default, which is cast to String.
        startTime.setText((String)Prefs.get(context,"exec_start",""));
        endTime.setText((String)Prefs.get(context,"exec_end",""));

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The picker's range runs from this fixed earlier date up to today at 23:59.
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        //时间选择器
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView t = (TextView) v;
                t.setText(formatTime(date));
            }
        }).setLayoutRes(R.layout.scene_extc_time_picker, new CustomListener() {
            @Override
            public void customLayout(View v) {}
        })
                .setType(new boolean[]{false, false, false, true, true, false})//分别对应年月日时分秒
                .setLabel("", "", "", "时", "分", "")
                .setDividerColor(0xFF444444)
                .setContentTextSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(timePickerLayout)
                .setOutSideColor(0)
                .isCenterLabel(false)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Updates live while the wheels scroll: the focused field receives the
                        // time, and if neither field has focus nothing is written.
                        if (startTime.isFocused()) {
                            startTime.setText(formatTime(date));
                        } else if (endTime.isFocused()) {
                            endTime.setText(formatTime(date));
                        }
                    }
                }).build();
        // The picker is shown at once inside timePickerLayout, and the back key does not dismiss
        // it.
        timePicker.setKeyBackCancelable(false);
        timePicker.show();
    }


    /**
     * 格式化已经选中的时间
     */
    private String formatTime(Date date) {
        // 24-hour format with a new formatter on each call; a date at 9:05 pm yields "21:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        // Passing the field to show makes it the view that onTimeSelect later receives.
        switch (v.getId()) {
            case R.id.start_time:
                timePicker.show(startTime);
                break;
            case R.id.end_time:
                timePicker.show(endTime);
                break;
            default:
                break;
        }
    }


    /**
     * 时间选择器监听函数
     */
    public static void setCallback(SceneAssEleTimeSetActivity.TimeSetCallback timeSetCallback) {
        // Replaces any earlier callback for all instances, because the field is static.
        SceneAssEleTimeSetActivity.callback = timeSetCallback;
    }
}
