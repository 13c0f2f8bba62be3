/*
 * Converts between a chart's x index and a time in GMT. getDateAt counts the index forward from
 * periodStart, and toXValue takes a time back to its index. formatTime chooses a pattern for the
 * period, and getAmPmSuffix adds the 12-hour mark for the day period. getFormattedValue joins the
 * two to make axis labels.
 */
package app.formatter;

import android.text.format.DateFormat;

import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import core.AppContext;

/**
 * Maps a chart's x values to times and back: a day's x counts quarter hours from the period's
 * start, a year's counts months, the other periods count days. Times are in GMT, as the periods
 * are. A billing period is counted in days.
 */
public class PeriodTimeFormatter extends ValueFormatter {

    private final int timePeriod;
    private final long periodStart;
    private final boolean compact;

    public PeriodTimeFormatter(int timePeriod, long periodStart, BillingCycleData billingCycleData, boolean compact) {
        this.timePeriod = timePeriod;
        this.periodStart = periodStart;
        this.compact = compact;
    }

    public Date getDateAt(int index) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(periodStart);
        if (timePeriod == EnergySpanInfo.TIME_PERIOD_DAY) {
            // Index 6 lands 90 minutes after the start.
            calendar.add(Calendar.MINUTE, index * 15);
        } else if (timePeriod == EnergySpanInfo.TIME_PERIOD_YEAR) {
            // The calendar keeps the start's day of month, clamping it when a shorter month lacks
            // that day.
            calendar.add(Calendar.MONTH, index);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, index);
        }
        return calendar.getTime();
    }

    public float toXValue(Date date) {
        long diff = date.getTime() - periodStart;
        if (timePeriod == EnergySpanInfo.TIME_PERIOD_DAY) {
            // Integer division drops any part of a quarter hour, so 22 minutes gives x 1.
            return diff / (15 * 60 * 1000L);
        }
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        start.setTimeInMillis(periodStart);
        Calendar end = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        end.setTime(date);
        if (timePeriod == EnergySpanInfo.TIME_PERIOD_YEAR) {
            // Counts calendar months, not elapsed time: starting in month 10 and ending in month 1
            // of the next year gives 12 + 1 - 10 = 3.
            return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        }
        // Whole days, truncated; a time 36 hours in gives x 1.
        return diff / (24 * 60 * 60 * 1000L);
    }

    /**
     * The time of a day's x in the phone's 12- or 24-hour style, without the AM/PM mark; the day
     * and month of a week's or month's x; the month of a year's.
     */
    public String formatTime(int x) {
        String pattern;
        if (timePeriod == EnergySpanInfo.TIME_PERIOD_DAY) {
            // The 12-hour pattern leaves out the AM/PM mark because getAmPmSuffix supplies it.
            pattern = is24Hour() ? "HH:mm" : "h:mm";
        } else if (timePeriod == EnergySpanInfo.TIME_PERIOD_YEAR) {
            pattern = "MMM";
        } else {
            // A compact chart shows only the day number.
            pattern = compact ? "d" : "d MMM";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(getDateAt(x));
    }

    public String getAmPmSuffix(int x) {
        // Empty for every period but the day, and for the day in 24-hour style.
        if (timePeriod != EnergySpanInfo.TIME_PERIOD_DAY || is24Hour()) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("a", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(getDateAt(x));
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates, so x 3.7 is labelled as step 3.
        return formatTime((int) value) + getAmPmSuffix((int) value);
    }

    private static boolean is24Hour() {
        // With no context available, the 24-hour style is used.
        return AppContext.getInstance().getContext() == null || DateFormat.is24HourFormat(AppContext.getInstance().getContext());
    }
}
