/*
 * Converts dates between text, Java Date and spreadsheet-style serial numbers. determineDateFormat
 * tests a string against an ordered list of slash and dot patterns and returns the matching enum
 * constant, whose SimpleDateFormat template can then be handed to tryParse. The two serial
 * conversions split a value into a whole day count and a fraction of a day, taking the calendar
 * date in UTC and the time of day in the default zone.
 */
package com.drasalix.quotecalculator.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public abstract class DateUtils {
    private static SimpleDateFormat DETAILS_DATE_TIME_FORMAT;

    /**
     * Order matters: determineDateFormat returns the first match, so the plain-time patterns are
     * tried before their am/pm variants.
     */
    private static final List<DateFormats> DATE_FORMAT_REGEXPS = new ArrayList<DateFormats>() {
        {
            add(DateFormats.ENGLISH_FULL_YEAR);
            add(DateFormats.ENGLISH_SHORT_YEAR);
            add(DateFormats.EUR_FULL_YEAR);
            add(DateFormats.EUR_SHORT_YEAR);
            add(DateFormats.ENGLISH_FULL_YEAR_AM);
            add(DateFormats.ENGLISH_SHORT_YEAR_AM);
            add(DateFormats.EUR_FULL_YEAR_AM);
            add(DateFormats.EUR_SHORT_YEAR_AM);
        }
    };

    /**
     * Each constant pairs a whole-string regex with a SimpleDateFormat template; NULL and SERIAL
     * have no regex and are not in the scanned list.
     */
    public enum DateFormats {
        // NULL -> no matching date format
        NULL(null, ""),

        SERIAL(null, "SERIAL"),

        /**
         * Time of day is optional and so are the minutes, so "1/2/2020" and "1/2/2020 9:" both
         * match; a trailing am or pm fails here.
         */
        ENGLISH_FULL_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "MM/dd/yyyy HH:mm"),
        ENGLISH_SHORT_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "MM/dd/yy HH:mm"),

        EUR_FULL_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "dd.MM.yyyy HH:mm"),
        EUR_SHORT_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "dd.MM.yy HH:mm"),

        /**
         * The am/pm marker is optional but lowercase only; any string matching here without a
         * marker already matched the plain pattern, so these win only when the marker is present.
         */
        ENGLISH_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "MM/dd/yyyy hh:mm a"),
        ENGLISH_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "MM/dd/yy hh:mm a"),

        EUR_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "dd.MM.yyyy hh:mm a"),
        EUR_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am))?))?$"), "dd.MM.yy hh:mm a");

        private Pattern regexTemplate;
        private String dateTemplate;

        private DateFormats(Pattern regexTemplate, String dateTemplate) {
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

    /**
     * Uses matches(), so the whole string must fit; with no match the NULL constant is returned
     * rather than null.
     */
    public static DateFormats determineDateFormat(String dateString) {
        Iterator<DateFormats> iterator = DATE_FORMAT_REGEXPS.iterator();
        while (iterator.hasNext()) {
            DateFormats format = iterator.next();
            if (format.getRegexTemplate().matcher(dateString).matches()) {
                return format;
            }
        }
        return DateFormats.NULL;
    }

    /**
     * Example: serial 25569.5 gives 0 seconds, the UTC date 1970-01-01, partialDay
     * floor(43200.00864) = 43200, so 12:00:00 local. The tiny 0.0000001 nudge keeps a fraction
     * stored just below an exact second from flooring one second short.
     */
    public static Date excelDateToJavaDate(double serial) {
        double seconds = (Math.floor(serial) - 25569) * 86400;
        Calendar tmcal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        tmcal.setTimeInMillis((long) (seconds * 1000));
        double partialDay = Math.floor((serial - Math.floor(serial) + 0.0000001) * 86400);
        double secDiv = partialDay % 60;
        double leftOver = partialDay - secDiv;
        double hourDiv = Math.floor(leftOver / 3600);
        double minuteDiv = Math.floor(leftOver / 60) % 60;
        Calendar cal = Calendar.getInstance();
        // Date fields come from the UTC calendar but are set on a default-zone calendar, so the
        // result is that wall-clock time in the local zone.
        cal.set(tmcal.get(Calendar.YEAR), tmcal.get(Calendar.MONTH), tmcal.get(Calendar.DAY_OF_MONTH), (int) hourDiv, (int) minuteDiv, (int) secDiv);
        return cal.getTime();
    }

    public static Date excelDateToJavaDate(BigDecimal serial) {
        // Goes through double, so digits beyond double precision are lost before conversion.
        return excelDateToJavaDate(serial.doubleValue());
    }

    /**
     * Inverse of excelDateToJavaDate: local date rebuilt as UTC midnight, whole days counted by
     * integer division, time of day added as a fraction rounded to five places.
     */
    public static BigDecimal javaDateToExcelSerial(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        start.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        start.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        start.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // Example: a local date of 1970-01-01 gives 0 days after division, plus 25569.
        float daysFrom = (start.getTime().getTime() / (1000 * 60 * 60 * 24) + 25569);
        float partialDay = cal.get(Calendar.SECOND) + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.HOUR_OF_DAY) * 3600;
        // 12:00:00 gives 43200 / 86400 = 0.50000, so 1970-01-01 noon returns 25569.50000.
        return new BigDecimal(partialDay).divide(new BigDecimal(86400), 5, RoundingMode.HALF_UP).add(new BigDecimal(daysFrom));
    }

    /**
     * Returns null when parsing fails; a new formatter per call keeps calls from sharing
     * SimpleDateFormat state.
     */
    public static Date tryParse(String date, String format) {
        // The patterns above take the time of day as optional: a bare date is read by the date part
        String template = date.matches(".*\\s.*") ? format : format.substring(0, format.indexOf(' '));
        try {
            return new SimpleDateFormat(template, Locale.getDefault()).parse(date);
        } catch (ParseException exception) {
            return null;
        }
    }
}
