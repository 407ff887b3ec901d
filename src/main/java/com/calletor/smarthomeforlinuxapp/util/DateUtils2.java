package com.calletor.smarthomeforlinuxapp.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the month pickers: the current month (1 to 12), the first and last moment of a
 * month of the current year, and a date in seconds since 1970.
 */
public class DateUtils2 {

    public static Date now() {
        return new Date();
    }

    /** The current month, 1 for January. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** 00:00:00.000 on the first day of the given month (1 to 12) of the year of the date. */
    public static Date getMonthStart(Date date, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 23:59:59.999 on the last day of the given month (1 to 12) of the year of the date. */
    public static Date getMonthEnd(Date date, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(getMonthStart(date, month));
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /** The date in whole seconds since 1970. */
    public static int toTimestamp(Date date) {
        return (int) (date.getTime() / 1000L);
    }
}
