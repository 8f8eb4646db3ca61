/*
 * Wraps LocationManager for one context. startUpdates delivers the newer cached fix right away and
 * then registers this object for GPS updates, and every non-null fix is forwarded to callback.
 * stopUpdates unregisters it, and LiActivity calls the two from its lifecycle methods.
 */
package com.normerex.smarttools.nova.barometer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public final class LocationTracker implements LocationListener {

    public final Context activity;

    public interface LocationListener2 {
        void onLocationResolved(Location location);
    }

    /**
     * Set after construction; fixes that arrive while it is null are dropped.
     */
    public LocationListener2 callback = null;

    public LocationManager locationManager;

    public LocationTracker(Context paramContext) {
        this.activity = paramContext;
    }

    public final void startUpdates() {
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location nwLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            long gpsTime = gpsLoc == null ? 0 : gpsLoc.getTime();
            long nwTime = nwLoc == null ? 0 : nwLoc.getTime();
            // Picks the newer of the two cached fixes: GPS at 1000 ms and network at 900 ms gives
            // GPS. A tie, including both missing with time 0, takes the network fix, and a null
            // fix is ignored by onLocationChanged.
            if ((gpsTime - nwTime) > 0)
                onLocationChanged(gpsLoc);
            else onLocationChanged(nwLoc);
            //noinspection MissingPermission
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, (float) 0.0, this);
        } catch (Exception ignored) {}
    }

    public final void stopUpdates() {
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location == null) return;
        if (callback != null)
            callback.onLocationResolved(location);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

}
