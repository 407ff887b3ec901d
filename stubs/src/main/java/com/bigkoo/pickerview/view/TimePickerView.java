// A replacement for Android-PickerView's TimePickerView, written for this project: wheels for year,
// month, day, hour, minute and second (those that the type shows), kept inside the range; the time
// goes to the OnTimeSelectListener on Confirm and to the change listener as the wheels move.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar calendar = Calendar.getInstance();
    private int startYear;
    private int endYear;

    public TimePickerView(PickerOptions options) {
        super(options);
        initWheels();
    }

    private void initWheels() {
        PickerOptions o = mPickerOptions;
        startYear = o.startDate != null ? o.startDate.get(Calendar.YEAR) : 1900;
        endYear = o.endDate != null ? o.endDate.get(Calendar.YEAR) : 2100;
        Runnable onChange = new Runnable() {
            @Override
            public void run() {
                readWheels();
                refreshDays();
                if (mPickerOptions.timeSelectChangeListener != null) {
                    mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(calendar.getTime());
                }
            }
        };
        wheelsContainer.removeAllViews();
        for (int i = 0; i < 6; i++) {
            // Wheels never wrap here and always list every month, day, hour, minute and second,
            // even near the range's ends, where the library trims its wheels; clampToRange snaps
            // the read time back inside the range instead.
            wheels[i] = newWheel(texts(i), false, onChange);
            if (o.type != null && i < o.type.length && !o.type[i]) {
                wheels[i].setVisibility(NumberPicker.GONE);
            }
        }
        setDate(o.date != null ? o.date : Calendar.getInstance());
    }

    private int first(int index) {
        switch (index) {
            case 0:
                return startYear;
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private int last(int index) {
        switch (index) {
            case 0:
                return endYear;
            case 1:
                return 12;
            case 2:
                return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private List<String> texts(int index) {
        String label = mPickerOptions.timeLabels != null && index < mPickerOptions.timeLabels.length
                && mPickerOptions.timeLabels[index] != null ? mPickerOptions.timeLabels[index] : "";
        List<String> texts = new ArrayList<>();
        for (int value = first(index); value <= last(index); value++) {
            texts.add((index == 0 || value >= 10 ? String.valueOf(value) : "0" + value) + label);
        }
        return texts;
    }

    private void readWheels() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (i == 2) {
                continue;
            }
            int value = first(i) + wheels[i].getValue();
            calendar.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        int day = Math.min(1 + wheels[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, day);
        clampToRange();
    }

    private void refreshDays() {
        setWheelItems(wheels[2], texts(2));
        writeWheels();
    }

    private void clampToRange() {
        PickerOptions o = mPickerOptions;
        if (o.startDate != null && calendar.before(o.startDate)) {
            calendar.setTimeInMillis(o.startDate.getTimeInMillis());
        } else if (o.endDate != null && calendar.after(o.endDate)) {
            calendar.setTimeInMillis(o.endDate.getTimeInMillis());
        }
    }

    private void writeWheels() {
        for (int i = 0; i < 6; i++) {
            int value = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheels[i].setValue(Math.max(0, Math.min(value - first(i), wheels[i].getMaxValue())));
        }
    }

    /** Sets the wheels to a time (kept inside the range). */
    public void setDate(Calendar date) {
        calendar.setTimeInMillis(date.getTimeInMillis());
        calendar.set(Calendar.MILLISECOND, 0);
        clampToRange();
        setWheelItems(wheels[2], texts(2));
        writeWheels();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            readWheels();
            Date date = calendar.getTime();
            mPickerOptions.timeSelectListener.onTimeSelect(date, clickView);
        }
    }
}
