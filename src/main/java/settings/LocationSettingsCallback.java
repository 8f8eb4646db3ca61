/*
 * Called with the failure of a location-settings check. Only a ResolvableApiException leads
 * anywhere: it starts the system's resolution dialog on activity, and the answer returns to that
 * activity's onActivityResult with request code 105. Other failures are ignored.
 */
package settings;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

import logging.ErrorLogger;

/**
 * A failed location-settings check (GPS locations, the compass library's place detail): where the
 * failure can be resolved, shows the system dialog that turns location on (request 105).
 */
public final class LocationSettingsCallback implements OnFailureListener {
    public final Activity activity;

    public LocationSettingsCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, 105);
            } catch (IntentSender.SendIntentException sendIntentException) {
                // The dialog could not be started; the error is logged and the check stays
                // unresolved.
                ErrorLogger.getInstance().recordException(sendIntentException);
            }
        }
    }
}
