/*
 * Formats the current moment into the barometer screen's date, weekday and clock strings. Each
 * getter reads the clock again, so nothing is cached between calls.
 */
package helpers;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The barometer screen's clock (kind 0): today's date, the weekday and the GMT and local times.
 */
public final class TimeUtils {
    public TimeUtils(int kind, Context context) {
    }

    public String getDate() {
        return format("dd MMM yyyy", TimeZone.getDefault());
    }

    /** [0] the short and [1] the full weekday name. */
    public String[] getDayNames() {
        return new String[]{format("EEE", TimeZone.getDefault()), format("EEEE", TimeZone.getDefault())};
    }

    /** [0] GMT and [1] local time, hh:mm. */
    public String[] getClockTimes() {
        // The clock is read twice, GMT first and then the device's default zone.
        return new String[]{format("HH:mm", TimeZone.getTimeZone("GMT")), format("HH:mm", TimeZone.getDefault())};
    }

    static String format(String pattern, TimeZone zone) {
        // A new formatter is made for each call, and Locale.US makes month and weekday names come
        // out in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date());
    }
}
