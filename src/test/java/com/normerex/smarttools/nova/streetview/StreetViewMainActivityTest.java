/*
 * Runs StreetViewMainActivity under Robolectric, with GeocoderShadow answering every address
 * lookup, StubServer answering network calls and Device supplying the location fix. The tests
 * drive the dual map page, the GPS info page, the dialogs and the activity's task bus through view
 * clicks and direct calls. start waits until the first fix has been geocoded and the panorama
 * exists, so every test begins with a known address and position. The until helper is the shared
 * wait. Started activities are watched with peek inside until, then taken off the queue with
 * started.
 */
package com.normerex.smarttools.nova.streetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.weather2.WeatherAction;
import model.NavigationResult;
import model.PinEntry;
import playservices.StandInMap;
import selnelix.SelneLixFragment;

/** The street view tool, started as the hub starts it, with a fix, a geocoder and the stand-in services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class StreetViewMainActivityTest {
    StreetViewMainActivity activity;
    SelneLixFragment dualMap;

    @Before
    public void start() throws Exception {
        stubserver.StubServer.start();
        Device.setUp();
        // The activity is built only after the stub server and Device are ready, because its
        // fragments start location and network work while being set up.
        activity = Robolectric.buildActivity(StreetViewMainActivity.class).setup().get();
        dualMap = activity.selneLixFragment;
        // The arguments are latitude, longitude, altitude in metres, speed in m/s and bearing, as
        // the altitude and speed texts checked later show.
        Device.location(48.8584, 2.2945, 35, 3, 90);
        // Both the geocoded address text and the panorama are required, so no test starts while
        // either is still loading.
        until(() -> text(dualMap.getView(), R.id.selneLixLocationInfo).length() > 0 && dualMap.streetViewPanorama != null);
    }

    /** Runs the main looper (timers included) until the condition holds, giving background lookups time. */
    static void until(BooleanSupplier condition) throws Exception {
        // Sleeps in real time so background threads can finish, then advances the main looper by
        // 150 ms so posted work and timers run. This repeats at most 200 times, about 2 s of
        // sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a condition that never comes true fails the test
        // instead of letting it go on.
        assertTrue(condition.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at 1080 by 2000 px creates its view holders. Without
        // this, findViewHolderForAdapterPosition returns null and the row lookup throws.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A reading sent to the listeners of the activity's sensor manager. */
    void sensor(int type, float... values) {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor sensor = sensors.getDefaultSensor(type);
        // The event uses the device's default sensor of the given type and the current
        // elapsed-realtime timestamp, and is sent directly to the listeners registered with the
        // sensor manager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    }

    Intent started() {
        // Takes the next started intent off Robolectric's queue, so each call sees a later
        // activity start than the one before.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String sharedText(Intent chooser) {
        // Share actions wrap their send intent in a chooser, so the text is read from the inner
        // intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void opensTheDualMapWithLocationPermissionAndSwitchesToGpsInfo() throws Exception {
        assertTrue(dualMap.isResumed());
        // Opening GPS info replaces the dual map page: the map fragment leaves the resumed state
        // once GPS info is resumed.
        activity.findViewById(R.id.mainGpsInfoBtn).performClick();
        until(() -> activity.gpsInfoFragment != null && activity.gpsInfoFragment.isResumed());
        assertFalse(dualMap.isResumed());

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        StreetViewMainActivity denied = Robolectric.buildActivity(StreetViewMainActivity.class).setup().get();
        // With the fine location permission denied, the map page is never created.
        assertEquals(null, denied.selneLixFragment);
        // A denied answer to the location permission request makes the activity finish.
        denied.onRequestPermissionsResult(101, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsOneMapPageAndTheOpenSettingsDialog() throws Exception {
        ActivityController<StreetViewMainActivity> controller = Robolectric.buildActivity(StreetViewMainActivity.class).setup();
        // Opening the settings page adds one back-stack entry above the map page.
        controller.get().selneLixFragment.getView().findViewById(R.id.selneLixSettingsLyt).performClick();
        ShadowLooper.idleMainLooper();
        // After the activity is recreated, the back stack still holds one entry, the settings
        // fragment is back under its tag, and there is one resumed map page rather than two.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertEquals(1, fragments.getBackStackEntryCount());
        assertTrue(fragments.findFragmentByTag("nav_settings_dual_map").isAdded());
        assertTrue(controller.get().selneLixFragment.isResumed());
    }

    @Test
    public void cameraMovesThePinGeocodesTheCentreAndThePanoramaFollows() throws Exception {
        View root = dualMap.getView();
        // The address, pin and panorama all start at the fix given in start.
        assertEquals(GeocoderShadow.street, text(root, R.id.selneLixLocationInfo));
        assertEquals(48.8584, dualMap.pinLatLng.latitude, 1e-4);
        assertEquals(48.8584, dualMap.streetViewPanorama.getLocation().position.latitude, 1e-4);
        assertTrue(text(root, R.id.selneLixRadiusTxt).matches("\\d+ M"));
        assertEquals(View.GONE, root.findViewById(R.id.selneLixNoImages).getVisibility());

        GeocoderShadow.street = "Quai Branly";
        // A gesture move, unlike moveCamera, stands for the user dragging the map. It makes the
        // page geocode the new centre and move the pin and panorama there.
        StandInMap.of(dualMap.googleMapWrapper).gesture(CameraUpdateFactory.newLatLng(new LatLng(48.86, 2.30)));
        until(() -> text(root, R.id.selneLixLocationInfo).equals("Quai Branly"));
        assertEquals(48.86, dualMap.streetViewPanorama.getLocation().position.latitude, 1e-4);
        // Restores the shared static street so later tests see the usual address.
        GeocoderShadow.street = "Champ de Mars, 5 Av. Anatole France";

        int before = dualMap.topHalfLayout.getLayoutParams().height;
        int y = dualMap.screenHeight / 2;
        // Dragging the divider to half the screen height sets the top half to exactly that height
        // in pixels.
        dualMap.onTouch(root.findViewById(R.id.selneLixDivider), MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        assertEquals(y, dualMap.topHalfLayout.getLayoutParams().height);
        // Guards against a test that would pass only because the height was already at half the
        // screen.
        assertTrue(before != y);
    }

    @Test
    public void mapControlsZoomLayerGridMyLocationSmsPinAndCompass() throws Exception {
        View root = dualMap.getView();
        float zoom = dualMap.googleMapWrapper.getCameraPosition().zoom;
        root.findViewById(R.id.selneLixZoomInLyt).performClick();
        // Each zoom-in click raises the camera zoom by exactly 1.
        assertEquals(zoom + 1, dualMap.googleMapWrapper.getCameraPosition().zoom, 1e-3);
        // Lets the zoom's follow-up work settle before the next control is clicked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        root.findViewById(R.id.selneLixLayerLyt).performClick();
        // 2 is GoogleMap.MAP_TYPE_SATELLITE, so a single layer click switches to the satellite
        // map.
        assertEquals(2, dualMap.googleMapWrapper.getMapType());
        root.findViewById(R.id.selneLixNetLyt).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.selneLixVerLineLyt).getVisibility());

        dualMap.googleMapWrapper.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(10, 10)));
        // My Location moves the camera back from (10, 10) to the fix.
        root.findViewById(R.id.selneLixMyLocationLyt).performClick();
        assertEquals(48.8584, dualMap.googleMapWrapper.getCameraPosition().target.latitude, 1e-4);

        StandInMap.of(dualMap.googleMapWrapper).gesture(CameraUpdateFactory.newLatLng(new LatLng(48.86, 2.30)));
        until(() -> text(root, R.id.selneLixLocationInfo).length() > 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        root.findViewById(R.id.selneLixSMSLyt).performClick();
        Intent sms;
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(48.86, dualMap.pinLatLng.latitude, 1e-4);
        // The SMS body ends with a map link built from the pin's latitude and longitude, which
        // followed the camera to 48.86.
        assertTrue(sms.getStringExtra("sms_body").endsWith("https://google.com/maps/place/" + dualMap.pinLatLng.latitude + "," + dualMap.pinLatLng.longitude));

        StandInMap.of(dualMap.googleMapWrapper).gesture(CameraUpdateFactory.newLatLng(new LatLng(48.8584, 2.2946)));
        root.findViewById(R.id.selneLixSetPinLyt).performClick();
        // The camera has just moved and the new centre is not geocoded yet, so dropping a pin is
        // refused with a toast and no marker is added.
        until(() -> "Your address is not determined.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StandInMap.of(dualMap.googleMapWrapper).markers().size());
        until(() -> text(root, R.id.selneLixLocationInfo).length() > 0);
        // Once the address is known, the pin is dropped with the address as its title and stored
        // in pinnedLocations.
        root.findViewById(R.id.selneLixSetPinLyt).performClick();
        Marker pin = StandInMap.of(dualMap.googleMapWrapper).markers().get(0);
        assertEquals(GeocoderShadow.street, pin.getTitle());
        assertEquals(1, dualMap.pinnedLocations.pins.size());

        // The device lies flat, with gravity along +z. For the first 100 readings the magnetic
        // field points along +y, so the compass shows 0°. For the next 100 it points along −x, and
        // the compass turns to −90°. Both checks allow 5° either way.
        for (int i = 0; i < 200; i++) {
            sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            sensor(Sensor.TYPE_MAGNETIC_FIELD, i < 100 ? 0 : -20, i < 100 ? 20 : 0, -40);
            if (i == 99) {
                assertEquals(0, root.findViewById(R.id.selneLixCompass).getRotation(), 5);
            }
        }
        assertEquals(-90, root.findViewById(R.id.selneLixCompass).getRotation(), 5);
    }

    @Test
    public void searchMovesTheCameraToThePickedPlace() throws Exception {
        dualMap.getView().findViewById(R.id.selneLixSearchLyt).performClick();
        Intent search = started();
        assertEquals("com.google.android.libraries.places.widget.AutocompleteActivity", search.getComponent().getClassName());
        // The autocomplete screen is built from the exact intent the map started, then its result
        // is passed back by hand through receiveResult.
        AutocompleteActivity screen = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        // The query is a "latitude,longitude" pair, so the picked place lands at 40.7484,
        // −73.9857.
        screen.query.setText("40.7484,-73.9857");
        screen.pick.performClick();
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(search, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(40.7484, dualMap.googleMapWrapper.getCameraPosition().target.latitude, 1e-4);
        // A picked place is shown at zoom 16.
        assertEquals(16, dualMap.googleMapWrapper.getCameraPosition().zoom, 1e-3);
        // The panorama moves to the picked place on its own, after the camera, so it needs a wait.
        until(() -> Math.abs(dualMap.streetViewPanorama.getLocation().position.latitude - 40.7484) < 1e-4);
    }

    @Test
    public void theGridShowsSquareRowsAndTheScaleBarHasTheirWidth() throws Exception {
        View root = dualMap.getView();
        root.findViewById(R.id.selneLixNetLyt).performClick();
        // Gives the grid views time to be laid out before their sizes are read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        int width = root.findViewById(R.id.selneLixHorLine).getWidth();
        assertTrue(width > 0);
        // Grid rows are square: a horizontal line's width equals a vertical line's height. The
        // scale-bar image takes the same width.
        assertEquals(width, root.findViewById(R.id.selneLixVerLineFourteen).getHeight());
        assertEquals(width, root.findViewById(R.id.selneLixRadiusImg).getWidth());
    }

    @Test
    public void libraryListsEditsRenamesDeletesAndNavigatesToAPinWithItsInfo() throws Exception {
        for (String name : new String[]{"Home", "Work"}) {
            NavigationResult item = new NavigationResult();
            item.name = name;
            item.address = name + " street";
            PinEntry pin = new PinEntry();
            pin.latitude = name.equals("Home") ? 48.85 : 48.87;
            pin.longitude = 2.35;
            pin.title = name + " pin";
            item.pins.add(pin);
            // Items are put straight into the activity's list, without being saved, so the library
            // shows them at once.
            activity.streetViewItems.add(item);
        }
        dualMap.getView().findViewById(R.id.selneLixLibraryLyt).performClick();
        until(() -> dualMap.libraryDialog.recyclerView != null && dualMap.libraryDialog.isResumed());
        Dialog library = dualMap.libraryDialog.dialog;
        RecyclerView list = library.findViewById(R.id.libraryRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        library.findViewById(R.id.libraryEditLyt).performClick();
        assertEquals("Done", text(library.getWindow().getDecorView(), R.id.libraryEditTxt));

        row(list, 0).findViewById(R.id.libraryCellRenameLyt).performClick();
        // The rename dialog is found as the newest dialog that is not the library itself.
        until(() -> ShadowDialog.getLatestDialog() != library);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.renameLibraryDlgEditText)).setText("Flat");
        rename.findViewById(R.id.renameLibraryDlgSaveLyt).performClick();
        assertEquals("Flat", activity.streetViewItems.get(0).name);
        // Renaming also saves the whole list, so the stored copy read back from preferences
        // already shows the new name.
        assertTrue(new app.weather2.PinnedDateFormatter(activity).loadPinnedList().get(0).name.equals("Flat"));

        row(list, 1).findViewById(R.id.libraryCellDeleteLyt).performClick();
        until(() -> activity.streetViewItems.size() == 1);
        // Deleting row 1 removes it both from the screen's list and from storage.
        assertEquals(1, new app.weather2.PinnedDateFormatter(activity).loadPinnedList().size());

        row(list, 0).findViewById(R.id.libraryCellNavigateLyt).performClick();
        View root = dualMap.getView();
        until(() -> !library.isShowing() && root.findViewById(R.id.selneLixNavigatedPinLyt).getVisibility() == View.VISIBLE);
        // Navigating to a library item closes the library and shows the item's name on the map.
        // Its pin is drawn as a marker titled with the pin's title.
        assertEquals("Flat", text(root, R.id.selneLixNavigatedPinName));
        assertEquals("Home pin", StandInMap.of(dualMap.googleMapWrapper).markers().get(0).getTitle());

        root.findViewById(R.id.selneLixNavigatedPinInfoLyt).performClick();
        // Both the temperature and the altitude load in the background, so the dialog is read only
        // after both are filled in.
        until(() -> dualMap.pinInfoDialog.dialog != null && text(dualMap.pinInfoDialog.dialog.getWindow().getDecorView(), R.id.obneZaCurrentTmp).length() > 0
                && text(dualMap.pinInfoDialog.dialog.getWindow().getDecorView(), R.id.obneZaAltitudeTxt).length() > 0);
        View info = dualMap.pinInfoDialog.dialog.getWindow().getDecorView();
        assertEquals(GeocoderShadow.street, text(info, R.id.obneZaAddress));
        // Decimal degrees are written with six decimal places, and four spaces separate latitude
        // from longitude.
        assertEquals("48.850000°    2.350000°", text(info, R.id.obneZaDecDegsTxt));
        assertTrue(text(info, R.id.obneZaPressureTxt).matches("10\\d\\d\\.\\d mbar"));
        info.findViewById(R.id.obneZaShareLyt).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String share = sharedText(started());
        // The shared text begins with the address, a blank line and the position in UTM, and holds
        // a map link for the pin.
        assertTrue(share, share.startsWith(GeocoderShadow.street + "\n\nLocation 31U 452") && share.contains("https://google.com/maps/place/48.8"));
    }

    @Test
    public void locationInfoShowsTheCrossPointAndMyLocationAndSavesAndShares() throws Exception {
        dualMap.getView().findViewById(R.id.selneLixLocationInfoLyt).performClick();
        // The dialog shows the camera's centre and the device's own fix side by side. Three fields
        // load separately, so all of them are awaited.
        until(() -> dualMap.locationInfoDialog.infoDialog != null
                && text(dualMap.locationInfoDialog.infoDialog.getWindow().getDecorView(), R.id.crossPointInfoAltitudeTxt).length() > 0
                && text(dualMap.locationInfoDialog.infoDialog.getWindow().getDecorView(), R.id.yourLocationInfoCurrentTmp).length() > 0
                && text(dualMap.locationInfoDialog.infoDialog.getWindow().getDecorView(), R.id.crossPointInfoCurrentTmp).length() > 0);
        View info = dualMap.locationInfoDialog.infoDialog.getWindow().getDecorView();
        assertEquals(GeocoderShadow.street, text(info, R.id.crossPointInfoAddress));
        assertEquals(GeocoderShadow.street, text(info, R.id.yourLocationInfoAddress));
        assertTrue(text(info, R.id.crossPointInfoPressureTxt).matches("10\\d\\d\\.\\d mbar"));
        assertEquals("31U DQ 48252 11954", text(info, R.id.yourLocationInfoMGRSTxt));
        // The altitude comes straight from the fix's 35 m, written with one decimal place.
        assertEquals("35.0 M", text(info, R.id.yourLocationInfoAltitudeTxt));
        assertTrue(text(info, R.id.crossPointInfoAltitudeTxt).endsWith(" M"));
        // No pin has been dropped in this test, so the count is 0.
        assertEquals("0  Dropped Pins", text(info, R.id.crossPointInfoPinsCount));
        info.findViewById(R.id.locationInfoRightTabLyt).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.locationInfoMyLocationLyt).getVisibility());

        // Saving my location adds one library item and stores the list at once, with the geocoded
        // address.
        info.findViewById(R.id.yourLocationInfoSaveLyt).performClick();
        assertEquals(1, activity.streetViewItems.size());
        assertEquals(GeocoderShadow.street, new app.weather2.PinnedDateFormatter(activity).loadPinnedList().get(0).address);
        until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.crossPointInfoShareLyt).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String share = sharedText(started());
        assertTrue(share, share.startsWith(GeocoderShadow.street + "\n\nLocation 31U 448252E 5411954N UTM\n"));
    }

    @Test
    public void markerDialogsRenameAndDeleteADroppedPin() throws Exception {
        View root = dualMap.getView();
        root.findViewById(R.id.selneLixSetPinLyt).performClick();
        Marker pin = StandInMap.of(dualMap.googleMapWrapper).markers().get(0);
        // Clicking a marker opens its menu dialog and hides the overlay while the menu is open.
        StandInMap.of(dualMap.googleMapWrapper).clickMarker(pin);
        ShadowLooper.idleMainLooper();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, activity.overlayView.getVisibility());
        menu.findViewById(R.id.markerClickDlgRenameBtn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.renameMarkerDlgEditText)).setText("Tower");
        // The new name goes both to the marker on the map and to the stored pin.
        rename.findViewById(R.id.renameMarkerDlgSaveLyt).performClick();
        assertEquals("Tower", pin.getTitle());
        assertEquals("Tower", dualMap.pinnedLocations.pins.get(0).title);

        // Deleting removes the stored pin and its marker and closes the menu. The overlay comes
        // back only after the looper runs.
        menu.findViewById(R.id.markerClickDlgDeleteBtn).performClick();
        assertEquals(0, dualMap.pinnedLocations.pins.size());
        assertEquals(0, StandInMap.of(dualMap.googleMapWrapper).markers().size());
        assertFalse(menu.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
    }

    @Test
    public void gpsInfoShowsTheFixInTheChosenUnitsWithWeatherClockShareSmsAndSettings() throws Exception {
        activity.findViewById(R.id.mainGpsInfoBtn).performClick();
        until(() -> activity.gpsInfoFragment != null && activity.gpsInfoFragment.isResumed());
        // The fix is sent again after GPS info is resumed, so that this page gets its own location
        // update.
        Device.location(48.8584, 2.2945, 35, 3, 90);
        View root = activity.gpsInfoFragment.getView();
        until(() -> text(root, R.id.gpsInfoCurrentTmp).length() > 0);
        assertEquals("48.858400°    2.294500°", text(root, R.id.gpsInfodecDegs));
        assertEquals("31U 448252E 5411954N", text(root, R.id.gpsInfoUtm));
        assertEquals("5 M", text(root, R.id.gpsInfoAccuracyTxt));
        // 3 m/s × 3.6 = 10.8 km/h.
        assertEquals("10.8", text(root, R.id.gpsInfoSpeedTxt));
        assertEquals("KPH", text(root, R.id.gpsInfoSpeedUnitTxt));
        int fahrenheit = activity.gpsInfoFragment.weatherData.temp;
        // The weather data holds Fahrenheit. Metric shows (F − 32) × 5 / 9 in integer division, so
        // 68 °F shows as "20".
        assertEquals(String.valueOf((fahrenheit - 32) * 5 / 9), text(root, R.id.gpsInfoCurrentTmp));
        // Sunrise is kept in seconds and formatTime takes milliseconds; element 1 of its result is
        // the text shown.
        long sunrise = activity.gpsInfoFragment.weatherData.sunrise * 1000L;
        assertEquals(app.weather2.PinnedDateFormatter.formatTime(sunrise)[1], text(root, R.id.gpsInfoSunRiseTxt));
        assertTrue(text(root, R.id.gpsInfoLocalTxt).startsWith("Local "));
        assertTrue(text(root, R.id.gpsInfoGmtTxt).startsWith("GMT "));

        root.findViewById(R.id.gpsInfoShareLyt).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(sharedText(started()).startsWith("Location: 31U 448252E 5411954N UTM\n"));

        root.findViewById(R.id.gpsInfoSettingsLyt).performClick();
        until(() -> activity.gpsInfoFragment.gpsSettingsDialog.dialog != null && activity.gpsInfoFragment.gpsSettingsDialog.dialog.isShowing());
        activity.gpsInfoFragment.gpsSettingsDialog.dialog.findViewById(R.id.settingsGPSInfoImperialLyt).performClick();
        until(() -> text(root, R.id.gpsInfoAltitudeUnitTxt).equals("FT"));
        // Switching to imperial shows 35 m as 35 / 0.3048 ≈ 114.8 ft, the unconverted Fahrenheit
        // value, and MPH.
        assertEquals("114.8", text(root, R.id.gpsInfoAltitudeTxt));
        assertEquals(String.valueOf(fahrenheit), text(root, R.id.gpsInfoCurrentTmp));
        assertEquals("MPH", text(root, R.id.gpsInfoSpeedUnitTxt));
    }

    @Test
    public void resultBusSharesSendsSmsToastsAndTellsAFriendButIgnoresOtherData() throws Exception {
        activity.postTask(WeatherAction.ShowToastMsg, "Saved");
        until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // A share task whose data is not a String starts nothing. So the next started activity is
        // the share of "text".
        activity.postTask(WeatherAction.Share, new Object[]{"not text"});
        activity.postTask(WeatherAction.Share, "text");
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("text", sharedText(started()));
        activity.postTask(WeatherAction.SMS, "message");
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("message", started().getStringExtra("sms_body"));
        // Tell-a-friend needs no data and shares a fixed invitation text.
        activity.postTask(WeatherAction.TellFriend, null);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(sharedText(started()).startsWith("Hey! I found great app."));
    }

    @Test
    public void aWeatherFailureShowsRetryWhichAsksAgain() throws Exception {
        String service = System.getProperty("service.weather");
        // Nothing listens on port 1, so the weather request fails and the error layout appears.
        System.setProperty("service.weather", "http://127.0.0.1:1/weather");
        activity.findViewById(R.id.mainGpsInfoBtn).performClick();
        until(() -> activity.gpsInfoFragment != null && activity.gpsInfoFragment.isResumed());
        Device.location(48.8584, 2.2945, 35, 3, 90);
        View root = activity.gpsInfoFragment.getView();
        until(() -> root.findViewById(R.id.gpsInfoErrorLyt).getVisibility() == View.VISIBLE);
        // The service address is put back before Retry, so the retry reaches the stub server and
        // succeeds.
        System.setProperty("service.weather", service);
        root.findViewById(R.id.gpsInfoRetryBtn).performClick();
        until(() -> text(root, R.id.gpsInfoCurrentTmp).length() > 0);
        // A successful retry hides the error layout again.
        assertEquals(View.GONE, root.findViewById(R.id.gpsInfoErrorLyt).getVisibility());
    }

    @Test
    public void savedPinsLoadBackFromJsonAndUncaughtFailuresReachThePreviousHandler() {
        assertEquals(0, new app.weather2.PinnedDateFormatter(activity).loadPinnedList().size());
        NavigationResult saved = new NavigationResult();
        saved.address = "Quai Branly";
        saved.timestamp = 1700000000000L;
        PinEntry pin = new PinEntry();
        pin.latitude = 48.86;
        pin.title = "Tower";
        saved.pins.add(pin);
        activity.streetViewItems.add(saved);
        // The list is turned into JSON and saved through activityComponent. loadPinnedList then
        // reads it back, and each field is checked for a round trip.
        activity.activityComponent.savePins(new json.JsonParser().toJson(activity.streetViewItems));
        NavigationResult loaded = new app.weather2.PinnedDateFormatter(activity).loadPinnedList().get(0);
        assertEquals("Quai Branly", loaded.address);
        assertEquals(1700000000000L, loaded.timestamp);
        assertEquals("Tower", loaded.pins.get(0).title);
        assertEquals(48.86, loaded.pins.get(0).latitude, 0);

        Throwable[] seen = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed before a new activity is built, so the activity's own
        // handler finds it as the previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen[0] = e);
        Robolectric.buildActivity(StreetViewMainActivity.class).setup();
        RuntimeException failure = new RuntimeException("background failure");
        // Sending a failure to the current default handler must reach the recording handler, which
        // proves the activity's handler passes failures on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), failure);
        // The original handler is restored before the assertion, so a failed check does not leave
        // the recorder installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertEquals(failure, seen[0]);
    }
}
