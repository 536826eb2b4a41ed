/*
 * Wraps a Calendar in a date value whose arithmetic and boundary methods each build a new Calendar
 * and return a new CalendarDate, leaving the wrapped one unchanged. Factories take the current
 * time, an epoch millisecond count, or an existing Calendar; the Calendar given to of() is stored
 * as passed, not cloned. equals, compareTo and compareByTime all rest on the millisecond instant.
 * isToday, isThisMonth and monthsSince compare only the year, month and day fields.
 */
package com.obdaza.android.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarDate implements Comparable
{
    /**
     * Set once by the constructor; no method here changes its time, so only a caller still holding
     * the Calendar it gave to of() can alter this value.
     */
    private Calendar calendar;

    public CalendarDate()
    {
        this(Calendar.getInstance());
    }

    private CalendarDate(Calendar paramCalendar)
    {
        this.calendar = paramCalendar;
    }

    public static CalendarDate now()
    {
        return new CalendarDate();
    }

    public static CalendarDate ofMillis(long millis)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new CalendarDate(calendar);
    }

    public static CalendarDate of(Calendar paramCalendar)
    {
        return new CalendarDate(paramCalendar);
    }

    public final CalendarDate plusDays(int days)
    {
        // Cloned before add() so the receiver keeps its time; add() carries into months and years,
        // e.g. day 31 of January plus 1 day gives February 1.
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new CalendarDate(calendar);
    }

    public final CalendarDate plusMonths(int months)
    {
        Calendar calendar = (Calendar) this.calendar.clone();
        // Adding months clamps the day to the new month's length, e.g. January 31 plus 1 month
        // gives February 28, or 29 in a leap year.
        calendar.add(Calendar.MONTH, months);
        return new CalendarDate(calendar);
    }

    public final String format(String pattern)
    {
        return DateUtil.formatDate(this.calendar, pattern);
    }

    public final int getYear()
    {
        return this.calendar.get(Calendar.YEAR);
    }

    public final int getMonth()
    {
        // Zero-based, as Calendar returns it: January is 0 and December is 11.
        return this.calendar.get(Calendar.MONTH);
    }

    public final int getDayOfMonth()
    {
        return this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final int getDayOfWeek()
    {
        // Calendar numbering: Sunday is 1 through Saturday 7.
        return this.calendar.get(Calendar.DAY_OF_WEEK);
    }

    public final CalendarDate startOfDay()
    {
        // Rebuilt from year, month and day only, so hour, minute, second and millisecond come out
        // zero in the default time zone.
        GregorianCalendar calendar = new GregorianCalendar(getYear(), getMonth(), getDayOfMonth());
        return new CalendarDate(calendar);
    }

    public final CalendarDate endOfDay()
    {
        // 取后一天零点整，再减一毫秒
        Calendar calendar = new GregorianCalendar(getYear(), getMonth(), getDayOfMonth() + 1);
        // GregorianCalendar is lenient by default, so day + 1 past month end rolls over: January
        // 31 becomes February 1 00:00:00.000, and minus 1 ms gives January 31 23:59:59.999.
        calendar.add(Calendar.MILLISECOND, -1);
        return new CalendarDate(calendar);
    }

    public final CalendarDate firstDayOfMonth()
    {
        GregorianCalendar calendar = new GregorianCalendar(getYear(), getMonth(), 1);
        return new CalendarDate(calendar);
    }

    public final CalendarDate lastDayOfMonth()
    {
        // Day 0 of the following month normalises to this month's last day, e.g. month 1
        // (February) of a leap year gives day 29; for month 11 the month 12 rolls into next
        // January first, and day 0 then lands on December 31.
        GregorianCalendar calendar = new GregorianCalendar(getYear(), getMonth() + 1, 0);
        return new CalendarDate(calendar);
    }

    public final CalendarDate firstDayOfNextMonth()
    {
        // For December (month 11) the month index 12 rolls into January of the following year.
        GregorianCalendar calendar = new GregorianCalendar(getYear(), getMonth() + 1, 1);
        return new CalendarDate(calendar);
    }

    public final int getMaxDayOfMonth()
    {
        // Length of this date's month, 28 to 31.
        return this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public final CalendarDate previousDay()
    {
        // Day 1 minus 1 is day 0, which normalises to the previous month's last day; the result is
        // at midnight, so the time of day is dropped, unlike plusDays(-1).
        GregorianCalendar calendar = new GregorianCalendar(getYear(), getMonth(), getDayOfMonth() - 1);
        return new CalendarDate(calendar);
    }

    public final CalendarDate nextDay()
    {
        // Rolls past month and year ends the same lenient way; the time of day is dropped.
        GregorianCalendar calendar = new GregorianCalendar(getYear(), getMonth(), getDayOfMonth() + 1);
        return new CalendarDate(calendar);
    }

    public final boolean isToday()
    {
        CalendarDate today = now();
        if (today == null) return false;
        // Compares year, month and day with the current moment, so any time on the same date
        // matches.
        return (getYear() == today.getYear()) && (getMonth() == today.getMonth()) && (getDayOfMonth() == today.getDayOfMonth());
    }

    public final boolean isThisMonth()
    {
        CalendarDate today = now();
        if (today == null) return false;
        // Same year and month as now, any day or time.
        return (getYear() == today.getYear()) && (getMonth() == today.getMonth());
    }

    public final long toMillis()
    {
        return this.calendar.getTimeInMillis();
    }

    public final int toUnixSeconds()
    {
        // Whole seconds since the epoch, with the millisecond part truncated and the result
        // narrowed to int.
        return (int) (this.calendar.getTimeInMillis() / 1000L);
    }

    public final int compareByTime(CalendarDate date)
    {
        boolean flag = equals(date);
        // Returns 0 only for the same millisecond, otherwise 1 or -1 by instant; date must not be
        // null, because the comparison after equals() reads its calendar.
        if (flag) return 0;
        return this.calendar.getTimeInMillis() > date.calendar.getTimeInMillis() ? 1 : -1;
    }

    public final int monthsFromToday()
    {
        // Negative when this date lies in a later month than now.
        return monthsSince(CalendarDate.now());
    }

    public final int monthsSince(CalendarDate calendarDate)
    {
        // Counts month steps from this date to the argument, ignoring days: this in November (10)
        // and the argument in February (1) of the next year gives 1*12 + 1 - 10 = 3. Positive when
        // the argument is later; 0 for null.
        int result = 0;
        CalendarDate otherDate = calendarDate;
        if (otherDate == null) return result;
        result = otherDate.getYear() - getYear();
        result *= 12;
        result += otherDate.getMonth();
        return result - getMonth();
    }

    @Override
    public final boolean equals(Object date)
    {
        // Equal only for another CalendarDate at the same millisecond; time zone and other
        // Calendar settings are not compared.
        return (date != null) && ((date instanceof CalendarDate)) && (this.calendar.getTimeInMillis() == ((CalendarDate) date).calendar.getTimeInMillis());
    }

    @Override
    public final String toString()
    {
        // Month and day unpadded, 24-hour clock, milliseconds after a colon.
        String format = "yyyy-M-d HH:mm:ss:SSS";
        return DateUtil.formatDate(this.calendar, format);
    }

    @Override
    public final int compareTo(Object obj)
    {
        int result = 0;
        // Unchecked cast, so a non-CalendarDate argument throws ClassCastException; ordering is by
        // instant through compareByTime.
        CalendarDate calendarDate = (CalendarDate) obj;
        result = this.compareByTime(calendarDate);
        return result;
    }
}
