/*
 * Runs when a white balance item is picked. The Parameters object passed in is reused, so its
 * other settings are written back to the camera together with the new white balance.
 */
package app.listeners2;

import android.graphics.Color;
import android.hardware.Camera;

import whitebalance.WhiteBalanceDialog;
import whitebalance.WhiteBalanceItem;

import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

/**
 * Applies the white balance picked in the dialog to the camera and keeps it for this camera.
 */
public final class FlashCallback implements WhiteBalanceDialog.Callback {

    public final GpsCameraMainActivity activity;
    public final Camera.Parameters params;

    public FlashCallback(GpsCameraMainActivity activity, Camera.Parameters params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onSelected(WhiteBalanceItem item) {
        try {
            params.setWhiteBalance(item.key);
            activity.cameraHolder.camera.setParameters(params);
            // The choice is recorded under cameraId only after setParameters succeeds. A failure
            // in either step is swallowed and the map is left unchanged.
            activity.cameraHolder.whiteBalances.put(activity.cameraHolder.cameraId, item.key);
        } catch (Exception e) {
        }
        // The indicator background is cleared whether or not applying the setting succeeded.
        activity.lightModeImage.setBackgroundColor(Color.TRANSPARENT);
    }
}
