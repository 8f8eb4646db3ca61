package app.listeners2;

import android.hardware.Camera;

import app.dialogs.WhiteBalanceDialog;

import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

/**
 * Holds the activity and camera parameters for the dialog callback. It overrides no methods
 * itself.
 */
public final class FlashCallback implements WhiteBalanceDialog.Callback {

    public final GpsCameraMainActivity activity;
    public final Camera.Parameters params;

    public FlashCallback(GpsCameraMainActivity activity, Camera.Parameters params) {
        this.activity = activity;
        this.params = params;
    }
}
