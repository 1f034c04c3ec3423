package br.com.renrabex.taxifonecliente.service;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A ride's cost from a fare table: flag fall, plus the distance at the price per km, plus the time
 * at the price per minute. The second tariff's price per km applies on Sundays and between its
 * start and end hours (a start after the end spans midnight).
 */
public class PriceCalculator {

    private double flagFall;
    private double pricePerKm;
    private double pricePerKmFlag2;
    private double pricePerMinute;
    private double discountPercentage;
    private int flag2StartHour;
    private int flag2EndHour;
    private double distanceInKm;
    private double timeInMinutes;

    protected PriceCalculator() {
    }

    public PriceCalculator(double flagFall, double pricePerKm, double pricePerKmFlag2, double pricePerMinute,
                           double discountPercentage, int flag2StartHour, int flag2EndHour,
                           double distanceInKm, double timeInMinutes) {
        this.flagFall = flagFall;
        this.pricePerKm = pricePerKm;
        this.pricePerKmFlag2 = pricePerKmFlag2;
        this.pricePerMinute = pricePerMinute;
        this.discountPercentage = discountPercentage;
        this.flag2StartHour = flag2StartHour;
        this.flag2EndHour = flag2EndHour;
        this.distanceInKm = distanceInKm;
        this.timeInMinutes = timeInMinutes;
    }

    /**
     * The cost of a ride starting at the given date, rounded to cents, less the discount when asked.
     */
    public Double getCost(Date startDate, boolean withDiscount) {
        double perKm = isFlag2(startDate) ? pricePerKmFlag2 : pricePerKm;
        double cost = flagFall + distanceInKm * perKm + timeInMinutes * pricePerMinute;
        if (withDiscount) {
            cost -= cost * discountPercentage / 100;
        }
        return Math.round(cost * 100) / 100.0;
    }

    boolean isFlag2(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return true;
        }
        return flag2StartHour <= flag2EndHour
                ? hour >= flag2StartHour && hour < flag2EndHour
                : hour >= flag2StartHour || hour < flag2EndHour;
    }

    /**
     * The discount as a percentage in the given locale, such as "10%".
     */
    public String formatDiscountValue(Locale locale) {
        NumberFormat format = NumberFormat.getPercentInstance(locale);
        format.setMaximumFractionDigits(2);
        return format.format(discountPercentage / 100);
    }
}
