/*
 * Shows a page of location details: sunrise and sunset times at four sun angles, altitude and
 * speed with their accuracy, barometric pressure, the date, and GMT and local time. Location fixes
 * go from the LocationManager into LocationUpdateListener, which computes the times, converts
 * units according to the shared "unit_shown" preference and writes the TextViews. Status events
 * from the activity's LiveData reach StatusObserver, which shows pressure or starts copy and
 * share. Copy and share both build one text from whatever the TextViews show at that moment.
 * onAttach must run first because most methods read the activity field, and onCreateView must bind
 * the views before a fix arrives, or the update fails and is only logged.
 */
package app.gps.coordinates;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.billing2.TextFormatter;
import app.gpsstatus.dialog.TimeFormatter;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;
import com.google.android.gms.internal.ads.mq0;

import java.util.Calendar;

import androidx.core.content.ContextCompat;

import gpsmodel.GpsStatusEvent;

import logging.ErrorLogger;

import util.EventCodeMapper;

public class GpsInfoFragment extends Fragment {
    public TextView pressureText;
    public TextView densityText;
    /**
     * Set after the first fix whose coordinates were passed to the activity with action 9; a
     * negative pressure event clears it so the next fix sends them again.
     */
    public boolean locationSent = false;
    /**
     * Last non-negative pressure in mbar; -1 means none has been received yet, and the observer
     * then skips the redisplay.
     */
    public double lastPressure = -1.0d;
    /**
     * A single instance, so that each observe call in onResume registers the same observer object.
     */
    public final StatusObserver statusObserver = new StatusObserver();
    /**
     * Kept as one instance so that removeUpdates in onDestroyView removes the same listener that
     * requestLocationUpdates registered.
     */
    public final LocationUpdateListener locationListener = new LocationUpdateListener();
    public TextView dayText;
    public TextView sunriseNauticText;
    /**
     * Taken from the activity's statusEvents on the first onResume and reused on later resumes.
     */
    public MutableLiveData statusLiveData;
    public TextView gmtText;
    public TextView localText;
    public TextView sunsetOfficialText;
    public TextView sunsetCivilText;
    public TextView sunsetNauticText;
    public TextView sunsetAstronText;
    public TextView sunriseOfficialText;
    public TextView sunriseCivilText;
    public TextView sunriseAstronText;
    public TextView altitudeText;
    public TextView speedText;
    /**
     * Inflated once and kept across view recreations; onCreateView returns this same instance each
     * time.
     */
    public View view;
    public LocationManager locationManager;
    public GpsStatusMainActivity activity;
    /**
     * Handles status events: code 9 carries a pressure reading, code 10 copies the page text, code
     * 11 shares it, and code 0 only shows the stored pressure again.
     */
    private final class StatusObserver implements Observer {
        @Override
        public final void onChanged(Object obj) {
            block: {
                GpsStatusEvent gpsStatusEvent = (GpsStatusEvent) obj;
                try {
                    // The event type is mapped to an int code, and that code selects the branch
                    // below.
                    int eventCode = EventCodeMapper.toCode(gpsStatusEvent.type);
                    GpsInfoFragment gpsInfoFragment = GpsInfoFragment.this;
                    // Every non-zero code leaves the block from inside the switch, so the pressure
                    // redisplay after the switch runs only for code 0.
                    if (eventCode != GpsInfoFragment.NO_ACTION) {
                        switch (eventCode) {
                            case 9: {
                                try {
                                    Object pressure = gpsStatusEvent.data;
                                    // Data that is not a Double is ignored.
                                    if (pressure instanceof Double) {
                                        double pressureValue = (Double) pressure;
                                        // A negative reading is neither stored nor shown; its only
                                        // effect is to clear locationSent.
                                        if (pressureValue >= 0.0) {
                                            gpsInfoFragment.lastPressure = pressureValue;
                                            showPressure(gpsInfoFragment, pressureValue);
                                            break block;
                                        }
                                        gpsInfoFragment.locationSent = false;
                                        break block;
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().log(e);
                                }
                                break block;
                            }
                            case 10: {
                                try {
                                    Object valor = gpsStatusEvent.data;
                                    if (valor instanceof Integer) {
                                        // Only the value 1 triggers the copy; any other Integer,
                                        // or any other type, is ignored.
                                        if (((Integer) valor) == 1) {
                                            copyToClipboard(gpsInfoFragment);
                                            break block;
                                        }
                                    }
                                    break block;
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().log(e);
                                    break block;
                                }
                            }
                            case 11: {
                                try {
                                    Object valor = gpsStatusEvent.data;
                                    if (valor instanceof Integer) {
                                        if (((Integer) valor) == 1) {
                                            int noAction = GpsInfoFragment.NO_ACTION;
                                            try {
                                                String shareText = gpsInfoFragment.buildShareText();
                                                // Action 13 hands the built text to the activity.
                                                gpsInfoFragment.activity.handleAction(13, shareText);
                                                break block;
                                            } catch (Exception e) {
                                                ErrorLogger.getInstance().log(e);
                                                break block;
                                            }
                                        }
                                    }
                                    break block;
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().log(e);
                                    break block;
                                }
                            }
                            default:
                                break block;
                        }
                    }
                    // Written as a negated >= so that both the initial -1 and NaN skip the
                    // redisplay.
                    if (!(gpsInfoFragment.lastPressure >= 0.0)) {
                        break block;
                    }
                    showPressure(gpsInfoFragment, gpsInfoFragment.lastPressure);
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                }
            }
        }
    }
    /**
     * Receives GPS updates, and the last known fix passed in from onCreateView, and turns each one
     * into the text of all the location views; only onLocationChanged has a body.
     */
    private final class LocationUpdateListener implements LocationListener {

        public LocationUpdateListener() {
        }

        @Override
        public final void onStatusChanged(String str, int status, Bundle bundle) {
        }

        @Override
        public final void onProviderDisabled(String str) {
        }

        @Override
        public final void onProviderEnabled(String str) {
        }

        @Override
        public final void onLocationChanged(Location location) {
            // onCreateView can pass null when neither provider has a last known fix; in that case
            // nothing is updated.
            if (location == null) {
            } else {
                try {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    float accuracy = location.getAccuracy();
                    double altitude = location.getAltitude();
                    double speed = location.getSpeed();
                    // -1 marks speed accuracy as unknown; below API 26 it stays -1, and the speed
                    // is then shown without an accuracy part.
                    double speedAccuracy = -1;
                    if (Build.VERSION.SDK_INT >= 26) {
                        speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
                    }
                    // Sun elevation angles: official, civil, nautical and astronomical twilight
                    TimeFormatter timeFormatter = activity.timeFormatter;
                    // Each of the four calls gets a fresh Calendar for the current time, the fix's
                    // latitude and longitude, and one angle in degrees; element 0 of the result is
                    // shown as sunrise and element 1 as sunset.
                    Calendar date = Calendar.getInstance();
                    Calendar[] times = mq0.i(date, latitude, longitude, -0.833);
                    Calendar sunriseTime = times[NO_ACTION];
                    // getClass is called only for its null check: a null timeFormatter throws here
                    // and the fix is logged and dropped, since formatTime itself is static.
                    timeFormatter.getClass();
                    String sunrise = TimeFormatter.formatTime(sunriseTime.getTime());
                    Calendar sunsetTime = times[1];
                    timeFormatter.getClass();
                    String sunset = TimeFormatter.formatTime(sunsetTime.getTime());
                    Calendar date1 = Calendar.getInstance();
                    Calendar[] times1 = mq0.i(date1, latitude, longitude, -6);
                    Calendar sunriseCivilTime = times1[NO_ACTION];
                    timeFormatter.getClass();
                    String sunriseCivil = TimeFormatter.formatTime(sunriseCivilTime.getTime());
                    Calendar sunsetCivilTime = times1[1];
                    timeFormatter.getClass();
                    String sunsetCivil = TimeFormatter.formatTime(sunsetCivilTime.getTime());
                    Calendar date2 = Calendar.getInstance();
                    Calendar[] times2 = mq0.i(date2, latitude, longitude, -12);
                    Calendar sunriseNauticTime = times2[NO_ACTION];
                    timeFormatter.getClass();
                    String sunriseNautic = TimeFormatter.formatTime(sunriseNauticTime.getTime());
                    Calendar sunsetNauticTime = times2[1];
                    timeFormatter.getClass();
                    String sunsetNautic = TimeFormatter.formatTime(sunsetNauticTime.getTime());
                    Calendar date3 = Calendar.getInstance();
                    Calendar[] times3 = mq0.i(date3, latitude, longitude, -18);
                    Calendar sunriseAstroTime = times3[NO_ACTION];
                    timeFormatter.getClass();
                    String sunriseAstro = TimeFormatter.formatTime(sunriseAstroTime.getTime());
                    Calendar sunsetAstroTime = times3[1];
                    timeFormatter.getClass();
                    String sunsetAstro = TimeFormatter.formatTime(sunsetAstroTime.getTime());
                    // Each formatted time is lowercased after its label; linkTimeLabels later
                    // colors the 7 characters of "SUNSET:" or the 8 of "SUNRISE:".
                    sunsetOfficialText.setText("SUNSET: " + sunset.toLowerCase());
                    sunsetCivilText.setText("SUNSET: " + sunsetCivil.toLowerCase());
                    sunsetNauticText.setText("SUNSET: " + sunsetNautic.toLowerCase());
                    sunsetAstronText.setText("SUNSET: " + sunsetAstro.toLowerCase());
                    sunriseOfficialText.setText("SUNRISE: " + sunrise.toLowerCase());
                    sunriseCivilText.setText("SUNRISE: " + sunriseCivil.toLowerCase());
                    sunriseNauticText.setText("SUNRISE: " + sunriseNautic.toLowerCase());
                    sunriseAstronText.setText("SUNRISE: " + sunriseAstro.toLowerCase());
                    // The unit preference defaults to "metric" and is compared with the metric
                    // string resource; any other value selects miles per hour and feet.
                    String string = activity.preferenceHolder.store.preferences.getString("unit_shown", "metric");
                    int altitudeValue;
                    int accuracyValue;
                    String lengthUnit;
                    if (string.equals(activity.getResources().getString(R.string.metric))) {
                        // Location speed is in m/s, and multiplying by 3.6 gives km/h; for
                        // example, 10 m/s becomes 36.0.
                        speed = (speed * 3.6);
                        if (speedAccuracy != -1) {
                            speedAccuracy = (speedAccuracy * 3.6);
                        }
                        // The int cast truncates toward zero; for example, 123.9 m is shown as
                        // 123.
                        altitudeValue = (int) altitude;
                        accuracyValue = (int) accuracy;
                        string = "KPH";
                        lengthUnit = "M";
                    } else {
                        // m/s times 2.237 gives mph, and metres times 3.28084 give feet; for
                        // example, 100 m becomes 328 FT.
                        speed = (speed * 2.237);
                        altitudeValue = (int) (altitude * 3.28084);
                        accuracyValue = (int) (accuracy * 3.28084);
                        if (speedAccuracy != -1) {
                            speedAccuracy = (speedAccuracy * 2.237);
                        }
                        string = "MPH";
                        lengthUnit = "FT";
                    }
                    // Reads like "123 M ± 5 M"; the smaller size applies to the last two
                    // characters.
                    SpannableString spannableString = new SpannableString(altitudeValue + " " + lengthUnit + " ± " + accuracyValue + " " + lengthUnit);
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
                    spannableString.setSpan(relativeSizeSpan, spannableString.length() - 2, spannableString.length(), NO_ACTION);
                    altitudeText.setText(spannableString);
                    // Keeping one character after the point truncates rather than rounds; for
                    // example, 36.78 becomes "36.7".
                    String speedsString = String.valueOf(speed);
                    if (speedsString.contains(".")) {
                        speedsString = speedsString.substring(NO_ACTION, speedsString.indexOf(".") + 2);
                    }
                    String accuracyString;
                    if (speedAccuracy != -1) {
                        accuracyString = String.valueOf(speedAccuracy);
                        if (accuracyString.contains(".")) {
                            accuracyString = accuracyString.substring(NO_ACTION, accuracyString.indexOf(".") + 2);
                        }
                    } else {
                        accuracyString = "";
                    }
                    // The last three characters, the unit after the accuracy, are drawn at 80%
                    // size.
                    spannableString = new SpannableString(speedsString + " " + string + " ± " + accuracyString + " " + string);
                    relativeSizeSpan = new RelativeSizeSpan(0.8f);
                    spannableString.setSpan(relativeSizeSpan, spannableString.length() - 3, spannableString.length(), NO_ACTION);
                    // Without an accuracy, the span text would read "36.0 KPH ±  KPH", so the
                    // plain speed with its unit is shown instead.
                    if (!accuracyString.isEmpty())
                        speedText.setText(spannableString);
                    else
                        speedText.setText(speedsString + " " + string);
                    // setText above replaced the labels with plain text, so the colored prefixes
                    // must be applied again on every fix.
                    linkTimeLabels(GpsInfoFragment.this);
                    // Only the first fix after start, or after a reset by a negative pressure
                    // event, sends the coordinates to the activity, as a {latitude, longitude}
                    // array with action 9.
                    if (!locationSent) {
                        locationSent = true;
                        Object[] valorMapa = {latitude, longitude};
                        activity.handleAction(9, valorMapa);
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                }
            }
        }
    }
    /**
     * Also used throughout as a plain 0: as an array index, as span flags, as a substring start
     * and as a transparent highlight color.
     */
    public static final int NO_ACTION = 0;
    /**
     * Puts the share text on the clipboard as plain text, then reports action 14 with "Copied" to
     * the activity; on failure the error is logged and nothing is reported.
     */
    public static void copyToClipboard(GpsInfoFragment gpsInfoFragment) {
        try {
            String buildShareText = gpsInfoFragment.buildShareText();
            ((ClipboardManager) gpsInfoFragment.activity.getSystemService(
                    "clipboard")).setPrimaryClip(ClipData.newPlainText("label", buildShareText));
            gpsInfoFragment.activity.handleAction(14, "Copied");
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
    /**
     * Shows a value given in mbar, keeping one truncated decimal; the non-metric branch converts
     * it to inches of mercury first.
     */
    public static void showPressure(GpsInfoFragment gpsInfoFragment, double value) {
        String string = gpsInfoFragment.activity.preferenceHolder.store.preferences.getString("unit_shown", "metric");
        SpannableString spannableString;
        RelativeSizeSpan relativeSizeSpan;
        if (string.equals(gpsInfoFragment.activity.getResources().getString(R.string.metric))) {
            string = String.valueOf(value);
            String valueOrigin = string;
            if (string.contains(".")) {
                valueOrigin = string.substring(NO_ACTION, string.indexOf(".") + 2);
            }
            spannableString = new SpannableString(TextFormatter.concat(valueOrigin, " mbar"));
            relativeSizeSpan = new RelativeSizeSpan(0.8f);
            // The last four characters, "mbar", are drawn at 80% size.
            spannableString.setSpan(relativeSizeSpan, spannableString.length() - 4, spannableString.length(), NO_ACTION);
            gpsInfoFragment.pressureText.setText(spannableString);
        } else {
            // mbar to inches of mercury
            string = String.valueOf(0.02953d * value);
            String valueOrigin = string;
            if (string.contains(".")) {
                valueOrigin = string.substring(NO_ACTION, string.indexOf(".") + 2);
            }
            spannableString = new SpannableString(TextFormatter.concat(valueOrigin, " inch hg"));
            relativeSizeSpan = new RelativeSizeSpan(0.8f);
            // All seven characters of "inch hg" are drawn at 80% size.
            spannableString.setSpan(relativeSizeSpan, spannableString.length() - 7, spannableString.length(), NO_ACTION);
            gpsInfoFragment.pressureText.setText(spannableString);
        }
    }
    @Override
    public final void onResume() {
        try {
            super.onResume();
            // The observer is tied to the page's view. Observing again with the same view does
            // nothing, and a recreated view gets the observer again.
            if (statusLiveData == null) {
                statusLiveData = activity.statusEvents;
            }
            statusLiveData.observe(getViewLifecycleOwner(), this.statusObserver);
            showDate();
            showTimeZones();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public final void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The host must be a GpsStatusMainActivity; a failed cast is logged and leaves
            // activity null.
            activity = (GpsStatusMainActivity) context;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Exception error;
        Location lastKnownLocation;
        Location lastKnownLocation2;
        // The inflated view is kept and reused. Later calls skip inflation and the last-fix
        // lookup, but register for updates again.
        if (view == null) {
            try {
                view = layoutInflater.inflate(R.layout.gs_fragment_gpsinfo, viewGroup, false);
                dayText = view.findViewById(R.id.gpsInfoDay);
                gmtText = view.findViewById(R.id.gpsInfoGMTInfo);
                localText = view.findViewById(R.id.gpsInfoLocalInfo);
                sunsetOfficialText = view.findViewById(R.id.gpsInfoSunsetOfficial);
                sunsetCivilText = view.findViewById(R.id.gpsInfoSunsetCivil);
                sunsetNauticText = view.findViewById(R.id.gpsInfoSunsetNautic);
                sunsetAstronText = view.findViewById(R.id.gpsInfoSunsetAstron);
                sunriseOfficialText = view.findViewById(R.id.gpsInfoSunRiseOfficial);
                sunriseCivilText = view.findViewById(R.id.gpsInfoSunRiseCivil);
                sunriseNauticText = view.findViewById(R.id.gpsInfoSunRiseNautic);
                sunriseAstronText = view.findViewById(R.id.gpsInfoSunRiseAstron);
                altitudeText = view.findViewById(R.id.gpsInfoAltitude);
                speedText = view.findViewById(R.id.gpsInfoSpeed);
                pressureText = view.findViewById(R.id.gpsInfoPressure);
                densityText = view.findViewById(R.id.gpsInfoDensity);
                locationManager = (LocationManager) activity.getSystemService("location");
                // Without the permission, no location is shown and no updates are requested.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    lastKnownLocation = locationManager.getLastKnownLocation("gps");
                    lastKnownLocation2 = locationManager.getLastKnownLocation("network");
                    // A missing fix counts as time 0.
                    long gpsLocationTime = lastKnownLocation == null ? 0 : lastKnownLocation.getTime();
                    long networkLocalTime = lastKnownLocation2 == null ? 0 : lastKnownLocation2.getTime();
                    // Show the newer of the two last known fixes
                    if (gpsLocationTime - networkLocalTime > 0) {
                        locationListener.onLocationChanged(lastKnownLocation);
                    } else {
                        locationListener.onLocationChanged(lastKnownLocation2);
                    }
                    // Minimum interval 2000 ms and minimum distance 0 m, so distance moved does
                    // not filter the updates.
                    locationManager.requestLocationUpdates("gps", 2000, 0.0f, this.locationListener);
                }
                return view;
            } catch (Exception e) {
                error = e;
            }
        } else {
            // The null check covers a kept view whose first creation threw before locationManager
            // was set.
            if (locationManager != null && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates("gps", 2000, 0.0f, this.locationListener);
            }
            return view;
        }
        // Reached only when the first-creation block threw; the returned view is null if inflation
        // itself failed.
        ErrorLogger.getInstance().log(error);
        return view;
    }
    /**
     * Part 0 of the date parts is the day, and part 1 is uppercased after it.
     */
    public final void showDate() {
        try {
            TimeFormatter timeFormatter = activity.timeFormatter;
            timeFormatter.getClass();
            String[] timeArray = TimeFormatter.getDateParts();
            String currentDay = timeArray[0];
            String currentHours = timeArray[1];
            dayText.setText(currentDay + " " + currentHours.toUpperCase());
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
    /**
     * Writes the GMT and local time lines, then colors their first three characters, "GMT" and
     * "LOC", with clickableSpan.
     */
    public final void showTimeZones() {
        try {
            TimeFormatter timeFormatter = activity.timeFormatter;
            timeFormatter.getClass();
            String[] timeArray = TimeFormatter.getTimeParts();
            String exactGMTTime = timeArray[0];
            String exactLocalTime = timeArray[1];
            String twoCharsGMT = timeArray[2];
            String twoCharsLocal = timeArray[3];
            gmtText.setText("GMT  " + exactGMTTime + "/ " + twoCharsGMT);
            localText.setText("LOC  " + exactLocalTime + "/ " + twoCharsLocal);
            SpannableString spannableString = new SpannableString(gmtText.getText());
            SpannableString spannableString2 = new SpannableString(localText.getText());
            // One span instance serves both lines; its onClick does nothing, so it only styles the
            // prefix.
            clickableSpan clickableSpan = new clickableSpan();
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE; LinkMovementMethod lets the span handle taps,
            // and highlight color 0 hides the tap highlight.
            spannableString.setSpan(clickableSpan, NO_ACTION, 3, 33);
            gmtText.setText(spannableString);
            gmtText.setMovementMethod(LinkMovementMethod.getInstance());
            gmtText.setHighlightColor(NO_ACTION);
            spannableString2.setSpan(clickableSpan, NO_ACTION, 3, 33);
            localText.setText(spannableString2);
            localText.setMovementMethod(LinkMovementMethod.getInstance());
            localText.setHighlightColor(NO_ACTION);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
    /**
     * One InfoClickSpan serves all eight labels; the prefixes end at 7 for "SUNSET:" and at 8 for
     * "SUNRISE:", so these lengths must change if the label text in onLocationChanged changes.
     */
    public static void linkTimeLabels(GpsInfoFragment gpsInfoFragment) {
        try {
            SpannableString spannableString = new SpannableString(gpsInfoFragment.sunsetOfficialText.getText());
            SpannableString spannableString2 = new SpannableString(gpsInfoFragment.sunsetCivilText.getText());
            SpannableString spannableString3 = new SpannableString(gpsInfoFragment.sunsetNauticText.getText());
            SpannableString spannableString4 = new SpannableString(gpsInfoFragment.sunsetAstronText.getText());
            SpannableString sunrisePrefixOfficialSpan = new SpannableString(gpsInfoFragment.sunriseOfficialText.getText());
            SpannableString sunrisePrefixCivilSpan = new SpannableString(gpsInfoFragment.sunriseCivilText.getText());
            SpannableString sunrisePrefixNauticSpan = new SpannableString(gpsInfoFragment.sunriseNauticText.getText());
            SpannableString sunrisePrefixAstronSpan = new SpannableString(gpsInfoFragment.sunriseAstronText.getText());
            InfoClickSpan clickableSpan = new InfoClickSpan(gpsInfoFragment);
            spannableString.setSpan(clickableSpan, NO_ACTION, 7, 33);
            gpsInfoFragment.sunsetOfficialText.setText(spannableString);
            gpsInfoFragment.sunsetOfficialText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunsetOfficialText.setHighlightColor(NO_ACTION);
            sunrisePrefixOfficialSpan.setSpan(clickableSpan, NO_ACTION, 8, 33);
            gpsInfoFragment.sunriseOfficialText.setText(sunrisePrefixOfficialSpan);
            gpsInfoFragment.sunriseOfficialText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunriseOfficialText.setHighlightColor(NO_ACTION);
            spannableString2.setSpan(clickableSpan, NO_ACTION, 7, 33);
            gpsInfoFragment.sunsetCivilText.setText(spannableString2);
            gpsInfoFragment.sunsetCivilText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunsetCivilText.setHighlightColor(NO_ACTION);
            sunrisePrefixCivilSpan.setSpan(clickableSpan, NO_ACTION, 8, 33);
            gpsInfoFragment.sunriseCivilText.setText(sunrisePrefixCivilSpan);
            gpsInfoFragment.sunriseCivilText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunriseCivilText.setHighlightColor(NO_ACTION);
            spannableString3.setSpan(clickableSpan, NO_ACTION, 7, 33);
            gpsInfoFragment.sunsetNauticText.setText(spannableString3);
            gpsInfoFragment.sunsetNauticText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunsetNauticText.setHighlightColor(NO_ACTION);
            sunrisePrefixNauticSpan.setSpan(clickableSpan, NO_ACTION, 8, 33);
            gpsInfoFragment.sunriseNauticText.setText(sunrisePrefixNauticSpan);
            gpsInfoFragment.sunriseNauticText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunriseNauticText.setHighlightColor(NO_ACTION);
            spannableString4.setSpan(clickableSpan, NO_ACTION, 7, 33);
            gpsInfoFragment.sunsetAstronText.setText(spannableString4);
            gpsInfoFragment.sunsetAstronText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunsetAstronText.setHighlightColor(NO_ACTION);
            sunrisePrefixAstronSpan.setSpan(clickableSpan, NO_ACTION, 8, 33);
            gpsInfoFragment.sunriseAstronText.setText(sunrisePrefixAstronSpan);
            gpsInfoFragment.sunriseAstronText.setMovementMethod(LinkMovementMethod.getInstance());
            gpsInfoFragment.sunriseAstronText.setHighlightColor(NO_ACTION);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Draws the GMT and LOC prefixes in blue without underline; taps are ignored.
     */
    private class clickableSpan extends ClickableSpan {
        public clickableSpan() {
        }

        @Override
        public final void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setColor(activity.getResources().getColor(R.color.blue_gps_info));
        }

        @Override
        public final void onClick(@NonNull View view) {
        }
    }

    /**
     * Joins the current text of each info view, in display order, into one multi-line string for
     * copy and share.
     */
    public final String buildShareText() {
        String shareText = "";
        // An exception stops the build and returns the lines gathered so far, or an empty string
        // if there are none.
        try {
            shareText += dayText.getText() + " " + gmtText.getText() + "\n";

            shareText += "EXACT TIME " + localText.getText() + "\n\n";

            shareText += "OFFICIAL " + sunsetOfficialText.getText() + " " + sunriseOfficialText.getText() + "\n";

            shareText += "CIVIL " + sunsetCivilText.getText() + " " + sunriseCivilText.getText() + "\n";

            shareText += "NAUTIC. " + sunsetNauticText.getText() + " " + sunriseNauticText.getText() + "\n";

            shareText += "ASTRON. " + sunsetAstronText.getText() + " " + sunriseAstronText.getText() + "\n\n";

            shareText += "ALTITUDE " + altitudeText.getText() + "\n";

            shareText += "SPEED " + speedText.getText() + "\n\n";

            shareText += "BAROMETRIC PRESSURE --> " + pressureText.getText() + "\n";

            shareText += "DENSITY OF AIR --> " + densityText.getText() + "\n";
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
        return shareText;
    }
}
