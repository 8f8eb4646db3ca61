package com.google.android.gms.maps.internal;

import android.content.Context;

import playservices.MapsModule;

/**
 * Stand-in for the loader of the Play services maps module. This file replaces the play-services-maps AAR's class of
 * this name: the real one loads the module's creator from the Play services APK, which these machines lack, so
 * MapView, SupportMapFragment, StreetViewPanoramaView, MapsInitializer and CameraUpdateFactory never got a delegate.
 * This one hands them the in-process stand-in, {@link MapsModule}.
 */
public class zzbz {
    public static zze zza(Context context) {
        return MapsModule.CREATOR;
    }
}
