package com.normerex.smarttools.nova.barometer;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The barometer tool's jobs, from LiActivity as the hub starts it, with the device's sensors and fixes fed by the test. */
@RunWith(RobolectricTestRunner.class)
public class LiActivityTest {
    LiActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, true);
    }

    LiActivity start() {
        activity = Robolectric.buildActivity(LiActivity.class).setup().get();
        idle(300);
        return activity;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(400);
    }

    void tab(int id) {
        activity.bottomNavigation.setSelectedItemId(id);
        idle(300);
    }

    /** Waits (in real time, for the network thread) until the airport answer has reached the screen. */
    void awaitAirport() throws InterruptedException {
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
        assertFalse(activity.getSupportActionBar().isShowing());

        click(R.id.settingsBackLyt);
        assertTrue(activity.altimeterFragment.isVisible());
        assertTrue(activity.bottomNavigation.getMenu().getItem(1).isChecked());
        activity.onBackPressed();
        idle(100);
        assertTrue(activity.barometerFragment.isVisible());
        assertTrue(activity.bottomNavigation.getMenu().getItem(0).isChecked());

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
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    /** The geocoder's answer for every instance (the app makes a new Geocoder for each fix). */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = Geocoding.class)
    public void locationLabelShowsTheGeocodedAddressOrElseTheCoordinates() {
        Address address = new Address(Locale.US);
        address.setLocality("Paris");
        address.setCountryName("France");
        address.setFeatureName("5");
        address.setThoroughfare("Rue de Rivoli");
        Geocoding.addresses = Collections.singletonList(address);
        start();
        Device.location(48.5, 2.25, 35, 0, 0);
        idle(100);
        assertEquals("Paris, France\n5 Rue de Rivoli", text(R.id.prepareLocation));

        Geocoding.addresses = Collections.emptyList();
        idle(3000);
        Device.location(48.5, 2.25, 35, 0, 0);
        idle(100);
        assertEquals("Latitude: 48.5\nLongitude: 2.25", text(R.id.prepareLocation));
    }

    @Test
    public void eventsOfTheTabsReachTheActivityAsToastShareAndSms() {
        start();
        activity.postEvent(1, "Saved");
        activity.postEvent(7, "Location: here");
        activity.postEvent(8, "Location: there");
        idle(600);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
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
        Device.sensor(Sensor.TYPE_PRESSURE, 1013.25f);
        assertEquals("760.0", text(R.id.barometerSensorPressureTxt));
        assertEquals("mmHg", text(R.id.barometerSensorPressureUnit));
        click(R.id.barometerHpa);
        assertEquals("1013.2", text(R.id.barometerSensorPressureTxt));
        assertEquals("hPa", text(R.id.barometerSensorPressureUnit));
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.barometerHpa)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.nav_icon_clr), ((TextView) activity.findViewById(R.id.barometerMmHg)).getCurrentTextColor());
        assertEquals(0, activity.barometerPrefs.getCalibrationShown());
    }

    @Test
    public void withoutABarometerTheNoticeShowsOnceAndTheReadingIsZero() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, false);
        start();
        assertEquals("This device has no barometer sensor.", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", text(R.id.barometerSensorPressureTxt));
        ShadowToast.reset();
        Robolectric.buildActivity(LiActivity.class).setup();
        idle(300);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void barometerTabShowsTheDateAndTheLocalAndGmtClocks() {
        start();
        assertTrue(text(R.id.barometerLocalTxt).matches("Local \\d\\d:\\d\\d"));
        assertTrue(text(R.id.barometerGmtTxt).matches("GMT \\d\\d:\\d\\d"));
        assertTrue(text(R.id.barometerDateTxt).matches("\\d\\d \\w{3} \\d{4} \\w+day"));
    }

    @Test
    public void infoHeadersToggleTheirPanels() {
        start();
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
        assertEquals(View.VISIBLE, visibility(R.id.barometerProgressBar));
        awaitAirport();
        assertEquals(View.VISIBLE, visibility(R.id.barometerAirPortPressureLyt));
        // The station at 48.5 N 2.0 E reports 1009.8 hPa: 29.819 inHg, 757.4 mmHg.
        assertEquals("757.4", text(R.id.barometerAirPortPressureTxt));
        assertEquals("Distance 8.2 mil", text(R.id.barometerAirPortDistance));
        tab(R.id.nav_settings_id);
        click(R.id.settingsMetricBtn);
        tab(R.id.nav_barometer_id);
        assertEquals("Distance 13.3 km", text(R.id.barometerAirPortDistance));
    }

    @Test
    public void aFailedLookupShowsTheErrorPanelAndRetryAsksAgain() throws Exception {
        start();
        System.setProperty("service.airport", "http://127.0.0.1:1/airport");
        Device.location(48.6, 2.1, 35, 0, 0);
        idle(100);
        awaitAirport();
        assertEquals(View.VISIBLE, visibility(R.id.barometerAirportErrorLyt));
        assertEquals(View.INVISIBLE, visibility(R.id.barometerAirPortPressureLyt));
        StubServer.start();
        click(R.id.barometerRetryBtn);
        awaitAirport();
        assertEquals(View.INVISIBLE, visibility(R.id.barometerAirportErrorLyt));
        assertEquals("757.4", text(R.id.barometerAirPortPressureTxt));
    }
}
