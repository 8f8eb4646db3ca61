package app.speedometer;

import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

/**
 * Result of stopping location updates; resets isPermissionDenied to false.
 */
public final class StopUpdatesResultCallback implements o6.j_2 {
    public final SpeedometerMainActivity activity;

    @Override
    public final void d(o6.i_2 result) {
        activity.isPermissionDenied = false;
    }

    public StopUpdatesResultCallback(SpeedometerMainActivity activity) {
        this.activity = activity;
    }
}
