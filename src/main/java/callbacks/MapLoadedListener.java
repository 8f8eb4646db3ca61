/*
 * Map-loaded callback that redraws the pin detail's marker, so its info window can be shown on a
 * map that is ready.
 */
package callbacks;

import com.google.android.gms.maps.GoogleMap;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

/**
 * Once the pin detail's map has loaded, the pin's marker is drawn again with its info window.
 */
public final class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {
    public final LibItemDetailActivity activity;

    public MapLoadedListener(LibItemDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs once the map has finished loading; the activity's addLibMarker does the drawing.
     */
    @Override
    public final void onMapLoaded() {
        activity.addLibMarker();
    }
}
