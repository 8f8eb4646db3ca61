/*
 * Replaces Geocoder under Robolectric for the street view tests that name this class in @Config.
 * Every reverse lookup gives back one address: the given coordinates, with its first line set to
 * the static street.
 */
package com.normerex.smarttools.nova.streetview;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The device's geocoder for these tests: every position has the street address {@link #street}. */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /**
     * Static and shared by every test in the same run. A test that changes it must set it back, as
     * the camera test does.
     */
    public static String street = "Champ de Mars, 5 Av. Anatole France";

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, street);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
