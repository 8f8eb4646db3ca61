/*
 * Tests the GPS status tool from GpsStatusMainActivity: the satellite list and dial, the heading
 * and its rotation switch, DOP values from NMEA, the satellites and settings dialogs, the
 * calibration hint, the GPS-off dialog, and the SatelliteMapFragment map page with its coordinate
 * and info pages. Satellites and fixes are fed through the shadow LocationManager and Device, and
 * sensor events through Device.sensor. setUp stores calibration_shown as false in the tool's
 * preference file, so no hint dialog opens and the dialogs under test are the latest ones
 * ShadowDialog reports. The calibration-hint test removes that key to make the hint appear.
 */
package com.normerex.smarttools.nova.gps_test;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import app.gpsmap.SatelliteMapFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import playservices.StandInMap;

/** The GPS status tool's jobs, from its main activity as the hub starts it, on the GPS provider's feed. */
@RunWith(RobolectricTestRunner.class)
public class GpsStatusMainActivityTest {
    /**
     * The tool's preference file, named by R.string.preference_file_key; the settings and hint
     * tests read their saved choices from it.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Device.setUp();
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // commit() writes before the test starts the activity, which reads the flag during
        // startup.
        prefs.edit().putBoolean("calibration_shown", false).commit();
    }

    static GpsStatusMainActivity start() {
        // 100 ms of looper time lets the startup dialogs and listeners register.
        GpsStatusMainActivity activity = Robolectric.buildActivity(GpsStatusMainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    static LocationManager locations() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /** GPS 5 (SNR 45, used), GLONASS 70 (SNR 8), Galileo 12 (SNR 25, used), SBAS 131 (SNR 15). */
    static void satellites() {
        // Arguments per satellite: constellation, number, SNR, elevation, azimuth, then three
        // flags, the last one used-in-fix; GPS 5 and Galileo 12 are used, GLONASS 70 and SBAS 131
        // are not.
        shadowOf(locations()).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 45f, 60f, 30f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GLONASS, 70, 8f, 10f, 200f, true, true, false, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 12, 25f, 30f, 120f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_SBAS, 131, 15f, 40f, 300f, true, true, false, false, 0f, false, 0f)
                .build());
        idle(100);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int colour(View view) {
        // Row backgrounds must be plain ColorDrawables for this cast to hold.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    static void heading(float x) {
        // Gravity on z and a field with x component x and z -40, repeated 20 times; x = -20 gives
        // a heading of about 90 degrees.
        for (int i = 0; i < 20; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, x, 0, -40);
        }
        idle(300);
    }

    @Test
    public void satelliteListAndDialShowTheProvidersSatellites() {
        GpsStatusMainActivity activity = start();
        satellites();
        RecyclerView list = activity.findViewById(R.id.gsSatelliteList);
        // One row per satellite, in the order they were fed.
        assertEquals(4, list.getChildCount());
        View gps = list.getChildAt(0), glonass = list.getChildAt(1);
        assertEquals("5", text(gps, R.id.satelLiteCellNumber));
        assertEquals("45", text(gps, R.id.satelLiteCellSNR));
        assertEquals("GPS", text(gps, R.id.satelLiteCellName));
        // Row colour follows SNR: 45 light green with black text, 8 red with white text, 25 yellow
        // and 15 orange.
        assertEquals(color(R.color.snr_light_green), colour(gps.findViewById(R.id.satelLiteCellRow)));
        assertEquals(0xFF000000, ((TextView) gps.findViewById(R.id.satelLiteCellNumber)).getCurrentTextColor());
        assertEquals("GLO", text(glonass, R.id.satelLiteCellName));
        assertEquals(color(R.color.snr_red), colour(glonass.findViewById(R.id.satelLiteCellRow)));
        assertEquals(0xFFFFFFFF, ((TextView) glonass.findViewById(R.id.satelLiteCellNumber)).getCurrentTextColor());
        assertEquals(color(R.color.snr_yellow), colour(list.getChildAt(2).findViewById(R.id.satelLiteCellRow)));
        assertEquals(color(R.color.snr_orange), colour(list.getChildAt(3).findViewById(R.id.satelLiteCellRow)));
        // The coloured bar grows with SNR, so GPS at 45 is taller than GLONASS at 8.
        assertTrue(gps.findViewById(R.id.satelLiteCellRow).getHeight() > glonass.findViewById(R.id.satelLiteCellRow).getHeight());

        ViewGroup dial = activity.findViewById(R.id.gsCompassSatellites);
        // The dial holds one view per satellite, in the same order, so index 2 is Galileo.
        assertEquals(4, dial.getChildCount());
        assertEquals("GAL", text(dial.getChildAt(2), R.id.satelLiteCompassViewName));
        // Galileo 12 at azimuth 120: right of and below the centre.
        View galileo = dial.getChildAt(2);
        // A satellite's place on the dial is set through padding, left and top here.
        assertTrue(galileo.getPaddingLeft() > 0 && galileo.getPaddingTop() > 0 && galileo.getPaddingRight() == 0);
    }

    @Test
    public void dialTurnsWithTheHeadingUntilSwitchedOff() {
        GpsStatusMainActivity activity = start();
        TextView headingText = activity.findViewById(R.id.gsHeadingText);
        heading(-20);
        // The heading must read 89° or 90°, and the dial's compassAngle matches within 1 degree.
        assertTrue(headingText.getText().toString(), headingText.getText().toString().matches("(89|90)°"));
        assertEquals(90, activity.panel.compassAngle, 1);

        TextView rotation = activity.findViewById(R.id.gsRotationSwitch);
        assertEquals("ROTATE ON", rotation.getText().toString());
        // With rotation off, the same field gives a 0° heading and an angle of exactly 0.
        rotation.performClick();
        assertEquals("ROTATE OFF", rotation.getText().toString());
        heading(-20);
        assertEquals("0°", headingText.getText().toString());
        assertEquals(0, activity.panel.compassAngle, 0);
    }

    @Test
    public void nmeaGsaSentencesGiveTheDops() {
        GpsStatusMainActivity activity = start();
        // The dialog is opened before the sentence arrives, so its fields must update while it is
        // open.
        activity.findViewById(R.id.gsSatellitesBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In a GSA sentence the last three fields are PDOP, HDOP and VDOP: 1.8, 0.9 and 1.5.
        shadowOf(locations()).simulateNmeaMessage("$GNGSA,A,3,05,12,,,,,,,,,,,1.8,0.9,1.5*2E", 0);
        idle(100);
        assertEquals("0.9", text(dialog.getWindow().getDecorView(), R.id.satelLitesDlgHdop));
        assertEquals("1.5", text(dialog.getWindow().getDecorView(), R.id.satelLitesDlgVdop));
        assertEquals("1.8", text(dialog.getWindow().getDecorView(), R.id.satelLitesDlgPdop));
    }

    @Test
    public void satellitesDialogCountsConstellationsWithAccuracyAndDeclination() {
        GpsStatusMainActivity activity = start();
        satellites();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.95);
        fix.setLongitude(-95.26);
        fix.setAccuracy(3.47f);
        fix.setVerticalAccuracyMeters(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
        idle(100);
        activity.findViewById(R.id.gsSatellitesBtn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 4 in view and 2 in use (GPS 5 and Galileo 12); GLONASS 1 in view, 0 in use; no BeiDou.
        assertEquals("4", text(dialog, R.id.satellitesDlgInView));
        assertEquals("2", text(dialog, R.id.satellitesDlgInUse));
        assertEquals("1", text(dialog, R.id.satellitesDlgGloInView));
        assertEquals("0", text(dialog, R.id.satellitesDlgGloInUse));
        assertEquals("1", text(dialog, R.id.satellitesDlgGalInUse));
        assertEquals("0", text(dialog, R.id.satellitesDlgBeiInView));
        // 3.47 m shows as 3.4 M, and in feet 3.47 × 3.2808 = 11.38 shows as 11.3 F.
        assertEquals("3.4 M", text(dialog, R.id.satellitesDlgAccurHorizontalMeter));
        assertEquals("11.3 F", text(dialog, R.id.satellitesDlgAccurHorizontalFoot));
        assertEquals("10.0 M", text(dialog, R.id.satellitesDlgAccurVerticalMeter));
        // The dialog shows the activity's own declination text, and the value for this fix lies
        // between 0 and 5 degrees.
        assertEquals(activity.declinationText() + " °", text(dialog, R.id.satelLitesDlgDeclination));
        assertTrue(activity.declination > 0 && activity.declination < 5);
        // Average SNR 23.25: the signal bar lights red, orange and yellow.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.satelLitesDlgYellowView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.satelLitesDlgLightGreenView).getVisibility());

        // A new status with only BeiDou 20 (SNR 55, used) refreshes the open dialog: 1 in view, 1
        // BeiDou in use, no GLONASS, and the green light on.
        shadowOf(locations()).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 20, 55f, 60f, 30f, true, true, true, false, 0f, false, 0f).build());
        idle(100);
        assertEquals("1", text(dialog, R.id.satellitesDlgInView));
        assertEquals("1", text(dialog, R.id.satellitesDlgBeiInUse));
        assertEquals("0", text(dialog, R.id.satellitesDlgGloInView));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.satelLitesDlgGreenView).getVisibility());
    }

    @Test
    public void settingsDialogSavesAndAppliesFiltersScreenOnAndNorth() {
        GpsStatusMainActivity activity = start();
        activity.findViewById(R.id.gsSettingsBtn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Unticks GLONASS, turns on screen-on and picks true north and imperial before Save.
        dialog.findViewById(R.id.settingsDlgGLONAS).performClick();
        dialog.findViewById(R.id.settingsDlgScreenOn).performClick();
        dialog.findViewById(R.id.settingsDlgTrue).performClick();
        dialog.findViewById(R.id.settingsDlgImperial).performClick();
        dialog.findViewById(R.id.settingsDlgSave).performClick();

        // The choices are saved under glonas_shown, gps_shown, unit_shown and north_shown.
        assertFalse(prefs.getBoolean("glonas_shown", true));
        assertTrue(prefs.getBoolean("gps_shown", false));
        assertEquals("imperial", prefs.getString("unit_shown", ""));
        assertEquals("true_north", prefs.getString("north_shown", ""));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Save also applies the choices at once: the keep-screen-on flag and trueNorth.
        assertTrue(activity.trueNorth);
        satellites();
        RecyclerView list = activity.findViewById(R.id.gsSatelliteList);
        // With GLONASS filtered out, three of the four satellites stay and Galileo moves to index
        // 1.
        assertEquals(3, list.getChildCount());
        assertEquals("GAL", text(list.getChildAt(1), R.id.satelLiteCellName));

        // Saved choices come back in a new dialog.
        activity.findViewById(R.id.gsSettingsBtn).performClick();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A new dialog starts from the saved choices.
        assertFalse(((android.widget.RadioButton) again.findViewById(R.id.settingsDlgGLONAS)).isChecked());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.settingsDlgTrue)).isChecked());
    }

    @Test
    public void calibrationHintShowsUntilDontShowAgain() {
        // With no stored flag the hint opens at start.
        prefs.edit().remove("calibration_shown").commit();
        start();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.calibrationDlgDontShowAgainLyt).performClick();
        assertFalse(hint.isShowing());
        // "Don't show again" dismisses the hint and stores false, the value setUp uses to keep it
        // closed.
        assertFalse(prefs.getBoolean("calibration_shown", true));
        ShadowDialog.reset();
        start();
        // After the reset no new dialog appears, so the stored flag held at the second start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gpsOffDialogOpensTheLocationSettingsOrCloses() {
        // With the GPS provider off, start opens the enable dialog.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GpsStatusMainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gpsEnableDlgYesBtn).performClick();
        // Yes opens the location source settings and dismisses the dialog.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.gpsEnableDlgNoBtn).performClick();
        // No, in a new instance, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapPageCentresOnTheFixWithSatellitesAndCopiesAndSharesItsPages() throws Exception {
        stubserver.StubServer.start();
        GpsStatusMainActivity activity = start();
        activity.findViewById(R.id.gsMapBtn).performClick();
        idle(200);
        // The map page is the only fragment in the activity's manager, at index 0.
        SatelliteMapFragment page = (SatelliteMapFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // A speed of 10 m/s appears later in the share text as 36.0 KPH (10 × 3.6).
        Device.location(38.95, -95.26, 300, 10, 90);
        // Setting showGlonass directly leaves 3 of the 4 satellites on the map.
        activity.showGlonass = false;
        satellites();
        idle(1500);
        GoogleMap map = page.mapCallback;
        assertEquals(38.95, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertEquals(3, page.satelliteContainer.getChildCount());
        heading(-20);
        // heading(-20) turns the map page to about 90 degrees, the same heading the dial shows.
        assertEquals(90, page.currentRotation, 1);
        View root = page.getView();
        // The GPS info page asks for the pressure at the first fix (the weather service).
        for (int i = 0; i < 100 && text(root, R.id.gpsInfoPressure).isEmpty(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(text(root, R.id.gpsInfoPressure).endsWith(" mbar"));
        assertTrue(text(root, R.id.coordinatesOne).startsWith("38.950000°"));
        // Longitude -95.26 is in UTM zone 15 ((-95.26 + 180) / 6 = 14.1, plus 1) and latitude
        // 38.95 in band S.
        assertTrue(text(root, R.id.coordinatesSix).startsWith("15S "));

        root.findViewById(R.id.mapCopyLyt).performClick();
        idle(300);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy puts the first page's text on the clipboard, starting with the format name "Dec
        // Degs".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Dec Degs\n38.950000°"));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        ViewPager pager = root.findViewById(R.id.mapViewPager);
        // Page 1 of the pager is the GPS info page, and its share text includes the speed.
        pager.setCurrentItem(1);
        idle(300);
        assertEquals("GPS Info", text(root, R.id.mapTitle));
        root.findViewById(R.id.mapShareLyt).performClick();
        idle(300);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("SPEED 36.0 KPH"));

        root.findViewById(R.id.mapIcon).performClick();
        idle(300);
        // The map icon closes the page and leaves no fragments in the activity's manager.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aMapPageOpenedTheThirdTimeCopiesAndSharesOnce() {
        GpsStatusMainActivity activity = start();
        // Opens the map page three times and closes it in between, so later checks catch actions
        // repeated per opening.
        for (int visit = 0; visit < 3; visit++) {
            if (visit > 0) {
                activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.mapIcon).performClick();
                idle(300);
            }
            activity.findViewById(R.id.gsMapBtn).performClick();
            idle(300);
        }
        Device.location(-33.87, 151.21, 30, 0, 0);
        idle(300);
        View root = activity.getSupportFragmentManager().getFragments().get(0).requireView();
        root.findViewById(R.id.mapCopyLyt).performClick();
        idle(300);
        // Copy must show exactly one toast after three openings.
        assertEquals(1, ShadowToast.shownToastCount());
        ((ViewPager) root.findViewById(R.id.mapViewPager)).setCurrentItem(1);
        idle(300);
        root.findViewById(R.id.mapShareLyt).performClick();
        idle(300);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Share must start exactly one activity: the second call finds none.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCoordinatesPageFollowsFixesAfterItsViewIsRecreated() {
        GpsStatusMainActivity activity = start();
        activity.findViewById(R.id.gsMapBtn).performClick();
        idle(300);
        SatelliteMapFragment page = (SatelliteMapFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Fragment coordinates = page.getChildFragmentManager().getFragments().get(0);
        // What the pager's adapter does when a page leaves and comes back.
        page.getChildFragmentManager().beginTransaction().detach(coordinates).commitNow();
        page.getChildFragmentManager().beginTransaction().attach(coordinates).commitNow();
        idle(300);
        Device.location(-33.87, 151.21, 30, 0, 0);
        idle(300);
        // A fix after the view is recreated must still reach the new view's coordinatesOne.
        assertTrue(text(coordinates.requireView(), R.id.coordinatesOne).startsWith("-33.870000°"));
    }
}
