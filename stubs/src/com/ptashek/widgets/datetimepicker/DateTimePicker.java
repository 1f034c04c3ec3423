/*
 * Stand-in for the DateTimePicker widget (com.ptashek.widgets.datetimepicker), which no registry
 * serves: a spinner date picker above a spinner time picker, compact enough for a dialog, with
 * only the members this app calls.
 */
package com.ptashek.widgets.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {

    private final DatePicker datePicker;
    private final TimePicker timePicker;

    @SuppressWarnings("deprecation")
    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Holo's pickers are spinners.
        Context holo = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        datePicker = new DatePicker(holo);
        datePicker.setCalendarViewShown(false);
        timePicker = new TimePicker(holo);
        addView(datePicker);
        addView(timePicker);
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    @SuppressWarnings("deprecation")
    public void updateTime(int hourOfDay, int minute) {
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
    }

    @SuppressWarnings("deprecation")
    public long getDateTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        return calendar.getTimeInMillis();
    }

    public void reset() {
        Calendar now = Calendar.getInstance();
        updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void setIs24HourView(boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
    }
}
