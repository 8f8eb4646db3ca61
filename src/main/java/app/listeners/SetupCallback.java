/*
 * Receives the ready map asynchronously, stores it on the owning fragment, then refreshes markers
 * using the flag given at construction.
 */
package app.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class SetupCallback implements OnMapReadyCallback {
    public final CompassMapFragment owner;
    public final boolean enabled;

    public SetupCallback(CompassMapFragment owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is assigned before refreshMarkers runs, so the fragment already holds it during
        // that call.
        owner.googleMap = map;
        owner.refreshMarkers(enabled);
    }
}
