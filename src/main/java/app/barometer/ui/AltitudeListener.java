package app.barometer.ui;

import android.location.Location;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LocationTracker;

import logging.ErrorLogger;

/**
 * Receives resolved locations for the settings screen and writes the altitude into its view,
 * refreshing readings when auto refresh is on.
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
            // Zero or negative altitude is ignored, so the view and lastLocation keep their
            // previous values.
            if (altitude <= 0.0) {
                return;
            }
            fragment.lastLocation = location;
            String unit = "m";
            if (fragment.parentActivity.settings.getUnitSystem().equals(fragment.parentActivity.getResources().getString(R.string.metric))) {
                fragment.altitudeView.setText(String.valueOf((int) altitude) + " " + unit);
            } else {
                // Metres to feet
                fragment.altitudeView.setText(String.valueOf((int) (3.28084d * altitude)) + " " + "f");
            }
            if (fragment.autoRefresh) {
                fragment.refreshReadings();
                return;
            }
            return;
        } catch (Exception e) {
            ErrorLogger.getInstance().record(e);
        }
    }
}
