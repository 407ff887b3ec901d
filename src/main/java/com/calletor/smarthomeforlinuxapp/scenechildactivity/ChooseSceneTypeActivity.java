/*
 * Lets the user choose how a scene runs: at once ("now"), at a time of day taken from the
 * TimePicker, or repeatedly at an interval (headway) picked on three wheels in a dialog, plus
 * optional repeat days. onCreate fills the state from the launching Intent in readIntentData, then
 * findView sets the views and listeners from that state. Repeat days live in the static repets and
 * weekMap, which setRepetData, onStop and the WeekActivity launch share with other screens; hasSet
 * marks data handed in from outside so onResume shows it once. returnResult packs the choice into
 * a result Intent and finishes.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.wheelview.WheelView;
import com.calletor.smarthomeforlinuxapp.unit.wheelview.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The selected mode is kept in sceneType and the visible icon; the title bar's save button and the
 * interval dialog's OK button both end in returnResult.
 */
public class ChooseSceneTypeActivity extends BaseActivity {

    private TimePicker timePicker;

    private LinearLayout typeLayout;

    private RelativeLayout immediateLayout;
    private RelativeLayout timingLayout;
    // 周期执行
    private RelativeLayout headwayLayout;
    private RelativeLayout repetLayout;
    private ImageView immediateIcon;
    private ImageView timingIcon;
    private ImageView headwayIcon;
    private CheckBox repetCheckBox;
    private TextView repetDaysText;
    private TextView dailyText;

    /**
     * Either "now" or a time with exactly one colon such as "07:30"; any other value is not read
     * as a time of day by findView.
     */
    private String execTime = "now";
    private final int radio1Id = R.id.radio1;
    private final int radio0Id = R.id.radio0;
    /**
     * 循环执行的时间
     */
    public String headway = "00:00:00";
    /**
     * 0 = run now, 1 = run at a time of day, 2 = run at the headway interval; returnResult picks
     * the result extras from it.
     */
    private int sceneType;


    /**
     * Zero-based day indices 0..6 in weekNameIds order; static, so the same list is seen by every
     * instance and by the code that calls setRepetData.
     */
    public static ArrayList<Integer> repets = new ArrayList<Integer>();
    /**
     * Day index to localized day name, used only to build the comma-joined text shown next to the
     * repeat box.
     */
    public static HashMap<Integer, String> weekMap = new HashMap<Integer, String>();
    /**
     * Set by setRepetData and cleared at the end of onResume, so the handed-in days are shown
     * once; while true, the checkbox listener leaves repets and weekMap alone.
     */
    private static boolean hasSet = false;
    /**
     * One-based day numbers (1 = first entry of weekNameIds), unlike the zero-based repets.
     */
    private ArrayList<Integer> weeks = new ArrayList<Integer>();
    private Scene scene;

    /**
     * Index i gives the name for repets value i and for weeks value i + 1.
     */
    private int[] weekNameIds = { R.string.MON, R.string.TUE, R.string.WED,
            R.string.THU, R.string.FRI, R.string.SAT, R.string.SUN };


    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;

    /**
     * Two-digit strings filled by initTimeValues, so a wheel's item index equals its numeric
     * value.
     */
    public static String[] hourValues = null;
    public static String[] minuteValues = null;
    public static String[] secondValues = null;

    /**
     * Replaces the static references with the given objects rather than copying their contents, so
     * later changes by the caller are seen here.
     */
    public static void setRepetData(ArrayList<Integer> repets,
                                    HashMap<Integer, String> weekMap, boolean isDatasEqual) {
        ChooseSceneTypeActivity.repets = repets;
        ChooseSceneTypeActivity.weekMap = weekMap;
        hasSet = isDatasEqual;
    }

    /**
     * Marks every day as a repeat day: indices 0..6 go into repets and their names into weekMap,
     * skipping entries already there, while weeks gets 1..7 appended.
     */
    private void fillWeeks() {
        if (weeks == null) {
            weeks = new ArrayList<Integer>();
        }
        for (int i = 0; i < 7; i++) {
            Log.i("每天：", i + "");
            if (!repets.contains(i)) {
                repets.add(i);
            }
            if (!weekMap.containsKey(i)) {
                weekMap.put(i, getResources().getString(weekNameIds[i]));
            }

            weeks.add(i + 1);
        }

        Log.i("ChooseScene...repets/weekMap", repets.size() + "/"
                + weekMap.size() + "/" + weeks.size());
    }

    /**
     * Loads execTime, headway, weeks and scene from the Intent, turning the one-based weeks into
     * zero-based repets and names; a missing execTime becomes "now" and a missing headway becomes
     * "00:00:00".
     */
    private void readIntentData() {
        // The lists are static and outlive earlier screens, so they are emptied before being
        // refilled from this Intent.
        repets.clear();
        weekMap.clear();
        Intent scntIntent = getIntent();
        if (scntIntent != null) {
            execTime = scntIntent.getStringExtra("execTime");
            headway=scntIntent.getStringExtra("headway");
            if(headway==null){
                headway="00:00:00";
            }
            Log.i("dev--addScene", "getIntentData()-- headwayTime = "+headway);
            weeks = (ArrayList<Integer>) scntIntent.getSerializableExtra("weeks");
            scene = (Scene) scntIntent.getSerializableExtra("scene");
            if (weeks != null) {
                // Each entry must be 1..7 because week - 1 indexes the seven-entry weekNameIds;
                // for example week 3 gives index 2 and the third name.
                for (Integer week : weeks) {
                    if (!repets.contains(week - 1)) {
                        repets.add(week - 1);
                    }
                    if (!weekMap.containsKey(week - 1)) {
                        weekMap.put(week - 1, getResources().getString(
                                weekNameIds[week - 1]));
                    }
                }
            }

            if (execTime == null) {
                execTime = "now";
            }
        }

    }

    /**
     * readIntentData must run before findView, which reads execTime, headway, weeks and scene to
     * choose the initial views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.scene_choose_type_activity);
        initTitleBar();
        readIntentData();
        Log.i("onCreate.repets.size1", repets.size() + "");
        findView();
        // The wheel value arrays are only needed when the interval dialog opens, so filling them
        // after findView is enough.
        initTimeValues();
    }

    /**
     * Builds "00".."23" and "00".."59" by left-padding single digits, e.g. 7 becomes "07".
     */
    public void initTimeValues(){
        int i;
        hourValues=new String[24];
        for(i=0;i<24;i++){
            hourValues[i]=String.valueOf(i);
            if(hourValues[i].length()<2){
                hourValues[i]="0"+hourValues[i];
            }
        }

        minuteValues=new String[60];
        for(i=0;i<60;i++){
            minuteValues[i]=String.valueOf(i);
            if(minuteValues[i].length()<2){
                minuteValues[i]="0"+minuteValues[i];
            }
        }
        secondValues=new String[60];
        for(i=0;i<60;i++){
            secondValues[i]=String.valueOf(i);
            if(secondValues[i].length()<2){
                secondValues[i]="0"+secondValues[i];
            }
        }
    }

    protected void onStart() {
        super.onStart();
        Log.i("onStart.repets.size2", repets.size() + "");
    }

    protected void onPause() {
        super.onPause();
        Log.i("onPause.repets.size4", repets.size() + "");
    }

    protected void onStop() {
        super.onStop();
        Log.i("onStop.repets.size5", repets.size() + "");
        // After WeekActivity has been launched from the repeat row, this screen's static lists are
        // pointed at the lists WeekActivity holds in repeats and weekNames.
        repets = WeekActivity.repeats;
        weekMap = WeekActivity.weekNames;
        Log.i("onStop.Add.repets.size5", repets.size() + "");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.i("onDestory.repets.size6", repets.size() + "");
    }

    /**
     * Runs the refresh only when hasSet is true, so a plain return to this screen keeps the
     * current display.
     */
    protected void onResume() {
        super.onResume();
        Log.i("onResume.repets.size3/hasSet", repets.size() + "/" + hasSet);
        if (hasSet) {
            Log.i("类型选择OnResume..repets.size/weekMap.size:=",
                    repets.size() + "/" + weekMap.size());
            // One to six days shows their names, seven shows the daily label, zero unticks the
            // box; calling setChecked here does not change the lists because hasSet is still true.
            if (repets.size() > 0 && repets.size() < 7) {
                dailyText.setVisibility(View.GONE);
                if (weekMap.size() > 0) {
                    String weekStr = joinWeekNames(weekMap);
                    repetDaysText.setText(weekStr);
                    repetDaysText.setVisibility(View.VISIBLE);
                }
                repetCheckBox.setChecked(true);
            } else if (repets.size() == 7) {
                repetCheckBox.setChecked(true);
                dailyText.setVisibility(View.VISIBLE);

                repetDaysText.setVisibility(View.INVISIBLE);
            } else if (repets.size() == 0) {
                repetCheckBox.setChecked(false);
                dailyText.setVisibility(View.INVISIBLE);
                repetDaysText.setVisibility(View.INVISIBLE);
            } else if(!headway.equals("") && !headway.equals("00:00:00")){
                headwayIcon.setVisibility(View.VISIBLE);
                timingIcon.setVisibility(View.INVISIBLE);
                immediateIcon.setVisibility(View.INVISIBLE);
                typeLayout.setVisibility(View.INVISIBLE);
                sceneType = 2;
                if (SysApplication.serverVersion < 320) {
                    repetLayout.setVisibility(View.INVISIBLE);
                    findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
                }
            }

            // Clearing the flag lets later taps on the checkbox edit the day lists again.
            hasSet = false;
        }
    }

    /**
     * 查找界面控件
     */
    @Override
    public void findView() {
        // Binds views, shows the repeat state from weeks and the run mode from execTime and
        // headway, and installs the click listeners that switch sceneType.
        super.findView();
        typeLayout = (LinearLayout) findViewById(R.id.ll_scene_type);
        timingLayout = (RelativeLayout) findViewById(R.id.rl_scene_timeing);
        headwayLayout = (RelativeLayout) findViewById(R.id.rl_scene_headway);
        // The interval option is hidden when the server version is below 350.
        if (SysApplication.serverVersion < 350) {
            headwayLayout.setVisibility(View.GONE);
        }

        immediateLayout = (RelativeLayout) findViewById(R.id.rl_scene_immediatily);
        immediateIcon = (ImageView) findViewById(R.id.imv_scene_type1);
        timingIcon = (ImageView) findViewById(R.id.imv_scene_type2);
        headwayIcon = (ImageView) findViewById(R.id.imv_scene_type3);

        repetLayout = (RelativeLayout) findViewById(R.id.rl_repet);
        repetCheckBox = (CheckBox) findViewById(R.id.tv_repet);
        repetDaysText = (TextView) findViewById(R.id.tv_repetDays);
        dailyText = (TextView) findViewById(R.id.tv_daily);
        // With no scene passed in, the repeat box starts unticked and weeks is replaced by an
        // empty list, so the checks below fall to the last branch.
        if (scene == null) {
            repetCheckBox.setChecked(false);
            dailyText.setVisibility(View.INVISIBLE);
            weeks = new ArrayList<Integer>();
        }
        // Same display rules as onResume, but driven by weeks from the Intent: for example weeks
        // {1,3} ticks the box and shows two joined names.
        if (weeks.size() < 7 && weeks.size() > 0) {
            repetCheckBox.setChecked(true);
            dailyText.setVisibility(View.GONE);
            if (weekMap.size() > 0) {
                String str = joinWeekNames(weekMap);
                repetDaysText.setText(str);
                repetDaysText.setVisibility(View.VISIBLE);
            }
        } else if (weeks.size() == 7) {
            repetCheckBox.setChecked(true);
            dailyText.setVisibility(View.VISIBLE);

            repetDaysText.setVisibility(View.INVISIBLE);
        }else if(!headway.equals("") && !headway.equals("00:00:00")){
                headwayIcon.setVisibility(View.VISIBLE);
                timingIcon.setVisibility(View.INVISIBLE);
                immediateIcon.setVisibility(View.INVISIBLE);
                typeLayout.setVisibility(View.INVISIBLE);
                sceneType = 2;
                if (SysApplication.serverVersion < 320) {
                    repetLayout.setVisibility(View.INVISIBLE);
                    findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
                }
        } else {
            repetCheckBox.setChecked(false);
            dailyText.setVisibility(View.INVISIBLE);
            repetDaysText.setVisibility(View.INVISIBLE);
        }

        // The listener only edits repets and weekMap when hasSet is false, so the setChecked calls
        // made while showing handed-in data do not overwrite it.
        repetCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked && !hasSet) {
                            dailyText.setVisibility(View.VISIBLE);
                            // Ticking the box by hand selects all seven days and shows the daily
                            // label.
                            fillWeeks();

                        } else if (!isChecked && !hasSet) {
                            dailyText.setVisibility(View.INVISIBLE);
                            repets.clear();
                            weekMap.clear();
                            repetDaysText.setVisibility(View.INVISIBLE);
                        }

                        Log.i("findview..tv_repetOnclick...",
                                repetCheckBox.isChecked() + "/repets.size"
                                        + repets.size());
                    }
                });

        ((TextView) findViewById(R.id.btn_cancel)).setText(getResources()
                .getString(R.string.back));
        ((TextView) findViewById(R.id.top_name)).setText(getResources()
                .getString(R.string.main_scene));
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(View.GONE);
        // The picker starts at the current hour and minute unless execTime holds a time below.
        Date date = new Date();
        int h = date.getHours();
        int m = date.getMinutes();
        timePicker.setCurrentHour(h);
        timePicker.setCurrentMinute(m);
        typeLayout.setVisibility(View.INVISIBLE);
        // Mode is chosen in order: "now", then a single-colon time, then a non-zero headway, else
        // run now.
        if (execTime.equals("now")) {
            immediateIcon.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
            timePicker.setVisibility(View.GONE);
            sceneType = 0;
        } else if (execTime.indexOf(":") == execTime.lastIndexOf(":")
                && execTime.indexOf(":") != -1) {
            // For example "07:30" has its only colon at index 2 for both indexOf and lastIndexOf,
            // so it is shown as 7 and 30 on the picker.
            sceneType = 1;
            timingIcon.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.VISIBLE);
            String[] time = execTime.split(":");
            if (time.length == 2) {
                int hour = 0;
                int min = 0;
                // A part that fails to parse stays at 0 while an earlier part that parsed keeps
                // its value.
                try {
                    hour = Integer.parseInt(time[0]);
                    min = Integer.parseInt(time[1]);
                } catch (Exception e) {
                }
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(min);
            }

        }else if(!headway.equals("") && !headway.equals("00:00:00")){
            // A saved interval scene comes back with exec "" from returnResult, which is neither
            // "now" nor a time, so it reaches this branch.
            headwayIcon.setVisibility(View.VISIBLE);
            timingIcon.setVisibility(View.INVISIBLE);
            immediateIcon.setVisibility(View.INVISIBLE);
            typeLayout.setVisibility(View.INVISIBLE);
            sceneType = 2;
            if (SysApplication.serverVersion < 320) {
                repetLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
            }
        }else {
            // Any other execTime, such as a value with two colons, falls back to running at once.
            sceneType = 0;
            immediateIcon.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
            timePicker.setVisibility(View.GONE);
        }

        // Choosing run-now hides the time area and the other two mode icons.
        immediateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                immediateIcon.setVisibility(View.VISIBLE);
                timingIcon.setVisibility(View.INVISIBLE);
                headwayIcon.setVisibility(View.INVISIBLE);
                typeLayout.setVisibility(View.INVISIBLE);
                sceneType = 0;
            }
        });

        // Choosing a time of day shows the picker; on servers below version 320 the repeat row and
        // its divider are hidden.
        timingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timingIcon.setVisibility(View.VISIBLE);
                immediateIcon.setVisibility(View.INVISIBLE);
                headwayIcon.setVisibility(View.INVISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.VISIBLE);
                sceneType = 1;
                if (SysApplication.serverVersion < 320) {
                    repetLayout.setVisibility(View.INVISIBLE);
                    findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
                }
            }
        });

        // Choosing the interval mode opens the wheel dialog preset from the current headway.
        headwayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headwayIcon.setVisibility(View.VISIBLE);
                timingIcon.setVisibility(View.INVISIBLE);
                immediateIcon.setVisibility(View.INVISIBLE);
                typeLayout.setVisibility(View.INVISIBLE);
                sceneType = 2;
                if (SysApplication.serverVersion < 320) {
                    repetLayout.setVisibility(View.INVISIBLE);
                    findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
                }
                // Because each wheel's index equals its value, the parsed numbers are used
                // directly as item indices, e.g. "01:05:30" gives 1, 5 and 30.
                int[] times=parseHeadway(headway);  //时间分段
                int hourIndex= times[0];
                int minuteIndex=times[1];
                int secondIndex=times[2];
                showTimePickerDialog(hourIndex,minuteIndex,secondIndex);
            }
        });

        // Hands the current repets and scene to WeekActivity; the chosen days return through the
        // shared static lists.
        repetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent weekIntent = new Intent(ChooseSceneTypeActivity.this,
                        WeekActivity.class);
                Log.i("启动weekAct..repets.size", repets.size() + "");
                weekIntent.putExtra("repets", repets);
                weekIntent.putExtra("scene", scene);
                startActivity(weekIntent);
            }
        });
    }

    /**
     * Builds the interval dialog with three cyclic wheels; confirming writes the new headway and
     * finishes this screen with the result.
     */
    private void showTimePickerDialog(int hourIndex,int minuteIndex,int secondIndex){
        final AlertDialog dialog = new  AlertDialog.Builder(this).create();
        if (!this.isFinishing()) {
            dialog.show();
        }
        // The content view is set after show() so the custom layout replaces the alert's default
        // content instead of being replaced when the dialog is first created.
        dialog.getWindow().setContentView(R.layout.time_picker_dialog);
        View btnOk = dialog.getWindow().findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joins the wheel strings with colons, giving a two-digit "HH:MM:SS" value such as
                // "00:10:00".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(hourWheel.getCurrentItemValue()).append(":")
                        .append(minuteWheel.getCurrentItemValue()).append(":")
                        .append(secondWheel.getCurrentItemValue());
                headway=stringBuffer.toString();
                dialog.dismiss();
                // Confirming the dialog returns the result at once, without the title bar's save
                // button.
                returnResult();
            }
        });

        hourWheel = (WheelView) dialog.getWindow().findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) dialog.getWindow().findViewById(R.id.minutewheel);
        secondWheel=(WheelView) dialog.getWindow().findViewById(R.id.secondwheel);

        // The arrays must be filled by initTimeValues before this dialog opens.
        hourWheel.setAdapter(new ArrayWheelAdapter(hourValues));
        hourWheel.setCurrentItem(hourIndex);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

        minuteWheel.setAdapter(new ArrayWheelAdapter(minuteValues));
        minuteWheel.setCurrentItem(minuteIndex);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

        secondWheel.setAdapter(new ArrayWheelAdapter(secondValues));
        secondWheel.setCurrentItem(secondIndex);
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    /**
     * Joins the names in the map's iteration order with commas; names A and B give "A,B," and then
     * "A,B" after the trailing comma is removed; an empty map gives "".
     */
    private String joinWeekNames(HashMap<Integer, String> weekMap) {
        StringBuilder weekStr = new StringBuilder();
        Iterator<String> iter = weekMap.values().iterator();
        while (iter.hasNext()) {
            weekStr.append(iter.next() + ",");
        }
        if (weekStr.toString().endsWith(",")) {
            weekStr.deleteCharAt(weekStr.toString().lastIndexOf(","));
        }
        Log.i("weekStr...", weekStr.toString());
        return weekStr.toString();
    }

    /**
     * 获取设置时间的字符串
     */
    protected String getTimeText() {

        // The picker runs in 24-hour mode, so hour is 0..23; for example 9 and 5 become "09:05".
        int hour = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();
        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        String timeStr = (hour < 10 ? "0" + hourStr : hourStr) + ":"
                + (min < 10 ? "0" + minStr : minStr);
        return timeStr;
    }

    /**
     * Puts "exec" ("now", the HH:mm time, or "" with a "headway" extra) and "isRepet" into the
     * result, sets result code 1 and finishes.
     */
    public void returnResult() {
        Intent intent = new Intent();
        if (sceneType == 0) {
            intent.putExtra("exec", "now");
        } else if (sceneType == 1) {
            intent.putExtra("exec", getTimeText());
        }else if(sceneType == 2){
            // For interval mode an empty or all-zero headway shows a message and returns without
            // finishing, so the user stays on this screen.
            if(headway==null || headway.equalsIgnoreCase("")){
                Toast.makeText(ChooseSceneTypeActivity.this, getString(R.string.select_the_cycle_time), Toast.LENGTH_SHORT).show();
                return;
            }
            if(headway.equals("00:00:00")){
                Toast.makeText(ChooseSceneTypeActivity.this,getString(R.string.time_is_more_than_0_seconds),Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty exec marks an interval scene; the time of day is not sent.
            intent.putExtra("exec", "");
            intent.putExtra("headway",headway);
        }
        intent.putExtra("isRepet", repetCheckBox.isChecked());
        Log.i("getTimeStr....", getTimeText());
        // "isRepet" is sent for every mode, taken from the checkbox state.
        setResult(1, intent);
        finish();
    }

    /**
     * Wraps returnResult in a click listener for the title bar's save action.
     */
    public View.OnClickListener createConfirmListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnResult();
            }
        };
    }

    /**
     * Sets the title and makes the save button return the chosen mode.
     */
    public void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.scene_type));
        titleBar.setSaveClickListener(createConfirmListener());

    }

    /**
     * Splits "H:M:S" into three ints; "1:2" gives {1, 2, 0}, and a value without a colon gives {0,
     * 0, 0}.
     */
    private int[] parseHeadway(String headway){
        int[] times;
        if(headway.contains(":")){
            times = new int[3];
            String[] timeStr = headway.split(":");
            // Input must have at most three numeric parts, since the array has three slots and
            // each part goes through Integer.parseInt.
            for(int i=0;i<timeStr.length;i++){
                times[i] = Integer.parseInt(timeStr[i]);
            }
        }else {
            times = new int[]{0, 0, 0};
        }
        return times;
    }

}
