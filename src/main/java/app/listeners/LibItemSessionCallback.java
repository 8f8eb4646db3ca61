package app.listeners;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

import maps.GoogleMapWrapper;
import maps.MapReadyCallback;

public final class LibItemSessionCallback implements MapReadyCallback {
    public final LibItemDetailActivity activity;

    public LibItemSessionCallback(LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapReady(GoogleMapWrapper map) {
        // Stores the map once it is ready, so later clicks stop calling loadMap, then places the
        // item's marker on it.
        LibItemDetailActivity a = activity;
        a.googleMap = map;
        a.addLibMarker();
    }
}
