/*
 * Checks whether the device has a camera facing a given direction, using the legacy Camera API,
 * which is available from Gingerbread on.
 */
package app.tools;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class CameraSupport {

    /**
     * Scans camera indices in order and stops at the first whose facing equals cameraFacing. With
     * no cameras, or no match, index stays -1 and the result is false.
     */
    public final boolean hasCameraFacing(int cameraFacing) {
        int index = -1;
        int cameraCount = Camera.getNumberOfCameras();
        // One CameraInfo is refilled for each index instead of being allocated per camera.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                index = i;
                break;
            }
        }
        return index != -1;
    }
}
