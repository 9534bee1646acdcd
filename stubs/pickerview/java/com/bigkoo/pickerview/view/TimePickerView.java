// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), which no registry serves: wheels for
// the year, month, day, hour, minute and second fields the type turns on, kept within the range, starting at the
// given date. A wheel change reports the date to the change listener, submit hands it to the select listener together
// with the view given to show(View), cancel calls the cancel click listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.d.f;
import com.bigkoo.pickerview.d.g;
import com.briralia.handSignTreasure.R;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};
    private static final int[] LABELS = {R.string.pickerview_year, R.string.pickerview_month, R.string.pickerview_day,
            R.string.pickerview_hours, R.string.pickerview_minutes, R.string.pickerview_seconds};

    private final g selectListener;
    private f changeListener;
    private View.OnClickListener cancelListener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar start;
    private Calendar end;
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, g selectListener) {
        super(context);
        this.selectListener = selectListener;
    }

    public void setup(f changeListener, View.OnClickListener cancelListener, boolean[] type, Calendar start,
            Calendar end, Calendar date) {
        this.changeListener = changeListener;
        this.cancelListener = cancelListener;
        if (type != null && type.length == FIELDS.length) {
            this.type = type;
        }
        this.start = start;
        this.end = end;
        if (date != null) {
            current.setTimeInMillis(date.getTimeInMillis());
        }
        clamp();
    }

    private int lowest(int index) {
        if (start != null && sameUpTo(start, index)) {
            return start.get(FIELDS[index]);
        }
        return current.getActualMinimum(FIELDS[index]);
    }

    private int highest(int index) {
        if (end != null && sameUpTo(end, index)) {
            return end.get(FIELDS[index]);
        }
        // With no end bound the year wheel stops 100 years past the shown year, and with no start
        // bound the lowest year is the calendar's least year. This differs from the library, whose
        // default year range is a fixed span. Because this top follows the shown year, picking the
        // top year and refreshing the wheels raises the top by another 100.
        if (FIELDS[index] == Calendar.YEAR) {
            return current.get(Calendar.YEAR) + 100;
        }
        return current.getActualMaximum(FIELDS[index]);
    }

    /** Whether the fields before index equal the bound's. */
    private boolean sameUpTo(Calendar bound, int index) {
        for (int i = 0; i < index; i++) {
            if (current.get(FIELDS[i]) != bound.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private void clamp() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (i == 2) {
                int max = current.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (current.get(Calendar.DAY_OF_MONTH) > max) {
                    current.set(Calendar.DAY_OF_MONTH, max);
                }
            }
            int value = Math.max(lowest(i), Math.min(highest(i), current.get(FIELDS[i])));
            if (i == 1) {
                // Move to day 1 first, so a month change cannot spill into the next month.
                int day = current.get(Calendar.DAY_OF_MONTH);
                current.set(Calendar.DAY_OF_MONTH, 1);
                current.set(Calendar.MONTH, value);
                current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                current.set(FIELDS[i], value);
            }
        }
        current.set(Calendar.MILLISECOND, 0);
    }

    private void refreshWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            wheel.setMinValue(lowest(i) + offset);
            wheel.setMaxValue(highest(i) + offset);
            wheel.setValue(current.get(FIELDS[i]) + offset);
        }
    }

    @Override
    protected void addWheels(LinearLayout row) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            final int index = i;
            final String label = context.getString(LABELS[i]);
            NumberPicker wheel = newWheel();
            wheel.setFormatter(value -> value + label);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                int offset = FIELDS[index] == Calendar.MONTH ? 1 : 0;
                if (index == 1) {
                    current.set(Calendar.DAY_OF_MONTH, 1);
                }
                current.set(FIELDS[index], newVal - offset);
                clamp();
                refreshWheels();
                if (changeListener != null) {
                    changeListener.a(current.getTime());
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshWheels();
    }

    @Override
    protected void onCancel(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
    }

    @Override
    protected void returnData() {
        if (selectListener != null) {
            selectListener.a(current.getTime(), clickView);
        }
    }
}
