/*
 * Converts between spreadsheet serial day numbers and Date, detects which slash- or dot-separated
 * date layout a string uses, and formats dates with patterns read from string resources.
 * determineDateFormat returns a DateFormats whose date template can then be handed to tryParse.
 * The serial conversions move calendar fields between a UTC calendar and a default-zone calendar,
 * so a serial keeps its wall-clock date and time on the device. The three formatters are built
 * lazily on first use and then shared statically.
 */
package com.drasalix.leadtracking.utils;

import android.content.Context;

import com.drasalix.leadtracking.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public abstract class DateUtils {

    /**
     * Order matters: a string with a plain 24-hour time or with no time matches both a plain
     * pattern and an am/pm pattern, and the plain one is listed first so it wins. NULL and SERIAL
     * are absent because they have no pattern.
     */
    private static final List<DateFormats> DATE_FORMAT_REGEXPS = new ArrayList<DateFormats>() {{
        add(DateFormats.ENGLISH_FULL_YEAR);
        add(DateFormats.ENGLISH_SHORT_YEAR);
        add(DateFormats.EUR_FULL_YEAR);
        add(DateFormats.EUR_SHORT_YEAR);
        add(DateFormats.ENGLISH_FULL_YEAR_AM);
        add(DateFormats.ENGLISH_SHORT_YEAR_AM);
        add(DateFormats.EUR_FULL_YEAR_AM);
        add(DateFormats.EUR_SHORT_YEAR_AM);
    }};

    /**
     * Each formatter is built on the first call to its to* method and reused afterwards. The
     * pattern and default locale seen at that first call stay in force for the rest of the
     * process.
     */
    private static SimpleDateFormat DETAILS_DATE_TIME_FORMAT;
    private static SimpleDateFormat EDIT_DATE_FORMAT;
    private static SimpleDateFormat EDIT_TIME_FORMAT;

    /**
     * Returns the first listed format whose whole pattern matches. "3/7/2021 4:05" stops at
     * ENGLISH_FULL_YEAR, while "3/7/2021 4:05 pm" fails the four plain patterns and reaches
     * ENGLISH_FULL_YEAR_AM. Anything else yields NULL, never SERIAL.
     */
    public static DateFormats determineDateFormat(final String dateString) {
        for (DateFormats item : DATE_FORMAT_REGEXPS) {
            if (item.getRegexTemplate().matcher(dateString).matches()) {
                return item;
            }
        }

        return DateFormats.NULL;
    }

    /**
     * Splits the serial into a whole-day part, turned into epoch time and read as a UTC calendar
     * date, and a fraction, turned into seconds of the day. For 25569.5, epochSeconds is 0, giving
     * 1 Jan 1970, and the fraction 0.5 gives 43200 s, or 12:00:00.
     */
    public static Date excelDateToJavaDate(final float excelSerial) {
        float epochSeconds = (float) (Math.floor(excelSerial) - 25569f) * 86400f;

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis((long) (epochSeconds * 1000));

        // The 0.0000001 added before flooring keeps a fraction that lands just below a whole
        // second, through floating-point error, from dropping to the previous second.
        float time = (float) Math.floor((float) (excelSerial - Math.floor(excelSerial) + 0.0000001) * 86400f);
        float sec = time % 60f;

        // Hours and minutes come from the whole seconds minus the remainder. For 43200 s, sec is
        // 0, hours is 43200/3600 = 12 and min is 720 % 60 = 0.
        float hours = (float) Math.floor((time - sec) / (60f * 60f));
        float min = (float) (Math.floor((time - sec) / 60f) % 60d);

        // Year, month and day are copied field by field from the UTC calendar into a default-zone
        // calendar, so the date is not shifted by the zone offset.
        Calendar cal = Calendar.getInstance();
        cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (int) hours, (int) min, (int) sec);

        return cal.getTime();
    }

    /**
     * Same steps as the float overload, but in double arithmetic on the BigDecimal's value.
     */
    public static Date excelDateToJavaDate(BigDecimal excelSerial) {
        double epochSeconds = ((Math.floor(excelSerial.doubleValue()) - 25569f) * 86400f);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis((long) (epochSeconds * 1000));

        double time = Math.floor((excelSerial.doubleValue() - Math.floor(excelSerial.doubleValue()) + 0.0000001) * 86400f);
        double sec = time % 60f;

        double hours = Math.floor((time - sec) / (60f * 60f));
        double min = Math.floor((time - sec) / 60f) % 60d;

        Calendar cal = Calendar.getInstance();
        cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (int) hours, (int) min, (int) sec);

        return cal.getTime();
    }

    /**
     * Inverse of excelDateToJavaDate: the local date becomes a whole day count, and the local time
     * of day becomes a fraction rounded to five places. Local 2 Jan 1970 06:00:00 gives 1 day, so
     * 25570, plus 21600/86400 = 0.25000, for 25570.25000.
     */
    public static BigDecimal javaDateToExcelSerial(Date date) {
        Calendar currentCalendarDate = Calendar.getInstance();
        currentCalendarDate.setTime(date);

        // The local year, month and day are set on a UTC calendar at midnight, so the millisecond
        // count divides into whole days with no zone offset.
        Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        todayCalendar.set(Calendar.YEAR, currentCalendarDate.get(Calendar.YEAR));
        todayCalendar.set(Calendar.MONTH, currentCalendarDate.get(Calendar.MONTH));
        todayCalendar.set(Calendar.DAY_OF_MONTH, currentCalendarDate.get(Calendar.DAY_OF_MONTH));

        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);

        // getTime() is a long and the divisor an int, so this is integer division, and any
        // leftover milliseconds are dropped before the float conversion.
        float days = todayCalendar.getTime().getTime() / (60 * 60 * 24 * 1000);

        float excelSerial = days + 25569;

        float sec = currentCalendarDate.get(Calendar.SECOND);
        float min = currentCalendarDate.get(Calendar.MINUTE);
        float hours = currentCalendarDate.get(Calendar.HOUR_OF_DAY);

        float time = sec + min * 60 + hours * 60 * 60;

        // The seconds of the day are divided by 86400, rounded HALF_UP to five places and added to
        // the day serial.
        return new BigDecimal(time).divide(new BigDecimal(24 * 60 * 60), 5, RoundingMode.HALF_UP).add(new BigDecimal(excelSerial));
    }

    /**
     * The context is only read on the first call, to fetch the details pattern.
     */
    public static String toDetailsDate(Context context, Date date) {
        if (DETAILS_DATE_TIME_FORMAT == null) {
            DETAILS_DATE_TIME_FORMAT = new SimpleDateFormat(context.getString(R.string.leadtracking_details_date_format), Locale.getDefault());
        }

        return DETAILS_DATE_TIME_FORMAT.format(date);
    }

    /**
     * Works like toDetailsDate but with the edit-date pattern and its own cached formatter.
     */
    public static String toEditDate(Context context, Date date) {
        if (EDIT_DATE_FORMAT == null) {
            EDIT_DATE_FORMAT = new SimpleDateFormat(context.getString(R.string.leadtracking_edit_date_format), Locale.getDefault());
        }

        return EDIT_DATE_FORMAT.format(date);
    }

    /**
     * Works like toDetailsDate but with the edit-time pattern and its own cached formatter.
     */
    public static String toEditTime(Context context, Date date) {
        if (EDIT_TIME_FORMAT == null) {
            EDIT_TIME_FORMAT = new SimpleDateFormat(context.getString(R.string.leadtracking_edit_time_format), Locale.getDefault());
        }

        return EDIT_TIME_FORMAT.format(date);
    }

    /**
     * Returns null instead of throwing when the start of the string cannot be parsed. Only
     * ParseException is caught, so an invalid pattern still throws.
     */
    public static Date tryParse(final String dateString, final String formatString) {
        Date date = null;

        try {
            date = new SimpleDateFormat(formatString, Locale.getDefault()).parse(dateString);
        } catch (ParseException e) {
            // leave this empty
        }

        return date;
    }

    /**
     * Pairs a detection regex with the SimpleDateFormat pattern used to parse that layout.
     * getRegexTemplate returns null for NULL and SERIAL.
     */
    public enum DateFormats {

        NULL(null, ""),
        SERIAL(null, "SERIAL"),
        /**
         * The time part is optional, so a bare date such as 7/3/2021 also matches. In these plain
         * layouts the minute digits are optional too.
         */
        ENGLISH_FULL_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "MM/dd/yyyy HH:mm"),
        ENGLISH_SHORT_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "MM/dd/yy HH:mm"),
        EUR_FULL_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "dd.MM.yyyy HH:mm"),
        EUR_SHORT_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "dd.MM.yy HH:mm"),
        /**
         * The am/pm suffix is optional, and only lower-case am or pm is accepted. The template
         * uses hh with a for 12-hour parsing.
         */
        ENGLISH_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "MM/dd/yyyy hh:mm a"),
        ENGLISH_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "MM/dd/yy hh:mm a"),
        EUR_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "dd.MM.yyyy hh:mm a"),
        EUR_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "dd.MM.yy hh:mm a");

        private Pattern regexTemplate;
        private String dateTemplate;

        DateFormats(Pattern regexTemplate, String dateTemplate) {
            this.regexTemplate = regexTemplate;
            this.dateTemplate = dateTemplate;
        }

        public String getDateTemplate() {
            return dateTemplate;
        }

        public Pattern getRegexTemplate() {
            return regexTemplate;
        }
    }
}
