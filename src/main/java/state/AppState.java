/*
 * Reads each setting straight from the activity's preferences on every call, so values are current
 * with no caching. Each getter falls back to a default (metric, month-day order, colour 0) when
 * the key is absent. setWayPoints replaces the whole stored way point text.
 */
package state;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

/**
 * The way points settings, read from the activity's preferences: the unit system, the date order,
 * the pin colour, and the saved way points (JSON of "lat,lon" to {name: time}).
 */
public final class AppState {

	public final WayPointsMainActivity activity;

	public AppState(WayPointsMainActivity activity) {
		this.activity = activity;
	}

	public String getUnitSystem() {
		return activity.prefs.getString("unit_shown", activity.getResources().getString(R.string.metric));
	}

	public String getDateFormat() {
		return activity.prefs.getString("date_format_shown", activity.getResources().getString(R.string.monthDayDate));
	}

	// 0 yellow, 1 green, 2 red, 3 blue
	public int getColorIndex() {
		return activity.prefs.getInt("pin_color_shown", 0);
	}

	public void setWayPoints(String json) {
		// apply writes to disk in the background, but the new value is readable from prefs at
		// once.
		activity.prefsEditor.putString("local_way_points_shown", json).apply();
	}
}
