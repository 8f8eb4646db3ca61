package stubserver;

import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather service's current-weather JSON (GET .../weather?units=imperial&lat=&lon=),
 * served by StubServer as the service "weather". No weather data is at hand here, so the answer is
 * a synthetic climate computed from the place and the date: a daily mean temperature falling with
 * latitude and swinging with the season, a daily cycle peaking at 15:00 local solar time, wind,
 * pressure and sky from smooth functions of the place; sunrise and sunset are the sun's real ones
 * (sunrise equation). The place's name is its coordinates. Units: °F, mph, m, hPa, Unix seconds.
 */
final class WeatherHandler implements StubServer.Handler {
    @Override
    public String answer(String path, Map<String, String> query) {
        // Only units=imperial is accepted and the appid key is never read, while the real service
        // also takes metric and standard units and rejects a missing key with status 401.
        if (!path.equals("/weather") || !"imperial".equals(query.get("units"))) {
            throw new IllegalArgumentException("unknown request " + path);
        }
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new IllegalArgumentException("wrong location");
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        int day = now.getDayOfYear();
        long midnight = now.toLocalDate().atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        double declination = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + day) / 365));
        double b = 2 * Math.PI * (day - 81) / 364;
        double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double phi = Math.toRadians(lat);
        double cosHourAngle = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(declination))
                / (Math.cos(phi) * Math.cos(declination));
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle))));
        double noonMinutes = 720 - 4 * lon - equationOfTime;
        long sunrise = midnight + Math.round((noonMinutes - 4 * hourAngle) * 60);
        long sunset = midnight + Math.round((noonMinutes + 4 * hourAngle) * 60);
        double season = Math.signum(lat) * 0.4 * Math.abs(lat) * Math.cos(2 * Math.PI * (day - 200) / 365);
        double mean = 82 - 0.55 * Math.abs(lat) + season;
        double solarHour = now.getHour() + now.getMinute() / 60.0 + lon / 15;
        double temp = mean + 9 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double sky = (Math.sin(Math.toRadians(lat * 13)) + Math.cos(Math.toRadians(lon * 11))) / 2;
        String condition = sky > 0.5 ? "Rain" : sky > 0 ? "Clouds" : "Clear";
        double wind = 3 + 12 * Math.abs(Math.sin(Math.toRadians(lat * 7)) * Math.cos(Math.toRadians(lon * 5)));
        int windDegrees = (int) Math.floor((lat + 90) * 7 + (lon + 180) * 3) % 360;
        double pressure = 1013.25 + 8 * Math.sin(Math.toRadians(lat * 17 + lon * 11));
        String name = String.format(Locale.ROOT, "%.2f%s %.2f%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
        // The answer holds only these fields, with no coord, timezone, id or cod, and temp_min and
        // temp_max are just mean minus and plus 9, the bounds of this stub's daily cycle.
        return String.format(Locale.ROOT, "{\"name\":\"%s\",\"dt\":%d,\"weather\":[{\"main\":\"%s\"}],"
                        + "\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,\"pressure\":%.1f},"
                        + "\"wind\":{\"speed\":%.1f,\"deg\":%d},\"visibility\":%d,\"sys\":{\"sunrise\":%d,\"sunset\":%d}}",
                name, now.toEpochSecond(), condition, temp, mean - 9, mean + 9, pressure, wind, windDegrees,
                condition.equals("Rain") ? 4000 : 10000, sunrise, sunset);
    }
}
