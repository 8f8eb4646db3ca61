/*
 * Holds the compass preferences in one lazily created shared instance and writes them to the app's
 * preferences. Both sensor listeners read isTrueNorth and geomagneticField from it on every sensor
 * event.
 */
package app.compass;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.location.Location;

import com.normerex.smarttools.nova.NVApplication;

public final class CompassSettings {
    public static CompassSettings instance;

    public boolean isTrueNorth;

    public boolean showCompass = true;

    public boolean keepScreenOn;
    public boolean showGrid = true;
    public boolean isMetric;
    public int coordinateType;
    public int dateFormatType;
    public int timeFormatType;

    public boolean isAdsRemoved;
    public GeomagneticField geomagneticField;
    public Location location;

    public final void save() {
        // Mode 0 keeps the file private to the app. geomagneticField and location are not written,
        // and coordinateType is stored under the key "cordType". apply() commits in the background
        // without reporting failure.
        SharedPreferences.Editor editor = NVApplication.instance.getSharedPreferences("CompassUVX9", 0).edit();
        editor.putBoolean("keepScreenOn", keepScreenOn);
        editor.putBoolean("isMetric", isMetric);
        editor.putBoolean("isTrueNorth", isTrueNorth);
        editor.putInt("cordType", coordinateType);
        editor.putInt("dateFormatType", dateFormatType);
        editor.putInt("timeFormatType", timeFormatType);
        editor.putBoolean("isAdsRemoved", isAdsRemoved);
        editor.putBoolean("showCompass", showCompass);
        editor.putBoolean("showGrid", showGrid);
        editor.apply();
    }

    public static CompassSettings getInstance() {
        if (instance == null) {
            instance = new CompassSettings();
        }
        return instance;
    }

    public final void applyKeepScreenOn(Activity activity) {
        try {
            if (keepScreenOn) {
                // 128 is the window flag that keeps the screen on; any exception, such as a null
                // activity or window, is ignored.
                activity.getWindow().addFlags(128);
            } else {
                activity.getWindow().clearFlags(128);
            }
        } catch (Exception e) {
        }
    }
}
