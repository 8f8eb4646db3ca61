/*
 * Turns each location fix into text for LiActivity's label. Coordinates are truncated and
 * reverse-geocoded on a new background thread, and either the address or a plain
 * latitude/longitude fallback is set on locationLabel on the UI thread.
 */
package com.normerex.smarttools.nova.barometer;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

public final class LocationCallback implements LocationTracker.LocationListener2 {

    public final LiActivity activity;

    public LocationCallback(LiActivity alt) {
        this.activity = alt;
    }

    @Override
    public final void onLocationResolved(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // cut the coordinates down to six decimal places
        double lat = Math.floor(latitude * 1E06) / 1E06;
        // Math.floor rounds toward negative infinity, so 48.1234567 becomes 48.123456 but
        // -12.3456789 becomes -12.345679.
        double lon = Math.floor(longitude * 1E06) / 1E06;
        // The lookup can block, so it runs off the main thread and the label is set on it.
        new Thread(() -> {
            try {
                // At most one result is requested. An empty list makes get(0) throw, and that
                // exception, like a geocoder failure, falls to the catch and shows the coordinates
                // instead. Missing address fields appear as "null" in the text.
                List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(lat, lon, 1);
                if (addresses != null) {
                    Address address = addresses.get(0);
                    String countryName = address.getCountryName();
                    String locality = address.getLocality();
                    String thoroughfare = address.getThoroughfare();
                    String text = locality + ", " + countryName + "\n" + address.getFeatureName() + " " + thoroughfare;
                    activity.runOnUiThread(() -> activity.locationLabel.setText(text));
                } else {
                    activity.runOnUiThread(() -> activity.locationLabel.setText("Latitude: " + lat + "\nLongitude: " + lon));
                }
            } catch (Exception e) {
                activity.runOnUiThread(() -> activity.locationLabel.setText("Latitude: " + lat + "\nLongitude: " + lon));
            }
        }).start();
    }
}
