package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date time utilities class.
 */
public final class DateTimeUtils
{
    /**
     * Add number of months to a date.
     *
     * @param date
     *            Date to change.
     * @param months
     *            Positive or negative number of months to add to the date.
     * @return Date with number of months added, January 2012 + 4 months =
     *         May 2012.
     */
    public static Date addMonths(Date date, int months){
        // Month overflow clamps to the last day, so the 31st plus one month lands on the last day
        // of the next month.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    /**
     * Get date with format "MMM dd, yyyy".
     *
     * @param date
     *            Date to format.
     * @return Date with formatted with "MMM dd, yyyy".
     */
    public static String formatMonthDayYear(Date date){
        // Locale.US keeps English month abbreviations whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        return sdf.format(date);
    }

    /**
     * Creates a Date instance from a string in "yyyy-MM-dd" format
     *
     * @param date
     *              String representation of a date in "yyyy-MM-dd" format
     *
     * @return Date instance for the string date
     */
    public static Date parseIsoDate(final String date)
    {
        Date d = null;
        // Parsing is lenient by default, so out-of-range fields roll over instead of failing, and
        // any text after a valid date is ignored. Null or unparseable input yields null.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Utils.getSupportedLocale());
        try
        {
            d = sdf.parse(date);
        } catch (Exception e)
        {
            // If exception do not assign date
            // d remains null
        }
        return d;
    }

    public static Date parseDate(final String date, final String pattern)
    {
        Date d = null;
        // The pattern is applied in the supported locale. A parse failure or null input yields
        // null.
        DateFormat sdf = new SimpleDateFormat(pattern, Utils.getSupportedLocale());
        try {
            d = sdf.parse(date);
        } catch (Exception e) {
            // If exception do not assign date
            // d remains null
        }
        return d;
    }


    /**
     * Convert a iso date string (yyyy-MM-dd) into a short date string (MM/dd/yy).
     *
     * @param dateString ISO date as a string
     * @return short US date as a string
     */
    public static String convertIsoToShortUsDate(String dateString)
    {
        return convertIsoDateWithPattern(dateString, "MM/dd/yy");
    }

    /**
     * Convert a ISO date (yyyy-MM-dd) into a date string with the given pattern.
     *
     * @param dateString ISO date as a string
     * @param datePattern String as a date pattern, "MM/dd/yyyy"
     * @return String
     */
    public static String convertIsoDateWithPattern(String dateString, String datePattern)
    {
        // Only a ParseException becomes an empty string. The output goes through formatUsDate, so
        // a Chinese locale gets the localized long date instead of datePattern.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String output;
        try {
            Date date = sdfInput.parse(dateString);
            output = formatUsDate(date, datePattern);
        } catch (ParseException pe) {
            output = "";
        }
        return output;
    }

    /**
     * Format the date with short date format (MM/dd/yy).
     *
     * @param date
     *            Date to format.
     * @return The short date.
     */
    public static String formatShortUsDate(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);
        return sdf.format(date);
    }

    /**
     * Format the date with specified date pattern.
     *
     * @param date Date to format.
     * @param datePattern The date pattern to use for formatting the date, "MM/dd/yy".
     * @return Formatted date String, or an empty string on failure.
     */
    public static String formatDateWithPattern(Date date, final String datePattern)
    {
        // An invalid pattern or a null date is caught and logged, and the method returns an empty
        // string.
        String returnDate = "";

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern,
                    Utils.getSupportedLocale());
            returnDate = sdf.format(date);
        }
        catch (Exception e)
        {
           Utils.logMessage("DateTimeUtils", "dateDisplayFormat Exception with date" +
                    e.getMessage());
        }

        return returnDate;
    }

    /**
     * Format the date to ISO (yyyy-MM-dd).
     *
     * @param date
     *            Date to format.
     * @return The ISO date.
     */
    public static String formatIsoDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(date);
    }

    /**
     * Format date with short date and time (MM/dd/yy hh:mmaa).
     *
     * @param date
     *            Date to format.
     * @return Date with short date and time (MM/dd/yy hh:mmaa).
     */
    public static String formatShortDateTime(Date date)
    {
        // hh is the 12-hour clock and aa is the AM/PM marker, written with no space after the
        // minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mmaa", Locale.US);
        return sdf.format(date);
    }

    /**
     * Calculates the difference in days between two difference in milliseconds
     *
     * @param first
     *              First date expressed as the number of milliseconds since January 1, 1970, 00:00:00 GMT
     * @param second
     *              Second date expressed as the number of milliseconds since January 1, 1970, 00:00:00 GMT
     *
     * @return The difference between the two dates expressed as a number of days
     */
    public static int daysBetweenMillis(final long first, final long second)
    {
        int numDays = 0;

        final long diff = Math.abs(first - second);
        // 24*60*60*1000 = 86,400,000 ms per day. Argument order does not matter, and partial days
        // are dropped, so 129,600,000 ms (1.5 days) gives 1. A 23-hour daylight-saving day counts
        // as less than one day.
        numDays = (int) (diff / (24 * 60 * 60 * 1000));

        return numDays;
    }

    /**
     * Calculates the difference in days between two dates
     *
     * @param first
     *              First date
     * @param second
     *              Second date
     *
     * @return The difference between the two dates expressed as a number of days
     */

    public static int daysBetweenDates(final Date first, final Date second)
    {
        // Both dates must be non-null.
        return daysBetweenMillis(first.getTime(), second.getTime());
    }

    /**
     * Convert an ISO date (yyyy-MM-dd) string to US date (MM/dd/yyyy) string.
     *
     * @param dateYYYYMMdd
     *            ISO date.
     * @return US date string.
     */
    public static String convertIsoToUsDate(String dateYYYYMMdd){

        // Unlike the other ISO helpers, this uses the default format locale. It returns null
        // rather than an empty string when parsing fails.
        final DateFormat dfFrom = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));

        final DateFormat dfTo = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault(Locale.Category.FORMAT));
        String dateString = null;
        try {
            Date date = dfFrom.parse(dateYYYYMMdd);
            if (date != null) {
                dateString = dfTo.format(date);
            }

        } catch(ParseException pe){
            // Return NULL if the date can't be parsed.
        }

        return dateString;
    }

    public static String localizeDate(Date date, String fallback)
    {
        String dateStr = fallback;
        Locale locale = Utils.getSupportedLocale();

        // Only locales whose name starts with "zh" get the long localized form, with its first
        // five characters removed. All other locales keep the caller's fallback.
        if (locale.toString().toLowerCase().startsWith("zh")) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
            dateStr = df.format(date).substring(5);
        }

        return dateStr;
    }

    /**
     * Returns the current date
     * @param format: Date format.
     */
    public static String getCurrentDate(final String format)
    {
        final Date d = Calendar.getInstance().getTime();
        // The default locale is used here. Dashes in the result become slashes, so "MM-dd-yyyy"
        // gives the same text as "MM/dd/yyyy".
        final SimpleDateFormat formatted = new SimpleDateFormat(format);
        // Dashes in the formatted date are replaced with slashes
        return formatted.format(d).replace("-", "/");
    }

    public static String getCurrentIsoDateWithZone()
    {
        final Date d = Calendar.getInstance().getTime();
        // Z appends the numeric offset, such as -0500, directly after the day with no separator.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddZ", Locale.US);
        return sdf.format(d);
    }

    public static String convertDateFormat(String date, String fromFormat, String toFormat) {
        // Any empty argument, or any parse or pattern error, gives an empty string. The input must
        // hold a full date because it is parsed as a LocalDate.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(fromFormat) || TextUtils.isEmpty(toFormat)) {
            return "";
        }

        try {
            LocalDate localDate = LocalDate.parse(date, DateTimeFormatter.ofPattern(fromFormat).withLocale(Utils.getSupportedLocale()));
            return localDate.format(DateTimeFormatter.ofPattern(toFormat).withLocale(Utils.getSupportedLocale()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Format date with "MMM d" format and localizes for Chinese.
     *
     * @param date
     *            Date to format.
     * @return Date formatted with "MMM d", or the localized date for Chinese.
     *
     */
    public static String formatShortMonthDay(Date date) throws ParseException
    {
        String fallback = (new SimpleDateFormat("MMM d", Locale.US)).format(date);
        return localizeDate(date, fallback);
    }

    /**
     * Format date with "MMM dd" format and localizes for Chinese.
     *
     * @param date
     *            Date to format.
     * @return Date formatted with "MMM dd", or the localized date for Chinese.
     *
     */
    public static String formatMonthDayPadded(Date date) throws ParseException
    {
        String fallback = (new SimpleDateFormat("MMM dd", Locale.US)).format(date);
        return localizeDate(date, fallback);
    }

    /**
     * Format date with given format and localizes for Chinese.
     *
     * @param date
     *            Date to format.
     * @param format
     *            Format of date
     * @return Date formatted with the given format, or the localized date for Chinese.
     *
     */
    public static String formatUsDate(Date date, String format)
    {
        // The US-formatted string is computed even for Chinese locales, where localizeDate
        // discards it.
        String fallback = (new SimpleDateFormat(format, Locale.US)).format(date);
        return localizeDate(date, fallback);
    }

    public static Date getMaxDate()
    {
        // The calendar resolves all fields together when getTime runs, so setting the day before
        // the month is fine. The result is local midnight at the start of the last day of 2037.
        final Calendar calendar = new GregorianCalendar();

        calendar.set(Calendar.DATE, 31);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.YEAR, 2037);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getDateYearsFromToday(int numberOfYears)
    {
        final Calendar calendar = new GregorianCalendar();

        // The time is cleared before the years are added, so the result is local midnight. Adding
        // years from February 29 clamps to February 28 in a non-leap year.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.YEAR, numberOfYears);

        return calendar.getTime();
    }

    /**
     * Return now date at 0 hours
     */
    public static Date getTodayStart()
    {
        final Calendar calendar = new GregorianCalendar();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Return tomorrow date
     */
    public static Date getTomorrowStart()
    {
        final GregorianCalendar calendar = new GregorianCalendar();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding a day after zeroing the time gives the next local midnight and rolls over month
        // and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    public static String getLocalizedDatePattern(Context context, String defaultPattern)
    {
        String pattern = defaultPattern;
        try
        {

            // If the locale's instance is not a SimpleDateFormat, the cast fails and the default
            // pattern is kept. Every failure is logged.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Utils.getSupportedLocale());
            SimpleDateFormat sdf = (SimpleDateFormat) df;
            pattern = sdf.toPattern();
        }
        catch (IllegalArgumentException iae)
        {
            Utils.logMessage("DateTimeUtils", iae.getMessage());
        }
        catch (NullPointerException npe)
        {
            Utils.logMessage("DateTimeUtils", npe.getMessage());
        }
        catch(Exception e)
        {
            Utils.logMessage("DateTimeUtils", e.getMessage());
        }

        return pattern;
    }

    /**
     * Calculates the difference in minutes between two difference in milliseconds
     *
     * @param first
     *              First date expressed as the number of milliseconds since January 1, 1970, 00:00:00 GMT
     * @param second
     *              Second date expressed as the number of milliseconds since January 1, 1970, 00:00:00 GMT
     *
     * @return The difference between the two dates expressed as a number of minutes
     */
    public static int minutesBetweenMillis(final long first, final long second)
    {
        // 60,000 ms per minute. Partial minutes are dropped, so 119,999 ms gives 1. Argument order
        // does not matter.
        return (int) (Math.abs(first - second) / (60 * 1000));
    }
}
