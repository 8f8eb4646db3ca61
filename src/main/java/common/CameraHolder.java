/*
 * Opens one camera through the legacy android.hardware.Camera API and prepares it for the GPU
 * preview. openCamera() opens the camera chosen by cameraId and turns on continuous autofocus when
 * offered. It then applies any white-balance mode or exposure step stored for that id in the two
 * maps. Last, it computes the preview rotation from the display rotation and the sensor mounting
 * and hands the camera to previewView. Callers must set cameraId and previewView before calling
 * it; cameraCount is read once at construction.
 */
package common;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import gpu.CameraPreviewView;

public final class CameraHolder {
    public CameraPreviewView previewView;

    public int cameraId;
    public Camera camera;

    /**
     * White-balance mode per camera id; a missing or empty entry leaves the camera's own mode in
     * place.
     */
    public final HashMap<Integer, String> whiteBalances = new HashMap<>();
    /**
     * Exposure compensation step per camera id; a missing or zero entry is not applied.
     */
    public final HashMap<Integer, Integer> exposures = new HashMap<>();

    public final Activity activity;
    public final int cameraCount;

    public CameraHolder(Activity activity) {
        this.activity = activity;
        this.cameraCount = Camera.getNumberOfCameras();
    }

    public final void openCamera() {
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            // When opening throws, the assignment never happens, the user sees a toast and none of
            // the setup below runs.
            Toast.makeText(activity, "Unable to open the camera", Toast.LENGTH_LONG).show();
            return;
        }

        Camera.Parameters params = camera.getParameters();
        // Continuous-picture focus is set only when the device lists it; otherwise the default
        // focus mode stays.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        boolean wbSupported = false;
        if (camera != null) {
            try {
                List<String> wp = camera.getParameters().getSupportedWhiteBalance();
                // An absent or empty list means white balance is not set, and an exception while
                // querying counts the same way.
                wbSupported = wp != null && !wp.isEmpty();
            } catch (Exception ignored) {}
        }
        if (wbSupported) {
            String wbMode = whiteBalances.get(cameraId);
            if (wbMode != null && !wbMode.isEmpty()) {
                params.setWhiteBalance(wbMode);
            }
        }

        boolean evSupported = false;
        if (camera != null) {
            try {
                Camera.Parameters cp = camera.getParameters();
                // Exposure counts as supported only when both limits are nonzero, so a camera
                // reporting 0 for either limit gets no compensation.
                evSupported = cp.getMinExposureCompensation() != 0 && cp.getMaxExposureCompensation() != 0;
            } catch (Exception ignored) {}
        }
        if (evSupported) {
            Integer ev = exposures.get(cameraId);
            if (ev != null && ev != 0) {
                params.setExposureCompensation(ev);
            }
        }

        // Every change collected in params takes effect in this one call; the rotation work below
        // does not touch the parameters.
        camera.setParameters(params);

        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Preview orientation relative to the display, mirrored for the front camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor at 270° with the display at 90° gives (270 + 90) % 360
            // = 0.
            result = (info.orientation + degrees) % 360;
        } else {
            // Back camera example: sensor at 90° with the display at 90° gives (90 - 90 + 360) %
            // 360 = 0. The +360 keeps the result non-negative when degrees exceeds the sensor
            // orientation.
            result = (info.orientation - degrees + 360) % 360;
        }

        Camera.CameraInfo info2 = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info2);
        // Front-camera frames are flipped horizontally so the preview acts like a mirror.
        final boolean flipHorizontal = (info2.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        // previewView must already be assigned. The last argument leaves vertical flipping off.
        previewView.getGPUImage().setUpCamera(camera, result, flipHorizontal, false);
    }
}
