/*
 * Hands the ready GoogleMap to LibItemDetailActivity: the map is stored in the activity's
 * googleMap field before toggleMapType is called, so that call already sees the new map there.
 */
package app.speedometer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;

public final class LibraryItemCallback implements OnMapReadyCallback {
    public final LibItemDetailActivity activity;

    public LibraryItemCallback(LibItemDetailActivity libItemDetailActivity) {
        this.activity = libItemDetailActivity;
    }

    @Override
    public final void onMapReady(GoogleMap googleMapWrapper) {
        LibItemDetailActivity libItemDetailActivity = this.activity;
        libItemDetailActivity.googleMap = googleMapWrapper;
        libItemDetailActivity.toggleMapType();
    }
}
