/*
 * Keeps the activity's way points in two matching forms. nameTimestamps maps a "lat,lon" key to an
 * inner map of a string to a timestamp, and waypoints is a list of CacheEntry objects built from
 * that map. loadWayPoints rebuilds both from the JSON stored in preferences, while removeWayPoint
 * and renameWayPoint edit them by the same key. The static helpers render the current date and
 * time in several layouts, and formatCoordinates renders a position in the user's chosen format.
 * The remove, rename and load methods log and swallow exceptions, so a failure part-way can leave
 * the map and list out of step.
 */
package app.time;

import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.google.android.gms.maps.model.LatLng;

import app.storage.CacheEntry;

import coordformat.CoordinateFormatter;

import logging.ErrorLogger;

import com.google.gson.Gson;

import geo.CoordinateValue;

import grid.CoordinateConverter;

import grid.CoordinatePairFormatter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public final class WayPointsStore {

    public final WayPointsMainActivity activity;

    public WayPointsStore( final WayPointsMainActivity activity ) {
        this.activity = activity;
    }

    /**
     * Returns today's date month-first at index 0 and day-first at index 1, both dot-separated
     * with a four-digit year.
     */
    public static String[] getDateFormats() {
        Date dt = new Date();
        String[] formats = new String[2];
        formats[0] = new SimpleDateFormat("MM.dd.yyyy").format(dt);
        formats[1] = new SimpleDateFormat("dd.MM.yyyy").format(dt);
        return formats;
    }

    public static String[] getTimeFormats() {
        String[] timeFormats = new String[4];
        Date dt = Calendar.getInstance().getTime();
        timeFormats[0] = new SimpleDateFormat("HH:mm:ss").format(dt);
        timeFormats[1] = new SimpleDateFormat("h:mm a").format(dt);
        Calendar calendar = Calendar.getInstance();
        // Subtracting the zone's current offset turns local wall time into UTC. With an offset of
        // +2 hours (7200000 ms), a local 14:30:00 gives 12:30:00 and 12:30 PM at indices 2 and 3.
        int offsetInMillis = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        calendar.add(Calendar.MILLISECOND, -offsetInMillis);
        dt = calendar.getTime();
        timeFormats[2] = new SimpleDateFormat("HH:mm:ss").format(dt);
        // Index 1 uses h and index 3 uses hh, so only the UTC 12-hour form is zero-padded, as in
        // 9:05 AM against 09:05 AM.
        timeFormats[3] = new SimpleDateFormat("hh:mm a").format(dt);
        return timeFormats;
    }

    public final void removeWayPoint(final LatLng result) {
        try {
            // The key is the two doubles joined by a comma as Java prints them, so 48.1 and 11.5
            // give "48.1,11.5", and the position must match the stored key exactly. Only the first
            // list entry with that key is removed.
            String name = result.latitude + "," + result.longitude;
            activity.nameTimestamps.remove(name);
            for (int i = 0; i < activity.waypoints.size(); i++) {
                CacheEntry entry = activity.waypoints.get(i);
                if (entry.key.equals(name)) {
                    activity.waypoints.remove(entry);
                    break;
                }
            }
        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public final void renameWayPoint(final LatLng newname, final String marker) {
        try {
            Gson parser = new Gson();
            final String name = newname.latitude + "," + newname.longitude;
            // The map entry moves to the new key, and the whole map is saved as JSON, only when
            // the old key exists. The list entry is renamed either way if it is found.
            if (activity.nameTimestamps.containsKey(marker)) {
                HashMap<String, Long> value = activity.nameTimestamps.get(marker);
                activity.nameTimestamps.remove(marker);
                activity.nameTimestamps.put(name, value);
                activity.appState.setWayPoints(parser.toJson(activity.nameTimestamps));
            }
            for (int index = 0; index < activity.waypoints.size(); index++) {
                CacheEntry entry = activity.waypoints.get(index);
                if (entry.key.equals(marker)) {
                    entry.key = name;
                    break;
                }
            }
        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public final String formatCoordinates(double lat, double lon) {
        String coordinates = "";
        // A missing setting defaults to format 1 (Dec Degs Micro). Any value outside 0 to 6
        // returns an empty string.
        int userformat = activity.appState.activity.prefs.getInt("coordinate_format_shown", 1);
        // Format 0 passes no hemisphere flag, while formats 1 to 4 pass true for latitude and
        // false for longitude; all five join the two parts with four spaces.
        switch (userformat) {
            case 0:
                coordinates = CoordinateFormatter.formatDecDegs(lat) + "    " + CoordinateFormatter.formatDecDegs(lon);
                break;
            case 1:
                coordinates = CoordinateFormatter.formatDecDegsMicro(lat, true) + "    " +
                        CoordinateFormatter.formatDecDegsMicro(lon, false);
                break;
            case 2:
                coordinates = CoordinateFormatter.formatDecMins(lat, true) + "    " +
                        CoordinateFormatter.formatDecMins(lon, false);
                break;
            case 3:
                coordinates = CoordinateFormatter.formatDegMinSecs(lat, true) + "    " +
                        CoordinateFormatter.formatDegMinSecs(lon, false);
                break;
            case 4:
                coordinates = CoordinateFormatter.formatDecMinsSecs(lat, true) + "    " +
                        CoordinateFormatter.formatDecMinsSecs(lon, false);
                break;
            case 5:
                // Formats 5 and 6 wrap each value in CoordinateValue and take their text from a
                // formatter result instead of joining two strings.
                CoordinateValue latitude = CoordinateValue.of(lat);
                CoordinateValue longitude = CoordinateValue.of(lon);
                coordinates = CoordinatePairFormatter.format(latitude, longitude).toString();
                break;
            case 6:
                coordinates = CoordinateConverter.convert(CoordinateValue.of(lat), CoordinateValue.of(lon)).text;
                break;
        }
        return coordinates;
    }

    public final void loadWayPoints() {
        try {
            Gson parser = new Gson();
            String waypoints = "";
            activity.nameTimestamps.clear();
            activity.waypoints.clear();
            // The stored map is null when no way points have been saved yet.
            Type type = new TypeToken<HashMap<String, HashMap<String, Long>>>(){}.getType();
            final HashMap<String, HashMap<String, Long>> storage = parser.fromJson(activity.appState.activity.prefs.getString("local_way_points_shown", waypoints), type);
            if (storage != null) {
                // The parsed map replaces the activity's map outright, so the earlier clear only
                // matters when nothing is stored.
                activity.nameTimestamps = storage;
            }
            for (String key : activity.nameTimestamps.keySet()) {
                CacheEntry entry = new CacheEntry();
                entry.key = key;
                HashMap<String, Long> tmp = activity.nameTimestamps.get(key);
                // Each outer key yields one entry. If the inner map has several pairs, the pair
                // iterated last wins, and HashMap iteration order decides which one that is.
                for (String k : tmp.keySet()) {
                    entry.value = k;
                    entry.timestamp = tmp.get(entry.value);
                }
                activity.waypoints.add(entry);
                // Sorting after every add keeps the list newest first: timestamps 100, 300 and 200
                // end as 300, 200, 100.
                Collections.sort(activity.waypoints, new Comparator<CacheEntry>() {
                    @Override
                    public int compare(CacheEntry entry1, CacheEntry entry2) {
                        return Long.valueOf(entry2.timestamp).compareTo(entry1.timestamp);
                    }
                });
            }
        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

}
