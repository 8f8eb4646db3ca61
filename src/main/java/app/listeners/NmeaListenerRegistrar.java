/*
 * Registers the given NMEA listener with the location manager in a single call.
 */
package app.listeners;

import android.location.LocationManager;

public final class NmeaListenerRegistrar {
    public static void registerNmeaListener(LocationManager locationManager, NmeaListener nmeaListener) {
        locationManager.addNmeaListener(nmeaListener);
    }
}
