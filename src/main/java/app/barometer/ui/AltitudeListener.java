package app.barometer.ui;

import android.location.Location;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LocationTracker;

import logging.ErrorLogger;

/**
 * Receives resolved locations for the settings screen and writes the altitude into its view,
 * refreshing the sea-level reading unless a reading is saved.
 */
public final class AltitudeListener implements LocationTracker.LocationListener2 {
    public final SettingsFragment host;

    public AltitudeListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public final void onLocationResolved(Location location) {
        SettingsFragment fragment;
        try {
            fragment = this.host;
            double altitude = location.getAltitude();
            // Zero or negative altitude is ignored, so the view and location keep their
            // previous values.
            if (altitude <= 0.0) {
                return;
            }
            fragment.location = location;
            String unit = "m";
            if (fragment.activity.barometerPrefs.getUnitName().equals(fragment.activity.getResources().getString(R.string.metric))) {
                fragment.refAltitudeText.setText(String.valueOf((int) altitude) + " " + unit);
            } else {
                // Metres to feet
                fragment.refAltitudeText.setText(String.valueOf((int) (3.28084d * altitude)) + " " + "f");
            }
            if (!fragment.readingSaved) {
                fragment.updateAltitudeDisplay();
                return;
            }
            return;
        } catch (Exception e) {
            ErrorLogger.getInstance().record(e);
        }
    }
}
