package app.speedometer;

/**
 * Stores the ready map on the fragment, then cycles its map type.
 */
public final class FragmentItemCallback implements maps.OnStreetViewReadyListener {
    public final SpeedMapFragment fragment;

    public FragmentItemCallback(SpeedMapFragment speedMapFragment) {
        this.fragment = speedMapFragment;
    }

    @Override // maps.OnStreetViewReadyListener
    public final void onMapReady(maps.GoogleMapWrapper googleMapWrapper) {
        SpeedMapFragment speedMapFragment = this.fragment;
        // Assigned first so cycleMapType acts on this map.
        speedMapFragment.map = googleMapWrapper;
        speedMapFragment.cycleMapType();
    }
}
