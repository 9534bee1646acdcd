/*
 * Formats the current moment, or a moment n days back, as strings in the device's default locale
 * and time zone, and logs each result with a null tag.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
    /**
     * 获取系统当前时间
     */
    public static String getCurrentDateTime(){
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        //date转成字符串
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str=sdf.format(date);
        Log.e(null, str );
        return str;
    }

    /**
     * 获取系统前n天的时间
     */
    public static String getDateBeforeDays(int n){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
        String str;
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
        // year, and a negative n moves forward. The time of day is kept but not printed.
        calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-n);
        Date date = calendar.getTime();
        str =sdf.format(date);
        Log.e(null, str);
        return str;
    }
}
