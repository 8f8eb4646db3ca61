/*
 * Drives the speedometer's map panel inside a started SpeedometerMainActivity. setUp opens the
 * panel through the map button, keeps the SpeedMapFragment in panel, and feeds a first fix so the
 * panel has a position. Tests then push fixes, sensor samples and clicks through Device and the
 * helpers, idling after each so posted work runs. They read back the panel's texts, its map
 * camera, and the markers and polylines exposed by StandInMap. The AppState and WeatherManager
 * singletons are cleared first so no earlier test's state carries over.
 */
package com.normerex.smarttools.nova.speedometer;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Address;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

import app.speedometer.SpeedMapFragment;
import app.tools.AppState;
import app.weather.WeatherManager;
import playservices.StandInMap;
import stubserver.StubServer;

/** The speedometer's map panel jobs (SpeedMapFragment), opened from SpeedometerMainActivity's map button. */
@RunWith(RobolectricTestRunner.class)
public class SpeedMapFragmentTest {
    SpeedometerMainActivity activity;
    SpeedMapFragment panel;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Started before the activity is built, so requests made while it starts up have a server
        // to reach.
        StubServer.start();
        AppState.instance = null;
        AppState.getInstance().metric = true;
        WeatherManager.instance = null;
        activity = Robolectric.buildActivity(SpeedometerMainActivity.class).setup().get();
        idle(500);
        activity.findViewById(R.id.btnMap).performClick();
        idle(500);
        // mainFragment is read only after the map button and the idle, once the panel fragment
        // exists.
        panel = activity.mainFragment;
        // The 10 m/s in this fix is what the panel shows as 36.0KM/H (10 × 3.6).
        Device.location(38.95, -95.26, 250, 10, 0);
        idle(300);
    }

    String text(int id) {
        // requireView throws if the panel has no view, so these helpers rely on setUp having
        // opened it.
        return ((TextView) panel.requireView().findViewById(id)).getText().toString();
    }

    void click(int id) {
        panel.requireView().findViewById(id).performClick();
        // Each click idles 400 ms so posted updates to texts and camera have run before the next
        // read.
        idle(400);
    }

    @Test
    public void thePanelShowsTheFixOnTheMapWithSpeedCoordinatesAddressHeadingAndScale() throws Exception {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St, Lawrence, KS");
        // The geocoder answer is set after setUp's fix, so a second, identical fix is needed to
        // start a lookup that returns it.
        shadowOf(panel.geocoder).setFromLocation(Collections.singletonList(address));
        Device.location(38.95, -95.26, 250, 10, 0);
        idle(300);
        // The lookup completes off the main looper. The loop polls up to 100 times, sleeping 20 ms
        // of real time and idling each time, and stops as soon as the address text is filled.
        for (int i = 0; i < 100 && text(R.id.txtAddress).isEmpty(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertEquals("1 Main St, Lawrence, KS", text(R.id.txtAddress));
        // Feeds the same gravity and field pair 400 times before the heading is read, so the
        // displayed heading reflects only this orientation.
        for (int i = 0; i < 400; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);   // north to the left: heading east
        }
        assertEquals("90°E", text(R.id.txtHeading));
        // An x of 0 means the panel container has slid fully into view.
        assertEquals(0, activity.fragmentContainer.getX(), 0);
        assertNotNull(panel.map);
        assertTrue(panel.map.isMyLocationEnabled());
        assertEquals(38.95, panel.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals("36.0KM/H", text(R.id.txtSpeed));
        // 0.95 degrees is exactly 57 minutes, so the seconds read 0.
        assertEquals("38°57'0'' N", text(R.id.txtLat));
        // The message argument makes a failure print the actual scale text.
        assertTrue(text(R.id.txtDistance), text(R.id.txtDistance).matches("\\d+ m|[\\d.]+ km"));
    }

    @Test
    public void whileTrackingTheRouteIsDrawnFromAStartPin() {
        // Tracking is started from the activity's button; the panel then draws the route and start
        // pin from the fixes that follow.
        activity.findViewById(R.id.btnStart).performClick();
        Device.location(38.95, -95.26, 250, 10, 0);
        idle(300);
        Device.location(38.96, -95.26, 250, 10, 0);
        idle(300);
        StandInMap map = StandInMap.of(panel.map);
        assertEquals("Starting point", map.markers().get(0).getTitle());
        assertEquals(1, map.polylines().size());
        assertEquals(6, map.polylines().get(0).getWidth(), 0);
        // The two fixes are 0.01 degree of latitude apart, about 1.11 km at this latitude, which
        // is the figure the track distance shows.
        assertEquals("1.11KM", text(R.id.txtTrackDistance));
    }

    @Test
    public void aSecondTripGetsItsOwnStartPin() {
        activity.findViewById(R.id.btnStart).performClick();
        Device.location(38.95, -95.26, 250, 10, 0);
        idle(300);
        // Ending and then starting again must put the new trip's start pin first in the marker
        // list.
        activity.findViewById(R.id.btnEnd).performClick();
        idle(300);
        activity.findViewById(R.id.btnStart).performClick();
        Device.location(38.96, -95.26, 250, 10, 0);
        idle(300);
        assertEquals("Starting point", StandInMap.of(panel.map).markers().get(0).getTitle());
    }

    @Test
    public void theCoordinateButtonsCycleTheFormats() {
        // Each next press advances cordType by one and wraps from 2 back to 0. A prev press at 0
        // wraps to 2, so the three formats form a cycle.
        click(R.id.btnNextCord);
        assertEquals(1, AppState.getInstance().cordType);
        // Format 1 is degrees with decimal minutes: -95.26 carries 0.26 × 60 = 15.6 minutes.
        assertEquals("38°57.001'", text(R.id.txtLat));
        assertEquals("-95°15.601'", text(R.id.txtLng));
        click(R.id.btnNextCord);
        // Format 2 is decimal degrees with six places.
        assertEquals("38.950000°", text(R.id.txtLat));
        click(R.id.btnNextCord);
        assertEquals(0, AppState.getInstance().cordType);
        click(R.id.btnPrevCord);
        assertEquals(2, AppState.getInstance().cordType);
    }

    @Test
    public void zoomRecentreFollowAndMapTypeMoveTheMap() {
        float zoom = panel.map.getCameraPosition().zoom;
        click(R.id.btnZoomIn);
        assertEquals(zoom + 1, panel.map.getCameraPosition().zoom, 0.01);
        click(R.id.btnZoomOut);
        // Two zoom-outs after one zoom-in leave the camera one level below where it began.
        click(R.id.btnZoomOut);
        assertEquals(zoom - 1, panel.map.getCameraPosition().zoom, 0.01);
        click(R.id.btnTracking);
        assertTrue(panel.followCamera);
        // With following on, each new fix recentres the camera on that fix at zoom 18.
        Device.location(38.97, -95.25, 250, 10, 0);
        idle(300);
        assertEquals(18, panel.map.getCameraPosition().zoom, 0.01);
        assertEquals(38.97, panel.map.getCameraPosition().target.latitude, 1e-6);
        click(R.id.btnMapType);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, panel.map.getMapType());
        assertEquals("Satellite", text(R.id.btnMapType));
        // The current-location button recentres at zoom 16, unlike following's 18.
        click(R.id.btnCurrentLocation);
        assertEquals(16, panel.map.getCameraPosition().zoom, 0.01);
    }

    @Test
    public void shareAndSmsSendAMapsLinkToTheFix() {
        click(R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share and SMS carry the same maps link, built from the fix with six decimals. Share
        // wraps it in a chooser, and SMS puts it in the sms_body extra.
        assertEquals("http://www.google.com/maps/place/38.950000,-95.260000", share.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.btnSMSYourLocation);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.google.com/maps/place/38.950000,-95.260000", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theCameraButtonOpensTheSpeedCameraOrExplainsTheRefusedPermission() {
        // The first press is expected to open CameraActivity directly; the permission is denied
        // only afterwards.
        click(R.id.btnCamera);
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(R.id.btnCamera);
        // Robolectric does not deliver a permission result by itself, so the denial is handed to
        // the panel with request code 100. The panel must answer with an explanatory dialog that
        // its close button dismisses.
        panel.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.closeBtn).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void backSlidesThePanelOut() {
        click(R.id.btnBack);
        // Sliding out puts the container's x at its own width, just off the right edge.
        assertEquals(activity.fragmentContainer.getWidth(), activity.fragmentContainer.getX(), 0);
    }
}
