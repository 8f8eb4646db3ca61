package stubserver;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the aviation weather service's latest airport reports (GET .../metar?format=json&bbox=
 * minLat,minLon,maxLat,maxLon), served by StubServer as the service "airport". No real reports are at
 * hand here, so the stations are synthetic: one at each half-degree grid point inside the box, named
 * by its position, reporting an altimeter setting (hPa) that varies smoothly with it around 1013.
 */
final class AirportHandler implements StubServer.Handler {
    @Override
    public String answer(String path, Map<String, String> query) {
        if (!path.equals("/metar")) {
            throw new IllegalArgumentException("unknown product " + path);
        }
        String[] box = query.getOrDefault("bbox", "").split(",");
        double minLat = Double.parseDouble(box[0]), minLon = Double.parseDouble(box[1]);
        double maxLat = Double.parseDouble(box[2]), maxLon = Double.parseDouble(box[3]);
        StringBuilder stations = new StringBuilder();
        for (double lat = Math.ceil(minLat * 2) / 2; lat <= maxLat; lat += 0.5) {
            for (double lon = Math.ceil(minLon * 2) / 2; lon <= maxLon; lon += 0.5) {
                // Each station carries only icaoId, lat, lon and altim, while the real service's
                // reports also hold fields such as the raw observation, temperature and wind.
                stations.append(stations.length() == 0 ? "" : ",").append(String.format(Locale.ROOT,
                        "{\"icaoId\":\"X%03d%03d\",\"lat\":%.1f,\"lon\":%.1f,\"altim\":%.1f}",
                        (int) (lat * 2 + 180), (int) (lon * 2 + 360), lat, lon, altimeter(lat, lon)));
            }
        }
        return "[" + stations + "]";
    }

    static double altimeter(double lat, double lon) {
        return 1013.2 + 10 * Math.sin(Math.toRadians(lat * 7)) * Math.cos(Math.toRadians(lon * 5));
    }
}
