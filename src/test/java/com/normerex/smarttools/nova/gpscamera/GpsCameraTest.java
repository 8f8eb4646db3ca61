/*
 * Exercises GpsCameraMainActivity under Robolectric, with a shadow camera and location and sensor
 * input fed through Device. It first tests user-facing jobs, then the formatting, zoom and
 * ordering rules they rest on. setUp resets AppSettings and PhotoRepository, turns every stamp
 * line on, and registers a receiver that counts "showAd" local broadcasts before the activity
 * starts. start() can run again after pause/stop/destroy to mimic a relaunch that reads saved
 * state. Geocoding, saving and thumbnail loading finish on background threads, so await polls them
 * with real sleeps between looper idles.
 */
package com.normerex.smarttools.nova.gpscamera;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.location.Address;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import common.AppSettings;
import common.PhotoRepository;

/** The GPS camera's camera-screen jobs, from its main activity as the hub starts it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsCameraTest {
    /**
     * Kept so tests can pause, resume, destroy and relaunch the same screen.
     */
    private ActivityController<GpsCameraMainActivity> controller;
    private GpsCameraMainActivity activity;
    /**
     * Incremented by the "showAd" receiver registered in setUp.
     */
    private int ads;

    @Before
    public void setUp() {
        Device.setUp();
        AppSettings.instance = null;
        AppSettings settings = AppSettings.getInstance();
        // Every stamp line is switched on, so each text view checked below is visible and filled.
        settings.dateVisible = settings.timeVisible = settings.gmtTimeVisible = true;
        settings.coordinatesVisible = settings.addressVisible = true;
        PhotoRepository.instance = null;
        // Registered before start(), so ad requests made during launch are counted too.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ads++;
            }
        }, new IntentFilter("showAd"));
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(GpsCameraMainActivity.class).setup();
        activity = controller.get();
        // A long idle lets the clock ticks and the posted startup work run.
        idle(1000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    private Camera.Parameters camera() {
        return activity.cameraHolder.camera.getParameters();
    }

    /** Waits for an AsyncTask's background part, then runs its result on the main thread. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 10ms sleep plus an idle, about two seconds; on timeout it
        // returns quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    private Bitmap capture() throws Exception {
        // A 640x480 YUV 4:2:0 frame: 307200 luma bytes plus half that again for chroma, 460800
        // bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 200);
        // Luma 200 with neutral chroma 128 decodes to a light grey, which the pixel check in the
        // capture test looks for.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        Camera camera = activity.cameraHolder.camera;
        // A preview frame must be delivered before capture, since the photo is built from it.
        shadowOf(camera).invokePreviewCallback(frame);
        int before = PhotoRepository.getInstance().size();
        click(R.id.btnCapture);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Capture waits for autofocus; firing a successful callback lets the save go ahead.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // Saving is done once the repository grows; the newest file is last, because the list is
        // oldest first.
        await(() -> PhotoRepository.getInstance().size() > before);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(PhotoRepository.getInstance().getPath(PhotoRepository.getInstance().size() - 1)).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void previewClockAndCoordinatesStamp() {
        assertTrue(activity.cameraPreview.getParent() == activity.rootLayout);
        assertTrue(activity.cameraHolder.camera != null);
        // The date line starts with the weekday in US English, upper-cased.
        String day = new java.text.SimpleDateFormat("EEEE", Locale.US).format(new java.util.Date()).toUpperCase(Locale.US);
        assertTrue(text(R.id.txtDate).matches(day + " \\d\\d\\.\\d\\d\\.\\d{4}"));
        assertTrue(text(R.id.txtTime).matches("LOCAL \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(R.id.txtGMTTime).matches("GMT \\d\\d:\\d\\d:\\d\\d"));
        Device.location(38.959390, -95.265483, 250, 0, 0);
        idle(1000);
        // The default coordinate type shows decimal degrees to six places.
        assertEquals("38.959390°", text(R.id.txtLat));
        assertEquals("-95.265483°", text(R.id.txtLng));
        assertNotNull(AppSettings.getInstance().declinationField);
    }

    @Test
    public void addressStampFromTheGeocoder() throws InterruptedException {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St, Lawrence, KS");
        // The shadow geocoder returns this single address for any location.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        Device.location(38.96, -95.27, 250, 0, 0);
        // The address is looked up off the main thread, so the test waits for the text to fill in.
        await(() -> text(R.id.txtAddress).length() > 0);
        assertEquals("1 Main St, Lawrence, KS", text(R.id.txtAddress));
        assertEquals(View.VISIBLE, activity.addressText.getVisibility());
    }

    @Test
    public void compassOverlayShowsTheHeading() {
        for (int i = 0; i < 30; i++) {
            // A flat device (gravity on z) with the magnetic field along +y faces north; repeating
            // the reading 30 times lets the heading settle at 0.
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
        }
        assertEquals("0°N", text(R.id.txtCourse));
    }

    @Test
    public void captureSavesTheStampedPhotoAndShowsTheThumbnail() throws Exception {
        File pictures = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "SmartTools");
        Bitmap photo = capture();
        String path = PhotoRepository.getInstance().getPath(PhotoRepository.getInstance().size() - 1);
        // Camera photos are named with 13 digits, then .jpg.
        assertTrue(new File(path).getName().matches("\\d{13}\\.jpg"));
        assertEquals(pictures, new File(path).getParentFile());
        View stamp = activity.captureLayout;
        // The photo is as wide as the stamp panel laid over it.
        assertEquals(stamp.getWidth(), photo.getWidth());
        // the camera frame (light grey) fills the photo; the stamp panel is drawn over its bottom
        int centre = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 4);
        // The low byte is the blue channel; the light-grey frame keeps it well above 150 away from
        // the stamp.
        assertTrue((centre & 0xff) > 150);
        // The thumbnail loads asynchronously; a width above 1 rules out a placeholder bitmap.
        await(() -> activity.galleryImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) activity.galleryImage.getDrawable()).getBitmap().getWidth() > 1);
        assertTrue(activity.galleryImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(activity.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null) != null);
    }

    @Test
    public void refusedStoragePermissionShowsTheInfoPanelAndTurnOn() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btnCapture);
        // Robolectric shows no permission dialog, so the result for request code 100 is delivered
        // by hand.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, activity.infoLayout.getVisibility());
        assertEquals(activity.getString(R.string.capture_permission), text(R.id.txtInfo));
        // Turn On hides the panel and opens this app's system details page.
        activity.btnTurnOn_Click(null);
        assertEquals(View.GONE, activity.infoLayout.getVisibility());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // granted later: the capture is tried again after a second
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Idling just past one second runs the delayed retry, which requests autofocus again.
        idle(1100);
        assertTrue(shadowOf(activity.cameraHolder.camera).hasRequestedAutoFocus());
    }

    private void drag(View slider, float x) {
        long t = SystemClock.uptimeMillis();
        // A press and release at the same x, 100ms apart, at the slider's vertical centre.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        idle(100);
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
    }

    @Test
    public void zoomAndExposureSlidersAndReset() {
        // A drag to 90% of the width gives a zoom level above 1.5.
        drag(activity.zoomSlider, activity.zoomSlider.getWidth() * 0.9f);
        assertTrue(activity.zoomLevel > 1.5f);
        assertEquals(String.format(Locale.US, "%.1fx", activity.zoomLevel), text(R.id.txtZoom));
        drag(activity.lightSlider, activity.lightSlider.getWidth() * 0.1f);
        // The exposure label is the percent cut to a whole number.
        assertEquals((int) activity.exposurePercent + "%", text(R.id.txtExposure));
        // Reset returns to 1.0x and 50%, and the camera's zoom index goes back to 0.
        activity.onResetClicked(null);
        assertEquals("1.0x", text(R.id.txtZoom));
        assertEquals("50%", text(R.id.txtExposure));
        assertEquals(0, camera().getZoom());
    }

    @Test
    public void whiteBalanceListAppliesThePickedMode() {
        click(R.id.txtLightMode);
        ListView list = (ListView) activity.dialogContainer.getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        // The list has no children until it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 200, 600);
        // The third item is cloudy-daylight; picking it sets the camera, closes the list and
        // records the choice in whiteBalances.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("cloudy-daylight", camera().getWhiteBalance());
        assertEquals(0, activity.dialogContainer.getChildCount());
        assertEquals("cloudy-daylight", activity.cameraHolder.whiteBalances.get(0));
    }

    @Test
    public void torchSwitchCameraGridAndOverlayTogglesEachAskForAnAd() {
        click(R.id.flashBtn);
        assertEquals("torch", camera().getFlashMode());
        assertEquals("ON", text(R.id.txtFlash));
        click(R.id.flashBtn);
        assertEquals("OFF", text(R.id.txtFlash));
        click(R.id.btnSwitchCamera);
        assertEquals(1, activity.cameraHolder.cameraId);
        click(R.id.btnGrid);
        assertFalse(activity.cameraGrid.getShowOnlyTarget());
        click(R.id.roadBtn);
        assertEquals(View.GONE, activity.roadImage.getVisibility());
        click(R.id.compassBtn);
        assertEquals(View.GONE, activity.compassLayout.getVisibility());
        // LocalBroadcastManager delivers through a handler, so an idle is needed before ads is
        // read.
        idle(10);
        assertEquals(5, ads);
    }

    @Test
    public void torchWithoutAFlashSaysSo() {
        // The flash check runs at creation, so the activity is relaunched after the feature is
        // removed.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        controller.pause().stop().destroy();
        start();
        click(R.id.flashBtn);
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autofocusToggleAndTapToFocus() {
        // Autofocus starts on; turning it off hides the focus-done marker.
        assertEquals("ON", text(R.id.focusBtn));
        click(R.id.focusBtn);
        assertEquals("OFF", text(R.id.focusBtn));
        assertEquals(View.GONE, activity.autoFocusDoneView.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Tapping the preview switches to "auto" focus with one focus area and shows the focus
        // marker.
        activity.cameraPreview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals("auto", camera().getFocusMode());
        assertEquals(1, camera().getFocusAreas().size());
        assertEquals(View.VISIBLE, activity.focusImage.getVisibility());
    }

    @Test
    public void controlsTurnWithTheDevice() {
        // At orientation 90 the bottom controls rotate to -90 and the thumbnail's target becomes
        // 90; idle 400 lets the rotation finish.
        activity.orientationListener.onOrientationChanged(90);
        idle(400);
        assertEquals(-90f, activity.bottomViews.getRotation(), 0.01f);
        assertEquals(90, activity.galleryImage.getTargetDegree());
        activity.orientationListener.onOrientationChanged(0);
        idle(400);
        assertEquals(0f, activity.bottomViews.getRotation(), 0.01f);
    }

    @Test
    public void galleryAndSettingsButtonsOpenTheirScreens() {
        click(R.id.imgGallery);
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btnSettings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogAfterThreeLaunchesAndThreeDays() {
        // launch_count 2 makes this start the third launch, and a first launch four days ago
        // passes the three-day rule.
        activity.getSharedPreferences("com.vecto.gpscamera", 0).edit().putLong("launch_count", 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).apply();
        start();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Gps Camera Stamp.Night mode camera and zoom", shadowOf(dialog).getTitle().toString());
        // The negative button stores dontshowagain so the dialog is not offered again.
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(activity.getSharedPreferences("com.vecto.gpscamera", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Device.backTwiceWithinTwoSecondsExits(activity);
    }

    @Test
    public void locationSettingsOffAsksToTurnThemOn() {
        // The provider is disabled before a fresh start, because the check runs at launch and
        // opens location settings for a result.
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    @Test
    public void cameraStateIsKeptBetweenVisits() {
        // These toggles are saved and read back on relaunch; the compass was never touched, so it
        // stays on.
        click(R.id.btnGrid);
        click(R.id.roadBtn);
        click(R.id.btnSwitchCamera);
        controller.pause().stop().destroy();
        start();
        assertFalse(activity.showGrid);
        assertFalse(activity.roadEnabled);
        assertEquals(1, activity.cameraHolder.cameraId);
        assertTrue(activity.compassEnabled);
    }

    // --- rules ---

    @Test
    public void coordinatesStampInEachFormat() {
        // Sets the fix directly and reformats it through updateLocationInfo for each
        // coordinateType from 0 to 6.
        activity.lastLocation = Device.location(38.959390, -95.265483, 250, 0, 0);
        // Worked example: 0.959390° times 60 is 57.5634', giving "3857.5634N", and 0.5634' times
        // 60 is 33.804", giving 38°57'33.804"N. Longitude is padded to three degree digits, as in
        // 09515.92898W.
        String[][] expected = {{"38.959390°", "-95.265483°"}, {"38.959390N", "95.265483W"}, {"3857.5634N", "09515.92898W"},
                {"38°57'33.804\"N", "95°15'55.739\"W"}, {"385733.804N", "0951555.739W"}, {"15S 303704E 4314710N", ""},
                {"15S UD 03704 14710", ""}};
        String[] labels = {"Latitude", "Latitude", "Latitude", "Latitude", "Latitude", "UTM", "MGRS, USNG"};
        for (int type = 0; type < 7; type++) {
            AppSettings.getInstance().coordinateType = type;
            activity.updateLocationInfo();
            assertEquals(expected[type][0], text(R.id.txtLat));
            assertEquals(expected[type][1], text(R.id.txtLng));
            assertEquals(labels[type], text(R.id.lblLat));
            // Types 0 to 4 use two lines; UTM and MGRS fit on the latitude line, so the longitude
            // line is hidden.
            assertEquals(type < 5 ? View.VISIBLE : View.GONE, activity.lngText.getVisibility());
        }
        AppSettings.getInstance().coordinatesVisible = false;
        activity.updateLocationInfo();
        assertEquals(View.GONE, activity.latText.getVisibility());
    }

    @Test
    public void clockLinesFollowTheSettings() {
        AppSettings.getInstance().dateFormatType = 1;
        AppSettings.getInstance().timeFormatType = 1;
        AppSettings.getInstance().gmtTimeVisible = false;
        // The clock settings are read on resume, so a pause/resume cycle applies the new formats.
        controller.pause().resume();
        idle(1000);
        String day = new java.text.SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new java.util.Date());
        assertTrue(text(R.id.txtDate).endsWith(day));
        // Time format 1 is a 12-hour clock with AM/PM.
        assertTrue(text(R.id.txtTime).matches("LOCAL \\d\\d:\\d\\d [AP]M"));
        assertEquals(View.GONE, activity.gmtTimeText.getVisibility());
    }

    @Test
    public void unnamedRoadIsReplacedByTheAreaNames() throws InterruptedException {
        Address address = new Address(Locale.US);
        // "Unnamed Road" is replaced by the admin area, locality and country, joined with ", ".
        address.setAddressLine(0, "Unnamed Road");
        address.setAdminArea("Bavaria");
        address.setLocality("Munich");
        address.setCountryName("Germany");
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        Device.location(48.1, 11.6, 500, 0, 0);
        await(() -> text(R.id.txtAddress).length() > 0);
        assertEquals("Bavaria, Munich, Germany", text(R.id.txtAddress));
    }

    @Test
    public void zoomUsesTheCamerasRatiosThenScalesTheRest() {
        // Level 3 is reached by the camera's own zoom index 1 with no extra scale; level 8 uses
        // index 2, and the rest is applied as a view scale of 2.
        activity.zoomLevel = 3;
        activity.applyZoom();
        assertEquals(1, camera().getZoom());
        assertEquals(1f, activity.zoomScale, 0.001f);
        activity.zoomLevel = 8;
        activity.applyZoom();
        assertEquals(2, camera().getZoom());
        assertEquals(2f, activity.zoomScale, 0.001f);
        // 100% exposure maps to compensation 6, which is also saved in exposures at index 0.
        activity.exposurePercent = 100;
        activity.applyExposure();
        assertEquals(6, camera().getExposureCompensation());
        assertEquals(Integer.valueOf(6), activity.cameraHolder.exposures.get(0));
    }

    @Test
    public void photoListIsOldestFirstSoTheThumbnailIsTheNewest() throws Exception {
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "SmartTools");
        folder.mkdirs();
        // The names are the reverse of the age order, so a list sorted by name would fail the
        // assertion.
        File newer = new File(folder, "a.jpg"), older = new File(folder, "b.jpg");
        for (File file : new File[]{newer, older}) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The older file gets the smaller modification time, which puts it first in photoPaths.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_600_000_000_000L);
        PhotoRepository.getInstance().refresh();
        assertEquals(Arrays.asList(older.getAbsolutePath(), newer.getAbsolutePath()), PhotoRepository.getInstance().photoPaths);
        assertEquals("file:///" + newer.getAbsolutePath(), PhotoRepository.getInstance().getFileUri(1));
    }
}
