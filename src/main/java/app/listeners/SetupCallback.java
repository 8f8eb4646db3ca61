package app.listeners;

import app.maps.GoogleMapWrapper;
import app.maps.MapReadyCallback;

public final class SetupCallback implements MapReadyCallback {
    public final CompassMapFragment owner;
    public final boolean enabled;

    public SetupCallback(CompassMapFragment owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void onMapReady(GoogleMapWrapper map) {
        // The map is stored before the markers refresh, because refreshing needs it.
        owner.googleMap = map;
        owner.refreshMarkers(enabled);
    }
}
