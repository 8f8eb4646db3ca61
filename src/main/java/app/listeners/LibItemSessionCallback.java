/*
 * Receives the Google map when it is ready and stores it on LibItemDetailActivity before calling
 * addLibMarker, so the map is already set when the marker is added.
 */
package app.listeners;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class LibItemSessionCallback implements OnMapReadyCallback {
    public final LibItemDetailActivity activity;

    public LibItemSessionCallback(LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        LibItemDetailActivity a = activity;
        a.googleMap = map;
        a.addLibMarker();
    }
}
