package app.speedometer;

import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;

/**
 * Stores the ready map on the detail activity, then applies its map type.
 */
public final class LibraryItemCallback implements maps.OnStreetViewReadyListener {
    public final LibItemDetailActivity activity;

    public LibraryItemCallback(LibItemDetailActivity libItemDetailActivity) {
        this.activity = libItemDetailActivity;
    }

    @Override // maps.OnStreetViewReadyListener
    public final void onMapReady(maps.GoogleMapWrapper googleMapWrapper) {
        LibItemDetailActivity libItemDetailActivity = this.activity;
        // Assigned before toggleMapType so that call sees the map.
        libItemDetailActivity.googleMap = googleMapWrapper;
        libItemDetailActivity.toggleMapType();
    }
}
