/*
 * Runs the GPS status screen. onResume hooks the GPS provider's fixes, satellite status and NMEA
 * sentences, plus the accelerometer and magnetometer, to this activity and its panel, and onPause
 * unhooks them all. Incoming data is kept in public fields (satellites, accuracies, declination)
 * that the dialogs read on demand. The same data is also pushed out as LiveData events through
 * post(). Settings come from shared preferences and are reloaded whenever the settings dialog
 * reports a save, so the constellation filter and north mode apply from the next callback on.
 */
package com.normerex.smarttools.nova.gps_test;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.normerex.smarttools.nova.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.gpsmap.SatelliteMapFragment;
import app.gpsstatus.dialog.GpsStatusDialogController;
import app.gpsstatus.dialog.TimeFormatter;
import app.weather2.WeatherService;
import gps.status.CompassRotateListener;
import gps.status.GpsOrientationSensor;
import gps.status.GpsStatusPanel;
import gps.status.NmeaMessageForwarder;
import gpsmodel.GpsStatusEvent;
import logging.ErrorLogger;
import prefs.PrefsHolder;
import satellites.SatelliteInfo;

/**
 * The GPS status tool: the status page (GpsStatusPanel) fed by the GPS provider's satellite
 * status, NMEA and fixes and by the orientation sensors; its dialogs; the satellite map page.
 * Its parts talk to it through handleAction(code, payload) and listen to statusEvents, where an
 * event posted as code c has type c + 1 (EventCodeMapper).
 */
public class GpsStatusMainActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {
    public final MutableLiveData<GpsStatusEvent> statusEvents = new MutableLiveData<>();
    public final TimeFormatter timeFormatter = new TimeFormatter();
    /**
     * Inclusive PRN ranges: gpsPrns holds 1..32, sbasPrns 33..64, glonassPrns 65..96 and qzssPrns
     * only the eight values 193..200.
     */
    public final Set<Integer> gpsPrns = prns(1, 32), sbasPrns = prns(33, 64), glonassPrns = prns(65, 96), qzssPrns = prns(193, 200);
    public boolean showGps, showSbas, showGlonass, showQzss, showBeidou, showGalileo, showIrnss, showUnknown;
    public boolean trueNorth;
    /**
     * These start empty; this class only reads them, passing them to the accuracy dialog.
     */
    public String hdop = "", vdop = "", pdop = "";
    public float horizontalAccuracy, verticalAccuracy, declination;
    public ArrayList<SatelliteInfo> satellites = new ArrayList<>();
    public PrefsHolder preferenceHolder;
    public GpsStatusPanel panel;
    public GpsStatusDialogController dialogs;
    public GpsOrientationSensor orientationSensor;
    public NmeaMessageForwarder nmeaForwarder;
    public LocationManager locationManager;
    /**
     * Registered with a main-looper Handler in onResume, so it runs on the main thread, where
     * touching the panel and calling LiveData.setValue is allowed.
     */
    public final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            ArrayList<SatelliteInfo> list = new ArrayList<>();
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                SatelliteInfo s = new SatelliteInfo();
                s.constellation = status.getConstellationType(i);
                // Hidden constellations are dropped before any field is read. With GLONASS off, a
                // status of 10 satellites, 4 of them GLONASS, yields a list of 6.
                if (!shown(s.constellation)) continue;
                s.prn = status.getSvid(i);
                s.snr = status.getCn0DbHz(i);
                s.azimuth = status.getAzimuthDegrees(i);
                s.elevation = status.getElevationDegrees(i);
                s.usedInFix = status.usedInFix(i);
                list.add(s);
            }
            // A fresh list replaces the field rather than refilling it, so a list already handed
            // to the panel or a dialog is not changed under them.
            satellites = list;
            panel.showSatellites(list);
            // Goes out as event type 3, carrying the same filtered list.
            post(2, list);
        }
    };

    /**
     * Both ends are inclusive; from > to gives an empty set.
     */
    static Set<Integer> prns(int from, int to) {
        Set<Integer> prns = new HashSet<>();
        for (int prn = from; prn <= to; prn++) prns.add(prn);
        return prns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_activity_main);
        preferenceHolder = new PrefsHolder(this);
        // Must come after preferenceHolder is set, since loadSettings reads through it.
        loadSettings();
        panel = new GpsStatusPanel(this);
        dialogs = new GpsStatusDialogController(this);
        orientationSensor = new GpsOrientationSensor(this);
        CompassRotateListener rotation = new CompassRotateListener(panel);
        // In true-north mode the declination is added and the sum wrapped into 0..360: azimuth 350
        // with declination 15 gives (350+15+360)%360 = 5, and azimuth 10 with -20 gives 350.
        // Declination stays 0 until the first fix, so both modes read the same until then.
        orientationSensor.listener = azimuth -> rotation.onOrientationChanged(trueNorth ? (azimuth + declination + 360) % 360 : azimuth);
        nmeaForwarder = new NmeaMessageForwarder(panel);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        findViewById(R.id.gsSatellitesBtn).setOnClickListener(this);
        findViewById(R.id.gsSettingsBtn).setOnClickListener(this);
        findViewById(R.id.gsMapBtn).setOnClickListener(this);
        // Checked once per creation; the dialog's answer comes back as action 2 or 7.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) dialogs.showGpsEnableDialog();
        // A missing key counts as true, so the calibration dialog shows until something stores
        // false.
        if (preferenceHolder.store.preferences.getBoolean("calibration_shown", true)) dialogs.showCalibrationDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same listener object takes both sensors, so the single unregisterListener call in
        // onPause drops both.
        orientationSensor.sensorManager.registerListener(orientationSensor, orientationSensor.accelerometer, SensorManager.SENSOR_DELAY_GAME);
        orientationSensor.sensorManager.registerListener(orientationSensor, orientationSensor.magnetometer, SensorManager.SENSOR_DELAY_GAME);
        // Without location permission the first call throws; the exception is logged and the GNSS
        // and NMEA registrations after it are skipped too.
        try {
            Handler main = new Handler(Looper.getMainLooper());
            // At most one fix about every 1000 ms, with a 0 m minimum distance, so fixes keep
            // coming while standing still.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this);
            locationManager.registerGnssStatusCallback(gnssCallback, main);
            locationManager.addNmeaListener(nmeaForwarder, main);
        } catch (SecurityException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationSensor.sensorManager.unregisterListener(orientationSensor);
        locationManager.removeUpdates(this);
        locationManager.unregisterGnssStatusCallback(gnssCallback);
        locationManager.removeNmeaListener(nmeaForwarder);
    }

    /** Reads the settings dialog's saved choices: constellation filters, screen on, north. */
    public void loadSettings() {
        SharedPreferences p = preferenceHolder.store.preferences;
        showGps = p.getBoolean("gps_shown", true);
        showGlonass = p.getBoolean("glonas_shown", true);
        showGalileo = p.getBoolean("galileo_shown", true);
        showBeidou = p.getBoolean("beidou_shown", true);
        showQzss = p.getBoolean("qzss_shown", true);
        showSbas = p.getBoolean("sbas_shown", true);
        showIrnss = p.getBoolean("irnss_shown", true);
        showUnknown = p.getBoolean("unknown_shown", true);
        // Only a stored value equal to the true-north resource text selects true north; any other
        // value means magnetic.
        trueNorth = p.getString("north_shown", "magnetic_north").equals(getString(R.string.trueNorth));
        // The flag is set or cleared each time, so unticking the option after a save (action 1)
        // lets the screen sleep again.
        if (p.getBoolean("keep_screen_on_shown", false)) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Whether the settings show satellites of this GnssStatus constellation. */
    public boolean shown(int constellation) {
        switch (constellation) {
            case GnssStatus.CONSTELLATION_GPS: return showGps;
            case GnssStatus.CONSTELLATION_SBAS: return showSbas;
            case GnssStatus.CONSTELLATION_GLONASS: return showGlonass;
            case GnssStatus.CONSTELLATION_QZSS: return showQzss;
            case GnssStatus.CONSTELLATION_BEIDOU: return showBeidou;
            case GnssStatus.CONSTELLATION_GALILEO: return showGalileo;
            case GnssStatus.CONSTELLATION_IRNSS: return showIrnss;
            default: return showUnknown;
        }
    }

    public void post(int code, Object data) {
        // LiveData keeps only the latest value, so an observer that is inactive while several
        // events are posted sees just the last one.
        statusEvents.setValue(new GpsStatusEvent(code + 1, data));
    }

    public String declinationText() {
        // One decimal with a point separator whatever the device locale: 4.27 becomes "4.3", -3.04
        // becomes "-3.0".
        return String.format(Locale.US, "%.1f", declination);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Declination is recomputed from each fix's position, altitude in metres and time in
        // milliseconds, so it only changes when fixes arrive.
        declination = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(),
                (float) location.getAltitude(), location.getTime()).getDeclination();
        horizontalAccuracy = location.getAccuracy();
        // 0 stands for a fix that carries no vertical accuracy.
        verticalAccuracy = location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : 0f;
        // Goes out as event type 5 with {Float, Float, String}.
        post(4, new Object[]{horizontalAccuracy, verticalAccuracy, declinationText()});
    }

    @Override
    public void onClick(View view) {
        // at[1] + the view's height is the window y just below the pressed button, where the
        // dialog is placed.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int id = view.getId();
        if (id == R.id.gsSatellitesBtn) {
            dialogs.showAccuracyDialog(declinationText(), horizontalAccuracy, verticalAccuracy, hdop, vdop, pdop, at[1] + view.getHeight());
            // Fills the dialog from the latest filtered list; it stays empty until the first
            // satellite status arrives.
            GpsStatusDialogController.updateSatelliteViews(dialogs, satellites);
        } else if (id == R.id.gsSettingsBtn) {
            dialogs.showSettingsDialog(at[1] + view.getHeight());
        } else if (id == R.id.gsMapBtn) {
            // The map page is stacked over the whole content and added to the back stack, so Back
            // removes it and returns to the status page.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SatelliteMapFragment()).addToBackStack(null).commit();
        }
    }

    /**
     * The parts' requests: 1 settings saved, 2 open the location settings, 7 GPS left off, 8 a fix
     * from the map page, 9 {lat, lng} wants the pressure there, 11/12 copy/share the map page's
     * current page, 13 share a text, 14 show a short message.
     */
    public void handleAction(int action, Object data) {
        switch (action) {
            case 1:
                loadSettings();
                // Sent as type 1 with no payload, telling listeners to re-read the just-loaded
                // settings.
                post(0, null);
                break;
            case 2:
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 7:
                // The user declined to turn GPS on; the tool closes.
                finish();
                break;
            case 8:
                // Here and for 11 and 12, the payload is passed through unchanged, and after the
                // +1 in post the event type equals the action code.
                post(7, data);
                break;
            case 9:
                // The weather service's pressure there, in mbar; -1 when it can't be had.
                Object[] latLng = (Object[]) data;
                // data must be an Object[] of two Doubles, or the casts throw. The result goes out
                // as event type 10.
                new WeatherService(this).fetchWeather((Double) latLng[0], (Double) latLng[1],
                        weather -> post(9, weather == null ? -1.0 : (double) weather.pressure));
                break;
            case 11:
                post(10, data);
                break;
            case 12:
                post(11, data);
                break;
            case 13:
                // data must be a String; the system chooser is titled "Share".
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, (String) data), "Share"));
                break;
            case 14:
                // Codes not listed here (3 to 6, 10 and above 14) are ignored.
                Toast.makeText(this, (String) data, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
