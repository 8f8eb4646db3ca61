/*
 * Shows the current coordinates, altitude and accuracy with a ticking local and GMT clock, and
 * lets the user share the position as text. onAttach stores the host activity, and every other
 * method reads it. onCreateView inflates the layout once and keeps it. onResume loads the display
 * formats, shows the last known fix, then starts GPS updates and the one-second clock. onPause and
 * onStop cancel both. Location callbacks update the latitude and longitude fields, and
 * buildShareText puts them into the map link.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import logging.ErrorLogger;
import app.storage.TaggedValue;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.normerex.smarttools.nova.waypointes.observer.TaskScheduler;

import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass showing the current location and time,
 * with an option to share the location.
 */
public class LocationFragment extends Fragment implements View.OnClickListener, LocationListener {

    //UI elements
    public TextView dayText, localHourText, gmtHourText, coordinateTypeText, coordinateText, altitudeText, accuracyText;

    //local var
    public double latitude, longitude;
    /**
     * Set only in onCreateView. If that setup failed, onPause, onStop and requestLocation throw
     * inside their try blocks and only log.
     */
    public LocationManager locationManager;
    /**
     * onLocationChanged and clockTicker compare these against resource strings. They must be
     * loaded first, which is why onResume calls updateCoordinateFormat before requestLocation and
     * before posting the clock.
     */
    public String distanceUnit, dateFormat, timeFormat;
    /**
     * Stays null until the host's scheduler exists, so onResume retries the hookup on each resume
     * until it succeeds once.
     */
    public MutableLiveData<TaggedValue> pointLiveData;
    public final StatusObserver observer;
    public WayPointsMainActivity host;
    public View rootView;
    /**
     * Created without a looper argument, so it binds to the constructing thread's looper;
     * clockTicker runs there.
     */
    public final Handler handler;

    public LocationFragment() {
        // Required empty public constructor
        observer = new StatusObserver();
        handler = new Handler();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Once pointLiveData is set, this whole block, including the bottom-bar reveal, is
            // skipped on later resumes.
            if (pointLiveData == null) {

                TaskScheduler scheduler = host.scheduler;
                pointLiveData = scheduler != null ? scheduler.results : null;
                // While the scheduler is null the observation waits for a later resume.
                if (pointLiveData != null) {
                    pointLiveData.observe(host, observer);
                }

                if (host.bottomNav.getVisibility() != View.VISIBLE) {
                    host.bottomNav.setVisibility(View.VISIBLE);
                    host.bottomDivider.setVisibility(View.VISIBLE);
                }
            }
            updateCoordinateFormat();
            requestLocation();
            handler.post(clockTicker);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public void updateCoordinateFormat() {
        try {
            distanceUnit = host.appState.getUnitSystem();
            dateFormat = host.appState.getDateFormat();
            WayPointsMainActivity activity = host.appState.activity;
            timeFormat = activity.prefs.getString("time_format_shown", activity.getResources().getString(R.string.hour12Time));
            // Default 1 selects "Dec Degs Micro". A stored value outside 0–6 matches no case and
            // leaves the previous label in place.
            int coordinateFormat = host.appState.activity.prefs.getInt("coordinate_format_shown", 1);

            switch (coordinateFormat) {
                case 0 -> coordinateTypeText.setText("Dec Degs");
                case 1 -> coordinateTypeText.setText("Dec Degs Micro");
                case 2 -> coordinateTypeText.setText("Dec Mins");
                case 3 -> coordinateTypeText.setText("Deg Min Secs");
                case 4 -> coordinateTypeText.setText("Dec Mins Secs");
                case 5 -> coordinateTypeText.setText("UTM");
                case 6 -> coordinateTypeText.setText("MGRS, USNG");
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // If the context is not a WayPointsMainActivity, the cast throws, the error is logged
            // and host stays null.
            host = (WayPointsMainActivity) context;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Disabling the view blocks repeat taps. The finally block re-enables it 200 ms later,
            // even if building the share text throws.
            v.setEnabled(false);

            if (v.getId() == R.id.locationShareLyt) {
                String message = buildShareText();
                // The text is passed to the host with event code 2.
                host.postEvent(2, message);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        } finally {
            new Handler().postDelayed(new EnableRunnable(v), 200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // The view tree and field lookups are built only on the first call. Later calls return
            // the same rootView.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.wp_fragment_location, container, false);
                dayText = rootView.findViewById(R.id.locationDayTxt);
                localHourText = rootView.findViewById(R.id.locationHourLocalTxt);
                gmtHourText = rootView.findViewById(R.id.locationHourGmtTxt);

                coordinateTypeText = rootView.findViewById(R.id.locationCoordinateTypeTxt);
                coordinateText = rootView.findViewById(R.id.locationCoordinateTxt);

                altitudeText = rootView.findViewById(R.id.locationAltitudeTxt);
                accuracyText = rootView.findViewById(R.id.locationAccuracyTxt);

                LinearLayout bodyLayout = rootView.findViewById(R.id.locationShareLyt);

                bodyLayout.setOnClickListener(this);

                locationManager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
                boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // Shows the "enable GPS" dialog when GPS is off; location still starts from the
                // network fix in requestLocation.
                if (!isGps)
                    host.toastHelper.showGpsEnableDialog();
            }
        } catch (Exception ignored) {
        }

        // Returns null if inflation failed, because that exception is swallowed above.
        return rootView;
    }

    @Override
    public void onLocationChanged(Location location) {

        // requestLocation passes null here when neither provider has a last known fix.
        if (location == null) return;

        try {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            double altitude = location.getAltitude();
            double accuracy = location.getAccuracy();

            latitude = lat;
            longitude = lon;

            final double MILLI = 1000000D;
            // Floors to six decimals: 48.8583701 gives 48858370.1, then 48858370, then 48.85837.
            // For negatives, floor moves away from zero: -0.1234567 becomes -0.123457.
            double x = Math.floor(MILLI * lat) / MILLI;
            double y = Math.floor(MILLI * lon) / MILLI;
            String coordinates = host.startupHelper.formatCoordinates(x, y);
            coordinateText.setText(coordinates);

            String unit;
            // Any unit other than the metric label is treated as imperial. For example, 100 m
            // altitude times 3.28084 is 328.084, and the int cast shows "328 FEET".
            if (distanceUnit.equals(host.getResources().getString(R.string.metric))) {
                unit = "METER";
            } else {
                unit = "FEET";
                altitude *= 3.28084;
                accuracy *= 3.28084;
            }

            altitudeText.setText((int) altitude + " " + unit);
            accuracyText.setText((int) accuracy + " " + unit);

        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Stops GPS delivery and the clock so neither touches views while the fragment is
            // paused.
            locationManager.removeUpdates(this);
            handler.removeCallbacks(clockTicker);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored; any denial sends the user to this app's system settings
        // page.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", host.getPackageName(), null);
            settingsIntent.setData(uri);
            startActivity(settingsIntent);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // Repeats the onPause cleanup for the case where the fragment stops.
            locationManager.removeUpdates(this);
            handler.removeCallbacks(clockTicker);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Provider status changes are ignored; the display changes only through onLocationChanged.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Does nothing without fine-location permission: no fix is shown and no updates are requested.
     */
    public void requestLocation() {
        try {
            //First show the newest last known location (gps or network), then register for subsequent gps updates.

            if (ContextCompat.checkSelfPermission(host, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // A missing fix counts as time 0. With gps at 1000 and no network fix, 1000 − 0 >
                // 0 picks gps. Equal times, including both missing, pick network, which may pass
                // null.
                long gpsTime = gpsLocation != null ? gpsLocation.getTime() : 0;
                long netTime = networkLocation != null ? networkLocation.getTime() : 0;

                if ((gpsTime - netTime) > 0)
                    this.onLocationChanged(gpsLocation);
                else
                    this.onLocationChanged(networkLocation);

                // Asks for a GPS fix about every 3000 ms with a 0 m minimum distance, so updates
                // come even when the device is still.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0F, this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public String buildShareText() {
        // If a view lookup throws, the text built up to that point is returned.
        String textToShare = null;

        try {
            textToShare = "Name: " + "Current Location" + "\n";
            textToShare += "Accuracy: " + accuracyText.getText().toString() + "\n";
            textToShare += "Location: " + coordinateText.getText().toString() + "\n";
            textToShare += "Time: " + dayText.getText().toString() + "\n";
            // Uses the raw latitude and longitude, not the six-decimal values shown on screen.
            // Both are 0 before the first fix.
            textToShare += "Google maps link: " + "https://google.com/maps/place/" + latitude + "," + longitude;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        return textToShare;
    }

    /**
     * Each run redraws the clock and day line, then reposts itself one second later. It runs until
     * onPause or onStop removes it.
     */
    public final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            // [0] local 24h, [1] local 12h, [2] GMT 24h, [3] GMT 12h
            String[] timeFormats = host.startupHelper.getTimeFormats();
            String localHour24 = timeFormats[0];
            String localHour12 = timeFormats[1];
            String gmtHour24 = timeFormats[2];
            String gmtHour12 = timeFormats[3];

            // Any time format other than the 24-hour label falls back to the 12-hour strings.
            if (timeFormat.equals(host.getResources().getString(R.string.hour24Time))) {
                localHourText.setText("LOCAL " + localHour24);
                gmtHourText.setText("GMT " + gmtHour24);
            } else {
                localHourText.setText("LOCAL " + localHour12);
                gmtHourText.setText("GMT " + gmtHour12);
            }

            String dayName = "";
            Calendar calendar = Calendar.getInstance();
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY -> dayName = "Sunday";
                case Calendar.MONDAY -> dayName = "Monday";
                case Calendar.TUESDAY -> dayName = "Tuesday";
                case Calendar.WEDNESDAY -> dayName = "Wednesday";
                case Calendar.THURSDAY -> dayName = "Thursday";
                case Calendar.FRIDAY -> dayName = "Friday";
                case Calendar.SATURDAY -> dayName = "Saturday";
            }

            // [0] month-first date, [1] day-first date
            String[] dateFormats = host.startupHelper.getDateFormats();
            String monthFirstDate = dateFormats[0];
            String dayFirstDate = dateFormats[1];

            // Any date format other than the month-day label uses the day-first string.
            if (dateFormat.equals(host.getResources().getString(R.string.monthDayDate))) {
                dayText.setText(dayName + " " + monthFirstDate);
            } else {
                dayText.setText(dayName + " " + dayFirstDate);
            }

            handler.postDelayed(this, 1000);
        }
    };
}
