package callbacks;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed location-settings check that can be resolved shows the system's dialog (request 105).
 */
public final class CheckGpsResultCallback implements OnFailureListener {
    public final Activity activity;

    public CheckGpsResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, 105);
            } catch (IntentSender.SendIntentException ignored) {
                // the dialog could not be shown; the check is simply dropped
            }
        }
    }
}
