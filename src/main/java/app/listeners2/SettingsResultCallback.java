/*
 * On any Status result, successful or not, sets the camera activity's locationReady to false. The
 * status itself is never inspected.
 */
package app.listeners2;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

public final class SettingsResultCallback implements ResultCallback<Status> {

    public final GpsCameraMainActivity activity;

    public SettingsResultCallback(GpsCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Status result) {
        activity.locationReady = Boolean.FALSE;
    }
}
