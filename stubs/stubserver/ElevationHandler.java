package stubserver;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Google Elevation API's XML answer (GET .../xml?locations=lat,lng|lat,lng...),
 * served by StubServer as the service "elevation". No elevation data is at hand here, so each
 * location's elevation comes from a smooth synthetic terrain: hills of up to 1000 m over a 0 m
 * floor, repeating every 20 degrees of latitude and longitude.
 */
final class ElevationHandler implements StubServer.Handler {
    @Override
    public String answer(String path, Map<String, String> query) {
        if (!path.equals("/xml")) {
            throw new IllegalArgumentException("unknown output format " + path);
        }
        StringBuilder results = new StringBuilder();
        String status = "OK";
        try {
            // The key parameter is never read; the real API answers REQUEST_DENIED without one.
            for (String location : query.getOrDefault("locations", "").split("\\|")) {
                String[] latLng = location.split(",");
                double lat = Double.parseDouble(latLng[0].trim());
                double lng = Double.parseDouble(latLng[1].trim());
                if (latLng.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                    throw new IllegalArgumentException(location);
                }
                // Resolution is fixed and elevation never below 0 here, unlike the real API's
                // varying resolution and negative values at sea.
                results.append(String.format(Locale.ROOT, " <result>\n  <location>\n   <lat>%s</lat>\n   <lng>%s</lng>\n  </location>\n"
                        + "  <elevation>%.7f</elevation>\n  <resolution>152.7032318</resolution>\n </result>\n", latLng[0].trim(), latLng[1].trim(), elevation(lat, lng)));
            }
        } catch (RuntimeException e) {
            status = "INVALID_REQUEST";
            results.setLength(0);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ElevationResponse>\n <status>" + status + "</status>\n" + results + "</ElevationResponse>\n";
    }

    static double elevation(double lat, double lng) {
        double ridge = Math.sin(Math.toRadians(lat * 9)) * Math.sin(Math.toRadians(lng * 9));
        return 1000 * ridge * ridge;
    }
}
