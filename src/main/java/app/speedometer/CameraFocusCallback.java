/*
 * Shows the autofocus result on a CameraActivity by switching its focus icon to a success or
 * failure drawable, chosen by the result flag.
 */
package app.speedometer;

import android.hardware.Camera;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.speedometer.CameraActivity;

public final class CameraFocusCallback implements Camera.AutoFocusCallback {
    public final CameraActivity activity;

    public CameraFocusCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override // android.hardware.Camera.AutoFocusCallback
    public final void onAutoFocus(boolean z, Camera camera) {
        CameraActivity cameraActivity = activity;
        cameraActivity.focusImage.setImageResource(z ? R.drawable.sm_focus_succeed : R.drawable.sm_focus_failed);
        // Hides the icon one second later through the activity's shared handler; each result posts
        // another hide task.
        cameraActivity.focusHandler.postDelayed(cameraActivity.hideFocusRunnable, 1000);
    }
}
