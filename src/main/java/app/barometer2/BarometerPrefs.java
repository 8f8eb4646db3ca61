/*
 * Reads and writes barometer settings in the activity's shared preferences and supplies a default
 * whenever a key is absent. The getters read through activity.preferences, and the setter writes
 * through activity.preferencesEditor.
 */
package app.barometer2;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LiActivity;

import prefs.PrefsHolder;

public final class BarometerPrefs {
    public final LiActivity activity;
    public final PrefsHolder.Store store;

    public BarometerPrefs(LiActivity activity) {
        this.activity = activity;
        this.store = new PrefsHolder(activity).store;
    }

    public boolean getShowScreen() {
        return this.activity.preferences.getBoolean("screen_shown", false);
    }

    /**
     * The default is 2 when the key has never been written.
     */
    public int getCalibrationShown() {
        return this.activity.preferences.getInt("barometric_calibration_shown", 2);
    }

    public void setCalibrationShown(int calibrationShown) {
        // apply() queues the write in the background and reports no success or failure.
        this.activity.preferencesEditor.putInt("barometric_calibration_shown", calibrationShown).apply();
    }

    public String getUnitName() {
        LiActivity liActivity = this.activity;
        // The fallback is the localized imperial label, so callers compare this value against
        // resource strings, not fixed text.
        return liActivity.preferences.getString("unit_shown", liActivity.getResources().getString(R.string.imperial));
    }
}
