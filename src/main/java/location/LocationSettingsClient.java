/*
 * Client that checks location settings. checkLocationSettings wraps the request in a tw call,
 * builds a task call with methodKey 2426, and returns the scheduled task without waiting for it.
 */
package location;

import android.app.Activity;

import api.Api;
import api.GoogleApi;
import app.api.manager.TaskApiCall;

import com.google.android.gms.internal.ads.tw;

import tasks.TaskImpl;

public final class LocationSettingsClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    public LocationSettingsClient(Activity activity) {
        super(activity, LocationServices.API, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public final TaskImpl checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        tw settingsCall = new tw(3, locationSettingsRequest);

        TaskApiCall.Builder builder = new TaskApiCall.Builder();
        builder.executor = settingsCall;
        builder.methodKey = 2426;
        return schedule(0, builder.build());
    }
}
