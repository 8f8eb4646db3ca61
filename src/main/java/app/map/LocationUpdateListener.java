/*
 * Copies each location fix from LocationTracker into MapFragment's lastLocation and six-decimal
 * latitude and longitude, then has the fragment rebuild its coordinate display. Fixes that arrive
 * while expanded is false change nothing.
 */
package app.map;

import android.location.Location;

import com.normerex.smarttools.nova.barometer.LocationTracker;
import logging.ErrorLogger;

public final class LocationUpdateListener  implements LocationTracker.LocationListener2
{
    public final MapFragment fragment;

    public LocationUpdateListener(MapFragment mapFragment)
    {
        fragment = mapFragment;
    }

    @Override
    public void onLocationResolved(Location location)
    {
        try
        {
            if(!fragment.expanded)
                return;

            fragment.lastLocation = location;

            fragment.latitude = location.getLatitude();
            fragment.longitude = location.getLongitude();
            // Truncates toward negative infinity at six decimals, so -12.3456789 becomes
            // -12.345679. These fields feed the camera moves and the share link.
            fragment.latitude = Math.floor(fragment.latitude * 1000000) / 1000000;
            fragment.longitude = Math.floor(fragment.longitude * 1000000) / 1000000;
            MapFragment.updateCoordinates(fragment);
        } catch (Exception e)
        {
            ErrorLogger.getInstance().log(e);
        }
    }
}
