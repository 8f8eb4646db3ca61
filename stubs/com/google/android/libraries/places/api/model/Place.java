package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Places SDK's place (see widget.Autocomplete): only its position. */
public final class Place {
    /**
     * Only a position is held, unlike the SDK's Place, which also has a name, an address, an id
     * and more.
     */
    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ADDRESS, ID, LAT_LNG, NAME
    }
}
