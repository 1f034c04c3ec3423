/*
 * Calendar arithmetic in the device's default time zone.
 */
package br.com.renrabex.taxifonecliente.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * The last millisecond of the month that holds the given date.
     */
    public static Date lastMomentOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum follows the month and the leap year: a date in February gives day 28,
        // or 29 in a leap year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}
