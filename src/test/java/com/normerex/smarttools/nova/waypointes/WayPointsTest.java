/*
 * Drives the way points tool end to end under Robolectric, with one test per group of jobs: the
 * permission request, the intro and back navigation, the location tab, the GPS prompt, settings,
 * the map tab, marks and the saved list. Each test calls Device.setUp and seeds a fix or
 * preferences. It then builds the activity with start or startOn, which store it in the shared
 * activity field that text, click, row and the other helpers read. Every action is followed by
 * tick, so work posted on the main looper runs before the asserts.
 */
package com.normerex.smarttools.nova.waypointes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.Device;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.R;

import app.intro.IntroFirstFragment;
import app.intro.IntroSecondFragment;
import app.waypoint.navigate.NavigateFragment;

import java.util.List;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import playservices.StandInMap;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The way points tool, started as the hub starts it, one test per job group. */
@RunWith(RobolectricTestRunner.class)
public class WayPointsTest {
    /**
     * Set by start. The helpers read it, so start or startOn must run first in each test.
     */
    WayPointsMainActivity activity;

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then, so delayed
     * view updates, dialogs and toasts exist before the next assert.
     */
    static void tick(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Opens the file the tool reads and writes, named by wp_preference_file_key, so a test can
     * seed it before start and inspect it afterwards.
     */
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.wp_preference_file_key), Context.MODE_PRIVATE);
    }

    WayPointsMainActivity start() {
        // a tap puts the window in touch mode, where buttons take no focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup runs the whole launch through resume and makes the window visible. The tick
        // afterwards runs work the activity posts while starting.
        ActivityController<WayPointsMainActivity> controller = Robolectric.buildActivity(WayPointsMainActivity.class).setup();
        tick(500);
        return activity = controller.get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks the id up in the activity window only, so views inside a dialog must be clicked
     * through the dialog itself.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        tick(500);
    }

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void openAsksForFineLocationAndClosesWhenItIsDenied() {
        // With fine location denied, start makes the activity ask for it. The test then answers
        // that request itself as denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied answer ends the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstOpenShowsTheIntroThenTheLocationTabAndBackWalksTheTabs() {
        start();
        // Keep-screen-on is already set on first open, before any setting is touched.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The bottom navigation stays hidden while the intro pager is up.
        assertEquals(View.GONE, activity.bottomNav.getVisibility());
        ViewPager pager = activity.findViewById(R.id.introViewPager);
        click(R.id.introNextBtn);
        assertEquals(1, pager.getCurrentItem());
        clickOnPage(IntroSecondFragment.class, R.id.introPreviousBtn);
        assertEquals(0, pager.getCurrentItem());
        clickOnPage(IntroFirstFragment.class, R.id.introSkipBtn);
        // Skipping writes false under app_first_open_shown. The default of true in getBoolean
        // makes this fail if nothing was written.
        assertFalse(prefs().getBoolean("app_first_open_shown", true));
        assertEquals(View.VISIBLE, activity.bottomNav.getVisibility());
        assertEquals(R.id.nav_location_id, activity.bottomNav.getSelectedItemId());
        assertNotNull(activity.findViewById(R.id.locationCoordinateTxt));

        // The tab history is now location, way points, settings. The first back returns to way
        // points and the second to location. The third, on the root tab, only shows the exit
        // toast, and the fourth finishes.
        activity.bottomNav.setSelectedItemId(R.id.nav_way_points_id);
        activity.bottomNav.setSelectedItemId(R.id.nav_settings_id);
        tick(500);
        activity.onBackPressed();
        tick(500);
        assertTrue(activity.bottomNav.getMenu().findItem(R.id.nav_way_points_id).isChecked());
        activity.onBackPressed();
        activity.onBackPressed();
        tick(500);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    WayPointsMainActivity startOn(int tab) {
        // False under app_first_open_shown marks the intro as seen, so start opens straight onto
        // the tabs.
        prefs().edit().putBoolean("app_first_open_shown", false).commit();
        start();
        activity.bottomNav.setSelectedItemId(tab);
        tick(500);
        return activity;
    }

    Intent shared() {
        // Sharing goes through a chooser, and the intent the tool built travels in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void locationTabShowsTheFixClockAndSharesIt() {
        // The fix is 48.5 N, 2.25 E at 35 m. Default settings show it as six-decimal degrees with
        // hemisphere letters, separated by four spaces.
        Device.location(48.5, 2.25, 35, 0, 0);
        startOn(R.id.nav_location_id);
        assertEquals("Dec Degs Micro", text(R.id.locationCoordinateTypeTxt));
        assertEquals("48.500000N    2.250000E", text(R.id.locationCoordinateTxt));
        assertEquals("35 METER", text(R.id.locationAltitudeTxt));
        assertEquals("5 METER", text(R.id.locationAccuracyTxt));
        assertTrue(text(R.id.locationHourLocalTxt).matches("LOCAL \\d{1,2}:\\d\\d [AP]M"));
        assertTrue(text(R.id.locationHourGmtTxt).startsWith("GMT "));
        assertTrue(text(R.id.locationDayTxt).matches("\\w+day \\d\\d\\.\\d\\d\\.\\d{4}"));
        Device.location(48.25, 2.5, 40, 0, 0);
        // The moved fix is checked only after three seconds of looper time.
        tick(3000);
        assertEquals("48.250000N    2.500000E", text(R.id.locationCoordinateTxt));

        click(R.id.locationShareLyt);
        String text = shared().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Name: Current Location\nAccuracy: 5 METER\nLocation: 48.250000N    2.500000E\nTime: "));
        // The maps link writes the coordinates as plain decimals without padding, as 48.25,2.5.
        assertTrue(text, text.endsWith("Google maps link: https://google.com/maps/place/48.25,2.5"));
    }

    @Test
    public void gpsOffShowsTheEnableDialogWhoseYesOpensTheLocationSettings() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startOn(R.id.nav_location_id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.gpsEnableDlgYesBtn).performClick();
        tick(500);
        assertFalse(dialog.isShowing());
        // Yes closes the dialog and opens the system location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsChangesReachTheTabsThatReadThem() {
        Device.location(48.5, 2.25, 35, 0, 0);
        // Seeds one mark at the fix, stamped 86400000 ms, one day after the epoch, so the list
        // later shows 02.01.1970.
        prefs().edit().putString("local_way_points_shown", "{\"48.5,2.25\":{\"Home\":86400000}}").commit();
        startOn(R.id.nav_settings_id);
        // Indices are child positions in each RadioGroup. By the asserts below, format 5 is UTM,
        // time 1 is a 24-hour clock with seconds, unit 1 is feet and colour 2 is kept as colour
        // index 2.
        checkOption(R.id.settingsFormatGroup, 5);
        checkOption(R.id.settingsTimeGroup, 1);
        checkOption(R.id.settingsDateGroup, 1);
        checkOption(R.id.settingsUnitGroup, 1);
        checkOption(R.id.settingsColorGroup, 2);
        ((CheckBox) activity.findViewById(R.id.settingsScreenCheckBox)).performClick();
        tick(500);
        // The checkbox started checked, so one click clears keep-screen-on.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(2, activity.appState.getColorIndex());

        activity.bottomNav.setSelectedItemId(R.id.nav_location_id);
        tick(500);
        assertEquals("UTM", text(R.id.locationCoordinateTypeTxt));
        // 2.25 E falls in zone floor((2.25 + 180) / 6) + 1 = 31, and 48.5 N in band U.
        assertEquals("31U 444596E 5372147N", text(R.id.locationCoordinateTxt));
        // 35 m is about 114.8 feet and shows as 114, so the fraction is dropped.
        assertEquals("114 FEET", text(R.id.locationAltitudeTxt));
        assertTrue(text(R.id.locationHourLocalTxt).matches("LOCAL \\d\\d:\\d\\d:\\d\\d"));

        activity.bottomNav.setSelectedItemId(R.id.nav_way_points_id);
        tick(500);
        assertEquals("Date: 02.01.1970", text(R.id.wayPointCellDate));
        // The list follows the same format setting as the location tab.
        assertEquals("31U 444596E 5372147N", text(R.id.wayPointCellLocation));
    }

    /**
     * Clicks the index-th child of a RadioGroup, as a tap on that option would.
     */
    void checkOption(int group, int index) {
        ((RadioGroup) activity.findViewById(group)).getChildAt(index).performClick();
        tick(500);
    }

    /**
     * Expects the latest dialog to be the title prompt, fills its name field and saves.
     */
    void save(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addPinTitleDlgName)).setText(title);
        dialog.findViewById(R.id.addPinTitleDlgSave).performClick();
        tick(500);
    }

    /**
     * onAddMark opens a dialog asking where to place the mark. choice picks a button there, and
     * the title prompt that follows is filled and saved.
     */
    void addMark(int choice, String title) {
        activity.onAddMark(null);
        tick(500);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        save(title);
    }

    @Test
    public void navigateTabShowsTheMapOnTheFixWithGridAimAndControls() {
        Device.location(48.5, 2.25, 35, 0, 0);
        startOn(R.id.nav_navigate_id);
        NavigateFragment navigate = activity.navigateFragment;
        GoogleMap map = navigate.googleMap;
        // The camera opens on the fix at zoom 16. The aim is the camera centre, so its distance
        // from the fix reads 0m.
        assertEquals(new LatLng(48.5, 2.25), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertTrue(text(R.id.navigateRadiusTxt).matches("\\d+ M"));
        assertEquals("48.500000N    2.250000E", text(R.id.navigateAimLocationTxt));
        assertEquals("FROM ME: 0m", text(R.id.navigateAimDistanceTxt));

        // Gravity along z means the device lies flat, and a field with no x part and a positive y
        // part points magnetic north along the top edge. The magnetic heading is then 0, so the
        // true heading must equal the local declination within one degree.
        for (int i = 0; i < 10; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
        }
        float declination = new GeomagneticField(48.5f, 2.25f, 35f, System.currentTimeMillis()).getDeclination();
        assertEquals(declination, navigate.lastHeading, 1);
        assertNotNull(navigate.compassImage.getAnimation());

        // Plus and minus each change the zoom by exactly one level.
        click(R.id.navigatePlusLyt);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        click(R.id.navigateMinusLyt);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        click(R.id.navigateLayerLyt);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(R.id.navigateMapLyt);
        assertEquals(View.GONE, activity.findViewById(R.id.navigateMapNet).getVisibility());
        // A gesture moves the camera, and with it the aim, to 48.6 N. That is due north of the
        // fix, hence 0deg.
        StandInMap.of(map).gesture(CameraUpdateFactory.newLatLng(new LatLng(48.6, 2.25)));
        tick(500);
        assertEquals("48.600000N    2.250000E", text(R.id.navigateAimLocationTxt));
        assertEquals("0deg", text(R.id.navigateAimDegreeTxt));
        // The location button brings the camera back to the fix.
        click(R.id.navigateLocationLyt);
        assertEquals(new LatLng(48.5, 2.25), map.getCameraPosition().target);

        // GPS turned on: the map recentres at the next location start
        StandInMap.of(map).gesture(CameraUpdateFactory.newLatLng(new LatLng(48.6, 2.25)));
        activity.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        tick(500);
        activity.bottomNav.setSelectedItemId(R.id.nav_location_id);
        activity.bottomNav.setSelectedItemId(R.id.nav_navigate_id);
        tick(500);
        assertEquals(new LatLng(48.5, 2.25), map.getCameraPosition().target);
    }

    @Test
    public void marksAreAddedAtTheFixByMapTapAndLongPressSavedAndDragged() {
        Device.location(48.5, 2.25, 35, 0, 0);
        startOn(R.id.nav_location_id);
        // Adding at the current location switches to the navigate tab. The title is stored under
        // the key "48.5,2.25" inside the JSON held by local_way_points_shown.
        addMark(R.id.addWayPointDlgCurrentLocation, "Camp");
        assertEquals(R.id.nav_navigate_id, activity.bottomNav.getSelectedItemId());
        StandInMap map = StandInMap.of(activity.navigateFragment.googleMap);
        assertEquals("Camp", map.markers().get(0).getTitle());
        assertTrue(prefs().getString("local_way_points_shown", "").contains("\"48.5,2.25\":{\"Camp\":"));
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("The mark has been saved. You can find saved marks in 'Way Points' section.",
                ((TextView) saved.findViewById(R.id.pinSavedDlgMsgTxt)).getText().toString());
        // Checking the radio button before OK stores true under save_info_notify_shown.
        saved.findViewById(R.id.pinSavedDlgRadioBtn).performClick();
        saved.findViewById(R.id.pinSavedDlgOkLyt).performClick();
        assertTrue(prefs().getBoolean("save_info_notify_shown", false));

        addMark(R.id.addWayPointDlgUseMap, "Lake");
        // The use-map choice waits for a map tap. The newest mark comes first among the markers,
        // and a single line runs from the fix to it.
        map.click(new LatLng(48.6, 2.25));
        tick(500);
        assertEquals("Lake", map.markers().get(0).getTitle());
        assertEquals(1, map.polylines().size());
        assertEquals(List.of(new LatLng(48.5, 2.25), new LatLng(48.6, 2.25)), map.polylines().get(0).getPoints());
        // 0.1 degree of latitude is about 11.12 km, shown as 11120.1 M. The bearing is 0 deg
        // because the mark is due north.
        assertEquals("11120.1 M", text(R.id.navigateDistanceTxt));
        assertEquals("0 deg", text(R.id.navigateAngelTxt));
        assertEquals("Lake", text(R.id.navigationDesNameTxt));
        assertTrue(((TextView) map.infoWindow().findViewById(R.id.snippet)).getText().toString().startsWith("48.600000N    2.250000E "));

        // A long press needs no choice dialog, so the latest dialog is already the title prompt.
        map.longClick(new LatLng(48.5, 2.35));
        save("East");
        assertEquals("East", map.markers().get(0).getTitle());
        // For a point due east on the same northern latitude, the initial great-circle bearing is
        // just under 90, so it reads 89 deg.
        assertEquals("89 deg", text(R.id.navigateAngelTxt));
        // The activity's list holds all three marks, newest first.
        assertEquals(3, activity.waypoints.size());
        assertEquals("East", activity.waypoints.get(0).value);

        // Dragging rewrites the stored key to the new position and drops the old one. The mark is
        // now due south, so the bearing reads 180 deg.
        map.dragMarker(map.markers().get(0), new LatLng(48.4, 2.25));
        tick(500);
        String json = prefs().getString("local_way_points_shown", "");
        assertTrue(json, json.contains("\"48.4,2.25\":{\"East\":") && !json.contains("48.5,2.35"));
        assertEquals("180 deg", text(R.id.navigateAngelTxt));

        // a new pin colour in Settings redraws the pin and its line
        activity.bottomNav.setSelectedItemId(R.id.nav_settings_id);
        tick(500);
        checkOption(R.id.settingsColorGroup, 3);
        // Colour index 3 is pin_blue, and the existing line is redrawn in it.
        assertEquals(activity.getColor(R.color.pin_blue), map.polylines().get(0).getColor());
    }

    /**
     * getChildAt counts attached rows, which match list positions while the list is unscrolled.
     */
    View row(int index) {
        RecyclerView list = activity.findViewById(R.id.wayPointsRecyclerView);
        return list.getChildAt(index);
    }

    String name(int index) {
        return ((TextView) row(index).findViewById(R.id.wayPointCellName)).getText().toString();
    }

    void clickRow(int index, int id) {
        row(index).findViewById(id).performClick();
        tick(500);
    }

    @Test
    public void wayPointsListNavigatesEditsSelectsDeletesAndExports() {
        prefs().edit().putString("local_way_points_shown",
                "{\"48.5,2.25\":{\"Home\":1000},\"40.0,-3.5\":{\"Work\":3000},\"10.0,20.0\":{\"Dock\":2000}}").commit();
        startOn(R.id.nav_way_points_id);
        // Rows are ordered by stored time, newest first: Work at 3000 ms, Dock at 2000, Home at
        // 1000.
        assertEquals(List.of("Work", "Dock", "Home"), List.of(name(0), name(1), name(2)));
        assertEquals("Date: 01.01.1970", text(R.id.wayPointCellDate));
        // Lookups by id hit the first row, Work, whose -3.5 longitude reads 3.500000W.
        assertEquals("40.000000N    3.500000W", text(R.id.wayPointCellLocation));

        // Navigate on a row switches to the navigate tab with that mark as its target marker.
        clickRow(0, R.id.wayPointCellNavigate);
        tick(3000);
        assertEquals(R.id.nav_navigate_id, activity.bottomNav.getSelectedItemId());
        assertEquals("Work", StandInMap.of(activity.navigateFragment.googleMap).markers().get(0).getTitle());
        activity.bottomNav.setSelectedItemId(R.id.nav_way_points_id);
        tick(500);

        click(R.id.wayPointsEdit);
        // In edit mode the button reads done, and rows offer rename and delete.
        assertEquals("done", text(R.id.wayPointsEdit));
        clickRow(0, R.id.wayPointCellRename);
        EditText field = row(0).findViewById(R.id.wayPointCellName);
        assertTrue(field.isEnabled());
        // An empty title is refused with a toast, and the field reverts to the old title.
        field.setText("");
        tick(500);
        assertEquals("The title should contain at least one character", ShadowToast.getTextOfLatestToast());
        assertEquals("Work", field.getText().toString());
        field.setText("Office");
        // A valid title is stored at once, keeping the mark's key and its time of 3000.
        assertTrue(prefs().getString("local_way_points_shown", "").contains("\"40.0,-3.5\":{\"Office\":3000}"));
        // Row 1 is now Dock. Deleting it removes it from both the list and the stored JSON.
        clickRow(1, R.id.wayPointCellEditDelete);
        assertEquals(List.of("Office", "Home"), List.of(name(0), name(1)));
        assertFalse(prefs().getString("local_way_points_shown", "").contains("Dock"));
        click(R.id.wayPointsEdit);

        click(R.id.wayPointsSelect);
        assertEquals("cancel", text(R.id.wayPointsSelect));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wayPointsBottomView).getVisibility());
        // With nothing picked, the bottom buttons act on every mark.
        assertEquals("Export all", text(R.id.wayPointsExport));
        // Picking row 1, Home, makes both buttons count the selection.
        clickRow(1, R.id.wayPointCellRadioBtn);
        assertEquals("Delete (1)", text(R.id.wayPointsDelete));
        assertEquals("Export (1)", text(R.id.wayPointsExport));
        click(R.id.wayPointsExport);
        // Each exported mark gives its name, location and maps link, then a blank line.
        assertEquals("Name: Home\nLocation: 48.500000N    2.250000E\nGoogle maps link: https://google.com/maps/place/48.5,2.25\n\n",
                shared().getStringExtra(Intent.EXTRA_TEXT));
        // Deleting the only picked mark empties the selection, so the labels fall back to "all".
        // Deleting again clears every mark, stores an empty JSON object and leaves select mode.
        click(R.id.wayPointsDelete);
        assertEquals(1, activity.waypoints.size());
        assertEquals("Delete all", text(R.id.wayPointsDelete));
        click(R.id.wayPointsDelete);
        assertEquals(0, activity.waypoints.size());
        assertEquals("{}", prefs().getString("local_way_points_shown", ""));
        assertEquals("select", text(R.id.wayPointsSelect));
        click(R.id.wayPointsExport);
        // With no marks left, export and edit show toasts instead of acting.
        assertEquals("Nothing to export", ShadowToast.getTextOfLatestToast());
        click(R.id.wayPointsEdit);
        assertEquals("Nothing to edit", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Bravo is picked in select mode, then deleted in edit mode. On return to select mode both
     * labels must read "all", so the deleted mark no longer counts as picked.
     */
    @Test
    public void aWayPointDeletedInEditModeIsNoLongerSelected() {
        prefs().edit().putString("local_way_points_shown",
                "{\"1.0,1.0\":{\"Alpha\":3000},\"2.0,2.0\":{\"Bravo\":2000},\"3.0,3.0\":{\"Charlie\":1000}}").commit();
        startOn(R.id.nav_way_points_id);
        click(R.id.wayPointsSelect);
        clickRow(1, R.id.wayPointCellRadioBtn);
        click(R.id.wayPointsSelect);
        click(R.id.wayPointsEdit);
        clickRow(1, R.id.wayPointCellEditDelete);
        click(R.id.wayPointsEdit);
        click(R.id.wayPointsSelect);
        assertEquals("Delete all", text(R.id.wayPointsDelete));
        assertEquals("Export all", text(R.id.wayPointsExport));
    }

    /**
     * Clicks the id inside the view of the attached page of the given class, so the button on that
     * page is hit even while other pages are attached.
     */
    void clickOnPage(Class<? extends Fragment> page, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) fragment.getView().findViewById(id).performClick();
        }
        tick(500);
    }
}
