/*
 * Builds a two-element [start, end] pair of yyyy-MM-dd strings. End is the base date, which is
 * today by default, and start is the given number of days earlier.
 */
package com.talreno.akai.handsigntreasure.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateRangeUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static String[] getRangeFromToday(int daysInterval) {
        return getDateRange(new Date(), daysInterval);
    }

    public static String[] getDateRange(Date baseDate, int daysInterval) {
        // A zero or negative interval is rejected with IllegalArgumentException.
        if (daysInterval <= 0) {
            throw new IllegalArgumentException("间隔天数必须大于 0");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseDate);


        calendar.add(Calendar.DAY_OF_MONTH, -daysInterval);
        final String startDateStr = dateFormat.format(calendar.getTime());


        // Adding the interval back returns the calendar to the base date, so with interval 7 the
        // pair runs from seven days back to the base day itself.
        calendar.add(Calendar.DAY_OF_MONTH, daysInterval);
        final String endDateStr = dateFormat.format(calendar.getTime());

        return new String[]{startDateStr, endDateStr};
    }
}
