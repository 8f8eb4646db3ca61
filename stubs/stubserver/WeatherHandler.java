package stubserver;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the current-weather service (GET ?lat=..&lon=..&units=imperial, a JSON answer with
 * main.temp/temp_min/temp_max [°F], main.pressure [mbar], wind.speed [mph], visibility [m],
 * sys.sunrise/sunset [s]), served by StubServer as the service "weather". No weather data is at
 * hand here: the temperature falls with latitude, and sunrise and sunset are computed for the
 * place and today's date.
 */
final class WeatherHandler implements StubServer.Handler {
    @Override
    public String answer(String path, Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("lon"));
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            throw new IllegalArgumentException(lat + "," + lng);
        }
        long day = System.currentTimeMillis() / 86400000L;
        double temp = 86 - Math.abs(lat) * 0.9;
        // Sun: declination for the day of the year, hour angle at -0.833° elevation, noon by longitude.
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * ((day + 10) % 365.25) / 365.25));
        double cos = (Math.sin(Math.toRadians(-0.833)) - Math.sin(Math.toRadians(lat)) * Math.sin(declination))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(declination));
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) * 240;
        double noon = day * 86400L + 43200 - lng * 240;
        return String.format(Locale.ROOT, "{\"main\":{\"temp\":%.1f,\"temp_min\":%.1f,\"temp_max\":%.1f,\"pressure\":1013.2},"
                        + "\"wind\":{\"speed\":5.8,\"deg\":270},\"visibility\":10000,\"sys\":{\"sunrise\":%d,\"sunset\":%d}}",
                temp, temp - 6, temp + 5, Math.round(noon - halfDay), Math.round(noon + halfDay));
    }
}
