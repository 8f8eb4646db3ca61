/*
 * Callback whose onResult, whatever the Status reports, sets isPermissionDenied to true on the
 * activity and logs startLocationUpdates onResult under the AppDebug tag.
 */
package app.speedometer;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

public final class StartUpdatesResultCallback implements ResultCallback<Status> {
    public final SpeedometerMainActivity activity;

    @Override
    public final void onResult(Status result) {
        activity.isPermissionDenied = true;
        Log.d("AppDebug", "startLocationUpdates onResult");
    }

    public StartUpdatesResultCallback(SpeedometerMainActivity activity) {
        this.activity = activity;
    }
}
