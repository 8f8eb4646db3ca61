/*
 * Reads and writes the street view settings and saved locations in the app's private preference
 * file, named by a string resource. Getters fall back to resource texts, so callers compare the
 * results against those same texts.
 */
package components;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.normerex.smarttools.nova.R;

/**
 * The street view tool's settings (distance units, date and time formats, each stored as the text
 * of its string resource) and its saved locations (JSON), in the app's preference file.
 */
public final class ActivityComponent {
    public static final String PINS_KEY = "street_view_pins";
    public final Activity activity;
    public final SharedPreferences preferences;

    public ActivityComponent(Activity activity) {
        this.activity = activity;
        // The file name comes from R.string.preference_file_key, so every user of that resource
        // shares these keys.
        this.preferences = activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public String getUnits() {
        // Falls back to the metric resource text when nothing is stored.
        return preferences.getString("street_view_units", activity.getString(R.string.metric));
    }

    public void setUnits(String units) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        preferences.edit().putString("street_view_units", units).apply();
    }

    public String getDateFormat() {
        return preferences.getString("street_view_date_format", activity.getString(R.string.monthDayDate));
    }

    public void setDateFormat(String format) {
        preferences.edit().putString("street_view_date_format", format).apply();
    }

    public String getTimeFormat() {
        return preferences.getString("street_view_time_format", activity.getString(R.string.hour24Time));
    }

    public void setTimeFormat(String format) {
        preferences.edit().putString("street_view_time_format", format).apply();
    }

    /** Stores the saved locations, a JSON list of NavigationResult. */
    public void savePins(String json) {
        // Replaces the whole stored list; there is no per-item update.
        preferences.edit().putString(PINS_KEY, json).apply();
    }
}
