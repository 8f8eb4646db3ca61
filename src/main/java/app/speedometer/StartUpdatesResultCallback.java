package app.speedometer;

import android.util.Log;

import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

/**
 * Result of starting location updates; any result sets isPermissionDenied to true.
 */
public final class StartUpdatesResultCallback implements o6.j_2 {
    public final SpeedometerMainActivity activity;

    @Override
    public final void d(o6.i_2 result) {
        activity.isPermissionDenied = true;
        Log.d("AppDebug", "startLocationUpdates onResult");
    }

    public StartUpdatesResultCallback(SpeedometerMainActivity activity) {
        this.activity = activity;
    }
}
