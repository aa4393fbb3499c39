/*
 * Converts between the text and serial-number forms of sheet date cells and Java dates.
 * determineDateFormat picks the first DateFormats entry whose pattern matches the text. tryParse
 * reads the text with that entry's template and falls back to the template's date part. The serial
 * methods convert day numbers in the device's local time. toDetailsDate formats a date for the
 * details page, using a format cached on first use.
 */
package com.drasalix.inventory.utils;

import android.content.Context;

import com.drasalix.inventory.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Sheet dates: the text formats a date cell may have, and spreadsheet serial numbers (days since
 * 1899-12-30, the fraction being the time of day).
 */
public abstract class DateUtils {

    /**
     * Milliseconds in one day: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Serial day number of 1970-01-01, the Java epoch; subtracting it turns a serial into days
     * since the epoch.
     */
    private static final int SERIAL_1970 = 25569;

    public enum DateFormats {
        // NULL: no date, or text that matches no format
        NULL(null, ""),
        /**
         * SERIAL has no pattern, so determineDateFormat never returns it; only its marker template
         * distinguishes it.
         */
        SERIAL(null, "SERIAL"),
        /**
         * Declaration order decides matches. The 24-hour entries come first and their time part is
         * optional, so "3/4/2020" matches here before any _AM entry is tried. Text ending in "PM"
         * fails this pattern and falls through to ENGLISH_FULL_YEAR_AM.
         */
        ENGLISH_FULL_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "MM/dd/yyyy HH:mm"),
        ENGLISH_SHORT_YEAR(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "MM/dd/yy HH:mm"),
        EUR_FULL_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "dd.MM.yyyy HH:mm"),
        EUR_SHORT_YEAR(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})?))?$"), "dd.MM.yy HH:mm"),
        /**
         * The _AM entries accept an optional am/pm marker in either case after the minutes, and
         * they use the 12-hour "hh ... a" template.
         */
        ENGLISH_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am|PM|AM))?))?$"), "MM/dd/yyyy hh:mm a"),
        ENGLISH_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am|PM|AM))?))?$"), "MM/dd/yy hh:mm a"),
        EUR_FULL_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am|PM|AM))?))?$"), "dd.MM.yyyy hh:mm a"),
        EUR_SHORT_YEAR_AM(Pattern.compile("^(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2})([\\s]+((\\d{1,2}):(\\d{1,2})([\\s]+(pm|am|PM|AM))?))?$"), "dd.MM.yy hh:mm a");

        /**
         * Null for NULL and SERIAL, which determineDateFormat skips.
         */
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

    private static SimpleDateFormat detailsDateFormat;

    public static DateFormats determineDateFormat(String dateString) {
        for (DateFormats format : DateFormats.values()) {
            // The text is trimmed before matching, so surrounding spaces do not prevent a match;
            // dateString must not be null.
            if (format.regexTemplate != null && format.regexTemplate.matcher(dateString.trim()).matches()) {
                return format;
            }
        }
        // Also returned for text that no pattern matches, such as "2020-01-02".
        return DateFormats.NULL;
    }

    /**
     * @return the date, or null when the text does not fit the pattern; a date without its time
     * part is read as midnight.
     */
    public static Date tryParse(String value, String pattern) {
        try {
            // Locale.US makes the AM/PM markers parse the same way whatever the device language.
            return new SimpleDateFormat(pattern, Locale.US).parse(value.trim());
        } catch (ParseException e) {
            try {
                // The fallback keeps the template up to its first space, so "MM/dd/yyyy HH:mm"
                // becomes "MM/dd/yyyy" and "3/4/2020" with no time still parses.
                return new SimpleDateFormat(pattern.split(" ")[0], Locale.US).parse(value.trim());
            } catch (ParseException ignored) {
                return null;
            }
        }
    }

    public static Date excelDateToJavaDate(BigDecimal serial) {
        // Serial 25569.5 gives 0.5 × DAY = 43,200,000 ms, noon on 1970-01-01 as local wall time;
        // subtracting the zone offset turns that local time into an instant.
        long local = Math.round((serial.doubleValue() - SERIAL_1970) * DAY);
        return new Date(local - TimeZone.getDefault().getOffset(local));
    }

    public static double javaDateToExcelSerial(Date date) {
        // This is the inverse: it adds the zone offset so the serial reflects local wall time, and
        // local midnight on 1970-01-02 gives 25570.0.
        long local = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
        return (double) local / DAY + SERIAL_1970;
    }

    public static String toDetailsDate(Context context, Date date) {
        // The format is built once, from the first caller's context and the default locale at that
        // time, and is reused by every later call.
        if (detailsDateFormat == null) {
            detailsDateFormat = new SimpleDateFormat(context.getString(R.string.inventory_details_date_format), Locale.getDefault());
        }
        return detailsDateFormat.format(date);
    }
}
