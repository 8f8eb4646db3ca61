/*
 * Result callback that clears CameraActivity's requestInProgress flag when a Status arrives; the
 * Status itself is not inspected, so success and failure are handled alike.
 */
package app.speedometer;

import com.normerex.smarttools.nova.speedometer.CameraActivity;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.ResultCallback;

public final class SubscriptionStatusCallback implements ResultCallback<Status> {
    public final CameraActivity activity;

    public SubscriptionStatusCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public final void onResult(Status result) {
        Status status = result;
        activity.requestInProgress = Boolean.FALSE;
    }
}
