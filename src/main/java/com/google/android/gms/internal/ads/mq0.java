/*
 * Computes sunrise and sunset instants for a place and sun elevation, returning both as clones of
 * the input calendar.
 */
package com.google.android.gms.internal.ads;

import java.util.Calendar;

/**
 * Sunrise and sunset under its R8 name: the sunrise equation for the day of date at the given
 * place, with the sun's centre at elevation degrees (-0.833 official, -6 civil, -12 nautical,
 * -18 astronomical). Where the sun never crosses that elevation the times meet at noon or midnight.
 */
public final class mq0 {
    /** [0] sunrise, [1] sunset. */
    public static Calendar[] i(Calendar date, double latitude, double longitude, double elevation) {
        // Turns epoch milliseconds into a Julian day; 2440587.5 is the Julian day of the Unix
        // epoch.
        double julianDay = date.getTimeInMillis() / 86400000.0 + 2440587.5;
        // Math.ceil snaps to a whole day count since J2000, so nearby instants of the same day
        // agree; the longitude term moves it to local mean solar time.
        double meanSolarTime = Math.ceil(julianDay - 2451545.0 + 0.0008) - longitude / 360;
        double anomaly = Math.toRadians((357.5291 + 0.98560028 * meanSolarTime) % 360);
        double center = 1.9148 * Math.sin(anomaly) + 0.02 * Math.sin(2 * anomaly) + 0.0003 * Math.sin(3 * anomaly);
        double eclipticLongitude = Math.toRadians((Math.toDegrees(anomaly) + center + 180 + 102.9372) % 360);
        double transit = 2451545.0 + meanSolarTime + 0.0053 * Math.sin(anomaly) - 0.0069 * Math.sin(2 * eclipticLongitude);
        double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(Math.toRadians(23.4397)));
        double phi = Math.toRadians(latitude);
        double cosHourAngle = (Math.sin(Math.toRadians(elevation)) - Math.sin(phi) * Math.sin(declination)) / (Math.cos(phi) * Math.cos(declination));
        // Clamping keeps polar cases finite: a cosine above 1 gives 0 degrees, with both times at
        // transit, and one below -1 gives 180, half a day each way. At the equator with zero
        // declination and elevation 0 the angle is 90 degrees, so the times fall 6 hours either
        // side of transit.
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle))));
        return new Calendar[]{at(date, transit - hourAngle / 360), at(date, transit + hourAngle / 360)};
    }

    static Calendar at(Calendar date, double julianDay) {
        // The clone keeps the input calendar's time zone and other settings; only its instant is
        // replaced.
        Calendar time = (Calendar) date.clone();
        time.setTimeInMillis(Math.round((julianDay - 2440587.5) * 86400000.0));
        return time;
    }
}
