/*
 * Lets the user choose whether a scene runs now or at a set time, and hands that choice back to
 * the caller. onCreate sets up the title bar first, whose save action submits the result and
 * finishes. It then reads the incoming "execTime" extra, and only after that builds the views,
 * because findView preselects the radio button and picker from that value. The picker is shown
 * only while the timed option is checked, and the result carries either "now" or an "HH:mm" string
 * under "exec".
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.Date;

public class ChooseSecurityTypeActivity extends BaseActivity {

    private RadioGroup typeRadioGroup;
    private TimePicker timePicker;
    /**
     * Starts as "now". loadExecTime overwrites it from the intent and falls back to "now" when the
     * extra is absent, so findView never sees null. Any value other than "now" is treated as a
     * time.
     */
    private String execTime = "now";
    /**
     * Compared against the group's checked id: radio1 means a set time, radio0 means run now.
     */
    private final int timeRadioId = R.id.radio1;
    private final int nowRadioId = R.id.radio0;
    private void loadExecTime() {
        Intent data = getIntent();
        if (data != null) {
            execTime = data.getStringExtra("execTime");
            if (execTime == null) {
                execTime = "now";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_choose_type_activity);
        initTitleBar();
        loadExecTime();
        findView();
    }

    @Override
    public void findView() {
        super.findView();
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(View.GONE);
        Date now = new Date();
        // Defaults the picker to the current clock time. A stored time below replaces it.
        timePicker.setCurrentHour(now.getHours());
        timePicker.setCurrentMinute(now.getMinutes());

        typeRadioGroup = (RadioGroup) findViewById(R.id.type_rg);
        // The listener is attached before check() so that checking the initial button already runs
        // its visibility logic.
        typeRadioGroup.setOnCheckedChangeListener(createCheckedListener());
        if (execTime.equals("now")) {
            typeRadioGroup.check(nowRadioId);
            timePicker.setVisibility(View.GONE);
        } else {
            typeRadioGroup.check(timeRadioId);
            timePicker.setVisibility(View.VISIBLE);
            // For example, "08:30" gives hour 8 and minute 30. A string without exactly one colon
            // leaves the current time in place. If a part fails to parse, it and any part not yet
            // parsed stay 0, so "ab:30" shows 00:00.
            String[] timeArry = execTime.split(":");
            if (timeArry.length == 2) {
                int hour = 0;
                int minute = 0;
                try{
                    hour = Integer.parseInt(timeArry[0]);
                    minute = Integer.parseInt(timeArry[1]);
                }catch (Exception ex){}
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }

        }
    }

    private RadioGroup.OnCheckedChangeListener createCheckedListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               if (checkedId == timeRadioId) {
                   timePicker.setVisibility(View.VISIBLE);
               } else {
                   timePicker.setVisibility(View.GONE);
               }
            }
        };
    }

    /**
     * Zero-pads both fields to two digits, e.g. hour 7 and minute 5 give "07:05", the same colon
     * form findView splits apart.
     */
    protected String getTimeText() {
            int currentHour = timePicker.getCurrentHour();
            int currentMinute = timePicker.getCurrentMinute();
            String hourstr = String.valueOf(currentHour);
            String minutestr = String.valueOf(currentMinute);
            if (currentHour < 10) {
                hourstr = "0" + hourstr;
            }
            if (currentMinute < 10) {
                minutestr = "0" + minutestr;
            }
            String time = hourstr + ":" + minutestr;
            return time;
    }

    public void submitResult() {
        Intent intent = new Intent();
        if (typeRadioGroup.getCheckedRadioButtonId()== nowRadioId) {
            intent.putExtra("exec", "now");
        } else {
            intent.putExtra("exec", getTimeText());
        }
        // Result code 1 is used, not RESULT_OK, so the caller must check for that value.
        setResult(1, intent);
    }

    public View.OnClickListener createFinishListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
                finish();
            }
        };
    }
    public void initTitleBar() {
        TitleBar tb = new TitleBar(this);
        tb.setTitleText(getString(R.string.scene_type));
        tb.setSaveClickListener(createFinishListener());
    }
}
