/*
 * Tests LiActivity, the barometer tool, through its bottom-navigation tabs (barometer, altimeter,
 * settings, map, weather), feeding pressure, accelerometer, magnetometer and location events
 * through Device and reading the views, toasts, started intents and saved preferences. setUp
 * resets Device, starts StubServer for the HTTP lookups and turns on the barometer feature; each
 * test then calls start() and idles the main looper after every action. Airport, weather and
 * geocoding answers come from other threads, so those tests poll in real time with Thread.sleep
 * plus idle. Expected texts are exact formatted strings, so they also pin the display's rounding.
 */
package com.normerex.smarttools.nova.barometer;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.weather.WeatherManager;
import stubserver.StubServer;

/** The barometer tool's jobs, from LiActivity as the hub starts it, with the device's sensors and fixes fed by the test. */
@RunWith(RobolectricTestRunner.class)
public class LiActivityTest {
    /**
     * Set by start() and read by text, visibility and click; a second start() replaces it, so the
     * helpers then act on the new activity.
     */
    LiActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        StubServer.start();
        // Most tests need the barometer feature on; the no-barometer test sets it back to false
        // before starting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, true);
    }

    LiActivity start() {
        activity = Robolectric.buildActivity(LiActivity.class).setup().get();
        // 300 ms of looper time runs the tab and fragment setup posted during start.
        idle(300);
        return activity;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // 400 ms covers work the click posts, such as toasts and fragment swaps.
        idle(400);
    }

    void tab(int id) {
        // Selects the item as a user tap would, so the activity's own listener swaps the fragment.
        activity.bottomNavigation.setSelectedItemId(id);
        idle(300);
    }

    /** Waits (in real time, for the network thread) until the airport answer has reached the screen. */
    void awaitAirport() throws InterruptedException {
        // At most 100 rounds of 50 ms sleep plus 200 ms of looper time, ending as soon as the
        // progress bar hides; on timeout it returns quietly and the caller's assertions report the
        // failure.
        for (int i = 0; i < 100 && visibility(R.id.barometerProgressBar) == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(200);
        }
    }

    @Test
    public void tabsSwapTheScreenAndBackWalksTheTabHistoryThenExitsOnTheSecondPress() {
        start();
        assertTrue(activity.barometerFragment.isVisible());
        tab(R.id.nav_altimeter_id);
        assertTrue(activity.altimeterFragment.isVisible());
        assertTrue(activity.getSupportActionBar().isShowing());
        tab(R.id.nav_settings_id);
        assertTrue(activity.settingsFragment.isVisible());
        // Only the settings tab hides the action bar; the altimeter tab showed it.
        assertFalse(activity.getSupportActionBar().isShowing());

        // The settings back button returns to the previous tab, the altimeter, and checks its menu
        // item at index 1.
        click(R.id.settingsBackLyt);
        assertTrue(activity.altimeterFragment.isVisible());
        assertTrue(activity.bottomNavigation.getMenu().getItem(1).isChecked());
        // Back walks the tab history before anything else: from the altimeter it returns to the
        // barometer tab.
        activity.onBackPressed();
        idle(100);
        assertTrue(activity.barometerFragment.isVisible());
        assertTrue(activity.bottomNavigation.getMenu().getItem(0).isChecked());

        // At the first tab, the first Back only shows a toast and the second one finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutLocationPermissionItAsksForItAndARefusalClosesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        // The activity asks for location with request code 101, the code the refusal below must
        // use.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A refusal of that request finishes the activity.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    /** The geocoder's answer for every instance (the app makes a new Geocoder for each fix). */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Static, because a new Geocoder is made for each fix and every instance must return the
         * same list; tests reset both fields since they outlive a test.
         */
        static List<Address> addresses = Collections.emptyList();
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Latches with |=, so one call on the main thread is enough to fail the check,
            // whatever later calls do.
            onMainThread |= Looper.myLooper() == Looper.getMainLooper();
            return addresses;
        }
    }

    /** Waits (in real time, for the geocoding thread) until the location label reads text. */
    void awaitLocation(String text) throws InterruptedException {
        // Up to 100 rounds of 20 ms sleep and 20 ms idle; the final assert reports the label's
        // last text on timeout.
        for (int i = 0; i < 100 && !text.equals(text(R.id.prepareLocation)); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(text, text(R.id.prepareLocation));
    }

    @Test
    @Config(shadows = Geocoding.class)
    public void locationLabelShowsTheGeocodedAddressOrElseTheCoordinates() throws Exception {
        // The label is built as "locality, country" over "feature thoroughfare": "Paris, France"
        // and "5 Rue de Rivoli".
        Address address = new Address(Locale.US);
        address.setLocality("Paris");
        address.setCountryName("France");
        address.setFeatureName("5");
        address.setThoroughfare("Rue de Rivoli");
        Geocoding.addresses = Collections.singletonList(address);
        // Reset because the static flag would keep a true from an earlier test.
        Geocoding.onMainThread = false;
        start();
        Device.location(48.5, 2.25, 35, 0, 0);
        awaitLocation("Paris, France\n5 Rue de Rivoli");

        Geocoding.addresses = Collections.emptyList();
        idle(3000);
        Device.location(48.5, 2.25, 35, 0, 0);
        // With no address found, the label falls back to the raw coordinates, 48.5 and 2.25.
        awaitLocation("Latitude: 48.5\nLongitude: 2.25");
        // Every geocoder call above ran off the main thread.
        assertFalse(Geocoding.onMainThread);
    }

    @Test
    public void eventsOfTheTabsReachTheActivityAsToastShareAndSms() {
        start();
        // Event 1 shows its text as a toast, 7 opens a share chooser and 8 opens an SMS composer.
        activity.postEvent(1, "Saved");
        activity.postEvent(7, "Location: here");
        activity.postEvent(8, "Location: there");
        idle(600);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns the most recently started activity first, so the SMS from
        // event 8 comes out before the chooser from event 7.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Location: there", sms.getStringExtra("sms_body"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Location: here", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void barometerTabShowsTheLivePressureInThePickedUnit() {
        start();
        // 1013.25 hPa shows as 760.0 in mmHg, the unit selected at start.
        Device.sensor(Sensor.TYPE_PRESSURE, 1013.25f);
        assertEquals("760.0", text(R.id.barometerSensorPressureTxt));
        assertEquals("mmHg", text(R.id.barometerSensorPressureUnit));
        click(R.id.barometerHpa);
        // In hPa the same reading shows as "1013.2"; the selected unit's label turns white and the
        // others take nav_icon_clr.
        assertEquals("1013.2", text(R.id.barometerSensorPressureTxt));
        assertEquals("hPa", text(R.id.barometerSensorPressureUnit));
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.barometerHpa)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.nav_icon_clr), ((TextView) activity.findViewById(R.id.barometerMmHg)).getCurrentTextColor());
        // After picking hPa, the unit preference read through getCalibrationShown is 0.
        assertEquals(0, activity.barometerPrefs.getCalibrationShown());
    }

    @Test
    public void withoutABarometerTheNoticeShowsOnceAndTheReadingIsZero() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, false);
        start();
        // Without the feature the activity toasts the notice and shows a reading of 0.0.
        assertEquals("This device has no barometer sensor.", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", text(R.id.barometerSensorPressureTxt));
        ShadowToast.reset();
        // A second instance started after the notice shows no toast, so the notice is not
        // repeated.
        Robolectric.buildActivity(LiActivity.class).setup();
        idle(300);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void barometerTabShowsTheDateAndTheLocalAndGmtClocks() {
        start();
        // Patterns only, because the clocks and date depend on when the test runs.
        assertTrue(text(R.id.barometerLocalTxt).matches("Local \\d\\d:\\d\\d"));
        assertTrue(text(R.id.barometerGmtTxt).matches("GMT \\d\\d:\\d\\d"));
        assertTrue(text(R.id.barometerDateTxt).matches("\\d\\d \\w{3} \\d{4} \\w+day"));
    }

    @Test
    public void infoHeadersToggleTheirPanels() {
        start();
        // Each header click flips its panel between VISIBLE and INVISIBLE.
        click(R.id.barometerSensorInfo);
        assertEquals(View.VISIBLE, visibility(R.id.barometerSensorInfoLyt));
        assertEquals(View.VISIBLE, visibility(R.id.barometerSensorInfoArrow));
        click(R.id.barometerSensorInfo);
        assertEquals(View.INVISIBLE, visibility(R.id.barometerSensorInfoLyt));
        click(R.id.barometerAirPortInfo);
        assertEquals(View.VISIBLE, visibility(R.id.barometerAirPortInfoLyt));
    }

    @Test
    public void firstFixShowsTheNearestAirportsPressureAndDistance() throws Exception {
        start();
        Device.location(48.6, 2.1, 35, 0, 0);
        idle(100);
        // The first fix starts the airport lookup and shows the progress bar until the answer
        // arrives.
        assertEquals(View.VISIBLE, visibility(R.id.barometerProgressBar));
        awaitAirport();
        assertEquals(View.VISIBLE, visibility(R.id.barometerAirPortPressureLyt));
        // The station at 48.5 N 2.0 E reports 1009.8 hPa: 29.819 inHg, 757.4 mmHg.
        assertEquals("757.4", text(R.id.barometerAirPortPressureTxt));
        // The distance starts in miles; after Metric in the settings tab the same airport reads
        // 13.3 km, about 8.2 miles.
        assertEquals("Distance 8.2 mil", text(R.id.barometerAirPortDistance));
        tab(R.id.nav_settings_id);
        click(R.id.settingsMetricBtn);
        tab(R.id.nav_barometer_id);
        assertEquals("Distance 13.3 km", text(R.id.barometerAirPortDistance));
    }

    @Test
    public void aFailedLookupShowsTheErrorPanelAndRetryAsksAgain() throws Exception {
        start();
        // Points the airport lookup at port 1 on the local host, where the connection fails, which
        // brings up the error panel.
        System.setProperty("service.airport", "http://127.0.0.1:1/airport");
        Device.location(48.6, 2.1, 35, 0, 0);
        idle(100);
        awaitAirport();
        assertEquals(View.VISIBLE, visibility(R.id.barometerAirportErrorLyt));
        assertEquals(View.INVISIBLE, visibility(R.id.barometerAirPortPressureLyt));
        // Calling StubServer.start() again before Retry is what lets the second lookup succeed, as
        // the assertions below show.
        StubServer.start();
        click(R.id.barometerRetryBtn);
        awaitAirport();
        assertEquals(View.INVISIBLE, visibility(R.id.barometerAirportErrorLyt));
        assertEquals("757.4", text(R.id.barometerAirPortPressureTxt));
    }

    @Test
    public void settingsTabPicksUnitSystemAndKeepScreenOn() {
        start();
        tab(R.id.nav_settings_id);
        click(R.id.settingsHpa);
        // hPa picked on the settings tab is the same preference the barometer tab's hPa button
        // sets.
        assertEquals(0, activity.barometerPrefs.getCalibrationShown());
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.settingsHpa)).getCurrentTextColor());
        click(R.id.settingsMetricBtn);
        assertEquals(activity.getString(R.string.metric), activity.barometerPrefs.getUnitName());
        click(R.id.settingsScreenCBox);
        // The checkbox sets FLAG_KEEP_SCREEN_ON on the activity's window right away.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tab(R.id.nav_barometer_id);
        Device.sensor(Sensor.TYPE_PRESSURE, 1013.25f);
        // The unit chosen in settings also applies on the barometer tab: 1013.25 hPa reads
        // "1013.2" in hPa.
        assertEquals("hPa", text(R.id.barometerSensorPressureUnit));
        assertEquals("1013.2", text(R.id.barometerSensorPressureTxt));
    }

    @Test
    public void settingsTabCalibratesFromTheSensorAndGpsAltitudeAndTheRollerOffsetsIt() {
        start();
        tab(R.id.nav_settings_id);
        Device.sensor(Sensor.TYPE_PRESSURE, 1000f);
        // A pressure reading alone leaves the wait panel up; calibration needs a GPS altitude too.
        assertEquals(View.VISIBLE, visibility(R.id.barometerWaitLyt));
        Device.location(48.6, 2.1, 120, 0, 0);
        idle(100);
        assertEquals(View.INVISIBLE, visibility(R.id.barometerWaitLyt));
        // 120 m of GPS altitude shows as 393 feet.
        assertEquals("393 f", text(R.id.settingsRefAltitude));
        // 1000 hPa = 29.53 inHg measured; 120 m adds 0.394 inHg at sea level (mmHg shown).
        assertEquals("750.0 mmHg", text(R.id.settingsMeasuredPressure));
        // 750.0 mmHg measured plus 0.394 inHg (10.0 mmHg) gives 760.0 mmHg at sea level.
        assertEquals("760.0 mmHg", text(R.id.settingsMSLPressure));
        // The roller starts at the measured pressure, before any drag.
        assertEquals("750.0 mmHg", text(R.id.settingsRollerPressure));

        View roller = activity.findViewById(R.id.settingsRollerView);
        // A press at x 100 and a move to x 50 is a drag of 50 px to the left.
        roller.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        roller.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 50, 10, 0));
        // Dragging 50 px left adds 0.5 inHg.
        assertEquals("762.7 mmHg", text(R.id.settingsRollerPressure));
        // The roller keeps the drag as a signed offset in pixels, -50 here.
        assertEquals(-50f, activity.settingsFragment.rollerView.offset, 0);

        click(R.id.settingsOkBtn);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // A new reading of 990 hPa does not change the display after OK.
        Device.sensor(Sensor.TYPE_PRESSURE, 990f);
        // OK applies the offset to the measured reading and freezes it.
        assertEquals("762.7 mmHg", text(R.id.settingsMeasuredPressure));
        // Reset sets both the roller view's offset and the fragment's rollerOffset back to 0.
        click(R.id.settingsResetBtn);
        assertEquals("Reset", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, activity.settingsFragment.rollerView.offset, 0);
        assertEquals(0f, activity.settingsFragment.rollerOffset, 0);
    }

    @Test
    public void altimeterTabShowsTheBarometricAndGpsAltitude() {
        start();
        tab(R.id.nav_altimeter_id);
        Device.sensor(Sensor.TYPE_PRESSURE, 1000f);
        Device.location(48.6, 2.1, 120, 0, 0);
        idle(100);
        // Both altitudes show in feet: 363 f from the 1000 hPa reading and 393 f from the 120 m
        // fix.
        assertEquals("363 f", text(R.id.altimeterPressureAltitude));
        assertEquals("393 f", text(R.id.altimeterGpsAltitude));
    }

    @Test
    public void mapTabCentresTheMapZoomsCyclesTheTypeAndTurnsTheCompass() {
        start();
        tab(R.id.nav_map_id);
        Device.location(48.6, 2.1, 35, 0, 0);
        idle(100);
        // Centring moves the camera to the last fix at zoom 16.
        click(R.id.mapLocationLyt);
        GoogleMap map = activity.mapFragment.map;
        assertEquals(48.6, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        click(R.id.mapPlusLyt);
        // Plus adds one zoom level and minus removes one: 16, then 17, then 15.
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        click(R.id.mapMinusLyt);
        click(R.id.mapMinusLyt);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        click(R.id.mapLayerLyt);
        // The layer button moves the map from its starting type to satellite.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // Feeds the same sensor pair 50 times before reading; the check allows a 1 degree
        // difference.
        for (int i = 0; i < 50; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, -20, -40);
        }
        // The field points south of the phone's top: heading 180.
        assertEquals(180f, activity.mapFragment.compassRotation, 1);
    }

    @Test
    public void mapTabListsTheCoordinateFormatsPicksOneAndSharesIt() {
        start();
        tab(R.id.nav_map_id);
        Device.location(48.5, 2.25, 35, 0, 0);
        idle(100);
        assertEquals("Deg Min Secs", text(R.id.mapFirstCoordinateType));
        // Degrees, minutes and seconds is the default: 48.5 becomes 48°30'00.000" and 2.25 becomes
        // 2°15'00.000".
        assertEquals("48°30'00.000\"N    2°15'00.000\"E", text(R.id.mapFirstCoordinateValue));
        click(R.id.mapShowCoordinateLyt);
        RecyclerView list = activity.findViewById(R.id.mapRecyclerView);
        // The list offers six coordinate formats.
        assertEquals(6, list.getAdapter().getItemCount());
        // A measure and layout are needed before findViewHolderForAdapterPosition can return a
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 1 of the list is UTM.
        View utm = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("UTM", ((TextView) utm.findViewById(R.id.coordinateInfoCellType)).getText().toString());
        utm.performClick();
        idle(600);
        assertEquals("UTM", text(R.id.mapFirstCoordinateType));
        // The choice is saved under selected_coordinate_type_shown and shown at once as the first
        // coordinate.
        assertEquals("UTM", activity.barometerPrefs.store.preferences.getString("selected_coordinate_type_shown", ""));

        click(R.id.mapShareBtn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share text is the coordinate line, then a maps link built from the raw latitude and
        // longitude.
        assertEquals("Location: " + text(R.id.mapFirstCoordinateValue) + "\nGoogle maps link: https://google.com/maps/place/48.5,2.25\n\n",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.mapSmsBtn);
        assertEquals("smsto:", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pressureUnitsConvertTheSensorTheAirportAndTheCalibrationReadings() throws Exception {
        start();
        Device.location(48.6, 2.1, 120, 0, 0);
        idle(100);
        awaitAirport();
        Device.sensor(Sensor.TYPE_PRESSURE, 1013.25f);
        // Index i of each array below is the reading expected after clicking units[i].
        int[] units = {R.id.barometerKpa, R.id.barometerMmHg, R.id.barometerBar, R.id.barometerMBar, R.id.barometerPsi,
                R.id.barometerInHg, R.id.barometerHpa};
        // The sensor gives 1013.25 hPa; the airport reports 1009.8 hPa, 29.819 inHg.
        String[] sensor = {"101.3", "760.0", "1.0", "1013.2", "14.6", "29.9", "1013.2"};
        String[] airport = {"100.9", "757.4", "1.0", "1009.8", "14.6", "29.8", "1009.8"};
        for (int i = 0; i < units.length; i++) {
            click(units[i]);
            assertEquals(sensor[i], text(R.id.barometerSensorPressureTxt));
            assertEquals(airport[i], text(R.id.barometerAirPortPressureTxt));
        }
        // The loop ends on hPa, so the settings tab shows hPa here.
        tab(R.id.nav_settings_id);
        Device.sensor(Sensor.TYPE_PRESSURE, 1000f);
        assertEquals("1000.0 hPa", text(R.id.settingsMeasuredPressure));
        // With the 120 m fix, 1000 hPa measured gives 1013.3 hPa at sea level, the same 760.0 mmHg
        // as in the calibration test.
        assertEquals("1013.3 hPa", text(R.id.settingsMSLPressure));
    }

    @Test
    public void weatherTabShowsTheWeatherAtTheFix() throws Exception {
        // Clearing the shared instance stops weather kept by an earlier test from filling the tab.
        WeatherManager.instance = null;
        start();
        tab(R.id.nav_weather_id);
        Device.location(48.6, 2.1, 35, 0, 0);
        // Polls in real time until the temperature arrives from the weather service.
        for (int i = 0; i < 100 && text(R.id.weatherTemperature).isEmpty(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        // Patterns only, because the weather values come from the service; the city label starts
        // with the fix's latitude.
        assertTrue(text(R.id.weatherCity).startsWith("48.6"));
        assertTrue(text(R.id.weatherTemperature).matches("-?\\d+ °F"));
        assertTrue(text(R.id.weatherDetails).matches("Wind \\d+ mph\nPressure \\d+ hPa"));
    }

    @Test
    public void theWeatherTabShowsTheWeatherAgainOnASecondVisit() throws Exception {
        // Runs the first weather test, then leaves the tab and comes back.
        weatherTabShowsTheWeatherAtTheFix();
        tab(R.id.nav_barometer_id);
        tab(R.id.nav_weather_id);
        Device.location(48.6, 2.1, 35, 0, 0);
        // The second visit is checked after 300 ms of looper time alone, with no real-time wait.
        idle(300);
        assertTrue(text(R.id.weatherCity).startsWith("48.6"));
        assertTrue(text(R.id.weatherTemperature).matches("-?\\d+ °F"));
    }

    @Test
    public void theSavedKeepScreenOnIsAppliedAtStart() {
        start();
        tab(R.id.nav_settings_id);
        // Tick keep-screen-on, then finish and start a new instance, which must read the saved
        // setting.
        click(R.id.settingsScreenCBox);
        activity.finish();
        start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void anUncaughtFailureReachesThePreviousHandler() {
        Throwable[] seen = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before start, so any handler the activity installs has this one as its
        // predecessor.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen[0] = e);
        start();
        RuntimeException failure = new RuntimeException("background failure");
        // Calls whatever handler is current after start; the failure must still reach the one set
        // above.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), failure);
        // Restores the handler from before the test so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertEquals(failure, seen[0]);
    }
}
