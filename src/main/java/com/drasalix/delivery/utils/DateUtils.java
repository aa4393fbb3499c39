/*
 * Converts between sheet times and Java dates. Each DateFormats value pairs an anchored pattern
 * for recognising lower-cased cell text with a SimpleDateFormat template that tryParse can use.
 * Serial numbers are converted both ways by excelDateToJavaDate and javaDateToExcelSerial, which
 * build dates with Calendar in the default time zone.
 */
package com.drasalix.delivery.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Sheet times: serial numbers (days since 1899-12-30, the fraction is the time of day, local time)
 * or text in one of the formats below.
 */
public abstract class DateUtils {

    private static final int SECONDS_PER_DAY = 24 * 60 * 60;

    /**
     * @param dateString lower-cased cell text
     * @return the first format whose pattern matches, NULL when none does
     */
    public static DateFormats determineDateFormat(String dateString) {
        // NULL and SERIAL have no pattern and never come out of the loop. The other patterns
        // exclude each other (slash or dot, four or two year digits, with or without am/pm), so at
        // most one matches and their order does not matter; am and pm match only in lower case.
        for (DateFormats format : DateFormats.values()) {
            if (format.regexTemplate != null && format.regexTemplate.matcher(dateString).matches()) {
                return format;
            }
        }
        return DateFormats.NULL;
    }

    public static Date excelDateToJavaDate(BigDecimal serial) {
        // FLOOR keeps the fraction non-negative: 45000.75 gives 45000 days plus 0.75 of a day, and
        // -0.25 gives -1 day plus 0.75.
        int days = serial.setScale(0, RoundingMode.FLOOR).intValue();
        // Rounded to whole seconds: 0.75 × 86400 = 64800 s, set below as 18:00:00.
        int seconds = serial.subtract(BigDecimal.valueOf(days)).multiply(BigDecimal.valueOf(SECONDS_PER_DAY))
                .setScale(0, RoundingMode.HALF_UP).intValue();
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time, so only the fields set below count.
        calendar.clear();
        calendar.set(1899, Calendar.DECEMBER, 30);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // A fraction that rounds to 86400 s gives hour 24, which the lenient calendar carries into
        // the next day.
        calendar.set(Calendar.HOUR_OF_DAY, seconds / 3600);
        calendar.set(Calendar.MINUTE, seconds / 60 % 60);
        calendar.set(Calendar.SECOND, seconds % 60);
        return calendar.getTime();
    }

    public static BigDecimal javaDateToExcelSerial(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar day = Calendar.getInstance();
        day.clear();
        // A cleared calendar set to the same date stands for midnight of that day, so the day
        // count ignores the time of day.
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(1899, Calendar.DECEMBER, 30);
        // rounded, so daylight saving and old zone offsets do not shift the day
        long days = Math.round((day.getTimeInMillis() - base.getTimeInMillis()) / (double) (SECONDS_PER_DAY * 1000L));
        int seconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        // Five decimal places: 12:34:56 is 45296 / 86400 = 0.524259…, stored as 0.52426.
        return BigDecimal.valueOf(days).add(BigDecimal.valueOf(seconds)
                .divide(BigDecimal.valueOf(SECONDS_PER_DAY), 5, RoundingMode.HALF_UP));
    }

    /**
     * @return the date, or null when the text does not fit the pattern.
     */
    public static Date tryParse(String dateString, String formatString) {
        try {
            // A new formatter on each call, in the default locale; only ParseException is turned
            // into null.
            return new SimpleDateFormat(formatString, Locale.getDefault()).parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Stored by ordinal in the items table: new formats go at the end.
     */
    public enum DateFormats {

        NULL(null, ""),
        SERIAL(null, "SERIAL"),
        ENGLISH_FULL_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})[\\s]+(\\d{1,2}):(\\d{1,2})$"), "MM/dd/yyyy HH:mm"),
        ENGLISH_SHORT_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})[\\s]+(\\d{1,2}):(\\d{1,2})$"), "MM/dd/yy HH:mm"),
        EUR_FULL_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})[\\s]+(\\d{1,2}):(\\d{1,2})$"), "dd.MM.yyyy HH:mm"),
        EUR_SHORT_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})[\\s]+(\\d{1,2}):(\\d{1,2})$"), "dd.MM.yy HH:mm"),
        /**
         * The am/pm forms use hh, the 12-hour field, with the a marker; the plain forms use HH,
         * the 24-hour field.
         */
        ENGLISH_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})[\\s]+(\\d{1,2}):(\\d{1,2})[\\s]*(pm|am)$"), "MM/dd/yyyy hh:mm a"),
        ENGLISH_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})[\\s]+(\\d{1,2}):(\\d{1,2})[\\s]*(pm|am)$"), "MM/dd/yy hh:mm a"),
        EUR_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})[\\s]+(\\d{1,2}):(\\d{1,2})[\\s]*(pm|am)$"), "dd.MM.yyyy hh:mm a"),
        EUR_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})[\\s]+(\\d{1,2}):(\\d{1,2})[\\s]*(pm|am)$"), "dd.MM.yy hh:mm a");

        private final Pattern regexTemplate;
        private final String dateTemplate;

        DateFormats(Pattern regexTemplate, String dateTemplate) {
            this.regexTemplate = regexTemplate;
            this.dateTemplate = dateTemplate;
        }

        public String getDateTemplate() {
            return dateTemplate;
        }
    }
}
