/*
 * Lets the user pick a start and an end timestamp with one inline wheel picker and returns both as
 * strings to the caller. selectedTimeView records which of the two text views the picker writes
 * into. Tapping either view switches that target and moves the highlight colours. Every wheel
 * change writes the date, formatted as "yyyy-MM-dd HH:mm:ss", into the current target. The
 * title-bar confirm action puts both texts into the result under "start" and "end" with RESULT_OK,
 * then finishes.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Description:时间筛选页面</p>
 */
public class DateSelectActivity extends BaseActivity {

    @BindView(R.id.fl_picktime)
    FrameLayout flPicktime;

    @BindView(R.id.edt_start)
    TextView etStart;

    @BindView(R.id.endTime)
    TextView etEnd;
    @BindView(R.id.line1)
    TextView line1;
    @BindView(R.id.line2)
    TextView line2;

    /**
     * Built and shown once in initTimePicker and kept for the activity's lifetime.
     */
    private TimePickerView timePicker;
    /**
     * Target of picker updates; it starts as etStart and is changed only by onViewClicked.
     */
    private TextView selectedTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_select);
        ButterKnife.bind(this);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.time_selection));
        titleBar.setSaveAction(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are returned exactly as displayed, so a field the user never moved keeps
                // whatever text the layout gave it.
                String start = etStart.getText().toString();
                String end = etEnd.getText().toString();
                if(start != null && end != null) {
                    Intent intent = new Intent();
                    intent.putExtra("start", start);
                    intent.putExtra("end", end);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        initTimePicker();

        // The start field is the default target until the user taps the end field.
        selectedTimeView = etStart;


    }

    private void initTimePicker() {
        // Second-level pattern, and the same text the caller receives in the result extras.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Initial wheel position, and also the upper end of the allowed range, so a time later
        // than the moment the screen opened cannot be picked.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 11, 28);

        // The select callback and the custom-layout hook do nothing: values reach the fields only
        // through the change listener, and confirmation comes from the title bar. setDecorView
        // embeds the picker in flPicktime instead of a separate window, and with outside taps not
        // cancelling it stays on screen.
        timePicker = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

            }
        }).setLayoutRes(R.layout.timepicker_ayout, new CustomListener() {
            @Override
            public void customLayout(View v) {

            }
        }).setType(new boolean[]{true, true, true, true, true, true})// 分别对应年月日时分秒
                .setLabel("", "", "", "时", "分", "秒")
                .setDividerColor(0xFF444444)
                .setContentTextSize(20)

                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)

                .setDecorView(flPicktime)
                .setOutSideColor(0)
                .setOutSideCancelable(false)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Writes only to the current target, so switching fields does not copy the
                        // value; the newly chosen field keeps its old text until the wheels move
                        // again.
                        selectedTimeView.setText(format.format(date));
                    }
                })
                .build();

        // The back key does not dismiss the picker either, so it stays visible while the activity
        // runs.
        timePicker.setKeyBackCancelable(false);
        timePicker.show();
    }

    @OnClick({R.id.edt_start, R.id.endTime})
    public void onViewClicked(View view) {
        // Only the two bound ids reach here; each branch sets the target and gives the chosen
        // field's text and underline the blue colour while the other reverts to black text and a
        // light grey line.
        switch (view.getId()) {
            case R.id.edt_start:
                selectedTimeView = etStart;
                etStart.setTextColor(getResources().getColor(R.color.blue_nvg));
                etEnd.setTextColor(getResources().getColor(R.color.black));
                line1.setBackgroundColor(getResources().getColor(R.color.blue_nvg));
                line2.setBackgroundColor(getResources().getColor(R.color.gray_light));
                break;
            case R.id.endTime:
                selectedTimeView = etEnd;
                etEnd.setTextColor(getResources().getColor(R.color.blue_nvg));
                etStart.setTextColor(getResources().getColor(R.color.black));
                line2.setBackgroundColor(getResources().getColor(R.color.blue_nvg));
                line1.setBackgroundColor(getResources().getColor(R.color.gray_light));
                break;
        }
    }
}
