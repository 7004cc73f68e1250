/*
 * Three NumberPickers share the row equally. Each wheel change goes through show, which widens the
 * year range if needed, fits the day wheel to the month's length and clamps the day, and only then
 * is the listener told the new date. Dates come in and go out as PersianCalendar objects, read
 * through their short date text.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a Persian (solar hijri) date with three wheels: year, month and day.
 */
public class PersianDatePicker extends LinearLayout {

    /**
     * The year wheel starts here unless show is given an earlier year.
     */
    private static final int MIN_YEAR = 1300;

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int day);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDateChangedListener onDateChangedListener;

    public PersianDatePicker(Context context) {
        this(context, null);
    }

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);

        // Today's date sets the wheels' first values.
        int[] today = parts(new PersianCalendar());
        yearPicker.setMinValue(MIN_YEAR);
        // Years after the current one are not offered unless a later date is shown.
        yearPicker.setMaxValue(today[0]);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        // Runs before the listeners are attached, so the first fill does not notify anyone.
        show(today[0], today[1], today[2]);

        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // show is called again so a month or year change fits the day wheel, for example
                // day 31 becomes 30 when month 7 is picked.
                show(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                if (onDateChangedListener != null)
                    onDateChangedListener.onDateChanged(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(changed);
        monthPicker.setOnValueChangedListener(changed);
        dayPicker.setOnValueChangedListener(changed);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus and opening the keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row into three equal columns.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void show(int year, int month, int day) {
        // Widens the year range so that a date outside it can still be shown.
        if (year > yearPicker.getMaxValue())
            yearPicker.setMaxValue(year);
        if (year < yearPicker.getMinValue())
            yearPicker.setMinValue(year);
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        // Months 1–6 have 31 days and months 7–11 have 30; month 12 has 30 in a leap year, else
        // 29, so day 30 of month 12 in a common year becomes 29.
        int days = month <= 6 ? 31 : (month <= 11 || PersianCalendarUtils.isPersianLeapYear(year)) ? 30 : 29;
        dayPicker.setMaxValue(days);
        dayPicker.setValue(Math.min(day, days));
    }

    /** Year, month and day of a date, read from its "yyyy/MM/dd" short form. */
    private static int[] parts(PersianCalendar date) {
        // Depends on the "yyyy/MM/dd" text with ASCII digits that getPersianShortDate produces.
        String[] p = date.getPersianShortDate().split("/");
        return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
    }

    public PersianCalendar getDisplayPersianDate() {
        // The new calendar starts at the current time, so the result keeps today's time of day.
        PersianCalendar date = new PersianCalendar();
        date.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return date;
    }

    public void setDisplayPersianDate(PersianCalendar date) {
        // Goes through show, so the date is clamped and fitted the same way as a wheel change, but
        // the listener is not told.
        int[] p = parts(date);
        show(p[0], p[1], p[2]);
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }
}
