// Stand-in for CalendarView's Calendar under its shrunk name (com.haibin.calendarview.b). The views hand out days of
// this type, so they fit code written against either name.
package com.haibin.calendarview;

public class b extends Calendar {

    static b of(int year, int month, int day) {
        b calendar = new b();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** The day that lies the given number of days after this one. */
    b plusDays(int days) {
        java.util.Calendar calendar = utc(getYear(), getMonth(), getDay());
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return of(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    static b from(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        if (calendar instanceof b) {
            return (b) calendar;
        }
        return of(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }
}
