package app.speedometer;

import com.normerex.smarttools.nova.speedometer.CameraActivity;
import com.google.android.gms.common.api.Status;

import results.CallResult;
import results.ResultListener;

/**
 * Clears the activity's in-progress flag when the call completes, whatever the status.
 */
public final class SubscriptionStatusCallback implements ResultListener {
    public final CameraActivity activity;

    public SubscriptionStatusCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override // results.ResultListener
    public final void onResult(CallResult result) {
        // Throws ClassCastException if the result is not a Status, leaving the flag set.
        Status status = (Status) result;
        activity.requestInProgress = Boolean.FALSE;
    }
}
