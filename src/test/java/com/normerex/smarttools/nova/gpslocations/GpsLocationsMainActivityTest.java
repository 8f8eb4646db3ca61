/*
 * Exercises the GPS locations map screen inside its host activity under Robolectric. Locations,
 * sensors, map gestures and the geocoder are all driven from the test. Each test calls start,
 * which builds the activity, drains the main looper and keeps the map fragment; the tests then
 * read and steer its googleMap and geocoder fields. The looper is idled after every fix or click
 * because the screen updates through posted work. setUp resets GpsMapSettings because it is a
 * singleton that outlives a test.
 */
package com.normerex.smarttools.nova.gpslocations;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Address;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import gps.map.GpsMapFragment;
import gpsmap.GpsMapSettings;
import playservices.StandInMap;

/** The GPS locations tool, started as the hub starts it: its map screen and its host. */
@RunWith(RobolectricTestRunner.class)
public class GpsLocationsMainActivityTest {
    /**
     * Set by start and null until a test calls it; activity and fragment below follow the same
     * rule.
     */
    private ActivityController<GpsLocationsMainActivity> controller;
    private GpsLocationsMainActivity activity;
    private GpsMapFragment fragment;

    @Before
    public void setUp() {
        Device.setUp();
        GpsMapSettings.getInstance().isMetric = true;
        GpsMapSettings.getInstance().dateFormatType = 0;
        GpsMapSettings.getInstance().timeFormatType = 0;
        // AsyncTask background work runs on the calling thread, so it completes within the looper
        // idles the tests perform.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start() {
        controller = Robolectric.buildActivity(GpsLocationsMainActivity.class).setup();
        activity = controller.get();
        // Draining the looper before the fragment lookup lets posted fragment work complete first.
        shadowOf(getMainLooper()).idle();
        fragment = (GpsMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every click drains the main looper, so camera moves and text updates posted by the screen
     * are in place for the next assert.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private CameraPosition camera() {
        return fragment.googleMap.getCameraPosition();
    }

    @Test
    public void firstFixCentresTheMapOnceAndTheCentreShowsInSevenFormatsWithAltitudeAndScale() {
        start();
        // The first fix moves the camera to the fix at zoom 15. The coordinate rows show the
        // camera centre in different formats. For example, 0.95939° × 60 = 57.5634 minutes gives
        // 3857.5634N, and 0.5634 min × 60 = 33.804 s gives 38°57'33.804"N.
        Device.location(38.95939, -95.26530, 100, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(38.95939, camera().target.latitude, 1e-6);
        assertEquals(15, camera().zoom, 0);
        assertEquals("100.0 m", text(R.id.txtAlt));
        assertEquals("38.959390°   -95.265300°", text(R.id.txtCoord1));
        assertEquals("38.959390N   95.265300W", text(R.id.txtCoord2));
        assertEquals("3857.5634N   09515.91800W", text(R.id.txtCoord3));
        assertTrue(text(R.id.txtCoord4).startsWith("38°57'33.804\"N"));
        assertTrue(text(R.id.txtCoord5).startsWith("385733.804N"));
        // Rows 6 and 7 both begin with grid zone 15S for this point.
        assertTrue(text(R.id.txtCoord6).startsWith("15S "));
        assertTrue(text(R.id.txtCoord7).startsWith("15S "));
        assertTrue(text(R.id.txtDistance).matches("\\d+ m|[\\d.]+ km"));

        // After a user gesture moves the map, a later fix no longer recentres it. Latitude stays
        // at 10 and the coordinate rows follow the camera centre, while the altitude still comes
        // from the new fix (120 m).
        StandInMap.of(fragment.googleMap).gesture(CameraUpdateFactory.newLatLng(new LatLng(10, 20)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Device.location(38.96, -95.27, 120, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(10, camera().target.latitude, 1e-6);
        assertEquals("10.000000°   20.000000°", text(R.id.txtCoord1));
        assertEquals("120.0 m", text(R.id.txtAlt));
    }

    @Test
    public void mapButtonsCycleTheTypeZoomRecentreAndToggle3D() {
        start();
        Device.location(51.4779, -0.0015, 46, 0, 0);
        shadowOf(getMainLooper()).idle();
        GoogleMap map = fragment.googleMap;
        assertTrue(map.getUiSettings().isCompassEnabled());
        assertFalse(map.getUiSettings().isMyLocationButtonEnabled());
        assertTrue(map.isMyLocationEnabled());

        // Four taps on the mode button give GoogleMap's hybrid, satellite, terrain and normal
        // constants, whose values are 4, 2, 3 and 1.
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) {
            click(R.id.mapModeButton);
            types[i] = map.getMapType();
        }
        assertEquals("[4, 2, 3, 1]", Arrays.toString(types));

        // The zoom buttons step one level from the first-fix zoom of 15: in to 16, then out twice
        // to 14.
        click(R.id.btnZoomIn);
        assertEquals(16, camera().zoom, 0);
        click(R.id.btnZoomOut);
        click(R.id.btnZoomOut);
        assertEquals(14, camera().zoom, 0);

        // After a gesture moves the map away, the location button brings the camera back to the
        // last fix and resets the zoom to 15.
        StandInMap.of(map).gesture(CameraUpdateFactory.newLatLng(new LatLng(10, 20)));
        click(R.id.myLocationButton);
        assertEquals(51.4779, camera().target.latitude, 1e-6);
        assertEquals(15, camera().zoom, 0);

        // 3D mode tilts to 67.5°, zooms two levels in to 17, forces the normal map type and marks
        // the target image selected. A second tap returns the tilt to 0 and the zoom to 15.
        click(R.id.btn3D);
        assertTrue(activity.findViewById(R.id.imgTarget).isSelected());
        assertEquals(67.5, camera().tilt, 0);
        assertEquals(17, camera().zoom, 0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        click(R.id.btn3D);
        assertFalse(activity.findViewById(R.id.imgTarget).isSelected());
        assertEquals(0, camera().tilt, 0);
        assertEquals(15, camera().zoom, 0);
    }

    @Test
    public void headingAndClockFollowTheSensorsAndTheTimeSettings() {
        // Time format 1 makes the clocks read in 12-hour form with AM or PM, which the regexes
        // below check.
        GpsMapSettings.getInstance().timeFormatType = 1;
        GpsMapSettings.getInstance().dateFormatType = 1;
        start();
        // The phone lies flat with gravity on +z, and the field's horizontal part points along -x.
        // Magnetic north is therefore to the left and the top edge faces east, which is 90°. The
        // pair is sent forty times before the heading is read.
        for (int i = 0; i < 40; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, -30, 0, -40);
        }
        assertEquals("90°", text(R.id.azimuthTextView));
        assertTrue(text(R.id.dateTextView).matches("[A-Z]{3}\\d\\d\\.\\d\\d\\.\\d{4}"));
        assertTrue(text(R.id.localTimeTextView).matches("LOCAL\\d\\d:\\d\\d [AP]M"));
        assertTrue(text(R.id.gmtTimeTextView).matches("GMT\\d\\d:\\d\\d [AP]M"));
        ((TextView) activity.findViewById(R.id.gmtTimeTextView)).setText("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(R.id.gmtTimeTextView).startsWith("GMT"));
    }

    @Test
    public void addressPanelShowsTheGeocodedCentreSlidesAndThePagerMovesItsDots() {
        start();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Unnamed Road, Lawrence, KS");
        // The shadow geocoder answers with one address. After the gesture, the label shows only
        // the text after "Unnamed Road, ".
        shadowOf(fragment.geocoder).setFromLocation(Collections.singletonList(address));
        StandInMap.of(fragment.googleMap).gesture(CameraUpdateFactory.newLatLng(new LatLng(38.96, -95.27)));
        shadowOf(getMainLooper()).idle();
        assertEquals("Lawrence, KS", text(R.id.lblAddress));

        View panel = activity.findViewById(R.id.layAddress);
        // The panel's x before and after the arrow tap shows that it slides; 600 ms lets the slide
        // run.
        float collapsed = panel.getX();
        click(R.id.btnArrow);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.btnArrow).isSelected());
        assertTrue(panel.getX() > collapsed);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Moving the pager to page 1 selects the second dot and clears the first.
        assertTrue(activity.findViewById(R.id.dot2).isSelected());
        assertFalse(activity.findViewById(R.id.dot1).isSelected());
    }

    @Test
    public void shareSendsTheAddressTheSevenFormatsAndAMapsLinkAndSmsTheFix() {
        start();
        Device.location(38.95939, -95.2653, 100, 0, 0);
        shadowOf(getMainLooper()).idle();
        click(R.id.shareButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Location", chooser.getStringExtra(Intent.EXTRA_TITLE));
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String[] lines = body.split("\n");
        assertEquals("Dec Degs", lines[2]);
        assertEquals("38.959390°   -95.265300°", lines[3]);
        assertEquals("Dec Degs Micro|Dec Mins|Deg Min Secs|Dec Mins Secs|UTM|MGRS,USNG",
                String.join("|", lines[4], lines[6], lines[8], lines[10], lines[12], lines[14]));
        assertEquals(text(R.id.txtCoord7), lines[15]);
        assertEquals("http://www.google.com/maps/place/38.959390,-95.265300", lines[17]);

        // After the map is dragged to 10,20, the SMS link still carries 38.959390,-95.265300. So
        // the SMS shares the GPS fix rather than the camera centre.
        StandInMap.of(fragment.googleMap).gesture(CameraUpdateFactory.newLatLng(new LatLng(10, 20)));
        click(R.id.smsButton);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.google.com/maps/place/38.959390,-95.265300", sms.getStringExtra("sms_body"));
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen() {
        start();
        click(R.id.btnSettings);
        assertEquals(GlSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionTheMapAsksForItAndStartsUpdatesOnceGranted() {
        // Both location permissions are denied before start, so the screen has to ask, and fine
        // location is the first one requested.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A grant result of 0 is PERMISSION_GRANTED. After it, a fix recentres the map, which
        // shows location updates began once the grant came back.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Device.location(40, 8, 5, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(40, camera().target.latitude, 1e-6);
    }

    @Test
    public void openingWithLocationOffShowsTheTurnOnDialogAndBackTwiceExits() {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With the GPS provider off, opening the screen launches an IntentSender request; that
        // request is how the turn-on prompt is shown.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());

        Device.backTwiceWithinTwoSecondsExits(activity);
    }

    @Test
    public void scaleTextFollowsTheUnits() {
        start();
        GoogleMap map = fragment.googleMap;
        StandInMap.of(map).gesture(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 18));
        // The distance text is passed as the assert message so a mismatch prints it. At zoom 18 on
        // the equator the scale reads whole metres, and at zoom 8 it reads kilometres.
        assertTrue(text(R.id.txtDistance), text(R.id.txtDistance).matches("\\d+ m"));
        StandInMap.of(map).gesture(CameraUpdateFactory.zoomTo(8));
        assertTrue(text(R.id.txtDistance), text(R.id.txtDistance).matches("\\d+\\.?\\d* km"));
        // Flipping the singleton to imperial takes effect on the next camera change: miles at zoom
        // 8.5 and whole feet at zoom 18.
        GpsMapSettings.getInstance().isMetric = false;
        StandInMap.of(map).gesture(CameraUpdateFactory.zoomTo(8.5f));
        assertTrue(text(R.id.txtDistance), text(R.id.txtDistance).matches("\\d+\\.?\\d* miles"));
        StandInMap.of(map).gesture(CameraUpdateFactory.zoomTo(18));
        assertTrue(text(R.id.txtDistance), text(R.id.txtDistance).matches("\\d+ ft"));
    }
}
