/*
 * Builds display strings for the current date and time from the global settings. The date and time
 * types are read on every call, so a settings change shows at the next call. All output goes
 * through format, which makes a fresh formatter each time with a fixed locale and the zone asked
 * for.
 */
package app.gpsstatus.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import gpsmap.GpsMapSettings;

/**
 * Dates and clock times by the settings' date type (0 month first, 1 day first) and time type
 * (0 24-hour, 1 12-hour).
 */
public final class TimeFormatter {
    public static String formatTime(Date date) {
        return format(timePattern(), date, TimeZone.getDefault());
    }

    /** [0] the date, [1] the weekday. */
    public static String[] getDateParts() {
        Date now = new Date();
        // Any date type other than 0 puts the day first.
        String pattern = GpsMapSettings.getInstance().dateFormatType == 0 ? "MM.dd.yyyy" : "dd.MM.yyyy";
        return new String[]{format(pattern, now, TimeZone.getDefault()), format("EEE", now, TimeZone.getDefault())};
    }

    /** [0] GMT time, [1] local time, [2] GMT seconds, [3] local seconds. */
    public static String[] getTimeParts() {
        Date now = new Date();
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        return new String[]{format(timePattern(), now, gmt), format(timePattern(), now, TimeZone.getDefault()),
                format("ss", now, gmt), format("ss", now, TimeZone.getDefault())};
    }

    static String timePattern() {
        // Any time type other than 0 gives the 12-hour form with an AM or PM marker.
        return GpsMapSettings.getInstance().timeFormatType == 0 ? "HH:mm" : "hh:mm a";
    }

    static String format(String pattern, Date date, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }
}
