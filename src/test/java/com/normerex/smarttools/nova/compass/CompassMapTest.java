/*
 * Tests the compass tool's map page, the CompassMapFragment in content_frame, against a GoogleMap
 * that StandInMap can inspect. Setup turns on compass and grid in CompassSettings, launches the
 * activity and gives one fix at 38.959390, -95.265483 with 250 m altitude, so every test starts
 * centred there. Pins are checked both in the database through DatabaseQuery and on the map
 * through StandInMap. Name dialogs are answered with name, which fills the first EditText of the
 * latest dialog and presses its positive button.
 */
package com.normerex.smarttools.nova.compass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

import app.compass.CompassSettings;
import app.listeners.CompassMapFragment;
import database.DatabaseHelper;
import database.DatabaseQuery;
import model.PinInfo;
import playservices.StandInMap;

/** The map page of the compass tool, hosted by CompassMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompassMapTest {
    CompassMainActivity activity;
    CompassMapFragment map;

    @Before
    public void setUp() {
        Device.setUp();
        CompassSettings.getInstance().showCompass = true;
        CompassSettings.getInstance().showGrid = true;
        activity = Robolectric.buildActivity(CompassMainActivity.class).setup().get();
        map = (CompassMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Device.location(38.959390, -95.265483, 250, 10, 90);
        idle();
    }

    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * A depth-first search that returns the first EditText under view, or null when there is none.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the open name dialog. */
    static void name(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        // The positive button confirms the typed name, and the idle lets the save and the marker
        // update run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void centresOnTheFixWithClockReadoutsNotationsScaleAndAddress() throws InterruptedException {
        assertEquals(38.959390, map.googleMap.getCameraPosition().target.latitude, 1e-6);
        // The first fix centres the camera at zoom 15.
        assertEquals(15f, map.googleMap.getCameraPosition().zoom, 0);
        assertEquals("250.0M", text(R.id.lblAlt));
        // A speed of 10 m/s × 3.6 gives 36.0 km/h; altitude is shown in metres with the suffix M.
        assertEquals("36.0KMH", text(R.id.lblSpeed));
        assertEquals("+/- 5.0M", text(R.id.accurTxt));
        assertTrue(text(R.id.localTimeTextView).matches("LOCAL\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(R.id.gmtTimeTextView).matches("GMT\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(R.id.dateTextView).matches("[A-Z]{3}\\d\\d\\.\\d\\d\\.\\d{4}"));
        // Decimal degrees to six places, separated by three spaces; txtCoord7 holds the MGRS form
        // of the same fix.
        assertEquals("38.959390°   -95.265483°", text(R.id.txtCoord1));
        assertEquals("15S UD 03704 14710", text(R.id.txtCoord7));
        assertTrue(text(R.id.txtDistance), text(R.id.txtDistance).matches("\\d+ m|[\\d.]+ km"));
        CompassSettings.getInstance().isMetric = false;
        // The switch to imperial only shows after onCameraIdle recomputes the scale text.
        map.onCameraIdle();
        assertTrue(text(R.id.txtDistance), text(R.id.txtDistance).matches("\\d+ ft|[\\d.]+ miles"));

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St, Lawrence, KS");
        // The fragment's geocoder shadow answers every lookup with this one address.
        shadowOf(map.geocoder).setFromLocation(Collections.singletonList(address));
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(38.96, -95.26)));
        // Polls in real time, up to 100 rounds of 20 ms, until the address from the camera move
        // has reached the label.
        for (int i = 0; i < 100 && !text(R.id.lblAddress).startsWith("1 Main"); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("1 Main St, Lawrence, KS", text(R.id.lblAddress));
    }

    @Test
    public void dropsNamesSelectsRenamesAndRemovesPins() {
        click(R.id.btnDropPin);
        name("Camp");
        // The first stored PinInfo carries the typed name and the fix's latitude.
        PinInfo saved = (PinInfo) new DatabaseQuery(PinInfo.class, new DatabaseHelper()).first();
        assertEquals("Camp", saved.name);
        assertEquals(38.959390, saved.latitude, 1e-6);
        StandInMap stand = StandInMap.of(map.googleMap);
        assertEquals(1, stand.markers().size());
        // The single marker's info window shows the pin's name.
        assertEquals("Camp", ((TextView) stand.infoWindow().findViewById(R.id.txtName)).getText().toString());

        stand.clickMarker(stand.markers().get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySheet).getVisibility());
        click(R.id.btnRename);
        // Rename hides the bottom sheet before the name dialog opens.
        assertEquals(View.GONE, activity.findViewById(R.id.laySheet).getVisibility());
        name("Lake");
        assertEquals("Lake", ((PinInfo) new DatabaseQuery(PinInfo.class, new DatabaseHelper()).first()).name);

        // Remove deletes both the marker and the stored row.
        click(R.id.btnRemovePin);
        assertEquals(0, stand.markers().size());
        assertEquals(0, new DatabaseQuery(PinInfo.class, new DatabaseHelper()).query().size());
    }

    @Test
    public void togglesCompassGridThreeDAddressPanelMapTypeZoomAndMyLocation() {
        click(R.id.btnCompass);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layCompass).getVisibility());
        assertFalse(CompassSettings.getInstance().showCompass);
        click(R.id.btnGrid);
        // showGrid started true, so this press leaves only the target drawn.
        assertTrue(map.gridView.showOnlyTarget);

        click(R.id.btn3D);
        // 3D tilts the camera to 67.5 and shows the target image; a second press flattens it back
        // to 0.
        assertEquals(67.5f, map.googleMap.getCameraPosition().tilt, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgTarget).getVisibility());
        click(R.id.btn3D);
        assertEquals(0f, map.googleMap.getCameraPosition().tilt, 0);

        click(R.id.btnArrow);
        assertTrue(map.arrowButton.isSelected());
        click(R.id.mapModeButton);
        // 4 is GoogleMap.MAP_TYPE_HYBRID.
        assertEquals(4, map.googleMap.getMapType());
        click(R.id.btnZoomIn);
        // Zoom steps one level from 15: in to 16, then out twice to 14.
        assertEquals(16f, map.googleMap.getCameraPosition().zoom, 0);
        click(R.id.btnZoomOut);
        click(R.id.btnZoomOut);
        assertEquals(14f, map.googleMap.getCameraPosition().zoom, 0);

        // The camera is moved away first, so the return to the fix proves the my-location button
        // recentres it.
        map.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40, -100)));
        click(R.id.myLocationButton);
        assertEquals(38.959390, map.googleMap.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void sharesAndTextsTheLocationAndOpensThePinLibrary() {
        click(R.id.shareButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text contains the decimal-degree block and ends with the maps link built from
        // the fix.
        assertTrue(shared, shared.contains("Dec Degs\n38.959390°   -95.265483°\n"));
        assertTrue(shared, shared.endsWith("http://www.google.com/maps/place/38.959390,-95.265483"));

        click(R.id.smsButton);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body carries the MGRS/USNG block with the same grid reference as txtCoord7.
        assertTrue(sms.getStringExtra("sms_body").contains("MGRS,USNG\n15S UD 03704 14710\n"));

        click(R.id.btnLib);
        assertEquals(CompassLibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForTheLocationPermissionAndStartsUpdatesWhenGranted() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Permissions are denied before a second activity is built, so only that activity starts
        // without them.
        shadowOf(activity.getApplication()).denyPermissions(location);
        CompassMainActivity second = Robolectric.buildActivity(CompassMainActivity.class).setup().get();
        CompassMapFragment page = (CompassMapFragment) second.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Fine location is the first permission in the request.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(second.getApplication()).grantPermissions(location);
        // The result 0 is PERMISSION_GRANTED, and the request code 777 is passed straight to the
        // fragment.
        page.onRequestPermissionsResult(777, location, new int[]{0});
        Device.location(40.0, -100.0, 100, 0, 0);
        idle();
        // The 100 m altitude of the new fix reaching the label shows that location updates began
        // after the grant.
        assertEquals("100.0M", ((TextView) second.findViewById(R.id.lblAlt)).getText().toString());
    }
}
