package app.listeners2;

import android.hardware.Camera;

import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

public final class AutoFocusListener implements Camera.AutoFocusCallback {

    public final GpsCameraMainActivity activity;

    public AutoFocusListener(GpsCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        // Saves whether or not focusing succeeded; success is not checked.
        activity.savePhoto();
    }
}
