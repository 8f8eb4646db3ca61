/*
 * Each resolved fix is stored in the fragment as currentLocation and as the pin coordinates. Only
 * the first fix, when no location was held, moves the map's camera, at zoom 16.
 */
package selnelix;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.barometer.LocationTracker;

import logging.ErrorLogger;

/**
 * Keeps the dual map's device fix: its position is the "my location" the map centres on, and the
 * first fix centres the map there.
 */
public final class LocationUpdateListener implements LocationTracker.LocationListener2 {
    public final SelneLixFragment fragment;

    public LocationUpdateListener(SelneLixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationResolved(Location location) {
        try {
            // Read before the assignment below; after it currentLocation is non-null, so later
            // fixes leave the camera alone.
            boolean first = fragment.currentLocation == null;
            fragment.currentLocation = location;
            fragment.pinLatitude = location.getLatitude();
            fragment.pinLongitude = location.getLongitude();
            if (first && fragment.googleMapWrapper != null) {
                fragment.googleMapWrapper.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fragment.pinLatitude, fragment.pinLongitude), 16.0f));
            }
        } catch (Exception e) {
            // Any exception is logged instead of being thrown back into the tracker.
            ErrorLogger.getInstance().log(e);
        }
    }
}
