/*
 * Hands the ready GoogleMap to SpeedMapFragment by storing it in the fragment's map field.
 */
package app.speedometer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class FragmentItemCallback implements OnMapReadyCallback {
    public final SpeedMapFragment fragment;

    public FragmentItemCallback(SpeedMapFragment speedMapFragment) {
        this.fragment = speedMapFragment;
    }

    @Override
    public final void onMapReady(GoogleMap googleMapWrapper) {
        SpeedMapFragment speedMapFragment = this.fragment;
        // Assigned before cycleMapType is called, so that call sees the new map in the field.
        speedMapFragment.map = googleMapWrapper;
        speedMapFragment.cycleMapType();
    }
}
