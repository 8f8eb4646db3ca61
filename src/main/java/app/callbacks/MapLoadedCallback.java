/*
 * Hands the map-loaded event to the fragment, which then centres the camera; the callback keeps no
 * state beyond the fragment it calls.
 */
package app.callbacks;

import com.google.android.gms.maps.GoogleMap;

import app.listeners.CompassMapFragment;

/**
 * Once the compass map has loaded, it centres on the last fix (a fix that came before the map
 * could not).
 */
public final class MapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
    public final CompassMapFragment fragment;

    public MapLoadedCallback(CompassMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMapLoaded() {
        fragment.centerOnLocation();
    }
}
