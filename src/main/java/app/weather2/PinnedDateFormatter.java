/*
 * Reads the saved location list from the app's shared preferences and builds fixed-style date and
 * time strings, in the device zone except for the GMT half of one method. Every string goes
 * through format, which makes a new US-locale SimpleDateFormat per call. The pair methods always
 * put the same style at each index, so callers choose a style by index.
 */
package app.weather2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normerex.smarttools.nova.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import components.ActivityComponent;
import model.NavigationResult;

/**
 * The street view tool's saved locations and its date and time texts. Pairs are [month first, day
 * first] for dates and [24-hour, 12-hour] for times.
 */
public final class PinnedDateFormatter {
    public final Context context;

    public PinnedDateFormatter(Context context) {
        this.context = context;
    }

    /** The saved locations, or an empty list when none are saved. */
    public ArrayList<NavigationResult> loadPinnedList() {
        // A missing key gives null here, so nothing is parsed and an empty list is returned.
        String json = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString(ActivityComponent.PINS_KEY, null);
        // The TypeToken keeps the element type, so Gson builds NavigationResult objects; malformed
        // text is not caught here and reaches the caller.
        ArrayList<NavigationResult> list = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<NavigationResult>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static String[] formatDate(long time) {
        Date date = new Date(time);
        return new String[]{format("MM/dd/yyyy", date, TimeZone.getDefault()), format("dd/MM/yyyy", date, TimeZone.getDefault())};
    }

    public static String[] formatTime(long time) {
        Date date = new Date(time);
        // An instant at 14:05 local time gives ["14:05", "02:05 PM"].
        return new String[]{format("HH:mm", date, TimeZone.getDefault()), format("hh:mm a", date, TimeZone.getDefault())};
    }

    public String[] currentDatePair() {
        return formatDate(System.currentTimeMillis());
    }

    public String[] currentLongDatePair() {
        Date now = new Date();
        return new String[]{format("MMMM dd, yyyy", now, TimeZone.getDefault()), format("dd MMMM yyyy", now, TimeZone.getDefault())};
    }

    /** [0] GMT 24-hour, [1] GMT 12-hour, [2] local 24-hour, [3] local 12-hour. */
    public String[] currentTimePairWithOffset() {
        Date now = new Date();
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        TimeZone local = TimeZone.getDefault();
        // At 14:05:09 GMT on a device two hours ahead, this gives "14:05:09", "02:05:09 PM",
        // "16:05:09", "04:05:09 PM".
        return new String[]{format("HH:mm:ss", now, gmt), format("hh:mm:ss a", now, gmt),
                format("HH:mm:ss", now, local), format("hh:mm:ss a", now, local)};
    }

    public String monthAbbreviation() {
        return format("MMM", new Date(), TimeZone.getDefault());
    }

    public String currentYear() {
        return format("yyyy", new Date(), TimeZone.getDefault());
    }

    /** The two times (milliseconds), each as "hh:mm AM". */
    public String[] formatTimeRange(long first, long second) {
        // Takes the 12-hour element of each pair, so 9:30 and 17:00 become "09:30 AM" and "05:00
        // PM".
        return new String[]{formatTime(first)[1], formatTime(second)[1]};
    }

    static String format(String pattern, Date date, TimeZone zone) {
        // Locale.US fixes English month names and AM/PM markers. A new formatter per call means no
        // SimpleDateFormat, which holds state, is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }
}
