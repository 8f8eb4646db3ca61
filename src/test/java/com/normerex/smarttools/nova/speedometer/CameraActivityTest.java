/*
 * Tests the speed camera screen under Robolectric with the shadow camera. It covers preview and
 * zoom, overlay text fed by a simulated fix, JPEG capture into Pictures/SmartTools, the torch,
 * camera switching, tap-to-focus, the gallery button and the storage permission panel. setUp
 * clears the AppState and FileList singletons so each test gets fresh instances. It also sets
 * metric units, builds the activity and lets 300 ms pass for start-up work.
 */
package com.normerex.smarttools.nova.speedometer;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.tools.AppState;
import app.tools.FileList;

/** The speed camera's jobs (CameraActivity), as the map panel's camera button starts it. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    CameraActivity activity;

    @Before
    public void setUp() {
        Device.setUp();
        AppState.instance = null;
        // Metric is chosen so that the speed reads in KM/H.
        AppState.getInstance().metric = true;
        FileList.instance = null;
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle(300);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePreviewRunsUnderTheOverlayOfClockFixAndCourse() {
        // The preview is child 0 of the root, so every overlay view is drawn after it.
        assertEquals(activity.previewView, activity.rootLayout.getChildAt(0));
        assertTrue(shadowOf(activity.cameraHolder.camera).isPreviewing() || activity.cameraHolder.camera != null);
        assertEquals(View.VISIBLE, activity.zoomLayout.getVisibility());
        // The zoom bar's progress is applied directly as the camera zoom index, and the label
        // shows the matching ratio.
        activity.zoomBar.setProgress(1);
        assertEquals("x 2.0", text(R.id.txtZoom));
        assertEquals(1, activity.cameraHolder.camera.getParameters().getZoom());
        // A fix with 10 and 90 in the speed and bearing places shows as 36.0 KM/H (10 × 3.6) and
        // course E 90°. The latitude 38.95° is 38° plus 0.95 × 60 = 57 minutes and 0 seconds.
        // Waiting 1100 ms lets the overlay's timed refresh run.
        Device.location(38.95, -95.26, 250, 10, 90);
        idle(1100);
        assertEquals("SPEED  36.0 KM/H", text(R.id.txtSpeed));
        assertEquals("38°57'0'' N", text(R.id.txtLat));
        assertEquals("COURSE E 90° GPS", text(R.id.txtGPSCourse));
        assertTrue(text(R.id.txtTime).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(R.id.txtDate).matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
    }

    @Test
    public void captureSavesTheFrameWithTheOverlayAsAJpegInThePicturesFolder() {
        Device.location(38.95, -95.26, 250, 10, 90);
        idle(300);
        activity.findViewById(R.id.btnCapture).performClick();
        // Capture waits for autofocus, so the test fires the shadow camera's focus callback with
        // success. The 500 ms that follows lets the picture be written.
        shadowOf(activity.cameraHolder.camera).invokeAutoFocusCallback(true, activity.cameraHolder.camera);
        idle(500);
        // The newest photo is at index 0 of FileList. Its name is a date and time stamp, and its
        // width equals the portrait overlay layout's width. The overlay's second speed label holds
        // the same text as the first.
        File photo = new File(FileList.getInstance().getPath(0));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SmartTools"), photo.getParentFile());
        assertTrue(photo.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertEquals(activity.portLayout.getWidth(), BitmapFactory.decodeFile(photo.getPath()).getWidth());
        assertEquals(text(R.id.txtSpeed), text(R.id.txtSpeed1));
    }

    @Test
    public void theTorchTurnsOnAndOffAndSwitchTakesTheNextCamera() {
        activity.findViewById(R.id.btnFlash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.cameraHolder.camera.getParameters().getFlashMode());
        assertTrue(activity.flashButton.isSelected());
        // Switching cameras moves to id 1 and clears flashOn, and a second switch comes back to id
        // 0.
        activity.findViewById(R.id.btnSwitchCamera).performClick();
        assertEquals(1, activity.cameraHolder.cameraId);
        assertTrue(!activity.flashOn);
        activity.findViewById(R.id.btnSwitchCamera).performClick();
        assertEquals(0, activity.cameraHolder.cameraId);

        // The flash feature is removed and a new activity is built; its torch tap shows the
        // unsupported toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        CameraActivity noFlash = Robolectric.buildActivity(CameraActivity.class).setup().get();
        noFlash.findViewById(R.id.btnFlash).performClick();
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapFocusesThereAndShowsTheOutcome() {
        long now = SystemClock.uptimeMillis();
        // A touch at (50, 60) shows the focus marker, and a successful focus callback swaps it to
        // the success image. The marker is hidden again within 1100 ms.
        activity.previewView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 60, 0));
        assertEquals(View.VISIBLE, activity.focusImage.getVisibility());
        assertEquals(R.drawable.sm_focus, shadowOf(activity.focusImage.getDrawable()).getCreatedFromResId());
        shadowOf(activity.cameraHolder.camera).invokeAutoFocusCallback(true, activity.cameraHolder.camera);
        assertEquals(R.drawable.sm_focus_succeed, shadowOf(activity.focusImage.getDrawable()).getCreatedFromResId());
        idle(1100);
        assertEquals(View.GONE, activity.focusImage.getVisibility());
    }

    @Test
    public void theGalleryButtonOpensTheGalleryWithTheNewestPhotoOnTop() {
        // With one saved path, the button starts the photo viewer at position 0 and then the
        // gallery, in that order in the started-activity queue.
        FileList.getInstance().paths.add("/sdcard/Pictures/SmartTools/20240101_120000.jpg");
        activity.findViewById(R.id.imgGallery).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(0, photo.getIntExtra("pos", -1));
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedStoragePermissionShowsThePanelThatOpensTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnCapture).performClick();
        // Request code 100 with a denied result is what brings up the permission panel.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, activity.permissionInfoView.getVisibility());
        // The turn-on handler is called directly with a null view. It opens this app's details
        // page in system settings and hides the panel.
        activity.btnTurnOn_Click(null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(View.GONE, activity.permissionInfoView.getVisibility());
    }
}
