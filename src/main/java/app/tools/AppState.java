/*
 * Holds app-wide settings and trip timing in one lazily created shared object. Elapsed time is the
 * wall time since startTime minus the accumulated pausedTime; getElapsedHours returns it as
 * fractional hours and formatElapsed as an HH:MM:SS string. Unit, compass and ad flags are public
 * fields that callers set directly, and saveSettings writes some of them to private shared
 * preferences. dpToPx uses the application's display density.
 */
package app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.widget.Toast;

import com.normerex.smarttools.nova.NVApplication;

import java.util.Locale;

public final class AppState {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static AppState instance;

    public long startTime;
    public long pausedTime;
    public Toast toast;
    public boolean metric;
    public boolean celsius;
    public boolean bike;
    public int cordType;
    public boolean trueNorthEnabled;
    public GeomagneticField geomagneticField;
    public boolean adsRemoved;
    public long rewardedAdWatchedTime;

    /**
     * A startTime of -1 marks a trip that hasn't started, and both elapsed methods return zero
     * values for it.
     */
    public AppState() {
        startTime = -1L;
        pausedTime = 0L;
    }

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Multiplies by the screen density factor, e.g. 8 dp on a density-2.0 screen gives 16 px.
     */
    public static float dpToPx(float dp) {
        return dp * NVApplication.instance.getResources().getDisplayMetrics().density;
    }

    /**
     * Whole seconds are taken before dividing, so 5,400,999 ms of running time gives 5400 s and
     * 1.5 hours. A negative span, as when pausedTime exceeds the time since start, is clamped to
     * zero.
     */
    public float getElapsedHours() {
        if (startTime == -1L) return 0f;
        long elapsedMillis = (System.currentTimeMillis() - startTime) - pausedTime;
        if (elapsedMillis < 0L) elapsedMillis = 0L;
        long elapsedSeconds = elapsedMillis / 1000L;
        float elapsedHours = elapsedSeconds / 3600f;
        return elapsedHours;
    }

    public String formatElapsed() {
        if (startTime == -1L) return "00:00:00";
        String hours, minutes, seconds;
        String currentTime;
        long elapsedMillis = (System.currentTimeMillis() - startTime) - pausedTime;
        if (elapsedMillis < 0L) elapsedMillis = 0L;
        long elapsedSeconds = elapsedMillis / 1000L;
        // Example: 3,725,000 ms gives 3725 s, so hours 1, minutes 62 - 60 = 2 and seconds 3725 -
        // 120 - 3600 = 5, formatted as "01:02:05".
        long hours_i = elapsedSeconds / 3600;
        long minutes_i = (long) (Math.floor(elapsedSeconds / 60) - (hours_i * 60));
        long seconds_i = elapsedSeconds - minutes_i * 60 - hours_i * 3600;
        // Each part is zero-padded to two digits by hand, and hours of 100 or more print all their
        // digits.
        if (hours_i < 10) hours = String.format(Locale.US, "0%d", hours_i);
        else hours = String.format(Locale.US, "%d", hours_i);
        if (minutes_i < 10) minutes = String.format(Locale.US, "0%d", minutes_i);
        else minutes = String.format(Locale.US, "%d", minutes_i);
        if (seconds_i < 10) seconds = String.format(Locale.US, "0%d", seconds_i);
        else seconds = String.format(Locale.US, "%d", seconds_i);
        currentTime = String.format(Locale.US, "%s:%s:%s", hours, minutes, seconds);
        return currentTime;
    }

    /**
     * Seven values are stored; startTime, pausedTime and geomagneticField are not written. apply()
     * commits in memory at once and writes to disk in the background.
     */
    public void saveSettings() {
        SharedPreferences sharedPreferences = NVApplication.instance.getSharedPreferences("SpeedometerTM2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isTrueNorth", trueNorthEnabled);
        editor.putBoolean("isMetric", metric);
        editor.putBoolean("isCelsius", celsius);
        editor.putBoolean("isBike", bike);
        editor.putInt("cordType", cordType);
        editor.putBoolean("isAdsRemoved", adsRemoved);
        editor.putLong("rewardedAdWatchedTime", rewardedAdWatchedTime);
        editor.apply();
    }

}
