/*
 * Runs the compass screen. onCreate wires views into a CompassRotationListener, sets up the two
 * popup menus, loads the map fragment and checks location settings. onResume registers the
 * accelerometer and magnetometer listeners and, when fine location is granted, the GNSS status
 * callback, NMEA listener and fused location updates; onPause removes all of them. Fused updates
 * write the latest fix and its geomagnetic field into the shared CompassSettings and redraw the
 * position text, while the NMEA and satellite listeners feed updateNmea and updateSatellites.
 */
package com.normerex.smarttools.nova.compass;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.normerex.smarttools.nova.R;

import java.util.ArrayList;
import java.util.Locale;

import app.compass.CompassRotationListener;
import app.compass.CompassSettings;
import app.listeners.CompassMapFragment;
import app.listeners.DismissDeselectListener;
import app.listeners.DismissDeselectOptionsListener;
import app.listeners.MultiCallbackHandler;
import app.listeners.NmeaListener;
import app.listeners.NmeaListenerRegistrar;
import app.listeners.ResetAndDismissClickListener;
import app.listeners.ResetPopupClickListener;
import app.listeners.SatelliteStatusCallback;
import coordformat.CoordinateFormatter;
import grid.CoordinateConverter;
import geo.CoordinateValue;
import model.DisplaySettings;

/**
 * The compass tool: the dial with its heading and bubble level, the fix in the chosen notation,
 * the satellites and NMEA sentences of the GPS provider, and the map page below.
 */
public class CompassMainActivity extends FragmentActivity {
    public View menuButton;
    public View optionsButton;
    public CompassRotationListener rotationListener;
    public TextView positionText;
    public TextView satellitesText;
    public TextView nmeaText;
    public LocationManager locationManager;
    public FusedLocationProviderClient locationClient;
    /**
     * These listener objects live as long as the activity, so the same instances are registered in
     * startLocationUpdates and removed in onPause.
     */
    public final NmeaListener nmeaListener = new NmeaListener(this);
    public final SatelliteStatusCallback satelliteCallback = new SatelliteStatusCallback(this);
    public final LocationUpdateCallback locationCallback = new LocationUpdateCallback();
    /**
     * Asks for a fix every 10 s, accepts one every 5 s at most, at high accuracy. The same request
     * is used for the settings check and for the updates, so both ask for the same accuracy.
     */
    public final LocationRequest locationRequest = LocationRequest.create().setInterval(10000L)
            .setFastestInterval(5000L).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dc_activity_main);
        menuButton = findViewById(R.id.btnMenu);
        optionsButton = findViewById(R.id.btnOptions);
        positionText = findViewById(R.id.txtPosition);
        satellitesText = findViewById(R.id.txtSatellites);
        nmeaText = findViewById(R.id.txtNmea);

        // The listener must exist and hold its views before onResume registers it with the
        // sensors; onCreate always runs first.
        CompassRotationListener listener = new CompassRotationListener(this);
        rotationListener = listener;
        listener.roseImage = findViewById(R.id.imgRose);
        listener.roseContainer = findViewById(R.id.layRose);
        listener.degreeText = findViewById(R.id.txtDegree);
        listener.axisText = findViewById(R.id.txtAxis);
        listener.pointerImage = findViewById(R.id.imgPointer);
        listener.overlayView = findViewById(R.id.viewOverlay);
        // After the first layout: the pointer's resting place, the level's size, and a scale that
        // takes a full 1 g tilt to the level's edge.
        listener.roseContainer.post(() -> {
            listener.baseX = listener.pointerImage.getX();
            listener.baseY = listener.pointerImage.getY();
            listener.limit = listener.roseContainer.getWidth();
            // Pixels per m/s² of tilt: a 300 px container and a 40 px pointer give (300 - 40) / 2
            // / 9.81, about 13.25.
            listener.scale = (listener.limit - listener.pointerImage.getWidth()) / 2f / 9.81f;
        });

        menuButton.setOnClickListener(v -> {
            // Each tap inflates a new popup and marks the button selected until a dismiss listener
            // runs.
            PopupWindow popup = showPopup(menuButton, R.layout.dc_popup_menu);
            popup.setOnDismissListener(new DismissDeselectListener(this));
            // Dismisses before starting settings, so the popup does not stay attached to this
            // window.
            popup.getContentView().findViewById(R.id.btnSettings).setOnClickListener(b -> {
                popup.dismiss();
                startActivity(new Intent(this, CompassSettingsActivity.class));
            });
        });
        optionsButton.setOnClickListener(v -> {
            PopupWindow popup = showPopup(optionsButton, R.layout.dc_popup_options);
            popup.setOnDismissListener(new DismissDeselectOptionsListener(this));
            popup.getContentView().findViewById(R.id.btnCalibrate).setOnClickListener(new ResetAndDismissClickListener(this, popup));
            popup.getContentView().findViewById(R.id.btnReset).setOnClickListener(new ResetPopupClickListener(this, popup));
        });

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Replaces whatever occupies content_frame, so a recreated activity still shows a single
        // map fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new CompassMapFragment()).commit();
        // Runs once per creation; the outcome of a resolution dialog arrives in onActivityResult.
        checkLocationSettings();
    }

    public final PopupWindow showPopup(View anchor, int layout) {
        PopupWindow popup = new PopupWindow(getLayoutInflater().inflate(layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        anchor.setSelected(true);
        popup.showAsDropDown(anchor);
        return popup;
    }

    /** A failed check that can be resolved shows the system's dialog, answered in request 105. */
    public final void checkLocationSettings() {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        LocationServices.getSettingsClient(this).checkLocationSettings(request)
                .addOnFailureListener(this, new MultiCallbackHandler(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed resolution starts updates right away; a cancelled dialog leaves them
        // off until the next onResume tries again.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CompassSettings.getInstance().applyKeepScreenOn(this);
        // A rate of 1 is SENSOR_DELAY_GAME, fast enough for a smooth dial and bubble level.
        rotationListener.sensorManager.registerListener(rotationListener, rotationListener.accelSensor, 1);
        rotationListener.sensorManager.registerListener(rotationListener, rotationListener.magnetSensor, 1);
        startLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes everything that onResume and startLocationUpdates registered, so nothing keeps
        // reporting while the screen is not in front.
        rotationListener.sensorManager.unregisterListener(rotationListener);
        locationManager.unregisterGnssStatusCallback(satelliteCallback);
        locationManager.removeNmeaListener(nmeaListener);
        locationClient.removeLocationUpdates(locationCallback);
    }

    /** The map page asked for the location permission and got it. */
    public void onLocationPermissionGranted() {
        startLocationUpdates();
    }

    public final void startLocationUpdates() {
        // Without fine location nothing is registered; the map page calls
        // onLocationPermissionGranted once the user grants it.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Callbacks run on the main looper, so the satellite and NMEA updates can set TextViews
        // directly.
        locationManager.registerGnssStatusCallback(satelliteCallback, new Handler(Looper.getMainLooper()));
        NmeaListenerRegistrar.registerNmeaListener(locationManager, nmeaListener);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    public void updateNmea(String sentence) {
        // trim drops the line ending that NMEA sentences carry.
        nmeaText.setText(sentence.trim());
    }

    public void updateSatellites(ArrayList<DisplaySettings> satellites) {
        int used = 0;
        for (DisplaySettings satellite : satellites) {
            // Counts satellites whose enabled flag is set as used in the fix: 12 satellites with 8
            // set give "SATELLITES 12  IN FIX 8".
            if (satellite.enabled) used++;
        }
        satellitesText.setText(String.format(Locale.US, "SATELLITES %d  IN FIX %d", satellites.size(), used));
    }

    /** Fused location updates: the fix and its declination go to the settings, for true north. */
    public class LocationUpdateCallback extends LocationCallback {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            // Updates with no last location are ignored, so the previous fix stays shown.
            if (location == null) return;
            CompassSettings settings = CompassSettings.getInstance();
            settings.location = location;
            // The field is built for the current time at the fix's latitude, longitude and
            // altitude in metres. It supplies the declination that turns a magnetic heading into
            // true north.
            settings.geomagneticField = new GeomagneticField((float) location.getLatitude(),
                    (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
            double lat = location.getLatitude(), lon = location.getLongitude();
            // coordinateType picks the notation. Type 0 has no hemisphere flag, type 5 gives a
            // single UTM text for both values, and any other value uses the grid converter's text.
            positionText.setText(switch (settings.coordinateType) {
                case 0 -> CoordinateFormatter.formatDecDegs(lat) + "   " + CoordinateFormatter.formatDecDegs(lon);
                case 1 -> CoordinateFormatter.formatDecDegsMicro(lat, true) + "   " + CoordinateFormatter.formatDecDegsMicro(lon, false);
                case 2 -> CoordinateFormatter.formatDecMins(lat, true) + "   " + CoordinateFormatter.formatDecMins(lon, false);
                case 3 -> CoordinateFormatter.formatDegMinSecs(lat, true) + "  " + CoordinateFormatter.formatDegMinSecs(lon, false);
                case 4 -> CoordinateFormatter.formatDecMinsSecs(lat, true) + "   " + CoordinateFormatter.formatDecMinsSecs(lon, false);
                case 5 -> CoordinateFormatter.formatUtm(lat, lon);
                default -> CoordinateConverter.convert(CoordinateValue.of(lat), CoordinateValue.of(lon)).text;
            });
        }
    }
}
