package app.listeners2;

import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

public final class SettingsResultCallback implements o6.j_2 {

    public final GpsCameraMainActivity activity;

    public SettingsResultCallback(GpsCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void d(o6.i_2 result) {
        // Any result, whatever its content, marks location as disabled.
        activity.locationEnabled = Boolean.FALSE;
    }
}
