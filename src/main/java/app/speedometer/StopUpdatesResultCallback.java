/*
 * Callback whose onResult, whatever the Status reports, sets the activity's isPermissionDenied
 * flag back to false, the opposite of the start callback, which sets it to true.
 */
package app.speedometer;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

public final class StopUpdatesResultCallback implements ResultCallback<Status> {
    public final SpeedometerMainActivity activity;

    @Override
    public final void onResult(Status result) {
        activity.isPermissionDenied = false;
    }

    public StopUpdatesResultCallback(SpeedometerMainActivity activity) {
        this.activity = activity;
    }
}
