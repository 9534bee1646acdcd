/*
 * Parses a date string in a fixed year-month-day hour-minute-second pattern and counts the
 * calendar days from today to it. It uses java.time on API 26 and later and Calendar below that.
 * Both paths drop the time of day, so only local dates count, and a past date gives a negative
 * count. A parse failure or any exception yields -1.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateDiffUtils {
    /* 1. 解析日期字符串（自定义格式），失败返回 -1 */
    public static long parseToMillis(String dateStr) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy年MM月dd日 HH时mm分ss秒",
                    Locale.getDefault()
            );
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            dateFormat.setLenient(false);
            Date date = dateFormat.parse(dateStr);
            return date != null ? date.getTime() : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /* 2. 计算剩余天数主逻辑 */
    public static long daysFromNow(String futureDateStr) {
        try {
            long resMillis = parseToMillis(futureDateStr);
            if (resMillis == -1) return -1; // 解析失败

            long currentMillis = System.currentTimeMillis();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return daysBetweenInstants(currentMillis, resMillis);
            } else {
                return daysBetweenCalendars(currentMillis, resMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /* 3. API 26+ 现代时间计算法 */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static long daysBetweenInstants(long millis1, long millis2) {
        Instant instant1 = Instant.ofEpochMilli(millis1);
        Instant instant2 = Instant.ofEpochMilli(millis2);

        LocalDate date1 = instant1.atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate date2 = instant2.atZone(ZoneId.systemDefault()).toLocalDate();

        // Counts whole local dates, e.g. now 23:00 on the 1st and a target at 01:00 on the 2nd
        // gives 1 even though only two hours separate them.
        return ChronoUnit.DAYS.between(date1, date2);
    }

    /* 4. API < 26 传统日历计算法 */
    private static long daysBetweenCalendars(long millis1, long millis2) {
        Calendar cal1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        Calendar cal2 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

        cal1.setTimeInMillis(millis1);
        cal2.setTimeInMillis(millis2);

        clearTime(cal1); // 忽略时分秒
        clearTime(cal2);

        // Adding each side's zone and DST offset puts both midnights on a local scale. A
        // daylight-saving change between them then cannot make the difference an hour short and
        // lose a day in the division.
        long diffMillis = (cal2.getTimeInMillis() + cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET))
                - (cal1.getTimeInMillis() + cal1.get(Calendar.ZONE_OFFSET) + cal1.get(Calendar.DST_OFFSET));
        return diffMillis / (24 * 60 * 60 * 1000); // 直接计算整天数
    }

    /* 工具方法：清除时分秒 */
    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
