/*
 * Receives location fixes from a LocationTracker for BarometerFragment and records each one as the
 * fragment's last location. While the fragment's awaitingLocation flag is set, it also starts one
 * airport lookup by posting the truncated coordinates as event 9.
 */
package app.barometer;

import android.location.Location;
import android.widget.ProgressBar;

import com.normerex.smarttools.nova.barometer.LocationTracker;

import logging.ErrorLogger;

/**
 * @description Barometer location listener
 */

public final class BarometerLocationListener implements LocationTracker.LocationListener2 {
    public final BarometerFragment fragment;

    // Requests the nearest airport data for a new location, once per lookup
    @Override
    public final void onLocationResolved(final Location location) {
        final BarometerFragment fragment = this.fragment;
        try
        {
            fragment.lastLocation = location;

            // Clearing the flag stops later fixes from posting more lookups until dataObserver
            // reports a failure.
            if (fragment.awaitingLocation)
            {
                fragment.progressBar.setVisibility(ProgressBar.VISIBLE);
                fragment.awaitingLocation = false;

                // Floors to six decimals: 48.1234567 becomes 48.123456, and negative values move
                // away from zero, so -2.1234567 becomes -2.123457.
                double lat = (double) Math.floor(location.getLatitude() * 1000000) / 1000000;
                double lng = (double) Math.floor(location.getLongitude() * 1000000) / 1000000;
                Object[] params = new Object[] { lat, lng };
                fragment.liActivity.postEvent(9, params);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logException(e);
        }
    }

    public BarometerLocationListener(final BarometerFragment barometerFragment) {
        this.fragment = barometerFragment;
    }
}
