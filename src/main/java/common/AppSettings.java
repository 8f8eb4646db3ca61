/*
 * Holds the app's display and compass preferences as public fields on one lazily created shared
 * instance. save() writes every field except declinationField to the private preferences file
 * "Binoculars35x". Callers change the fields directly and then call save(). The first
 * getInstance() call creates the object with Java defaults (false, 0, null).
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;

import com.normerex.smarttools.nova.NVApplication;

public final class AppSettings {
    public boolean timeVisible;
    public boolean dateVisible;
    public boolean gmtTimeVisible;
    public boolean coordinatesVisible;
    public boolean addressVisible;

    public int dateFormatType;
    public int timeFormatType;
    public int coordinateType;
    public boolean trueNorth;
    public boolean showMap;
    public boolean showWeather;

    /**
     * CompassController reads this to add magnetic declination when trueNorth is set. save() does
     * not persist it.
     */
    public GeomagneticField declinationField;

    public long rewardedAdWatchedTime;

    public AppSettings() {
    }

    public static AppSettings instance;

    /**
     * Writes through an editor and apply(), which updates the in-memory preferences at once and
     * writes to disk in the background, so no failure is reported. Some keys differ from the field
     * names (coordinateType is stored as "cordType"), so a reader must use these exact keys.
     */
    public final void save() {
        final SharedPreferences pref = NVApplication.instance.getSharedPreferences("Binoculars35x", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isAdsRemoved", adsRemoved);
        editor.putLong("rewardedAdWatchedTime", rewardedAdWatchedTime);

        editor.putInt("cordType", coordinateType);
        editor.putBoolean("isTrueNorth", trueNorth);

        editor.putInt("dateFormatType", dateFormatType);
        editor.putInt("timeFormatType", timeFormatType);

        editor.putBoolean("isAddressVisible", addressVisible);
        editor.putBoolean("isDateVisible", dateVisible);
        editor.putBoolean("isTimeVisible", timeVisible);
        editor.putBoolean("isGmtTimeVisible", gmtTimeVisible);
        editor.putBoolean("isCoordinatesVisible", coordinatesVisible);
        editor.putBoolean("isShowMap", showMap);
        editor.putBoolean("isShowWeather", showWeather);

        editor.apply();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one set of values.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean adsRemoved;
}
