/*
 * Converts a latitude and longitude to UTM in one static call, format(). The result is exposed as
 * four public fields, which CoordinateConverter reuses to build MGRS.
 */
package grid;

import java.util.Locale;

import geo.CoordinateValue;

/**
 * A position in UTM on WGS84: zone, latitude band, and easting and northing truncated to whole
 * metres; toString gives "15S 303704E 4314710N". The projection is the transverse Mercator in
 * Krüger's series (to n^3, well under a millimetre inside a zone). Zones are the plain 6-degree
 * ones, without the Norway and Svalbard exceptions.
 */
public final class CoordinatePairFormatter {
    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWXX";

    public final int zone;
    public final char band;
    public final long easting;
    public final long northing;

    private CoordinatePairFormatter(int zone, char band, long easting, long northing) {
        this.zone = zone;
        this.band = band;
        this.easting = easting;
        this.northing = northing;
    }

    public static CoordinatePairFormatter format(CoordinateValue latitude, CoordinateValue longitude) {
        final double lat = latitude.degrees;
        final double lon = longitude.degrees;
        // Zone 1 starts at 180°W; 180°E itself falls in zone 60.
        final int zone = Math.min((int) Math.floor((lon + 180) / 6), 59) + 1;
        // This is the WGS84 flattening; n is the third flattening, which drives the series.
        final double f = 1 / 298.257223563;
        final double n = f / (2 - f);
        // The rectifying radius: the 6378137 m equatorial radius scaled by n, so that a times the
        // angle gives the distance along the meridian.
        final double a = 6378137 / (1 + n) * (1 + n * n / 4 + n * n * n * n / 64);
        final double[] alpha = {n / 2 - 2 * n * n / 3 + 5 * n * n * n / 16, 13 * n * n / 48 - 3 * n * n * n / 5, 61 * n * n * n / 240};
        final double phi = Math.toRadians(lat);
        // The central meridian is at zone * 6 - 183 degrees, which is -93 for zone 15, so lambda
        // is the offset from that line.
        final double lambda = Math.toRadians(lon - (zone * 6 - 183));
        final double c = 2 * Math.sqrt(n) / (1 + n);
        // t is the tangent of the conformal latitude; xi and eta below are the spherical
        // transverse Mercator coordinates before the series corrects them.
        final double t = Math.sinh(atanh(Math.sin(phi)) - c * atanh(c * Math.sin(phi)));
        final double xi = Math.atan2(t, Math.cos(lambda));
        final double eta = atanh(Math.sin(lambda) / Math.sqrt(1 + t * t));
        double x = eta;
        double y = xi;
        for (int j = 1; j <= 3; j++) {
            x += alpha[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
            y += alpha[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
        }
        final double k0 = 0.9996;
        // 500000 is the false easting, so the central meridian reads 500000 m; floor truncates
        // toward smaller whole metres.
        final long easting = (long) Math.floor(500000 + k0 * a * x);
        // Southern latitudes add a 10,000,000 m false northing so that northings stay positive;
        // the equator itself adds 0.
        final long northing = (long) Math.floor(k0 * a * y + (lat < 0 ? 10000000 : 0));
        // Bands are 8 degrees from 80°S; X covers 72°N to 84°N. Beyond, the nearest band is kept.
        final int bandIndex = Math.max(0, Math.min(20, (int) Math.floor((lat + 80) / 8)));
        // Latitude 39 gives floor(119 / 8) = 14, which is 'S'; latitude 80 gives 20, the second X.
        return new CoordinatePairFormatter(zone, BANDS.charAt(bandIndex), easting, northing);
    }

    private static double atanh(double v) {
        // Needs |v| < 1; at the poles sin(phi) is ±1 and the result is infinite.
        return 0.5 * Math.log((1 + v) / (1 - v));
    }

    @Override
    public String toString() {
        // Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%d%c %dE %dN", zone, band, easting, northing);
    }
}
