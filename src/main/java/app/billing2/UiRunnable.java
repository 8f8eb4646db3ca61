/*
 * Runnable that calls back into an activity by action. Action 0 opens the bundle screen from the
 * splash activity. Any other value takes a photo on the GPS camera screen, but only once its
 * camera preview exists.
 */
package app.billing2;

import androidx.appcompat.app.AppCompatActivity;

import com.normerex.smarttools.nova.SplashActivity;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

public final class UiRunnable implements Runnable {
    public final int action;
    public final AppCompatActivity activity;

    public UiRunnable(AppCompatActivity appCompatActivity, int action) {
        this.action = action;
        this.activity = appCompatActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        AppCompatActivity appCompatActivity = this.activity;
        // The activity must match the action, since a splash activity with a non-zero action fails
        // the cast to GpsCameraMainActivity.
        switch (action) {
            case 0:
                int invalidId = SplashActivity.defaultIndex;
                ((SplashActivity) appCompatActivity).startBundleActivity();
                return;
            default:
                GpsCameraMainActivity cameraActivity = (GpsCameraMainActivity) appCompatActivity;
                // A null preview means the camera is not ready, so the capture is skipped without
                // any error.
                if (cameraActivity.cameraPreview != null) {
                    cameraActivity.capturePhoto();
                }
                return;
        }
    }
}
